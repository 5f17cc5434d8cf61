/*
 * Exposes native features to a Cordova web page. execute routes an action name to one handler,
 * which reads its first JSON argument and answers through the CallbackContext, often
 * asynchronously. Several handlers share one private SharedPreferences file, "lanmao":
 * updateDeviceWithSessionid writes uid and sessionId, loginout removes them, and getSessionid and
 * upload read the session id back. upload chains two network steps: a token request to the app's
 * backend, then one UploadManager put per listed cached file, with success reported once a shared
 * counter reaches the file count. The share listener is a single field reused by every share call.
 */
package com.solrobex.lmyh.webview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.solrobex.lmyh.BaseAsyncHttpClient;
import com.solrobex.lmyh.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova插件：商品页、登陆、分享、上传等原生功能
 */
public class Webview extends CordovaPlugin {
    //命名空间
    public static final String TAG = "Cordova.Plugin.Webview";
    //业务代码
    public static final String ERROR_ACTION_NOT_EXISTS    = "方法不存在";
    /**
     * Messages sent to the page through callbackContext; ERROR_LOGIN_OUT_SUCCESS goes through
     * success despite its prefix.
     */
    public static final String ERROR_DEVICE_TOKEN_NULL    = "devicetoken为空";
    public static final String ERROR_SESSIONID_NULL       = "sessionid为空";
    public static final String ERROR_INVALID_PARAMETERS   = "参数格式错误";
    public static final String ERROR_LOGIN_SERVICE_INVALID= "loginService不可用";
    public static final String ERROR_LOGIN_OUT_SUCCESS    = "退出登陆成功";
    public static final String ERROR_LOGIN_OUT_FAIL       = "退出登陆失败";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // super.initialize must run first because it stores the cordova and webView fields that
        // every handler later uses to reach the activity.
        super.initialize(cordova, webView);
        android.util.Log.d(TAG, "Webview plugin initialized.");
    }

    /**
     * @param action 要执行的方法名称
     * @param args   参数数组
     * @param callbackContext  回调对象
     * @return 是否执行成功。如果不成功，会回调错误处理函数。
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // result stays true on every path, because each handler returns true and an unknown action
        // is answered with callbackContext.error rather than by returning false, so Cordova adds
        // no invalid-action error of its own.
        boolean result = true;
        android.util.Log.d(TAG,String.format("%s is called. Callback ID: %s.",action,callbackContext.getCallbackId()));
        // Actions are matched by exact, case-sensitive name; JSONException thrown inside a handler
        // propagates out of execute.
        if (action.equals("openProduct")){
            result = openProduct(args, callbackContext);
        }
        else if (action.equals("updateDeviceWithSessionid")){
            result = updateDeviceWithSessionid(args, callbackContext);
        }
        else if (action.equals("taobaoLoginout")){
            result = taobaoLoginout(args,callbackContext);
        }
        else if (action.equals("loginout")){
            result = loginout(args,callbackContext);
        }
        else if (action.equals("getSessionid")){
            result = getSessionid(args,callbackContext);
        }
        else if (action.equals("share")){
            result = share(args,callbackContext);
        }
        else if (action.equals("upload")){
            result = upload(args,callbackContext);
        }
        else if (action.equals("openApp")){
            result = openApp(args,callbackContext);
        }
        else if (action.equals("myCartsPage")){
            result = myCartsPage(args,callbackContext);
        }
        else{
            callbackContext.error(ERROR_ACTION_NOT_EXISTS);
        }
        return result;
    }

    /*
     * 打开webview界面
     */
    protected boolean openProduct(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        //处理参数
        JSONObject params;
        try {
            // Only the first element of args is read; a missing or non-object element lands in the
            // catch and is reported as ERROR_INVALID_PARAMETERS.
            params = args.getJSONObject(0);
        } catch (JSONException e) {
            callbackContext.error(ERROR_INVALID_PARAMETERS);
            // Returning true after the error reply means the failure is reported once, by this
            // method, instead of Cordova treating the action as unknown.
            return true;
        }
        //设置参数到bundle中
        Bundle bundle = new Bundle();
        // getString throws JSONException for any absent key, and that exception is not caught
        // here, so all ten keys must be present before the activity can open.
        bundle.putString("subject",params.getString("subject"));
        bundle.putString("introduction",params.getString("introduction"));
        bundle.putString("picurl",params.getString("picurl"));
        bundle.putString("linkurl",params.getString("linkurl"));
        bundle.putString("coupon",params.getString("coupon"));
        bundle.putString("couponurl",params.getString("couponurl"));
        bundle.putString("couponover",params.getString("couponover"));
        bundle.putString("platform",params.getString("platform"));
        bundle.putString("shareurl",params.getString("shareurl"));
        bundle.putString("webviewtitle",params.getString("webviewtitle"));
        //打开商品webview
        Intent intent = new Intent(cordova.getActivity(),WebviewActivity.class);
        // The ten fields travel together as one Bundle under the single extra key "webviewItems".
        intent.putExtra("webviewItems",bundle);
        // The activity is started with request code 200 and this plugin as result receiver; this
        // method itself sends no success or error to the page.
        cordova.startActivityForResult(this, intent, 200);
        return true;
    }
    /*
     * 更新设备记录，接受sessionid
     */
    protected boolean updateDeviceWithSessionid(JSONArray args, final CallbackContext callbackContext) throws JSONException{
        //处理参数
        String sessionid;
        String uid;
        try {
            JSONObject params = args.getJSONObject(0);
            // Both keys are required; a missing one is reported the same way as a malformed
            // argument.
            sessionid = params.getString("sessionid");
            uid = params.getString("uid");
        } catch (JSONException e) {
            callbackContext.error(ERROR_INVALID_PARAMETERS);
            return true;
        }
        //设置sessionid和uid信息
        SharedPreferences mySharePreferences = cordova.getActivity().getSharedPreferences("lanmao", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePreferences.edit();
        editor.putString("uid",uid);
        editor.putString("sessionId",sessionid);
        // commit writes synchronously, so uid and sessionId are stored before the registration
        // request below and before any later getSessionid or upload reads them.
        editor.commit();
        //获取deviceToken，如果缺失，则跳过，不影响后续业务
        String jDeviceToken = mySharePreferences.getString("jDeviceToken","");
        if(jDeviceToken != null && jDeviceToken != "" && sessionid != null){
            // The registration is fire-and-forget: both response handlers only log, and
            // callbackContext gets no answer on this path whether the request succeeds or fails.
            BaseAsyncHttpClient httpClient = new BaseAsyncHttpClient();
            // Version V1 and method Hardware.hardware are passed to BaseAsyncHttpClient, and the
            // request carries the stored token, the new session id and the fixed deviceType
            // "android".
            httpClient.setVersion("V1");
            httpClient.setMethod("Hardware.hardware");
            RequestParams RParams = new RequestParams();
            RParams.put("deviceToken", jDeviceToken);
            RParams.put("sessionid", sessionid);
            RParams.put("deviceType", "android");
            httpClient.get(RParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    android.util.Log.v(TAG,String.format("hardware request fail:%s",responseString));
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    android.util.Log.v(TAG,String.format("hardWare request success:%s",responseString));
                }
            });
        }else if(jDeviceToken == null) {
            callbackContext.error(ERROR_DEVICE_TOKEN_NULL);
        }
        return true;
    }
    /*
     * 淘宝登陆的退出登陆功能
     */
    protected boolean taobaoLoginout(JSONArray args, final CallbackContext callbackContext) throws JSONException{
        // init is called before each logout. The outcome is relayed to the page as a fixed
        // message, and the failure code and text given to onFailure are not passed on.
        AlibcLogin.getInstance().init();
        AlibcLogin.getInstance().logout(null, new LogoutCallback() {
            @Override
            public void onSuccess() {
                callbackContext.success(ERROR_LOGIN_OUT_SUCCESS);
            }

            @Override
            public void onFailure(int i, String s) {
                callbackContext.error(ERROR_LOGIN_OUT_FAIL);
            }
        });
        return true;
    }

    /*
     * 自有登陆的退出登陆功能
     */
    protected boolean loginout(JSONArray args, final CallbackContext callbackContext) throws JSONException{
        //清除sessionid和uid信息
        SharedPreferences mySharePreferences = cordova.getActivity().getSharedPreferences("lanmao", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePreferences.edit();
        // Only the two login keys are removed, so jDeviceToken stays and a later
        // updateDeviceWithSessionid can still register the device; no callback is sent from this
        // method.
        editor.remove("sessionId");
        editor.remove("uid");
        editor.commit();
        return true;
    }
    /*
     *自有登陆获取sessionid
     */
    protected boolean getSessionid(JSONArray args, final CallbackContext callbackContext) throws JSONException{
        SharedPreferences mySharePreferences = cordova.getActivity().getSharedPreferences("lanmao", Context.MODE_PRIVATE);
        // An absent key and an empty stored value look the same here: both give length 0 and an
        // error reply.
        String sessionId = mySharePreferences.getString("sessionId", "");
        if (sessionId.length() > 0) {
            callbackContext.success(sessionId);
        } else {
            callbackContext.error("获取sessionid失败");
        }
        return true;
    }
    /*
     *分享功能
     */
    protected boolean share(JSONArray args, final CallbackContext callbackContext) throws JSONException{
        //处理参数
        JSONObject params;
        try {
            params = args.getJSONObject(0);
        } catch (JSONException e) {
            callbackContext.error(ERROR_INVALID_PARAMETERS);
            return true;
        }
        // The share panel offers these five targets, and getPlatformName below has a readable
        // label for each of them.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA ,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                };
        // The app icon resource is the image attached to every share; only the title, text and URL
        // come from the page.
        UMImage img = new UMImage(cordova.getActivity(),R.drawable.icon);
        // shareTitle, shareContent and shareUrl are each required, since a missing key throws out
        // of execute before the panel opens. The outcome is shown as a toast by umShareListener
        // and never returned to the page.
        new ShareAction(cordova.getActivity()).setDisplayList(displaylist)
              .withTitle(params.getString("shareTitle"))
              .withText(params.getString("shareContent"))
              .withTargetUrl(params.getString("shareUrl"))
              .withMedia(img)
              .setCallback(umShareListener).open();
        return true;
    }
    /*
     *七牛文件上传
     */
    protected boolean upload(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        //获取sessionid
        SharedPreferences mySharePreferences = cordova.getActivity().getSharedPreferences("lanmao", Context.MODE_PRIVATE);
        // Read before the request so the anonymous handler below can capture it; an empty string
        // is sent when no session was stored.
        final String sessionId = mySharePreferences.getString("sessionId", "");
        //处理参数
        JSONObject params;
        try {
            params = args.getJSONObject(0);
        } catch (JSONException e) {
            callbackContext.error(ERROR_INVALID_PARAMETERS);
            return true;
        }
        final JSONObject finalParams=params;//闭包必须
        //从后台获取七牛的token和path
        BaseAsyncHttpClient httpClient = new BaseAsyncHttpClient();
        httpClient.setVersion("V1");
        httpClient.setMethod("Qiniu.upToken");
        RequestParams RParams = new RequestParams();
        RParams.put("sessionid", sessionId);
        // tid and cid are copied with get, which throws if either key is absent, so the token
        // request is never sent without them.
        RParams.put("tid", params.get("tid"));
        RParams.put("cid", params.get("cid"));
        // The response handler does all remaining work: it parses the token and path, checks the
        // file names, then starts the uploads. Its private helpers live inside the handler.
        httpClient.get(RParams, new TextHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                callbackContext.error(s);
            }
            public void onSuccess(int statusCode, Header[] headers, String s) {
                System.out.println("responseString="+s);
                try {
                    JSONObject responseJson = new JSONObject(s);
                    // Expected reply: ret equal to "SUCCESS" and a data object holding token and
                    // path. Any other ret value, unparseable text or missing data key is reported
                    // as a token failure.
                    if(responseJson.get("ret").equals("SUCCESS")){//请求成功
                        JSONObject responseData = responseJson.getJSONObject("data");
                        String uploadToken = responseData.get("token").toString();
                        String uploadPath = responseData.get("path").toString();
                        //创建七牛插件实体对象
                        Configuration config = new Configuration.Builder()
                                .chunkSize(256 * 1024)        //分片上传时，每片的大小。 默认256K
                                .putThreshhold(512 * 1024)    // 启用分片上传阀值。默认512K
                                .connectTimeout(10)           // 链接超时。默认10秒
                                .responseTimeout(60)          // 服务器响应超时。默认60秒
                                .recorder(null)               // recorder分片上传时，已上传片记录器。默认null
                                .zone(Zone.zone0)             // 设置区域，指定不同区域的上传域名、备用域名、备用IP。默认 Zone.zone0
                                .build();
                        // A new UploadManager is built for each call; files above 512 KB are sent
                        // in 256 KB chunks, and with no recorder an interrupted chunked upload has
                        // no saved progress to resume from.
                        UploadManager uploadManager = new UploadManager(config);
                        //构造参数
                        int filecount = 0;
                        String filename = "";
                        List<String > tempfilenameList = new ArrayList<String>();
                        String tempfilename = "";
                        // Exactly six keys, filename_1 to filename_6, are read, and empty ones are
                        // skipped. Example: "a.jpg", "", "b.jpg", "", "", "" gives filecount 2 and
                        // a two-name list. A missing key throws, and the catch below reports it as
                        // a token failure.
                        for(int i=1; i<7; i++){
                            filename = "filename_"+i;
                            tempfilename = finalParams.getString(filename);
                            if(tempfilename.length() > 0){
                                filecount++;
                                tempfilenameList.add(tempfilename);
                            }
                        }
                        // Names are resolved against the external cache directory when storage is
                        // mounted, otherwise against the internal one.
                        String sdcache = getDiskCacheDir(cordova.getActivity().getApplicationContext());//sd卡存取地址
                        for (String name : tempfilenameList) {
                            // All names are checked before any upload starts, so one name that
                            // resolves outside the cache directory, such as "../x.jpg", aborts the
                            // whole call with nothing sent.
                            if (!isInsideDir(sdcache, name)) {
                                callbackContext.error(ERROR_INVALID_PARAMETERS);
                                return;
                            }
                        }
                        Iterator tempfilenameIter = tempfilenameList.iterator();
                        String tempFilePath ="";
                        String finalfilename="";
                        String fileKey = "";
                        // The counter belongs to this upload call, after the token request
                        // succeeds, so an earlier call's uploads still completing don't count here.
                        final int[] uploadcount = {0};
                        // orderview counts positions in the filtered list from 0, not the
                        // filename_N index: with filename_2 empty, filename_3 gets orderview 1.
                        int orderview = 0;
                        while(tempfilenameIter.hasNext()){
                            // Built as base plus "/" plus name, the same file that isInsideDir
                            // checked through new File(baseDir, name).
                            tempFilePath = sdcache+"/"+tempfilenameIter.next();
                            // The stored name is the uppercase hex MD5 of the current milliseconds
                            // plus the session id and the file's place in the list, with ".jpg"
                            // appended. It is placed under the server-provided path.
                            finalfilename = getMD5(String.valueOf(System.currentTimeMillis())+sessionId+orderview)+".jpg";
                            // Because orderview changes for each file, two files hashed in the
                            // same millisecond still get different stored names.
                            fileKey = uploadPath+"/"+finalfilename;
                            //orderview
                            Map<String, String> params = new HashMap<String, String>();
                            // The custom variable x:orderview sends the file's 0-based position
                            // along with the upload.
                            params.put("x:orderview",String.valueOf(orderview));
                            orderview ++;
                            // A copy of filecount that stays unchanged, because the callback can
                            // only capture effectively final locals.
                            final int ffilecount = filecount;
                            UploadOptions options =
                                    new UploadOptions(params, null, false, null, null);
                            // put returns before the file is sent; complete runs later, once for
                            // each file, and all these callbacks share the one-element uploadcount
                            // array.
                            uploadManager.put(tempFilePath, fileKey, uploadToken, new UpCompletionHandler() {
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    if(info.isOK()){
                                        uploadcount[0]++;
                                    }else{
                                        callbackContext.error(info.error);
                                    }
                                    // Checked after every completion, OK or not. With filecount 3,
                                    // success is sent when the third OK completion brings
                                    // uploadcount to 3.
                                    if(ffilecount == uploadcount[0]){
                                        callbackContext.success("上传成功");
                                    }
                                }
                            }, options);
                        }
                        // With every name empty there is nothing to send, so the count is reached at once.
                        if(filecount == 0){
                            callbackContext.success("上传成功");
                        }
                    }else {//请求失败
                        callbackContext.error("获取token失败");
                    }
                } catch (JSONException e) {
                    callbackContext.error("获取token失败");
                }
            }
            /**
             * 获取sd卡路径
             * @param context
             * @return
             */
            private  String getDiskCacheDir(Context context)  {
                String cachePath = null;
                // The external cache is used only in the MEDIA_MOUNTED state. mkdirs makes sure
                // the directory exists before files are resolved against it, and its return value
                // is not used.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    cachePath = context.getExternalCacheDir().getAbsolutePath();
                } else {
                    cachePath = context.getCacheDir().getAbsolutePath();
                }
                File myCacheDir = new File(cachePath);
                myCacheDir.mkdirs();
                return cachePath;
            }
            /**
             * 判断文件是否位于指定目录内
             * @param baseDir
             * @param name
             * @return
             */
            private boolean isInsideDir(String baseDir, String name) {
                try {
                    // Both paths are canonicalised so "..", "." and symlinks are resolved before
                    // comparing. Appending the separator keeps a sibling such as cache2 from
                    // passing as inside cache, and the base directory itself fails the test.
                    String base = new File(baseDir).getCanonicalPath();
                    String target = new File(baseDir, name).getCanonicalPath();
                    return target.startsWith(base + File.separator);
                } catch (IOException e) {
                    // If either path cannot be canonicalised, the name is treated as outside and
                    // the upload is refused.
                    return false;
                }
            }
            /**
             * 生成MD5字符串
             * @param s
             * @return
             */
            private   String getMD5(String s) {
                // With this upper-case table the 16-byte digest becomes 32 characters drawn from
                // 0-9 and A-F.
                char hexDigits[]={'0','1','2','3','4','5','6','7','8','9',
                        'A','B','C','D','E','F'};
                try {
                    byte[] btInput = s.getBytes("utf-8");
                    /** 获得MD5摘要算法的 MessageDigest 对象*/
                    MessageDigest mdInst = MessageDigest.getInstance("MD5");
                    /** 使用指定的字节更新摘要*/
                    mdInst.update(btInput);
                    /** 获得密文*/
                    byte[] md = mdInst.digest();
                    /**把密文转换成十六进制的字符串形式 */
                    int j = md.length;
                    // Two hex characters per byte, so j<<1 is 32 for an MD5 digest.
                    char str[] = new char[j<<1];
                    int k = 0;
                    for (int i = 0; i < j; i++) {
                        byte byte0 = md[i];
                        // >>> 4 followed by & 0xf takes the high nibble even for negative bytes.
                        // Example: byte 0xA7 (-89) gives indices 10 and 7, producing 'A' then '7'.
                        str[k++] = hexDigits[byte0>>>4 &0xf];
                        str[k++] =  hexDigits[byte0 & 0xf];
                    }
                    return new String(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
        return true;
    }

    /**
     * One listener is shared by all share calls; it only shows toasts and logs, and reports
     * nothing back to the page.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            // Compared by enum name; WEIXIN_FAVORITE is not in share's display list, but it gets
            // its own favourites message if reported.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(cordova.getActivity(),getPlatformName(platform) + " 收藏成功啦",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(cordova.getActivity(),getPlatformName(platform) + " 分享成功啦",Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(cordova.getActivity(),getPlatformName(platform) + " 分享失败啦"+t.getMessage(),Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(cordova.getActivity(),getPlatformName(platform) + " 分享取消了",Toast.LENGTH_SHORT).show();
        }
        private String getPlatformName(SHARE_MEDIA platform){
            String platformName;
            // Targets outside the five cases fall back to the enum constant's name, for example
            // WEIXIN_FAVORITE.
            switch(platform){
                case SINA:
                    platformName = "微博";
                    break;
                case WEIXIN:
                    platformName = "微信";
                    break;
                case WEIXIN_CIRCLE:
                    platformName = "微信朋友圈";
                    break;
                case QQ:
                    platformName = "QQ";
                    break;
                case QZONE:
                    platformName = "QZone";
                    break;
                default:
                    platformName = platform.name();
            }
            return platformName;
        }
    };
    /*
     *打开指定app
     */
    protected boolean openApp(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        System.out.println("openApp="+"test");
        //处理参数
        JSONObject params;
        try {
            params = args.getJSONObject(0);
        } catch (JSONException e) {
            callbackContext.error(ERROR_INVALID_PARAMETERS);
            return true;
        }
        String scheme=params.getString("scheme");
        System.out.println("openApp="+scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://"));
        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context
        // rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cordova.getActivity().getApplicationContext().startActivity(intent);
        return true;
    }

    /**
     * Opens the cart page in H5 mode. A trade success sends success with no data, and a failure
     * passes the SDK's message to error.
     */
    protected boolean myCartsPage(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        //打开淘宝购物车页面
        AlibcTrade.show(cordova.getActivity(), new AlibcMyCartsPage(), new AlibcShowParams(OpenType.H5, false), null, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                callbackContext.success();
            }

            @Override
            public void onFailure(int code, String msg) {
                callbackContext.error(msg);
            }
        });
        return true;
    }
}
