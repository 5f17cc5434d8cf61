// Stand-in for the Umeng share SDK (a share and sign-in service, not served): a platform's settings.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {
    /** A platform's settings; the app sets none, so the WeChat handler starts without an app id. */
    public static class Platform {
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return new Platform();
    }
}
