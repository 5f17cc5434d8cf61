package com.solrobex.lmyh.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.solrobex.lmyh.AppTestBase;
import com.solrobex.lmyh.R;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;

/** The product screen as the plug-in's openProduct starts it. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest extends AppTestBase {
    /** The page's product, with some values replaced: name, value, name, value... */
    private static String product(String... replaced) throws Exception {
        JSONObject product = new JSONObject(WebviewPluginTest.PRODUCT);
        for (int i = 0; i < replaced.length; i += 2) {
            product.put(replaced[i], replaced[i + 1]);
        }
        return product.toString();
    }

    private WebviewActivity open(String product) {
        app.exec("Webview", "openProduct", "[" + product + "]");
        Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    private static String loaded(WebviewActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static TradeResult trade(ResultType type, String... orders) {
        TradeResult result = new TradeResult();
        result.resultType = type;
        result.payResult.paySuccessOrders.addAll(java.util.Arrays.asList(orders));
        return result;
    }

    @Test
    public void titleIsWebviewtitleElseSubjectOnPlatformZeroElseDetails() throws Exception {
        String[][] cases = {{"webviewtitle", "限时特价", "限时特价"}, {"platform", "0", "猫粮"}, {"platform", "1", "宝贝详情"}};
        for (String[] c : cases) {
            TextView title = open(product(c[0], c[1])).findViewById(R.id.toolbar_title);
            assertEquals(c[2], title.getText().toString());
        }
    }

    @Test
    public void pageIsTheLinkWithSessionOnlyOnOwnHostsElseTheItem() throws Exception {
        prefs().edit().putString("sessionId", "S1").putString("uid", "U1").commit();
        assertEquals("http://m.solrobex.com/p?id=1&sessionid=S1", loaded(open(product("linkurl", "http://m.solrobex.com/p?id=1"))));
        assertEquals("U1", AlibcTrade.exParams.get("isv_code"));
        assertEquals("http://h5.m.taobao.com/p?id=1", loaded(open(product("linkurl", "http://h5.m.taobao.com/p?id=1"))));

        prefs().edit().clear().commit();
        assertTrue(loaded(open(product("linkurl", "123"))).endsWith("?id=123"));
        assertEquals("lanmao", AlibcTrade.exParams.get("isv_code"));
    }

    @Test
    public void shareSchemeOpensThePanelCouponAppLinkIsSwallowedOthersLoad() throws Exception {
        WebView webView = open(product()).findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "lanmaoshare://share"));
        assertEquals("猫粮", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        String coupon = "https://uland.taobao.com/coupon/edetail?e=1";
        String couponInApp = "tbopen://m.taobao.com/tbopen/index.html?h5Url=" + URLEncoder.encode(coupon, "UTF-8");
        assertTrue(client.shouldOverrideUrlLoading(webView, couponInApp));
        assertFalse(client.shouldOverrideUrlLoading(webView, coupon));
    }

    @Test
    public void menuShowsTheCouponOnlyWhenLeftAndHidesShareWithoutUrl() throws Exception {
        WebviewActivity screen = open(product("shareurl", ""));
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertEquals("领5元券", menu.getItem(0).getTitle().toString());
        assertFalse(menu.getItem(1).isVisible());

        screen.onOptionsItemSelected(menu.getItem(0));
        Bundle coupon = shadowOf(screen).getNextStartedActivity().getBundleExtra("webviewItems");
        assertEquals("http://coupon", coupon.getString("linkurl"));
        assertEquals("优惠券", coupon.getString("webviewtitle"));

        Menu noneLeft = new RoboMenu(screen);
        open(product("couponover", "0")).onCreateOptionsMenu(noneLeft);
        assertEquals("", noneLeft.getItem(0).getTitle().toString());
        assertTrue(noneLeft.getItem(1).isVisible());
    }

    @Test
    public void shareItemSharesThePictureAndHomeWalksBackThenCloses() throws Exception {
        WebviewActivity screen = open(product());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.share_menu));
        assertEquals("http://img/1.jpg", ShareAction.opened.media.source);
        assertEquals("http://share", ShareAction.opened.targetUrl);

        WebView webView = screen.findViewById(R.id.webview);
        shadowOf(webView).pushEntryToHistory(loaded(screen));
        shadowOf(webView).pushEntryToHistory("http://h5.m.taobao.com/next");
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backKeyWalksBackThenCloses() throws Exception {
        WebviewActivity screen = open(product());
        WebView webView = screen.findViewById(R.id.webview);
        shadowOf(webView).pushEntryToHistory(loaded(screen));
        shadowOf(webView).pushEntryToHistory("http://h5.m.taobao.com/next");
        pressBack(screen);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        pressBack(screen);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(screen.isFinishing());
    }

    private static void pressBack(WebviewActivity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tradeResultsToastAndPaymentsAreRecordedWithTheirType() throws Exception {
        prefs().edit().putString("sessionId", "S1").commit();
        open(product("linkurl", "http://m.solrobex.com/p?id=1", "platform", "1"));
        AlibcTrade.callback.onTradeSuccess(trade(ResultType.TYPECART));
        assertEquals("加购成功", ShadowToast.getTextOfLatestToast());
        AlibcTrade.callback.onFailure(1, "failed");
        assertEquals("在懒猫优惠完成付款可获得相应奖励", ShadowToast.getTextOfLatestToast());

        AlibcTrade.callback.onTradeSuccess(trade(ResultType.TYPEPAY, "11", "22"));
        await(() -> server.orders.size() == 1 && "支付成功，确认收货后可获得相应奖励".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Map.of("orderId", "11,22", "type", "1", "sessionid", "S1"), server.orders.get(0));

        open(product());
        AlibcTrade.callback.onTradeSuccess(trade(ResultType.TYPEPAY, "33"));
        await(() -> server.orders.size() == 2 && ShadowToast.shownToastCount() == 4);
        assertEquals("2", server.orders.get(1).get("type"));
    }

    @Test
    public void paymentWithoutSessionIsNotSent() throws Exception {
        open(product());
        AlibcTrade.callback.onTradeSuccess(trade(ResultType.TYPEPAY, "11"));
        assertEquals("支付成功，未登录不能获得相应奖励", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
    }
}
