// Stand-in for Alibaba Baichuan's login (a sign-in service, not served): nobody is signed in here,
// so a logout always succeeds.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.login.callback.LogoutCallback;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return instance;
    }

    public void init() {
    }

    public void logout(Activity activity, LogoutCallback callback) {
        callback.onSuccess();
    }
}
