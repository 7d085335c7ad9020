/*
 * Drives the page bridge of MainActivity under Robolectric. The setup opens the home screen,
 * unwraps the web view to its android.webkit.WebView and fetches the object registered as the
 * pelbevik JavaScript interface. Each test calls bridge methods directly and checks the effects
 * through Robolectric shadows, EventBus and the javascript: strings sent back to the page. Bridge
 * calls are followed by idle(0) before asserting, and results finished off the main thread are
 * waited for with await. reset() puts the environment selector back and unregisters the test from
 * EventBus, so no state leaks into the next test.
 */
package cn.gov.cyvito.sz;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.pelbevik.common.util.EventBusUtil;
import com.pelbevik.common.util.StorageUtil;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import cn.gov.cyvito.sz.activity.CreateOrEditSignPointsActivity;
import cn.gov.cyvito.sz.activity.MainActivity;
import cn.gov.cyvito.sz.activity.MapActivity;
import cn.gov.cyvito.sz.activity.PointsSelectMapActivity;
import cn.gov.cyvito.sz.activity.SafetyPointsMapActivity;
import cn.gov.cyvito.sz.activity.WarningMessageDetailActivity;
import cn.gov.cyvito.sz.event.EventH5BackFromDepart;
import cn.gov.cyvito.sz.event.EventMapResult;
import cn.gov.cyvito.sz.interfaces.WebViewListener;
import cn.gov.cyvito.sz.model.MapResult;
import cn.gov.cyvito.sz.model.Point;
import cn.gov.cyvito.sz.utils.SpUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J5–J7: the page's bridge `pelbevik`, called as the page calls it; answers go back as javascript:name(json). */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends TestSupport {
    private MainActivity main;
    private WebViewListener bridge;
    /**
     * Collects EventH5BackFromDepart events once the test registers itself; only the sub-page part
     * registers, so the list stays empty everywhere else.
     */
    private final List<EventH5BackFromDepart> departs = new ArrayList<>();

    @Before
    public void openHome() {
        agreeAndInit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unwraps the view to the android.webkit.WebView whose shadow records loaded URLs, cache
        // clears and JavaScript interfaces.
        page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.wvWeb)).getView();
        // Looked up by the same name the page uses, so renaming the interface makes the setup fail
        // here.
        bridge = (WebViewListener) shadowOf(page).getJavascriptInterface("pelbevik");
    }

    @After
    public void reset() {
        // setPhotoMode changes this static in one test; setting it back to 0 keeps later tests on
        // the default environment.
        ServerUrls.currentEnvironment = 0;
        EventBusUtil.unregister(this);
    }

    @Subscribe
    public void onDepart(EventH5BackFromDepart event) {
        departs.add(event);
    }

    /**
     * Asserts that the next started activity has the given class and returns its intent for
     * further checks. Each call consumes one start, so the calls must follow the order in which
     * activities were started.
     */
    private Intent started(Class<?> type) {
        idle(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void phoneCallNetworkTypeAndClearCache() throws Exception {
        // A dial intent is expected rather than a direct call, so no call permission is involved.
        bridge.phoneCall("110");
        idle(0);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:110"), dial.getData());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network maps to NETWORK_WIFI and is answered as 1; with no active
        // network the answer is NETWORK_NONE, 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bridge.getNetworkType();
        idle(0);
        assertEquals("javascript:responseNetworkType(1)", last());
        shadowOf(cm).setActiveNetworkInfo(null);
        bridge.getNetworkType();
        idle(0);
        assertEquals("javascript:responseNetworkType(0)", last());

        // A file in the web cache folder must be gone after clearCache, which must also clear the
        // web view's cache including disk files; await covers a deletion that finishes later.
        File cached = new File(StorageUtil.getCacheRoot() + "/webcache/app/app.1.js");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        bridge.clearCache();
        idle(0);
        assertTrue(shadowOf(page).wasClearCacheCalled() && shadowOf(page).didClearCacheIncludeDiskFiles());
        await(() -> !cached.exists());
    }

    @Test
    public void currentLocationAnswersPageCallback() throws Exception {
        // Permissions are granted first, so the location path reaches the GPS provider check
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        bridge.getCurrentLocation("onLocation");
        idle(0);
        // With GPS off the callback gets success false, and a dialog explains why.
        assertFalse(received("onLocation").getBoolean("success"));
        assertEquals("GPS定位未开启，请在设置中打开定位服务", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.31);
        fix.setLongitude(120.62);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // An empty callback name falls back to sendCurrentLocation.
        bridge.getCurrentLocation("");
        idle(0);
        JSONObject at = received("sendCurrentLocation");
        assertTrue(at.getBoolean("success"));
        assertEquals(31.31, at.getDouble("latitude"), 1e-9);
        assertEquals(120.62, at.getDouble("longtitude"), 1e-9);
        // Saved so the next assertion can prove that no new javascript: string was sent.
        String before = last();
        bridge.getCurrentLocation("alert(1)//"); // not a function name: nothing goes to the page
        idle(0);
        assertEquals(before, last());
    }

    @Test
    public void saveToAlbumDownloadsImageOfUnknownLength() throws Exception {
        // Invalid JSON ends in the failure toast without any download.
        bridge.saveToAlbum("not json");
        idle(0);
        assertEquals("获取服务器数据失败", ShadowToast.getTextOfLatestToast());
        // 20,000 random bytes from a fixed seed make a body that cannot pass for a partial copy;
        // the saved file must match it byte for byte.
        byte[] image = new byte[20_000];
        new Random(7).nextBytes(image);
        // Binding to port 0 on loopback picks a free port, which is read back when the URL is
        // built.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/a.jpg", ex -> { // sent chunked: no Content-Length
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(image);
            }
        });
        host.start();
        try {
            bridge.saveToAlbum("{\"url\":\"http://localhost:" + host.getAddress().getPort() + "/a.jpg\"}");
            // Saving finishes off the main thread, so the test waits for the success toast.
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
        } finally {
            // The server is stopped even when the wait fails.
            host.stop(0);
        }
        // substring(6) drops the six-character prefix of the toast, leaving the path of the saved
        // file.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(6));
        assertTrue(saved.getParent().endsWith("/DCIM/szga"));
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void sessionLoginStorageVersionPhotoModeAndExit() throws Exception {
        // An empty login argument makes the app ask the page for sessionId from localStorage.
        bridge.appLogin("");
        idle(0);
        assertTrue(last(), last().contains("window.localStorage.getItem(\"sessionId\")"));
        bridge.localStorageItem("token", "x"); // nobody asked for it
        idle(0);
        assertNull(SpUtils.getSessionId());
        bridge.localStorageItem("sessionId", "sess-101-7f3c2a9e");
        idle(0);
        assertEquals("sess-101-7f3c2a9e", SpUtils.getSessionId());
        // Storing the session also leads to a user info load, which is awaited; the loaded user id
        // must be 101.
        await(() -> SpUtils.getUserInfo() != null);
        assertEquals(Integer.valueOf(101), SpUtils.getUserInfo().getData().getId());
        bridge.localStorageItem("sessionId", "sess-102-5b1d8e44"); // answered once only
        idle(0);
        assertEquals("sess-101-7f3c2a9e", SpUtils.getSessionId());

        bridge.getVersionInfo();
        idle(0);
        // The version reported to the page is checked against a fixed value.
        assertEquals("4.1.6", received("getVersionInfoCallBack").getString("localVersion"));
        bridge.setPhotoMode("{\"type\":2}");
        // The JSON type becomes the environment index, and malformed JSON puts it back to 0.
        assertEquals(2, ServerUrls.currentEnvironment);
        bridge.setPhotoMode("{");
        assertEquals(0, ServerUrls.currentEnvironment);

        // exit must finish the home screen and also clear the stored session and user info.
        bridge.exit();
        idle(0);
        assertTrue(main.isFinishing());
        assertNull(SpUtils.getSessionId());
        assertNull(SpUtils.getUserInfo());
    }

    @Test
    public void nativeScreensOpenAndResultsReturnToPage() throws Exception {
        // toMapView's boolean becomes the showTrackTileOverlay extra.
        bridge.toMapView(true);
        assertTrue(started(MapActivity.class).getBooleanExtra("showTrackTileOverlay", false));
        bridge.setSignPoint("{\"pointList\":[]}");
        started(CreateOrEditSignPointsActivity.class);
        bridge.commonSelect("{\"callbackmethodName\":\"onSelect\"}");
        // commonSelect passes the whole JSON through unchanged as EXTRA_RESULT.
        assertEquals("{\"callbackmethodName\":\"onSelect\"}", started(SafetyPointsMapActivity.class).getStringExtra("EXTRA_RESULT"));
        bridge.createPostArear("{\"postAreaType\":2}");
        Intent create = started(PointsSelectMapActivity.class);
        // createPostArear starts the picker in a new task with EXTRA_MODE 0 and the postAreaType
        // from the JSON; checkPostArear uses mode 1 and carries the given points.
        assertTrue((create.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, create.getIntExtra("EXTRA_MODE", -1));
        assertEquals(Integer.valueOf(2), ((MapResult) create.getSerializableExtra("EXTRA_MAP_RESULT")).postAreaType);
        bridge.checkPostArear("{\"postAreaType\":4,\"points\":[{\"longitude\":120.6,\"latitude\":31.3}]}");
        Intent check = started(PointsSelectMapActivity.class);
        assertEquals(1, check.getIntExtra("EXTRA_MODE", -1));
        assertEquals(1, ((MapResult) check.getSerializableExtra("EXTRA_MAP_RESULT")).points.size());
        bridge.callWarningMessageDetail("{\"warningUser\":\"李娜\"}");
        started(WarningMessageDetailActivity.class);

        // a screen's result comes back to the page
        MapResult result = new MapResult();
        result.postAreaType = 4;
        result.points = new ArrayList<>(Collections.singletonList(new Point(120.61, 31.32)));
        // A posted EventMapResult with one point becomes a getPostArear call to the page that
        // carries the point's coordinates.
        EventBusUtil.post(new EventMapResult(result));
        idle(0);
        JSONObject area = received("getPostArear");
        assertEquals(120.61, area.getJSONArray("points").getJSONObject(0).getDouble("longitude"), 1e-9);
        // With an empty point list the result is refused: a failure toast is shown and nothing is
        // sent to the page.
        result.points = new ArrayList<>();
        String before = last();
        EventBusUtil.post(new EventMapResult(result));
        idle(0);
        assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(before, last());

        // sub-pages opened with launch close themselves from the page
        EventBusUtil.register(this);
        // Each URL is opened as a sub-page through launch, gets its own bridge, and is closed from
        // that bridge by the matching back call.
        String[] urls = {ServerUrls.getOrderListUrl(), ServerUrls.organizationUrl, ServerUrls.getPersonActiveMapUrl()};
        for (int i = 0; i < urls.length; i++) {
            MainActivity.launch(main, urls[i]);
            // Builds the started activity from the intent that launch produced, so the sub-page
            // gets the same extras.
            MainActivity sub = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
            android.webkit.WebView subPage = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) sub.findViewById(R.id.wvWeb)).getView();
            assertEquals(urls[i], shadowOf(subPage).getLastLoadedUrl());
            WebViewListener subBridge = (WebViewListener) shadowOf(subPage).getJavascriptInterface("pelbevik");
            if (i == 0) subBridge.backFromOrder("7");
            if (i == 1) subBridge.backFromDepart("{\"departId\":12,\"departName\":\"平江派出所\",\"success\":true}");
            if (i == 2) subBridge.backFromPersonActiveMap("{}");
            idle(0);
            assertTrue(sub.isFinishing());
        }
        // The home screen must survive all three sub-pages closing. Only the depart back call
        // posts an event, with the id and name taken from its JSON.
        assertFalse(main.isFinishing());
        assertEquals(1, departs.size());
        assertEquals(12, departs.get(0).getH5BackFromDepart().getDepartId());
        assertEquals("平江派出所", departs.get(0).getH5BackFromDepart().getDepartName());
    }
}
