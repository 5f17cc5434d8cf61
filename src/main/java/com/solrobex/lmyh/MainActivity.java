package com.solrobex.lmyh;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * 应用入口：Cordova读取config.xml，加载插件和页面
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
