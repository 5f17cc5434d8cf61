// Stand-in for Alibaba's login SDK (a sign-in service, not served): it only logs the activity results it gets.
package com.ali.auth.third.ui.context;

import android.content.Intent;
import android.util.Log;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AlibcLogin", "onActivityResult " + requestCode + " " + resultCode);
    }
}
