package com.solrobex.lmyh;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 自有接口请求：GET <接口地址><版本>/<方法>?<参数>，应答为JSON {"ret":"SUCCESS","data":{...}}
 */
public class BaseAsyncHttpClient {
    //接口地址，系统属性lmyh.api可以覆盖
    public static final String API_URL = "https://api.solrobex.com/";

    private static final AsyncHttpClient client = new AsyncHttpClient();

    private String version;
    private String method;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void get(RequestParams params, ResponseHandlerInterface responseHandler) {
        client.get(System.getProperty("lmyh.api", API_URL) + version + "/" + method, params, responseHandler);
    }
}
