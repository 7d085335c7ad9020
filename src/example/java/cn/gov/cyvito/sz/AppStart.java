/*
 * Drives the app's first-run path inside a Robolectric test. A server is started on port 18080,
 * the launcher screen is built, the privacy and overlay dialogs are answered by clicking their
 * buttons, and the main screen is built from the intent the welcome screen started. The main
 * looper is moved forward by hand through idle, because posted and delayed work runs only when
 * simulated time advances. Each screen passes through show, which prints its visible texts via
 * collect and draws its root view into a PNG. The server is stopped in a finally block, so a
 * failing step still frees the port.
 */
package cn.gov.cyvito.sz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;
import cn.gov.cyvito.sz.activity.MainActivity;
import cn.gov.cyvito.sz.activity.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: Robolectric is the host. It starts the backend replacement, launches the LAUNCHER
 * activity as the host would, agrees to the privacy terms, allows the overlay, reaches the web home screen,
 * and prints each screen with its visible texts, saving a screenshot of each under target/screens/.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(18080);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Granted up front so the app's storage permission checks pass without a runtime
            // prompt the test would have to answer.
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();

            Dialog privacy = ShadowDialog.getLatestDialog();
            show("1-privacy", privacy.getWindow().getDecorView());
            privacy.findViewById(R.id.btAgree).performClick();

            AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
            show("2-overlay", overlay.getWindow().getDecorView());
            overlay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Ten simulated milliseconds let work posted by the click run, so the started settings
            // activity is recorded before it is read.
            idle(10);
            Intent settings = shadowOf(welcome).getNextStartedActivityForResult().intent;
            // Set before the result is delivered, so any overlay check made while handling that
            // result sees the permission as granted.
            ShadowSettings.setCanDrawOverlays(true);
            shadowOf(welcome).receiveResult(settings, Activity.RESULT_OK, null);
            idle(1600);

            // The started list holds the overlay settings first, then the main screen.
            Intent home;
            // Intents with no component, such as an action-only settings intent, are skipped, as
            // is any other screen, until MainActivity's intent comes up.
            do {
                home = shadowOf(welcome).getNextStartedActivity();
            } while (home.getComponent() == null || !MainActivity.class.getName().equals(home.getComponent().getClassName()));
            // Robolectric only records started activities, so the main screen is built here from
            // that intent and taken through its lifecycle by setup.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            idle(100);
            System.out.println("Page loaded: " + ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.wvWeb)).getUrl());
            show("3-main", main.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void show(String name, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen " + name + ":" + texts);
        if (root.getWidth() == 0) {
            // A dialog's decor view may not be laid out yet, and Bitmap.createBitmap rejects a
            // zero width, so the view is first measured at exactly 320 pixels wide and at most 470
            // high.
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with all its children, so only texts a
        // user could see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
