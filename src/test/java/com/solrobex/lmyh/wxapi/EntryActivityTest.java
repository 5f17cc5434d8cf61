package com.solrobex.lmyh.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrobex.lmyh.AppTestBase;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.umeng.socialize.handler.UMWXHandler;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import xu.li.cordova.wechat.WechatState;

/** WeChat's answers, sent as the WeChat app sends them, after MainActivity has loaded the plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest extends AppTestBase {
    private static final String WECHAT = "com.tencent.mm";

    /** The intent the WeChat app starts the callback screen with, signed with the SDK's own checksum. */
    private static Intent fromWeChat(Class<? extends Activity> screen, BaseResp resp, boolean signed) throws Exception {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = 570425345;
        Method checksum = Class.forName("com.tencent.mm.sdk.a.a.b").getDeclaredMethod("a", String.class, int.class, String.class);
        checksum.setAccessible(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", (byte[]) checksum.invoke(null, signed ? content : "forged", sdkVersion, WECHAT));
        return intent;
    }

    private static SendAuth.Resp login(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "C1";
        resp.state = "S1";
        resp.country = "CN";
        resp.lang = "zh_CN";
        return resp;
    }

    private static ActivityController<WXEntryActivity> answer(BaseResp resp) throws Exception {
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp, true)).setup();
    }

    private static boolean shareHandlerGot(int type) {
        return ShadowLog.getLogsForTag(UMWXHandler.TAG).stream().anyMatch(log -> log.msg.startsWith("onResp type=" + type));
    }

    @Test
    public void loginAnswerReachesThePendingCallbackAndTheScreenCloses() throws Exception {
        WechatState.awaitAnswer("Wechat1");
        Activity screen = answer(login(BaseResp.ErrCode.ERR_OK)).get();

        PluginResult result = app.results.get("Wechat1");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        JSONObject json = new JSONObject(result.getMessage());
        assertEquals("C1", json.getString("code"));
        assertEquals("S1", json.getString("state"));
        assertEquals("CN", json.getString("country"));
        assertEquals("zh_CN", json.getString("lang"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedOrCancelledLoginReachesTheCallbackAsItsMessage() throws Exception {
        int[] codes = {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM,
                BaseResp.ErrCode.ERR_SENT_FAILED, BaseResp.ErrCode.ERR_UNSUPPORT, -99};
        String[] messages = {"授权失败", "用户点击取消并返回", "普通错误", "发送失败", "微信不支持", "未知错误"};
        for (int i = 0; i < codes.length; i++) {
            WechatState.awaitAnswer("Wechat" + i);
            answer(login(codes[i]));
            PluginResult result = app.results.get("Wechat" + i);
            assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
            assertEquals(messages[i], result.getStrMessage());
        }
    }

    @Test
    public void shareAndPayAnswersGoToTheShareHandlerNotThePlugin() throws Exception {
        WechatState.awaitAnswer("Wechat1");
        answer(new SendMessageToWX.Resp());
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, new PayResp(), true)).setup().get();

        assertTrue(shareHandlerGot(new SendMessageToWX.Resp().getType()));
        assertTrue(shareHandlerGot(new PayResp().getType()));
        assertFalse(app.results.containsKey("Wechat1"));
        assertTrue(pay.isFinishing());
    }

    private static void assertAppBroughtBack() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent back = application.getNextStartedActivity();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), back.getPackage());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        application.clearNextStartedActivities();
    }

    @Test
    public void withoutPendingCallbackOrWxApiTheAppIsBroughtBack() throws Exception {
        answer(login(BaseResp.ErrCode.ERR_OK));
        assertAppBroughtBack();

        WechatState.awaitAnswer("Wechat1");
        WechatState.dropWxApi();
        answer(new SendMessageToWX.Resp());
        assertAppBroughtBack();
        assertFalse(app.results.containsKey("Wechat1"));
    }

    @Test
    public void newIntentIsHandledLikeTheFirst() throws Exception {
        ActivityController<WXEntryActivity> screen = answer(new SendMessageToWX.Resp());
        WechatState.awaitAnswer("Wechat1");
        screen.newIntent(fromWeChat(WXEntryActivity.class, login(BaseResp.ErrCode.ERR_USER_CANCEL), true));

        assertEquals("用户点击取消并返回", app.results.get("Wechat1").getStrMessage());
    }

    @Test
    public void answerWithAForgedChecksumIsRefused() throws Exception {
        WechatState.awaitAnswer("Wechat1");
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, login(BaseResp.ErrCode.ERR_OK), false)).setup();

        assertFalse(app.results.containsKey("Wechat1"));
    }
}
