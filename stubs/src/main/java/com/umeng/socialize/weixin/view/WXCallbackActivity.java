// Stand-in for the Umeng share SDK (a share and sign-in service, not served): its WeChat callback screen,
// whose name the app's own callback screen logs under.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
