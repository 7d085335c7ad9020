/*
 * Drives the app's start as a user meets it: the application's SDK set-up before and after privacy
 * consent, the welcome screen's privacy dialog, the storage permission request, the overlay
 * permission prompt and the hand-over to the main screen, then the main web screen. The backend
 * and the app come from TestSupport, and overlay drawing starts disallowed for every test. Most
 * checks read global Robolectric records: the latest dialog, alert dialog or toast, and the next
 * started activity. A step's assert therefore holds only if nothing else was shown or started
 * after the step it checks.
 */
package cn.gov.cyvito.sz;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.gov.cyvito.sz.activity.MainActivity;
import cn.gov.cyvito.sz.activity.WelcomeActivity;
import cn.gov.cyvito.sz.application.PoliceApplication;
import cn.gov.cyvito.sz.dialog.PrivacyDialog;
import cn.gov.cyvito.sz.dialog.WebDialog;
import cn.gov.cyvito.sz.interfaces.WebViewListener;
import cn.gov.cyvito.sz.utils.SpUtils;
import cn.gov.cyvito.sz.utils.crash.CrashHandler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J1–J4: app start, privacy consent, storage and overlay permissions, the web home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAndWebTest extends TestSupport {

    @Before
    public void overlayNotAllowed() {
        // With overlays refused, the welcome screen always reaches its overlay prompt once storage
        // is granted. A test that expects the main screen sets this to true before it hands back
        // the settings result.
        ShadowSettings.setCanDrawOverlays(false);
    }

    private WelcomeActivity launch() {
        // The package's launcher intent gives the activity the same intent a start from the home
        // screen would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so dialogs and permission requests made during
        // start-up are already recorded on return.
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    private void grantStorage() {
        // Both read and write are granted. The denied-storage test leaves them out so that the
        // welcome screen has to ask the system.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Depth-first search that checks the root itself first and returns the first view of the type,
     * or null when the tree has none. For example, it digs the WebView out of a dialog's decor
     * view.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T hit = find(((ViewGroup) v).getChildAt(i), type);
            if (hit != null) return hit;
        }
        return null;
    }

    private static AlertDialog overlayPrompt() {
        // There is no null check, so this fails if no alert dialog was shown. The message assert
        // makes sure the latest alert is the overlay prompt and not some other alert.
        AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("允许调起APP悬浮窗权限？", shadowOf(overlay).getMessage().toString());
        return overlay;
    }

    /** The toast shown, then 2 s later the screen left, without the main screen. */
    private static void assertLeaves(Activity a, String toast) {
        // The toast must show first, while the activity is still open. Finishing is delayed.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // 2100 ms covers the 2 s delay with 100 ms of margin.
        idle(2100);
        assertTrue(a.isFinishing());
        // Drains every intent the activity started. Any intent aimed at MainActivity fails, and
        // its text is the failure message.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertFalse(i.toString(), i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
    }

    @Test
    public void sdkSetUpWaitsForConsentThenUpdatesKeptConfigFromServer() throws Exception {
        // The app's kept config is read directly from its preferences, so the test sees exactly
        // what is stored.
        SharedPreferences config = app.getSharedPreferences("sz_config", 0);
        config.edit().putString("version", "old").putString("document", "{}").commit(); // kept from an earlier run
        // The default handler is cleared, so the check below shows whether initSdk installed one
        // before consent.
        Thread.setDefaultUncaughtExceptionHandler(null);
        ((PoliceApplication) app).initSdk(); // as at start, before consent
        // The sleep gives any request started on OkHttp's own threads time to answer. The idle
        // then runs whatever it posted to the main looper.
        Thread.sleep(300);
        idle(100);
        // The version is still "old", so no config was fetched without consent.
        assertEquals("old", config.getString("version", null));
        // No crash handler is installed without consent either.
        assertNull(Thread.getDefaultUncaughtExceptionHandler());

        agreeAndInit();
        // After consent the same initSdk call installs CrashHandler as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // a release build writes no request, cookie or body to the log
        assertTrue(OkGo.getInstance().getOkHttpClient().interceptors().stream().noneMatch(i -> i instanceof HttpLoggingInterceptor));
        // Polls for up to ten seconds until the server's answer replaces the kept version.
        await(() -> !"old".equals(config.getString("version", null)));
        // The stored document now carries the backend's home URL, so the whole config was
        // replaced, not just its version.
        assertTrue(config.getString("document", null).contains("\"homeUrl\":\"" + ServerUrls.homeUrl + "\""));
    }

    @Test
    public void privacyRefuseToastsLinksOpenPagesAgreeStoresConsent() {
        // With storage granted, agreeing leads straight to the overlay prompt and not to a
        // permission request.
        grantStorage();
        WelcomeActivity welcome = launch();
        // No consent is stored, so the privacy dialog is the first dialog at launch.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);

        // click waits out the fast-click guard first, so the refusal is not swallowed.
        click(privacy.findViewById(R.id.btRefuse));
        Toast toast = ShadowToast.getLatestToast();
        // Refusing shows a custom, centred toast whose own text view names the privacy policy.
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertTrue(((TextView) toast.getView().findViewById(R.id.tvContent)).getText().toString().contains("《隐私政策》"));
        // A refusal stores no consent and keeps the dialog open. No overlay prompt has been shown
        // yet.
        assertFalse(SpUtils.getBoolean("APP_PRIVACY_AGREE", false));
        assertTrue(privacy.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TextView content = privacy.findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        // Exactly two clickable spans are expected in the dialog text, one per linked document.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // The span's start and end give the linked words, which decide the URL that must load.
            String label = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(content);
            // Each link opens a WebDialog on top, so the latest dialog is the page just opened.
            Dialog page = ShadowDialog.getLatestDialog();
            assertTrue(page instanceof WebDialog && page.isShowing());
            ShadowWebView web = shadowOf(find(page.getWindow().getDecorView(), WebView.class));
            // The privacy link loads the privacy URL, and the other link loads the policy URL.
            assertEquals(label.equals("《隐私政策》") ? AppConfig.INSTANCE.getPrivacyUrl() : AppConfig.INSTANCE.getPolicyUrl(),
                    web.getLastLoadedUrl());
            assertTrue(label, label.equals("《隐私政策》") || label.equals("《城市之窗用户服务协议》"));
            ((WebDialog.JsBackListener) web.getJavascriptInterface("pelbevik")).goBack();
            // The page's back bridge closes the dialog, so the next link starts with no page open.
            assertFalse(page.isShowing());
        }

        // Agreeing closes the dialog and stores the consent flag that SpUtils reads back below.
        click(privacy.findViewById(R.id.btAgree));
        assertFalse(privacy.isShowing());
        assertTrue(SpUtils.getBoolean("APP_PRIVACY_AGREE", false));
        // storage is granted, so the overlay prompt follows
        assertTrue(overlayPrompt().isShowing());
        // The welcome screen stays open while the overlay question is pending.
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void overlaySettingsResultOpensMainScreen() {
        // Consent is stored before launch, so no privacy dialog appears.
        SpUtils.saveBoolean("APP_PRIVACY_AGREE", true);
        grantStorage();
        WelcomeActivity welcome = launch();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        // Accepting the prompt opens the system overlay settings for a result.
        overlayPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        ShadowActivity.IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        // The for-result start is also recorded as a plain start, as the same intent object.
        assertSame(settings.intent, shadowOf(welcome).getNextStartedActivity());
        // The request code is what later routes the answer back to the overlay check.
        assertEquals(WelcomeActivity.SYSTEM_ALERT_WINDOW_PERM, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // The settings screen is opened for this package only, through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        // The permission flips before the result arrives, as if the user allowed it in settings.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // After 1400 ms the screen has not left yet. After 1600 ms in all it has started the main
        // screen and finished, so the hand-over delay falls between the two.
        idle(1400);
        assertFalse(welcome.isFinishing());
        idle(200);
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // No URL extra is passed, so the main screen opens at its home page.
        assertNull(main.getStringExtra(MainActivity.EXTRA_URL));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void deniedStorageCancelledOrRefusedOverlayToastAndLeave() {
        SpUtils.saveBoolean("APP_PRIVACY_AGREE", true);
        WelcomeActivity welcome = launch(); // storage not granted: the system is asked
        // The system request must include the write permission.
        ShadowActivity.PermissionsRequest ask = shadowOf(welcome).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(ask.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Every requested permission is answered as denied.
        welcome.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied(ask.requestedPermissions.length));
        assertLeaves(welcome, "缺少必要的存储卡读写权限");

        // From here on storage is granted. Each new launch shows a fresh overlay prompt, so the
        // latest alert dialog belongs to that launch.
        grantStorage();
        welcome = launch();
        // Declining the prompt runs the refusal path without opening settings.
        overlayPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work that the decline posted before the toast is checked.
        idle(0);
        assertLeaves(welcome, "缺少必要的权限");

        welcome = launch();
        overlayPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // The earlier refusal's toast has the same text. Resetting makes sure the toast checked
        // next comes from the cancelled settings result.
        ShadowToast.reset();
        // Overlays are still refused, so a cancelled answer from settings ends like a decline.
        shadowOf(welcome).receiveResult(shadowOf(welcome).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertLeaves(welcome, "缺少必要的权限");
    }

    /**
     * Builds n grant results, each -1, which is PackageManager.PERMISSION_DENIED.
     */
    private static int[] denied(int n) {
        int[] r = new int[n];
        java.util.Arrays.fill(r, -1);
        return r;
    }

    @Test
    public void homePageLoadsWithTitleProgressNotFoundReloadAndBack() {
        // A stored session is what the main screen's page load needs.
        signIn("sess-101-7f3c2a9e");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The layout's web view wraps the system WebView. Only that inner view has a Robolectric
        // shadow to record loads and clients.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.wvWeb)).getView();
        ShadowWebView web = shadowOf(page);
        // On creation the main screen loads the backend's home URL.
        assertEquals(ServerUrls.homeUrl, web.getLastLoadedUrl());
        View progress = main.findViewById(R.id.pbProgress);
        View notFound = main.findViewById(R.id.rlWebNotFound);

        // The page callbacks are invoked by hand, since no real page load happens here.
        web.getWebViewClient().onPageStarted(page, ServerUrls.homeUrl, null);
        idle(0);
        // The progress bar shows once a page has started loading.
        assertEquals(View.VISIBLE, progress.getVisibility());
        web.getWebChromeClient().onReceivedTitle(page, "城市之窗");
        // A title that is only the page URL is ignored, so the earlier title stays.
        web.getWebChromeClient().onReceivedTitle(page, ServerUrls.homeUrl);
        assertEquals("城市之窗", ((TextView) main.findViewById(R.id.tvTitleText)).getText().toString());
        // When the page finishes, the progress bar hides and the page is asked through judgeHome()
        // whether it is the home page.
        web.getWebViewClient().onPageFinished(page, ServerUrls.homeUrl);
        idle(0);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals("javascript:judgeHome()", web.getLastLoadedUrl());
        assertEquals(View.GONE, notFound.getVisibility());

        // links: the app's own pages stay in the page; a dial link and other sites open outside it
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(page, ServerUrls.organizationUrl));
        // A tel: link is claimed by the app and handed to the dialer. It is started from the
        // application context, so the app's shadow records it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, "tel:110"));
        assertEquals(Uri.parse("tel:110"), shadowOf(app).getNextStartedActivity().getData());
        // Any other site is claimed too and opened with a plain ACTION_VIEW intent.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/news.html"));
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://example.org/news.html"), outside.getData());

        // a failed load shows the not-found page; reload, then a good load shows the page again
        web.getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", ServerUrls.homeUrl);
        // An error followed by the finish callback swaps the web view for the not-found panel.
        web.getWebViewClient().onPageFinished(page, ServerUrls.homeUrl);
        idle(0);
        assertEquals(View.VISIBLE, notFound.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.wvWeb).getVisibility());
        assertEquals("加载失败", ((TextView) main.findViewById(R.id.tvWebLoadFail)).getText().toString());
        // Reload asks the web view to reload exactly once.
        click(main.findViewById(R.id.tvWebReload));
        assertEquals(1, web.getReloadInvocations());
        // A finish with no error in between brings the page back and hides the panel.
        web.getWebViewClient().onPageFinished(page, ServerUrls.homeUrl);
        idle(0);
        assertEquals(View.GONE, notFound.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.wvWeb).getVisibility());

        // back goes back in the page unless the page says it is the home page
        WebViewListener bridge = (WebViewListener) web.getJavascriptInterface("pelbevik");
        // canGoBack is forced true, so the result of back depends only on what the page last
        // reported to the bridge.
        web.setCanGoBack(true);
        // Not home: back steps back in the page and the screen stays.
        bridge.judgeHome(false);
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(main.isFinishing());
        // Home: back finishes the screen without stepping back in the page, so the goBack count
        // stays at 1.
        bridge.judgeHome(true);
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(main.isFinishing());
    }
}
