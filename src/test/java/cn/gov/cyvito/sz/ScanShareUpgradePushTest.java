/*
 * Drives the main screen's page bridge through QR scanning, WeChat actions, the identity check,
 * feedback, the app upgrade and push registration. Each test starts from a consenting, signed-in
 * user with the main screen set up, calls bridge methods directly, and reads the outcome from
 * toasts, dialogs, started intents, the page's last script or the server's records. Camera frames
 * and system downloads are made by hand: frame builds a preview image, while download and announce
 * play the system's part of a download so the app's progress and completion handling run. Static
 * service settings that a test changes are cleared after each test.
 */
package cn.gov.cyvito.sz;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.authsdk.AuthSDKApi;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.gov.cyvito.sz.activity.MainActivity;
import cn.gov.cyvito.sz.application.PoliceApplication;
import cn.gov.cyvito.sz.interfaces.WebViewListener;
import cn.gov.cyvito.sz.model.VersionInfo;
import cn.gov.cyvito.sz.push.PushManager;
import cn.gov.cyvito.sz.update.AppDownloadManager;
import cn.gov.cyvito.sz.utils.SpUtils;
import cn.gov.cyvito.sz.utils.qrcode.activity.CaptureActivity;
import cn.gov.cyvito.sz.utils.qrcode.activity.CaptureFragment;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J8–J11: QR scan, WeChat (the real SDK; no WeChat here), auth/feedback through the stand-ins, app upgrade, push registration. */
@RunWith(RobolectricTestRunner.class)
public class ScanShareUpgradePushTest extends TestSupport {
    /**
     * Both storage permissions, passed back with the share flow's permission result; the grant
     * arrays given with them line up index by index.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private MainActivity main;
    private WebViewListener bridge;

    /**
     * Consent and sign-in come first so the main screen opens for a signed-in user; the platform
     * WebView is then taken from behind the X5 wrapper, because that is the view whose shadow
     * holds the registered bridge objects.
     */
    @Before
    public void openHome() {
        agreeAndInit();
        signIn("sess-101-7f3c2a9e");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.wvWeb)).getView();
        // The object the page itself would call, looked up by the name under which it was added to
        // the WebView.
        bridge = (WebViewListener) shadowOf(page).getJavascriptInterface("pelbevik");
    }

    /**
     * These setters change static state that every test in the run shares, so each is cleared here
     * whatever a test set.
     */
    @After
    public void noServices() {
        AuthSDKApi.setVerifiedToken(null);
        FeedbackAPI.setFeedbackService(null);
        PushAgent.setServiceDeviceToken(null);
    }

    /** An NV21 preview frame: the QR code of text (none when null) in black on white. */
    private static byte[] frame(String text, int w, int h) throws Exception {
        // NV21 holds a full luma plane of w*h bytes followed by interleaved chroma at a quarter of
        // the resolution, so half as much again; a 640x480 frame is 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, and only the luma plane is written below, so the image carries no
        // colour.
        Arrays.fill(nv21, (byte) 128);
        // The code is a square 40 pixels smaller than the short side, centred: for 640x480 it is
        // 440 wide, starting at x 100 and y 20, which leaves a quiet border around it.
        int side = Math.min(w, h) - 40;
        BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Positions relative to the code's top-left corner; a negative value or one of
                // side or more lies outside the code and stays white.
                int qx = x - (w - side) / 2, qy = y - (h - side) / 2;
                boolean dark = qr != null && qx >= 0 && qy >= 0 && qx < side && qy < side && qr.get(qx, qy);
                // Only indices below w*h are written, which is the luma plane.
                nv21[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void openScanDecodesCameraFrameAndAnswersPage() throws Exception {
        // Camera permission is granted up front, so the bridge call goes straight to the capture
        // screen, as the next assertion checks.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        bridge.openScan("onScan");
        idle(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        // The capture screen is built from the very intent the bridge started, so its extras, such
        // as the callback name, travel with it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        CaptureFragment fragment = (CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.fl_zxing_container);
        // The preview size comes from the fragment's own camera, so the hand-made frames have the
        // dimensions the decoder expects.
        Camera camera = fragment.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera preview = shadowOf(camera);
        String before = last();

        preview.invokePreviewCallback(frame(null, size.width, size.height)); // no code in view
        // Decoding may run off the main thread; the sleep gives it time before the main looper
        // runs, so a result posted in error would show up here.
        Thread.sleep(500);
        idle(0);
        assertFalse(capture.isFinishing());
        assertEquals(before, last());

        byte[] code = frame("https://sz.example/check-in?post=17", size.width, size.height);
        // A ten-second deadline bounds the loop: if no frame is ever decoded, the loop ends and
        // the assertion below fails instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!capture.isFinishing() && System.currentTimeMillis() < end) { // the camera keeps sending frames
            preview.invokePreviewCallback(code);
            Thread.sleep(50);
            // Each pass runs the main looper, so a result posted back from decoding is handled and
            // the screen can finish.
            idle(0);
        }
        assertTrue(capture.isFinishing());
        assertEquals("https://sz.example/check-in?post=17", received("onScan").getString("result"));
    }

    @Test
    public void weChatMiniProgramLoginAndShareNeedWeChat() throws Exception {
        String mini = "{\"url\":\"pages/pay?id=3\",\"appID\":\"gh_a1\",\"callBack\":\"onMini\",\"environment\":2}";
        String share = "{\"url\":\"" + ServerUrls.homeUrl + "\",\"title\":\"城市之窗\"}";
        // no WeChat on this device
        bridge.gotoWXMiniProgram(mini);
        idle(0);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toast makes the next assertion depend on weChatLogin's own toast
        // and not the one before.
        ShadowToast.reset();
        bridge.weChatLogin("onLogin");
        idle(0);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        bridge.shareApp(share);
        idle(0);
        // Sharing asks for storage permission first, under request code 124, before any WeChat
        // check.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(124, ask.requestCode);
        // -1 and 0 are the platform's denied and granted values; when both are denied, the share
        // ends with a toast.
        main.onRequestPermissionsResult(124, STORAGE, new int[]{-1, -1});
        assertEquals("没有存储权限，无法分享", ShadowToast.getTextOfLatestToast());
        // Once granted, sharing goes on and only then stops at the missing WeChat.
        main.onRequestPermissionsResult(124, STORAGE, new int[]{0, 0});
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameAuthAndFeedback() throws Exception {
        bridge.realNameAuthentication("{}"); // no identity service
        await(() -> last().startsWith("javascript:completedRealNameAuthentication("));
        assertFalse(received("completedRealNameAuthentication").getBoolean("success"));
        // The static token is what the identity service hands back on the next call; noServices
        // clears it after the test.
        AuthSDKApi.setVerifiedToken("tok-9");
        bridge.realNameAuthentication("{}");
        await(() -> last().contains("tok-9"));
        JSONObject ok = received("completedRealNameAuthentication");
        assertTrue(ok.getBoolean("success"));
        assertEquals("tok-9", ok.getString("token"));

        bridge.feedBackSuggestion();
        idle(0);
        assertEquals("意见反馈暂不可用，请稍后再试", ShadowToast.getTextOfLatestToast());
        List<String> feedback = new ArrayList<>();
        // A list set as the service records what the bridge passes when it opens feedback; exactly
        // one key is expected.
        FeedbackAPI.setFeedbackService(feedback);
        bridge.feedBackSuggestion();
        idle(0);
        assertEquals(Collections.singletonList("YOUR_FEEDBACK_APP_KEY"), feedback);
    }

    /** The system's download of the request: the bytes in place, then the given state announced. */
    private static void download(ShadowDownloadManager.ShadowRequest r, byte[] bytes, long done, int status) throws Exception {
        // The destination is the local file the app asked the download to be written to; parent
        // folders are created because the path may not exist yet.
        File dest = new File(r.getDestination().getPath());
        dest.getParentFile().mkdirs();
        Files.write(dest.toPath(), bytes);
        // Total and received sizes drive the app's percentage; all bytes can be in place while
        // done reports less, which is how a half-finished download is shown.
        r.setTotalSize(bytes.length);
        r.setBytesSoFar(done);
        r.setStatus(status);
    }

    /**
     * Found through the download id the app saved, so this works only after the app has started a
     * download.
     */
    private ShadowDownloadManager.ShadowRequest request() {
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        return shadowOf(shadowOf(dm).getRequest(SpUtils.getApkDownloadId()));
    }

    private void announce(boolean complete) {
        // A change on the downloads content URI prompts the app to read progress; the completion
        // broadcast is sent only for finished downloads and carries the saved id, so the app can
        // match it to its own request.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        if (complete) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, SpUtils.getApkDownloadId()));
        }
        idle(0);
    }

    @Test
    public void upgradeDownloadsChecksAndInstalls() throws Exception {
        bridge.upgrade();
        // The download starts asynchronously; -1 means no download id has been saved yet.
        await(() -> SpUtils.getApkDownloadId() != -1);
        ShadowDownloadManager.ShadowRequest r = request();
        assertTrue(r.getUri().toString().endsWith("/szga-4.1.7.apk"));
        // The APK is fetched from the address the app requested, so the later file check sees the
        // real release bytes.
        byte[] apk = new OkHttpClient().newCall(new Request.Builder().url(r.getUri().toString()).build()).execute().body().bytes();
        download(r, apk, apk.length / 2, DownloadManager.STATUS_RUNNING);
        announce(false);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Integer arithmetic: for a 1001-byte APK, done is 500 and 500*100/1001 gives 49.
        assertEquals("正在下载新版本 " + (apk.length / 2 * 100 / apk.length) + "%",
                ((TextView) loading.findViewById(R.id.tvLoadingMessage)).getText().toString());
        download(r, apk, apk.length, DownloadManager.STATUS_SUCCESSFUL);
        announce(true);
        // The completion broadcast closes the progress dialog and leads on to the install prompt.
        assertFalse(loading.isShowing());

        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装提示", shadowOf(install).getTitle().toString());
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // never cancel: it exits the app
        idle(0);
        AlertDialog allow = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装应用需要打开未知来源权限，请去设置中开启权限", shadowOf(allow).getMessage().toString());
        allow.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppDownloadManager.REQUEST_CODE, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // The settings intent is recorded both as started for a result and as a started activity,
        // and it must be the same object; reading it here also clears it, so the next read returns
        // the install intent.
        assertSame(settings.intent, shadowOf(main).getNextStartedActivity());

        // The permission is granted before the settings result is fed back, so the app's recheck
        // passes and it opens the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The APK is offered through a content URI of the app's FileProvider authority, not a file
        // path.
        assertEquals("cn.gov.cyvito.sz.android7.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith(".apk"));
        // Once the APK is handed to the installer, the saved download id is back to -1.
        assertEquals(-1, SpUtils.getApkDownloadId());
    }

    @Test
    public void downloadFailingMd5CheckIsDeletedNotInstalled() throws Exception {
        String url = app.getString(R.string.server_base_url) + "/app/download/szga-4.1.7.apk";
        // The manager is driven directly here, without going through the version check, so the
        // test sets the expected digest itself.
        AppDownloadManager manager = new AppDownloadManager(main);
        manager.setVersionInfo(new VersionInfo(83, "4.1.7", url, "0123456789abcdef0123456789abcdef", false));
        manager.startDownload(url, "城市之窗", "正在下载新版本");
        ShadowDownloadManager.ShadowRequest r = request();
        assertEquals(url, r.getUri().toString());
        // The written bytes do not match the digest given above, so the completion must fail the
        // check even though the status is successful.
        download(r, "not the release".getBytes(), 15, DownloadManager.STATUS_SUCCESSFUL);
        announce(true);
        assertEquals("文件校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
        // A file that fails the check is removed, and no install dialog is shown.
        assertFalse(new File(r.getDestination().getPath()).exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The test built this manager itself, so it releases it by hand.
        manager.unregister();
    }

    @Test
    public void pushTokenRegisteredAfterConsentAndMeizuReceiverDeclared() throws Exception {
        // Called before any device token exists, so nothing can be registered yet.
        PushManager.INSTANCE.init(); // no push service: no token
        PushAgent.setServiceDeviceToken("umeng-tok-1");
        // The token is now available but consent is withdrawn, so initSdk must register nothing.
        SpUtils.saveBoolean("APP_PRIVACY_AGREE", false);
        ((PoliceApplication) app).initSdk(); // no consent: no registration
        // The sleep and looper run give any background registration time to reach the server
        // before the records are checked for emptiness.
        Thread.sleep(300);
        idle(100);
        assertTrue(server.store().pushRegistrations().isEmpty());

        agreeAndInit();
        // Registration follows consent and init; it is awaited because the request goes out over
        // the network.
        await(() -> !server.store().pushRegistrations().isEmpty());
        Map<String, Object> reg = server.store().pushRegistrations().get(0);
        assertEquals("umeng-tok-1", reg.get("registId"));
        assertEquals("umeng", reg.get("productType"));
        assertEquals(101, ((Number) reg.get("userId")).intValue());

        for (String action : new String[]{"MESSAGE", "REGISTER.FEEDBACK", "UNREGISTER.FEEDBACK"}) {
            // Each intent is aimed at this package, so the lookup resolves against the app's own
            // declared receivers; the action doubles as the failure message.
            Intent push = new Intent("com.meizu.flyme.push.intent." + action).setPackage(app.getPackageName());
            List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
            assertEquals(action, MeizuReceiver.class.getName(), receivers.get(0).activityInfo.name);
        }
    }
}
