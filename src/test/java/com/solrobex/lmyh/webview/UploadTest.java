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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import apiserver.ApiServer;

/** Uploads go to the stand-in through the JVM's HTTP proxy settings, inside the loopback-only namespace. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AppTestBase {
    private static final String FILES = "filename_3:'',filename_4:'',filename_5:'',filename_6:''}]";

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

    private PluginResult upload(String first, String second) throws Exception {
        return call("Webview", "upload", "[{tid:'7',cid:'8',filename_1:'" + first + "',filename_2:'" + second + "'," + FILES);
    }

    @Test
    public void cacheFilesAreStoredUnderTheGivenPath() throws Exception {
        prefs().edit().putString("sessionId", "s1").commit();
        File cache = app.getApplicationContext().getCacheDir();
        Files.write(new File(cache, "a.jpg").toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(cache, "b.jpg").toPath(), "second".getBytes(StandardCharsets.UTF_8));

        PluginResult result = upload("a.jpg", "b.jpg");

        assertEquals("上传成功", result.getStrMessage());
        assertEquals(2, server.files.size());
        for (String key : server.files.keySet()) {
            assertTrue(key, key.startsWith("order/7/8/"));
            ApiServer.StoredFile file = server.files.get(key);
            String content = file.vars.get("x:orderview").equals("0") ? "first" : "second";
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
        assertEquals("获取token失败", upload("a.jpg", "").getStrMessage());
    }
}
