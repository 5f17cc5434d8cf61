/*
 * Shows a link or item page inside a WebView through the trade SDK, titles it from the launching
 * Intent's "webviewItems" bundle, and reports paid orders back to the app's server. onCreate reads
 * that bundle, builds either a URL page or an item-detail page, and hands the WebView, a
 * URL-intercepting client and a trade callback to AlibcTrade.show. After a payment, the callback
 * sends an Order.update request with the stored session id. The options menu, share board and
 * coupon menu item read the same bundle, so the keys read with equals or parseInt are expected to
 * be present before the activity starts. Back walks the WebView history before closing the screen.
 */
package com.solrobex.lmyh.webview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.solrobex.lmyh.BaseAsyncHttpClient;
import com.solrobex.lmyh.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebviewActivity extends AppCompatActivity {
    public static final String TAG = "WebviewActivity";

    /**
     * Extras from the launching Intent, read in onCreate and again later by the menu and share
     * code, so they are kept for the activity's lifetime.
     */
    private Bundle mBundle;
    private WebView webView;
    private Map<String, String> exParams = new HashMap<String, String>();
    private Toolbar toolbar;
    /**
     * Custom title view inside the toolbar; when it exists, onTitleChanged copies every setTitle
     * call into it.
     */
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent mIntent = getIntent();
        // getBundleExtra returns null when the extra is missing, and every later read of mBundle
        // depends on it.
        mBundle = mIntent.getBundleExtra("webviewItems");

        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        // Passed to AlibcTrade.show below so the SDK forwards URL loads to it; returning true
        // stops the WebView from loading that URL.
        WebViewClient customWebViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Boolean isLoadCustomPage = false;

                // The coupon path is matched in percent-encoded form, so it is found where it is
                // embedded inside another URL. If encoding fails, containOne stays empty,
                // contains("") is true for any URL, and only the tbopen check still filters.
                String containOne = "";
                try{
                    containOne = URLEncoder.encode( "uland.taobao.com/coupon/edetail", "UTF-8");
                } catch (Exception e){

                }
                // Both parts must match. For example, a tbopen link whose query carries the
                // encoded coupon path, with "/" as %2F, is swallowed and not loaded.
                if (url.contains(containOne) && url.contains("tbopen://m.taobao.com/tbopen/index.html")) {
                    // 拦截跳转淘宝客户端的优惠券链接
                    isLoadCustomPage = true;
                } else if (url.contains("lanmaoshare://")) {
                    // Custom-scheme link: it is consumed and turned into the native share board,
                    // built from the bundle's share data.
                    isLoadCustomPage = true;
                    System.out.println("linkurl1="+url);
                    //处理分享
                    openShare();
                }

                return isLoadCustomPage;
            }
        };

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //设置Home图标有效
        }

        // With a custom title view present, the action bar's own title is hidden so the title is
        // not drawn twice; onTitleChanged fills the custom view instead.
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        if (toolbarTitle != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // A non-empty webviewtitle wins. Otherwise platform "0" uses subject, and any other
        // platform uses a fixed detail-page title. The coupon menu item relies on this by always
        // passing webviewtitle.
        if (!mBundle.getString("webviewtitle").equals("")){
            setTitle(mBundle.getString("webviewtitle"));
        } else {
            if (mBundle.getString("platform").equals("0")){
                setTitle(mBundle.getString("subject"));
            } else {
                setTitle("宝贝详情");
            }
        }

        //业务自定义参数
        Map<String, String> exParams = new HashMap<String, String>();

        // The "lanmao" preferences hold uid and sessionId. uid is sent as isv_code, falling back
        // to the fixed value "lanmao" when no uid is stored.
        SharedPreferences mySharePreferences = getSharedPreferences("lanmao", MODE_PRIVATE);
        String uid = mySharePreferences.getString("uid", "");
        if (!uid.equals("")){
            exParams.put("isv_code", uid);
        } else {
            exParams.put("isv_code", "lanmao");
        }

        AlibcBasePage page;
        // Links containing "http" anywhere open as a plain URL page; anything else is treated as
        // an item id for the SDK's detail page.
        if (mBundle.getString("linkurl").indexOf("http") != -1) {
            String linkurl = "";

            // Only hosts ending in ".solrobex.com" get the session id; the bare domain without
            // a subdomain does not match, and other hosts never receive it.
            if (isLanmaoHost(mBundle.getString("linkurl"))){
                // With no stored session, the empty default still produces an empty sessionid=
                // parameter.
                String sessionId = mySharePreferences.getString("sessionId", "");
                // The id is joined with "&" when the link already carries a query string, else with "?".
                linkurl = mBundle.getString("linkurl")+(mBundle.getString("linkurl").contains("?") ? "&" : "?")+"sessionid="+sessionId;
            } else {
                linkurl = mBundle.getString("linkurl");
            }
            page = new AlibcPage(linkurl);
        } else {
            page = new AlibcDetailPage(mBundle.getString("linkurl"));
        }

        // orderType is later sent as "type" with Order.update. It is "1" for an http link on
        // platform "1" or "2", for example an https link with platform "2". It is "2" for an item
        // id such as "12345", or for any other platform. It is copied to a final local so the
        // anonymous callback can capture it.
        String fOrderType="2";
        if (mBundle.getString("linkurl").indexOf("http") != -1 && (mBundle.getString("platform").equals("1") || mBundle.getString("platform").equals("2"))){
            fOrderType = "1";
        } else {
            fOrderType = "2";
        }
        final String orderType = fOrderType;

        //控制页面打开方式,配合show 函数中的isClient 参数
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);

        //设置打开淘宝时使用的淘客参数。
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", "YOUR_TAOKE_PID", null);
        // 此处请和后续提供的appkey一同替换为有效参数，否则佣金结算会出问题。

        //调用百川sdk提供页面，传入参数
        /*
         * @param activity      html5页面所在activity
         * @param webView      用来加载html5页面的WebView
         * @param webViewClient html5页面的某些回调需要通知用户（可以为空）
         * @param webChromeClient,同上（可以为空）
         * @param page          传入一个page对象，代表sdk即将打开的某个目标页面
         * @param showParams    传入一个AlibcShowParams对象，包含一些页面打开参数设置，用来控制page用什么方式被打开
         * @param alibcTaokeParams   传入一个AlibcTaokeParams 对象可以为null，如果不为null，页面中商品的下单而产生的交易将会结算给该淘客
         * @param exParams      业务自定义参数
         * @param callback      处理交易回调
         *
         */
        AlibcTrade.show(this, webView, customWebViewClient, null, page, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            // Only cart and payment results are handled; other result types do nothing.
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                //处理交易成功回调
                if (tradeResult.resultType == ResultType.TYPECART) {
                    Toast.makeText(WebviewActivity.this, "加购成功", Toast.LENGTH_LONG).show();
                } else if (tradeResult.resultType == ResultType.TYPEPAY) {
                    // The session id is read again at payment time rather than taken from
                    // onCreate, so a value stored while the page was open is used.
                    SharedPreferences mySharePreferences = WebviewActivity.this.getSharedPreferences("lanmao", MODE_PRIVATE);
                    String sessionId = mySharePreferences.getString("sessionId", "");
                    if (sessionId.length() > 0) {
                        //处理支付成功后更新我方订单状态
                        StringBuilder orderStringBuilder = new StringBuilder();
                        // Paid order ids are joined with commas and no trailing comma: ids 11, 22
                        // and 33 give "11,22,33", and an empty list gives an empty orderId.
                        int len = tradeResult.payResult.paySuccessOrders.size();
                        for(int i = 0; i < len; i++){
                            orderStringBuilder.append(tradeResult.payResult.paySuccessOrders.get(i));
                            if(i < len -1){
                                orderStringBuilder.append(",");
                            }

                        }
                        // Order.update on version V1 is sent as a GET carrying the ids, the order
                        // type and the session id; its response only decides which toast appears.
                        BaseAsyncHttpClient httpClient = new BaseAsyncHttpClient();
                        httpClient.setVersion("V1");
                        httpClient.setMethod("Order.update");
                        RequestParams RParams = new RequestParams();
                        RParams.put("orderId", orderStringBuilder.toString());
                        RParams.put("type", orderType);
                        RParams.put("sessionid", sessionId);
                        httpClient.get(RParams, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // The failure toast appends the status code and response body,
                                // which helps tell a server rejection from a network error.
                                Toast.makeText(WebviewActivity.this, "订单同步失败"+statusCode+responseString, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                Toast.makeText(WebviewActivity.this, "支付成功，确认收货后可获得相应奖励", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Without a stored session no request is made, so the payment is not
                        // linked to any account.
                        Toast.makeText(WebviewActivity.this, "支付成功，未登录不能获得相应奖励", Toast.LENGTH_LONG).show();
                    }
                }
            }

            // Every trade failure gets the same reminder toast; the code and message are not
            // shown.
            @Override
            public void onFailure(int code, String msg) {
                //处理交易失败回调
                Toast.makeText(WebviewActivity.this, "在懒猫优惠完成付款可获得相应奖励", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The host is compared after lowercasing with the US locale, so case differences still match.
     * A null URL, or one whose host cannot be parsed, returns false.
     */
    private static boolean isLanmaoHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase(java.util.Locale.US).endsWith(".solrobex.com");
    }

    /**
     * Every activity result is handed to the auth library's CallbackContext; super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //回调
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs for each setTitle call, including those in onCreate, and mirrors the title into the
     * custom toolbar view when it exists.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and finishes the activity only when there
        // is none; the toolbar home arrow routes here as well.
        if (webView.canGoBack()) {
            webView.goBack();// goBack()表示返回WebView的上一页面
            return;
        } else {
            finish();// 结束当前页面
        }
    }

    /**
     * Back is consumed only when the WebView has history; every other key, and Back with no
     * history, goes to the default handling, which closes the screen on Back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            //Intercept
            webView.goBack();
            return true;
        }
        // Otherwise the default handling takes the event
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // In share_menu, item 0 is used as the coupon entry and item 1 as the share entry, by
        // position.
        getMenuInflater().inflate(R.menu.share_menu, menu);

        String coupon = mBundle.getString("coupon");
        // The coupon title shows only when both coupon and couponover parse to positive ints:
        // coupon "5" with couponover "10" gives 领5元券, while either value at "0" blanks the title.
        // Non-numeric values make parseInt throw.
        if (Integer.parseInt(coupon) > 0 && Integer.parseInt(mBundle.getString("couponover")) > 0){
            menu.getItem(0).setTitle(String.format("领%s元券",coupon));
        } else {
            menu.getItem(0).setTitle("");
        }
        // Sharing is hidden when there is no share link to send.
        if (mBundle.getString("shareurl").equals("")){
            menu.getItem(1).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar arrow behaves exactly like the Back key.
            case android.R.id.home:
                onBackPressed(); //调用点击返回键按钮方法
                break;
            case R.id.share_menu:
                openShare();
                break;
            // Opens the coupon link in a new instance of this activity. The bundle sets every key
            // that the activity reads, so no equals or parseInt call gets null. In the new
            // instance, coupon "0" blanks the coupon title, the empty shareurl hides sharing, and
            // platform "1" with an http link makes orderType "1".
            case R.id.coupon_menu:
                String linkurl = mBundle.getString("couponurl");
                Bundle bundle = new Bundle();
                bundle.putString("subject", "优惠券");
                bundle.putString("introduction", "");
                bundle.putString("picurl", "");
                bundle.putString("linkurl", linkurl);
                bundle.putString("coupon", "0");
                bundle.putString("couponurl", "");
                bundle.putString("couponover", "0");
                bundle.putString("platform", "1");
                bundle.putString("shareurl", "");
                bundle.putString("webviewtitle", "优惠券");
                Intent intent = new Intent(WebviewActivity.this, WebviewActivity.class);
                intent.putExtra("webviewItems", bundle);
                WebviewActivity.this.startActivity(intent);
               break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

        }
    };

    /**
     * Share result callback given to ShareAction in openShare; each outcome becomes a short toast
     * naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            // The favorites target is recognised by its enum name and gets collect wording; every
            // other platform gets share wording.
            if (platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(WebviewActivity.this,getPlatformName(platform) + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(WebviewActivity.this,getPlatformName(platform) + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WebviewActivity.this,getPlatformName(platform) + " 分享失败啦" + (t != null ? t.getMessage() : ""), Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebviewActivity.this,getPlatformName(platform) + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        // Maps the five platforms offered in openShare to display names; any other platform falls
        // back to its enum constant name.
        private String getPlatformName(SHARE_MEDIA share_media) {
            String name;
            switch (share_media) {
                case WEIXIN:
                    name = "微信";
                    break;
                case WEIXIN_CIRCLE:
                    name = "微信朋友圈";
                    break;
                case SINA:
                    name = "微博";
                    break;
                case QZONE:
                    name = "QZone";
                    break;
                case QQ:
                    name = "QQ";
                    break;
                default:
                    name = share_media.name();
                    break;
            }
            return name;
        }
    };

    private void openShare(){
        // The share board offers these five platforms in this order.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        };
        UMImage img;
        String imageUrl = mBundle.getString("picurl");
        // Only a missing picurl falls back to the bundled icon; an empty string is still passed on
        // as an image URL.
        if (imageUrl != null) {
            img = new UMImage(WebviewActivity.this, imageUrl);
        } else {
            img = new UMImage(WebviewActivity.this, R.drawable.icon);
        }

        // Title, text and target link come from the bundle; the share menu item is hidden when
        // shareurl is empty, but the custom-scheme link in the WebView opens this board
        // regardless.
        new ShareAction(this).setDisplayList(displaylist)
                .withTitle(mBundle.getString("subject"))
                .withText(mBundle.getString("introduction"))
                .withTargetUrl(mBundle.getString("shareurl"))
                .withMedia(img)
                .setCallback(umShareListener)
                .open();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics tracking for this screen needs onResume and onPause to be called as a pair.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
