/*
 * Base for tests that open real activities. Every screen built through build or open is recorded,
 * so closeScreens can take it through pause, stop and destroy after the test, newest first.
 * controller maps an activity back to its recorded controller, so close works only on screens
 * opened here. The other helpers act on views directly: they touch a view, walk or search a
 * hierarchy, bind a list row, or read a map's overlays by reflection, and they wait for answers or
 * started activities.
 */
package cn.gov.cyvito.sz;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens opened by a test are closed after it (they stay registered on EventBus until destroyed). */
public abstract class ScreenTest extends TestSupport {
    /**
     * Controllers in the order their screens were opened; closeScreens walks it backwards.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    protected <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        screens.add(c);
        return c;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return build(type, intent).setup().get();
    }

    protected ActivityController<?> controller(Activity a) {
        // Matches on the activity instance itself, so two screens of the same class stay apart; an
        // activity built elsewhere fails the test.
        for (ActivityController<?> c : screens) if (c.get() == a) return c;
        throw new AssertionError("not opened here");
    }

    @After
    public void closeScreens() {
        // Walks backwards, so a screen is destroyed before the one it was opened from.
        for (int i = screens.size() - 1; i >= 0; i--) close(screens.get(i).get());
    }

    /** Leaves the screen as the system does once it is finished or left. */
    protected void close(Activity a) {
        // Screens already destroyed are skipped, so a screen a test closed itself is not destroyed
        // twice.
        if (!a.isDestroyed()) controller(a).pause().stop().destroy();
    }

    /** Lets answers in flight arrive (half a second). */
    protected static void settle() throws InterruptedException {
        // Ten rounds of 50 ms, each followed by a looper run, so work posted between rounds is
        // handled too.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    /** Forgets the activities started so far, then returns the next one started (waiting for it). */
    protected void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    protected Intent nextStarted() throws InterruptedException {
        Intent[] got = new Intent[1];
        // The array lets the lambda keep the intent it found; the first non-null one ends the wait
        // and is returned.
        await(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null);
        return got[0];
    }

    /** A touch on the view's centre, dispatched from its window as a finger's is. */
    protected static void touch(View v, int action) {
        idle(20); // lays out a window just shown
        int[] at = new int[2];
        // Window coordinates are offset by half the view's size, so the touch lands at its centre:
        // a 100x40 view at (10, 300) is touched at (60, 320).
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A view of zero width has not been laid out, and a touch would miss it.
        assertTrue(v.getWidth() > 0);
        // Sent from the root so the hierarchy's own hit-testing routes it; down time and event
        // time are the same instant, with no meta state.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
    }

    /** A bound row of a list, as the list would show it. */
    protected static View row(ListView list, int position) {
        // No recycled view is passed, so every call binds a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    protected static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        // Depth-first in child order; TextView subclasses such as buttons and edit fields count as
        // text, and a TextView is never searched further.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
            else if (v instanceof ViewGroup) out.addAll(texts((ViewGroup) v));
        }
        return out;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts; otherwise the first match in depth-first order wins, and null
        // means there is none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected static View findText(View root, String text) {
        // contentEquals compares characters only, so styled text matches a plain string with the
        // same characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The map's overlays of a kind (lines, tile layers): the SDK offers no list of them. */
    protected static <T> List<T> overlays(AMap map, Class<T> type) throws Exception {
        // Reads the private overlays field of AMap; if that field is absent, NoSuchFieldException
        // reaches the test.
        Field f = AMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        List<T> out = new ArrayList<>();
        // Only overlays of the wanted type are kept, in the map's own order.
        for (Object o : (List<?>) f.get(map)) if (type.isInstance(o)) out.add(type.cast(o));
        return out;
    }
}
