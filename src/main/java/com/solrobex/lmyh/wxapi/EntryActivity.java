/*
 * Receives callback intents from the WeChat app and routes the results to two consumers: the Umeng
 * share SDK's WeChat handler and the Cordova Wechat plugin instance. On create and on each new
 * intent, the intent is passed to each available WeChat API, and that API calls back into onReq or
 * onResp. Non-auth responses go to Umeng when its handler is present. Auth responses, and all
 * responses when Umeng is absent, are reported to the plugin's pending callback context. The
 * activity finishes after every callback.
 */
package com.solrobex.lmyh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.json.JSONException;
import org.json.JSONObject;

import static xu.li.cordova.wechat.Wechat.instance;

public class EntryActivity extends Activity implements IWXAPIEventHandler {
    private final String TAG = WXCallbackActivity.class.getSimpleName();
    /**
     * Re-fetched on each create and new intent. When Umeng has no WeChat handler this stays null,
     * so onResp takes the plugin branch and onReq only finishes.
     */
    protected UMWXHandler mWxHandler = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("create wx callback activity");
        UMShareAPI api = UMShareAPI.get(getApplicationContext());
        mWxHandler = (UMWXHandler) api.getHandler(SHARE_MEDIA.WEIXIN);
        Log.e("xxxx wxhandler=" + mWxHandler);
        // Each handleIntent call dispatches to this activity's onReq or onResp, so the Umeng API
        // (when its WeChat handler is configured) and the plugin API can each trigger those methods.
        if (mWxHandler != null) {
            // Initialises the handler with the configured WeChat platform before its API is used
            // to parse the intent.
            mWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
            mWxHandler.getWXApi().handleIntent(getIntent(), this);
        }


        if (instance != null) {
            // If the plugin exists but its API was never set up, the plugin cannot parse the
            // intent, so the app is relaunched instead. Any Umeng handling above has already run
            // by this point.
            if (instance.getWxAPI() == null) {
                startMainActivity();
                return;
            }

            instance.getWxAPI().handleIntent(getIntent(), this);
        }
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        // The intent is set both before and after super so that later getIntent calls see this new
        // intent rather than the one the activity was created with.
        setIntent(intent);
        Log.d(TAG, "### WXCallbackActivity   onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        UMShareAPI api = UMShareAPI.get(getApplicationContext());
        mWxHandler = (UMWXHandler) api.getHandler(SHARE_MEDIA.WEIXIN);
        if (mWxHandler != null) {
            mWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
            mWxHandler.getWXApi().handleIntent(intent, this);
        }
        if (instance != null) {
                if (instance.getWxAPI() == null) {
                    startMainActivity();
                    return;
                }

                instance.getWxAPI().handleIntent(intent, this);
            }
    }

    @Override
    public void onResp(BaseResp resp) {
        // A share response with a Umeng handler present goes to Umeng. A SendAuth response always
        // goes to the plugin branch, even when Umeng exists. Exceptions from Umeng are swallowed,
        // so finish still runs.
        if(mWxHandler!=null&&resp!=null&&resp.getType()!= ConstantsAPI.COMMAND_SENDAUTH) {
            try {
                mWxHandler.getWXEventHandler().onResp(resp);
            } catch (Exception ex){

            }
        } else if (instance != null) {
            android.util.Log.d("Cordova.Plugin.Wechat", resp.toString());
             // No JavaScript caller is waiting for a result, so the app is brought forward and the
             // activity closes without reporting anything.
             if (instance.getCurrentCallbackContext() == null) {
                 startMainActivity();
                 finish();
                 return;
            }

            // Each known error code rejects with its own message. Only ERR_OK resolves, and
            // unlisted codes get a generic error.
            switch (resp.errCode) {
                case  BaseResp.ErrCode.ERR_AUTH_DENIED:
                    instance.getCurrentCallbackContext().error("授权失败");
                    break;
                case  BaseResp.ErrCode.ERR_COMM:
                    instance.getCurrentCallbackContext().error("普通错误");
                    break;
                case  BaseResp.ErrCode.ERR_SENT_FAILED:
                    instance.getCurrentCallbackContext().error("发送失败");
                    break;
                case  BaseResp.ErrCode.ERR_UNSUPPORT:
                    instance.getCurrentCallbackContext().error("微信不支持");
                    break;
                case  BaseResp.ErrCode.ERR_USER_CANCEL:
                    instance.getCurrentCallbackContext().error("用户点击取消并返回");
                    break;
                case  BaseResp.ErrCode.ERR_OK:
                    // A successful auth returns a JSON payload through auth(). Every other
                    // successful type resolves with no payload.
                    switch (resp.getType()) {
                        case ConstantsAPI.COMMAND_SENDAUTH:
                            auth(resp);
                            break;
                        default:
                            instance.getCurrentCallbackContext().success();
                            break;
                    }
                    break;
                default:
                    instance.getCurrentCallbackContext().error("未知错误");
                    break;
            }
        }

        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (mWxHandler!=null){
            // Requests are forwarded only to Umeng. The plugin takes no part in request handling.
            mWxHandler.getWXEventHandler().onReq(baseReq);

        }
        finish();
    }

    protected void startMainActivity() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(getApplicationContext().getPackageName());
        // The application context is not an activity context, so the NEW_TASK flag added above is
        // required to start an activity from it.
        getApplicationContext().startActivity(intent);
    }

    /**
     * The cast requires a COMMAND_SENDAUTH response, which onResp guarantees. If JSON building
     * throws, the error is logged and whatever fields were already added are still sent.
     */
    protected void auth(BaseResp baseResp) {
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        android.util.Log.d("Cordova.Plugin.Wechat", resp.toString());

        JSONObject response = new JSONObject();
        try {
            response.put("code", resp.code);
            response.put("state", resp.state);
            response.put("country", resp.country);
            response.put("lang", resp.lang);
        } catch (JSONException e) {
            android.util.Log.e("Cordova.Plugin.Wechat", e.getMessage());
        }

        // The callback context was already checked for null in onResp before this method is
        // reached.
        instance.getCurrentCallbackContext().success(response);
    }
}
