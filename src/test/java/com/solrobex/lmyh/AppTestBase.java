package com.solrobex.lmyh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** The app started from MainActivity, pointed at the API stand-in server on a free loopback port. */
public abstract class AppTestBase {
    protected ApiServer server;
    protected AppHarness app;

    @Before
    public void startApp() throws Exception {
        server = new ApiServer(0);
        System.setProperty("lmyh.api", "http://127.0.0.1:" + server.port() + "/");
        app = Robolectric.buildActivity(AppHarness.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lanmao", 0);
    }

    /** Runs the main looper, where the HTTP and upload answers arrive, until done (10 s at most). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** What the page's callback got for cordova.exec(service, action, args), once it arrives. */
    protected PluginResult call(String service, String action, String rawArgs) throws InterruptedException {
        String callbackId = app.exec(service, action, rawArgs);
        await(() -> app.results.containsKey(callbackId));
        return app.results.get(callbackId);
    }
}
