/*
 * Tracks the app's live activities in one static stack, oldest first, so the last element is the
 * top; callers reach it through a lazily created singleton. Callers push and remove activities
 * themselves. The finish helpers take an entry out and call finish(), while finishAllActivities
 * finishes every entry and then clears the stack. exitApp does the same before ending the process.
 * Static helpers detach listeners and drawables from view trees and destroy X5 WebViews, and
 * isAppForeground decides from running-process importance.
 */
package cn.gov.cyvito.sz.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelbevik.common.util.ContextHolder;
import com.pelbevik.common.util.LogUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 用来管理所有activity
 */

public class ActivityStack {

    /**
     * Static, so it is shared by every caller of the singleton. It stays null until the first push
     * or remove, which is why each reader checks for null first.
     */
    private static Stack<Activity> activities;

    public static ActivityStack getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 判断应用是否在前台（前台进程的包名是否为本应用）
     */
    public static boolean isAppForeground() {
        // Reads the context through ContextHolder, so ContextHolder.init must already have run.
        ActivityManager am = (ActivityManager) ContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Starts empty, so if no process is foreground or the loop throws, the package comparison
        // below yields false; when several processes are foreground, the last one listed wins.
        String foregroundProcessName = "";
        try {
            // The task list shows only this app's own tasks, so the process importance tells instead.
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    foregroundProcessName = process.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a process named exactly like the package matches; a process whose name adds a
        // suffix after the package name counts as background.
        if (ContextHolder.getContext().getApplicationInfo().packageName.equals(foregroundProcessName)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 给堆栈中添加一个Activity
     */
    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        // Duplicates are kept. An activity pushed twice appears twice, and removeActivity drops
        // only its first occurrence.
        activities.add(activity);
    }
    /**
     * 获取堆栈中最上层的Activity
     */
    public Activity getTopActivity() {
        if (activities == null || activities.size() <= 0) {
            return null;
        } else {
            return activities.lastElement();
        }
    }

    /**
     * 从堆栈中移除一个Activity
     */
    public void removeActivity(Activity activity) {
        // Creates an empty stack so that a remove before any push does not throw.
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.remove(activity);
    }

    /**
     * 结束堆栈中最上层的Activity
     */
    public void finishTopActivity() {
        if (activities == null || activities.size() <= 0) {
            return;
        } else {
            finishActivity(activities.lastElement());
        }
    }

    /**
     * 结束堆栈中所有Activity
     */
    public void finishAllActivities() {
        if (activities == null || activities.size() <= 0) {
            return;
        } else {
            // Every entry is finished by index first; only then is the whole stack cleared in one
            // step.
            int size = activities.size();
            for (int i = 0; i < size; i++) {
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }
            activities.clear();
        }
    }

    /**
     * Logs each non-null entry from bottom to top under the tag "handleKeyEvent".
     */
    public void logActivities() {
        if (activities == null || activities.size() <= 0) {
            return;
        } else {
            int size = activities.size();
            for (int i = 0; i < size; i++) {
                if (activities.get(i) != null) {
                    LogUtil.debug("handleKeyEvent",""+activities.get(i));
                }
            }
        }
    }

    /**
     * Private, so the only instance is InstanceHolder.INSTANCE.
     */
    private ActivityStack() {
    }

    public void finishActivity(Activity activity) {
        // Nothing happens when the stack is empty, even for a non-null activity. When the stack
        // has entries, finish() runs even if this activity was never pushed.
        if (activity != null && activities != null && activities.size() > 0) {
            activities.remove(activity);
            LogUtil.debug("当前activity的个数：" + activities.size());
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivitiesByClass(Class<?> cls) {
        if (activities != null && activities.size() > 0) {
            // 遍历副本，结束时会从堆栈中移除
            for (Activity activity : new ArrayList<>(activities)) {
                // Compares exact classes, so instances of subclasses of cls are not finished.
                if (activity.getClass().equals(cls)) {
                    LogUtil.debug("结束当前任务：" + cls);
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 从栈顶开始结束Activity，直到遇到指定类名的Activity
     */
    public boolean popUntil(Class<?> cls) {
        if (activities != null && activities.size() > 0) {
            int size = activities.size();
            // Walks from the top down and leaves finished activities in the stack. For example,
            // with [A, B, C] and popUntil(A.class), C and then B are finished and true is returned
            // at A. If no entry matches, every entry is finished and false is returned.
            for (int i = size; i > 0; i--) {
                Activity activity = activities.get(i - 1);
                if (activity != null) {
                    if (activity.getClass().equals(cls)) {
                        return true;
                    } else {
                        activity.finish();
                    }
                }
            }
        }
        return false;
    }


    /**
     * 判断堆栈中是否存在指定Activity
     */
    public boolean hasActivity(Class<?> cls) {
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                // Exact class equality, so a subclass instance does not count as present.
                if (activity.getClass().equals(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getActivityCount() {
        if (activities == null) {
            return 0;
        }
        return activities.size();
    }

    public void exitApp() {

        exitProcess(true);
    }

    /**
     * Clears a single view's listeners and drawable callbacks so the drawables stop referring back
     * to it. The listener calls sit in their own try, so a throwing setter still lets the
     * drawable, WebView and ListView cleanup run.
     */
    private static void releaseView(View v) {
        try {
            v.setOnClickListener(null);
            v.setOnCreateContextMenuListener(null);
            v.setOnFocusChangeListener(null);
            v.setOnKeyListener(null);
            v.setOnLongClickListener(null);
            v.setOnClickListener(null);
        } catch (Throwable e) {
        }
        Drawable background = v.getBackground();
        if (background != null)
            background.setCallback(null);
        if (v instanceof ImageView) {
            ImageView imageView = (ImageView) v;
            Drawable imageDrawable = imageView.getDrawable();
            if (imageDrawable != null) {
                imageDrawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        }
        // Matches only the X5 WebView imported from com.tencent.smtt.sdk; a platform WebView is
        // not destroyed here.
        if (v instanceof WebView) {
            WebView webView = (WebView) v;
            webView.stopLoading();
            webView.clearFormData();
            webView.clearDisappearingChildren();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroyDrawingCache();
            webView.destroy();
        }
        // 如果是ListView
        if (v instanceof ListView) {
            ListView listView = (ListView) v;
            try {
                listView.removeAllViewsInLayout();
            } catch (Throwable e) {
            }
            listView.destroyDrawingCache();
        }
    }

    /**
     * Entry point for recycling a view tree. A null view is ignored, and any Throwable is
     * swallowed, so the call never throws to the caller.
     */
    public static void recycleView(View v) {
        if (v != null) {
            try {
                v.destroyDrawingCache();
                releaseView(v);
                if (v instanceof ViewGroup) {
                    // 递归回收
                    recycleViewGroup((ViewGroup) v);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Releases children depth-first, then removes them all after the loop. Removing inside the
     * loop would shift the indices that getChildAt relies on.
     */
    private static void recycleViewGroup(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = viewGroup.getChildAt(i);
            releaseView(v);
            if (v instanceof ViewGroup) {
                // 递归回收
                recycleViewGroup((ViewGroup) v);
            }
        }
        try {
            viewGroup.removeAllViews();
        } catch (Throwable e) {
        }
    }

    /**
     * 退出应用程序
     */
    public void exitProcess(boolean isBackground) {
        try {
            // Finishes and clears the tracked activities before the VM is told to exit.
            finishAllActivities();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
     * class initialization makes that creation happen once across threads.
     */
    private static class InstanceHolder {

        private static ActivityStack INSTANCE = new ActivityStack();

    }
}
