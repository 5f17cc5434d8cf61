// Stand-in for Alibaba's login SDK (a sign-in service, not served): a logout's outcome.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
