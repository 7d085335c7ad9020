package com.pelbevik.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局Context持有者：应用Context，以及当前最上层的Activity
 */
public class ContextHolder {

    private static Context appContext;
    /**
     * Live activities in creation order; the last one is the top.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private static final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A resumed activity becomes the top one, even if it was created earlier.
            synchronized (activities) {
                remove(activity);
                activities.add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                remove(activity);
            }
        }
    };

    /**
     * Keeps the application context and, for an Application, follows its activities so that
     * getActivity can answer with the top one. A new application replaces the previous one.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == appContext) {
            return;
        }
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(lifecycle);
        }
        synchronized (activities) {
            activities.clear();
        }
        appContext = app;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return getContext();
    }

    /**
     * The activity behind the given context (unwrapping ContextWrappers); for a context that is not
     * an activity, such as the application, the current top activity. Null when there is none.
     */
    public static Activity getActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        return getTopActivity();
    }

    private static Activity getTopActivity() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i).get();
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
            return null;
        }
    }

    private static void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }
}
