package com.solrobex.lmyh.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrobex.lmyh.AppTestBase;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import apiserver.ApiServer;

/**
 * Uploads go to the stand-in through the JVM's HTTP proxy settings, inside the loopback-only namespace.
 * The plug-in is instrumented so that its clock is Robolectric's, which stands still while a call runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solrobex.lmyh.webview")
public class UploadTest extends AppTestBase {
    @Before
    public void pointQiniuAtStandIn() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private PluginResult upload(String... names) throws Exception {
        StringBuilder args = new StringBuilder("[{tid:'7',cid:'8'");
        for (int i = 1; i < 7; i++) {
            args.append(",filename_").append(i).append(":'").append(i <= names.length ? names[i - 1] : "").append("'");
        }
        return call("Webview", "upload", args.append("}]").toString());
    }

    @Test
    public void everyFileOfACallIsStoredUnderItsOwnKey() throws Exception {
        prefs().edit().putString("sessionId", "s1").commit();
        File cache = app.getApplicationContext().getCacheDir();
        for (int i = 0; i < 5; i++) {
            Files.write(new File(cache, i + ".jpg").toPath(), ("file" + i).getBytes(StandardCharsets.UTF_8));
        }

        PluginResult result = upload("0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg");

        assertEquals("上传成功", result.getStrMessage());
        assertEquals(5, server.files.size());
        for (String key : server.files.keySet()) {
            assertTrue(key, key.startsWith("order/7/8/"));
            ApiServer.StoredFile file = server.files.get(key);
            String content = "file" + file.vars.get("x:orderview");
            assertArrayEquals(content.getBytes(StandardCharsets.UTF_8), file.data);
        }
    }

    @Test
    public void nameOutsideTheCacheFolderUploadsNothing() throws Exception {
        prefs().edit().putString("sessionId", "s1").commit();
        Files.write(new File(app.getApplicationContext().getCacheDir(), "a.jpg").toPath(), new byte[] {1});

        assertEquals("参数格式错误", upload("a.jpg", "../x").getStrMessage());
        assertTrue(server.files.isEmpty());
    }

    @Test
    public void tokenIsRefusedWithoutSession() throws Exception {
        assertEquals("获取token失败", upload("a.jpg").getStrMessage());
    }
}
