package com.solrobex.lmyh.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.solrobex.lmyh.AppTestBase;
import com.solrobex.lmyh.R;
import com.umeng.socialize.ShareAction;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebviewPluginTest extends AppTestBase {
    static final String PRODUCT = "{subject:'猫粮',introduction:'好吃',picurl:'http://img/1.jpg',linkurl:'123',"
            + "coupon:'5',couponurl:'http://coupon',couponover:'3',platform:'0',shareurl:'http://share',webviewtitle:''}";

    private void assertResult(PluginResult.Status status, String message, PluginResult result) {
        assertEquals(status.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    @Test
    public void openProductStartsTheProductScreenForResult() {
        app.exec("Webview", "openProduct", "[" + PRODUCT + "]");

        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(WebviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(200, started.requestCode);
        Bundle items = started.intent.getBundleExtra("webviewItems");
        assertEquals("猫粮", items.getString("subject"));
        assertEquals("123", items.getString("linkurl"));
        assertEquals("http://share", items.getString("shareurl"));
    }

    @Test
    public void argumentsThatAreNoObjectAreRefused() throws Exception {
        for (String action : new String[] {"openProduct", "updateDeviceWithSessionid", "share", "upload", "openApp"}) {
            assertResult(PluginResult.Status.ERROR, "参数格式错误", call("Webview", action, "['x']"));
        }
        assertFalse(prefs().contains("sessionId"));
    }

    @Test
    public void sessionIsStoredUntilLoginoutAndNoDeviceIsSentWithoutToken() throws Exception {
        app.exec("Webview", "updateDeviceWithSessionid", "[{sessionid:'s1',uid:'u1'}]");
        assertEquals("u1", prefs().getString("uid", null));
        assertResult(PluginResult.Status.OK, "s1", call("Webview", "getSessionid", "[]"));

        app.exec("Webview", "loginout", "[]");
        assertFalse(prefs().contains("uid"));
        assertResult(PluginResult.Status.ERROR, "获取sessionid失败", call("Webview", "getSessionid", "[]"));

        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void storedDeviceTokenIsSentWithTheNewSession() throws Exception {
        prefs().edit().putString("jDeviceToken", "token-1").commit();

        app.exec("Webview", "updateDeviceWithSessionid", "[{sessionid:'s2',uid:'u2'}]");

        await(() -> ShadowLog.getLogsForTag(Webview.TAG).stream().anyMatch(log -> log.msg.startsWith("hardWare request success")));
        Map<String, String> device = server.devices.get("s2");
        assertEquals("token-1", device.get("deviceToken"));
        assertEquals("android", device.get("deviceType"));
    }

    @Test
    public void taobaoLoginoutSucceeds() throws Exception {
        assertResult(PluginResult.Status.OK, "退出登陆成功", call("Webview", "taobaoLoginout", "[]"));
    }

    @Test
    public void sharePanelReportsThePickedPlatform() {
        app.exec("Webview", "share", "[{shareTitle:'标题',shareContent:'内容',shareUrl:'http://s'}]");

        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("标题", panel.getTitle());
        assertEquals("内容", ShareAction.opened.text);
        assertEquals("http://s", ShareAction.opened.targetUrl);
        assertEquals(R.drawable.icon, ShareAction.opened.media.source);
        panel.clickOnItem(0);
        assertEquals("微信 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCartsPageOpensTheCartAndReportsNoTrade() {
        String callbackId = app.exec("Webview", "myCartsPage", "[]");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(new AlibcMyCartsPage().url, started.getDataString());
        assertFalse(app.results.containsKey(callbackId));
    }

    @Test
    public void openAppStartsTheSchemeInANewTask() {
        app.exec("Webview", "openApp", "[{scheme:'taobao'}]");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("taobao://", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void unknownActionIsReported() throws Exception {
        assertResult(PluginResult.Status.ERROR, "方法不存在", call("Webview", "nope", "[]"));
    }
}
