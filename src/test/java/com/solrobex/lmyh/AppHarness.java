package com.solrobex.lmyh;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's start as the page sees it: MainActivity, whose web view records what Cordova sends back to
 * JavaScript, by callback id.
 */
public class AppHarness extends MainActivity {
    public final Map<String, PluginResult> results = new HashMap<String, PluginResult>();
    private int callbacks;

    @Override
    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine()) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                results.put(callbackId, result);
            }
        };
    }

    /** cordova.exec(service, action, args) from the page; returns its callback id. */
    public String exec(String service, String action, String rawArgs) {
        String callbackId = service + (++callbacks);
        appView.getPluginManager().exec(service, action, callbackId, rawArgs);
        return callbackId;
    }
}
