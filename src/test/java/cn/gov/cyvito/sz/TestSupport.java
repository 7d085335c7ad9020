/*
 * Every test gets the application, mounted external storage, a fresh backend on port 18080 and a
 * cleared fast-click guard, and the backend stops after each test. Helpers run the main looper,
 * either for a span of virtual time or until a condition holds. They also store consent and a
 * session the way the app itself does, and read back the JavaScript calls that the page's web view
 * was last told to load.
 */
package cn.gov.cyvito.sz;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.gov.cyvito.sz.application.PoliceApplication;
import cn.gov.cyvito.sz.utils.SpUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: the backend replacement on the port that the server_base_url resource
 * names, and the waits that an answer from it needs (OkHttp answers on its own threads, then posts to
 * the main looper).
 */
public abstract class TestSupport {
    protected BackendServer server;
    protected Application app;
    /** The system web view under the X5 view of the page, where its bridge answers go. */
    protected android.webkit.WebView page;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The port must match the one the server_base_url resource names, or the app talks to
        // nothing.
        server = BackendServer.start(18080);
        // The fast-click guard starts as in a new process: the clock restarts for every test, a guard
        // time left by an earlier test would hold back this test's clicks.
        java.lang.reflect.Field last = com.pelbevik.common.util.ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The guard's time field is static, so it lives on across tests in one process unless it
        // is zeroed here.
        last.setLong(null, 0L);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The privacy consent as the welcome screen stores it, then the SDK set-up that follows it. */
    protected void agreeAndInit() {
        SpUtils.saveBoolean("APP_PRIVACY_AGREE", true);
        ((PoliceApplication) app).initSdk();
    }

    /** Signs in as a seed user: 101 (sess-101-7f3c2a9e, city level) or 102 (sess-102-5b1d8e44). */
    protected void signIn(String sessionId) {
        SpUtils.saveSessionId(sessionId);
    }

    protected static void idle(long ms) {
        // Advances the looper's virtual clock, so delayed posts due within ms run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 20 ms of real time, because answers arrive on OkHttp threads. Each pass runs
        // what those threads posted to the main looper, and the test fails after ten seconds.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A click after the app-wide fast-click guard has passed. */
    protected static void click(View view) {
        // 600 ms of virtual time passes first, so the guard lets the click through. performClick
        // must report that a listener handled it.
        idle(600);
        assertTrue(view.performClick());
    }

    protected String last() {
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The argument of the last javascript:name(json) call. */
    protected JSONObject received(String name) throws Exception {
        String url = last();
        assertTrue(url, url.startsWith("javascript:" + name + "(") && url.endsWith(")"));
        // The JSON starts after "javascript:", which is 11 characters, plus the name and its "(":
        // for name "f", the prefix "javascript:f(" is 13 characters, that is 1 + 12. The last
        // character, ")", is dropped.
        return new JSONObject(url.substring(name.length() + 12, url.length() - 1));
    }
}
