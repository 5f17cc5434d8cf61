package xu.li.cordova.wechat;

import org.apache.cordova.CallbackContext;

/** Plays the page's part in the WeChat plug-in: a sendAuthRequest that waits for WeChat's answer. */
public class WechatState {
    public static void awaitAnswer(String callbackId) {
        Wechat.instance.currentCallbackContext = new CallbackContext(callbackId, Wechat.instance.webView);
    }

    public static void dropWxApi() {
        Wechat.instance.wxAPI = null;
    }
}
