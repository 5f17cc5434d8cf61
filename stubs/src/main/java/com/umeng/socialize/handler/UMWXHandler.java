// Stand-in for the Umeng share SDK (a share and sign-in service, not served): its WeChat handler, on the real
// WeChat SDK's IWXAPI; it logs the requests and answers it gets.
package com.umeng.socialize.handler;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;

public class UMWXHandler {
    public static final String TAG = "UMWXHandler";

    private IWXAPI wxApi;

    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
            Log.d(TAG, "onReq type=" + req.getType());
        }

        @Override
        public void onResp(BaseResp resp) {
            Log.d(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        }
    };

    public void onCreate(Context context, PlatformConfig.Platform platform) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return eventHandler;
    }
}
