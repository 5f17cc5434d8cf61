// Stand-in for Alibaba Baichuan's trade SDK (a trade service, not served). show() loads the page in the
// WebView with its clients, or, without a WebView, starts the page's URL for an app that shows it. It never
// reports a trade by itself (it answers unpaid): it keeps the callback and the business parameters, and only
// a test's own call on that callback reports a cart or a payment.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    /** The callback and the business parameters of the page shown last. */
    public static AlibcTradeCallback callback;
    public static Map<String, String> exParams;

    public static void show(Activity activity, WebView webView, WebViewClient webViewClient,
                            WebChromeClient webChromeClient, AlibcBasePage page, AlibcShowParams showParams,
                            AlibcTaokeParams taokeParams, Map<String, String> exParams,
                            AlibcTradeCallback callback) {
        AlibcTrade.callback = callback;
        AlibcTrade.exParams = exParams;
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        webView.loadUrl(page.url);
    }

    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                            AlibcTaokeParams taokeParams, Map<String, String> exParams,
                            AlibcTradeCallback callback) {
        AlibcTrade.callback = callback;
        AlibcTrade.exParams = exParams;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.url)));
    }
}
