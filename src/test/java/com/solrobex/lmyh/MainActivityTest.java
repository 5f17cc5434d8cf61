package com.solrobex.lmyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xu.li.cordova.wechat.Wechat;

/** The app's start; the README's start command runs it, with the API stand-in started by its own command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsBothPluginsFromConfig() {
        AppHarness app = Robolectric.buildActivity(AppHarness.class).setup().get();
        assertNotNull(Wechat.instance.getWxAPI());

        PluginResult result = app.results.get(app.exec("Webview", "getSessionid", "[]"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("获取sessionid失败", result.getStrMessage());
    }
}
