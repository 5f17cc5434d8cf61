// Stand-in for the Umeng share SDK (a share and sign-in service, not served): it holds the WeChat handler.
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class UMShareAPI {
    private static final UMShareAPI api = new UMShareAPI();
    private final UMWXHandler wxHandler = new UMWXHandler();

    public static UMShareAPI get(Context context) {
        return api;
    }

    /** The WeChat handler, the only platform handler here. */
    public UMWXHandler getHandler(SHARE_MEDIA platform) {
        return wxHandler;
    }
}
