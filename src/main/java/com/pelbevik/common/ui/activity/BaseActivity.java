/*
 * Base class for the app's activities. It keeps a static list of weak references to every
 * BaseActivity between its onCreate and onDestroy, in creation order, and reports each lifecycle
 * step to registered listeners. It also offers loading, confirm and toast helpers and typed intent
 * getters. onCreate adds the instance to that list, registers it with EventBus and parses query
 * pairs from the launching URI. onDestroy removes it, unregisters, cancels its OkGo requests and
 * prunes a platform window map by reflection. Static methods read the shared list to count
 * activities, find the newest one, test liveness, or finish one or all of them.
 */
package com.pelbevik.common.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.pelbevik.common.R;
import com.pelbevik.common.util.MeizuUtil;
import com.pelbevik.common.util.ToastUtil;
import com.pelbevik.common.util.ContextHolder;
import com.pelbevik.common.util.EventBusUtil;
import com.pelbevik.common.util.ActivityUtil;
import com.pelbevik.common.util.LogUtil;
import com.pelbevik.common.util.StatusBarUtil;
import com.lzy.okgo.OkGo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * activity基类
 *
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 当前所有运行中的Activity的引用
     */
    private final static List<WeakReference<Activity>> activitys = new ArrayList<WeakReference<Activity>>();
    /**
     * @see BaseActivity#isHaveActivity
     */
    private static int lastActivityNum = 0;
    /**
     * 标记整个应用是否已经开始启动了
     */
    public static boolean isActivityLaunched = false;
    /**
     * 标记是否是应用首次启动界面
     */
    private static boolean isFirstActivityLaunch = true;
    /**
     * 进度条工具类
     */
    private volatile cn.gov.cyvito.sz.dialog.LoadingDialog loadingDialog = null;
    /**
     * 本Activity的引用
     */
    protected Activity mActivity = null;
    /**
     * resume过的次数
     */
    private int resumeNum = 0;
    /**
     * 当前是否处于resume状态
     */
    private boolean bResumed = false;
    /**
     * 是否已经finished防止异步任务关闭页面后操作界面抛错
     */
    private boolean isFinished = false;

    /**
     * activity生命周期监听器
     *
     */
    public interface LifeCycleListener {
        /**
         * onActivity当前状态改变回调
         *
         * @param currentStatus 当前状态
         */
        void onStatusChanged(@ActivtyStatus int currentStatus);

        /**
         * 在 onSaveInstanceState的时候调用
         *
         * @param outState
         */
        void onSaveInstanceState(Bundle outState);
    }

    /**
     * Listeners are notified in registration order by changeActivityStatus and
     * onSaveInstanceState. Every access locks on the list itself, so add and remove calls from
     * other threads wait until a notification pass has finished.
     */
    private final List<LifeCycleListener> lifeCycleListeners = new LinkedList<LifeCycleListener>();
    /**
     * 当前活动状态 未知
     */
    public static final int StatusUnknow = 0;
    /**
     * 当前活动状态
     */
    public static final int StatusOnCreate = 1;
    /**
     * 当前活动状态
     */
    public static final int StatusOnStart = 2;
    /**
     * 当前活动状态
     */
    public static final int StatusOnResume = 3;
    /**
     * 当前活动状态
     */
    public static final int StatusOnPause = 4;
    /**
     * 当前活动状态
     */
    public static final int StatusOnStop = 5;
    /**
     * 当前活动状态
     */
    public static final int StatusOnDestroy = 6;
    /**
     * 当前活动状态
     */
    @ActivtyStatus
    public int activityStatus = StatusUnknow;

    /**
     * With SOURCE retention the constraint exists only for lint and source checks. At run time
     * activityStatus is a plain int and accepts any value.
     */
    @IntDef({StatusUnknow, StatusOnCreate, StatusOnStart, StatusOnResume, StatusOnPause, StatusOnStop, StatusOnDestroy})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivtyStatus {
    }

    /**
     * Holds the savedInstanceState given to onCreate. It is null on a fresh launch and non-null
     * when the system recreates the activity.
     */
    private Bundle onCreateBundle;
    /**
     * 从Uri中解析出来的查询参数
     */
    private HashMap<String, String> mTbuluQuerys = new HashMap<String, String>();
    /**
     * This flag is per instance, so onFirstStart runs once for each activity object, not once for
     * the whole app.
     */
    private boolean isFirstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化开始显示的时间。
        mTimeMillis = System.currentTimeMillis();

        super.onCreate(savedInstanceState);

        onCreateBundle = savedInstanceState;
        // Appending under the list's lock keeps the list in creation order, with the newest
        // instance last. Only a weak reference is stored, so the list never keeps an activity from
        // being collected.
        synchronized (activitys) {
            activitys.add(new WeakReference<Activity>(this));
        }
        // Recounts the live entries into lastActivityNum and hands the newest unfinished activity
        // to ToastUtil.
        activityNumChanged();
        isActivityLaunched = true;
        mActivity = this;
        LogUtil.d("onCreate");
        // Paired with the unregister in onDestroy. While registered, the @Subscribe onEvent below
        // receives posted BaseEvent objects on the main thread.
        EventBusUtil.register(this);
        // 初始化状态
        changeActivityStatus(StatusOnCreate);
        // 解析Uri中的查询参数
        initTbuluQuery();

    }

    @Override
    protected void onStart() {

        // onFirstStart runs before super.onStart and before listeners hear StatusOnStart, and only
        // on this instance's first start.
        if (isFirstStart) {
            isFirstStart = false;
            onFirstStart();
        }
        super.onStart();
        LogUtil.d(getClass(), "onStart");
        changeActivityStatus(StatusOnStart);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.d(getClass(), "onRestart");
        // Android calls onStart right after onRestart, so listeners receive StatusOnStart twice
        // when the activity comes back from the stopped state.
        changeActivityStatus(StatusOnStart);
    }

    @Override
    protected void onResume() {
        if (isFirstActivityLaunch) {
            isFirstActivityLaunch = false;
        }
        super.onResume();
        LogUtil.d(getClass(), "onResume");
        // resumeNum counts every resume of this instance and is never reset. onFirstResume
        // therefore fires exactly once, and only after listeners have seen StatusOnResume.
        resumeNum++;
        bResumed = true;
        changeActivityStatus(StatusOnResume);

        if (isFirstResume()) {
            onFirstResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(getClass(), "onPause");
        // bResumed is cleared before listeners are told. A showLoading call made from a pause
        // callback therefore takes the waiting path.
        bResumed = false;
        changeActivityStatus(StatusOnPause);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Styling happens only on API 23 and up, and only through this layout-resource overload.
        // The setContentView(View) overloads leave the status bar as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBar();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(getClass(), "onStop");
        changeActivityStatus(StatusOnStop);
    }

    @Override
    protected void onDestroy() {
        // The soft keyboard is closed with the decor view's window token while the window still
        // exists.
        com.pelbevik.common.util.KeyboardUtil.hideSoftInput(mActivity, getWindow().getDecorView().getWindowToken());

        // Under the lock, removes this instance and any entry whose activity has already been
        // collected, before activityNumChanged recounts.
        synchronized (activitys) {
            for (Iterator<WeakReference<Activity>> iterator = activitys.iterator(); iterator.hasNext(); ) {
                WeakReference<Activity> activityWeakReference = iterator.next();
                Activity activity = activityWeakReference.get();
                if (activity == null || activity == this) {
                    iterator.remove();
                }
            }
        }
        activityNumChanged();
        EventBusUtil.unregister(this);

        // dismissLoading clears isProgressLoading first. That stops a showLoading which is still
        // waiting for a resume from creating a dialog.
        dismissLoading();
        loadingDialog = null;
        super.onDestroy();
        // System.gc only requests a collection and nothing waits on it. Weak references of
        // destroyed activities may clear sooner as a result.
        System.gc();
        LogUtil.d(getClass(), "onDestroy");
        // isFinished becomes true only after super.onDestroy. safeShowDialog and the loading
        // runnables check it to skip work for a destroyed activity.
        isFinished = true;
        changeActivityStatus(StatusOnDestroy);


        debugReferenceActivitys();


        // Cancels the OkGo requests that were given this activity as their tag, so their callbacks
        // do not outlive it.
        OkGo.getInstance().cancelTag(this);


        // Runs on the main thread, which uses the map, after this activity has already left the
        // alive list. So an
        // entry in mInstanceMap whose mActivity is this activity, or any other destroyed one,
        // fails isInAliveActivitys and is removed. On devices without
        // android.app.HwChangeButtonWindowCtrl, Class.forName throws and the catch ends the task
        // with no effect. Any other reflection failure is ignored the same way.
        com.pelbevik.common.util.ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class clazz = Class.forName("android.app.HwChangeButtonWindowCtrl");
                    if (clazz != null) {
                        Field instanceMapField = clazz.getDeclaredField("mInstanceMap");
                        if (instanceMapField != null) {
                            instanceMapField.setAccessible(true);
                            // For a static field, Field.get ignores its argument and the
                            // class-wide map is read. For an instance field, a HashMap is not the
                            // declaring class, so get throws and the catch ends the task.
                            Object instance = instanceMapField.getType().newInstance();

                            HashMap<Window, Object> mInstanceMap = (HashMap<Window, Object>) instanceMapField.get(instance);
                            if (mInstanceMap != null) {
                                Iterator<Map.Entry<Window, Object>> it = mInstanceMap.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<Window, Object> entry = it.next();
                                    // The owner is read by getValueByFieldName. If that read fails
                                    // it yields null, which fails the instanceof test, and the
                                    // entry is kept.
                                    Object owner = getValueByFieldName(entry.getValue(), "mActivity");
                                    if (owner instanceof Activity) {
                                        Activity activity = (Activity) owner;
                                        if (!isInAliveActivitys(activity)) {
                                            // Removal goes through the iterator, because any other
                                            // change to the map during the loop would throw
                                            // ConcurrentModificationException.
                                            it.remove();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reads a field declared on the object's own runtime class; fields inherited from a superclass
     * are not found. Any failure, including a null object or a missing field, prints the stack
     * trace and returns null. When the field was not accessible, accessibility is turned off again
     * after the read.
     */
    public static Object getValueByFieldName(Object object, String fieldName) {
        Object value = null;
        try {
            // 根据对象和属性名通过反射获取 Field对象
            Field field = object.getClass().getDeclaredField(fieldName);
            if (field != null) {
                if (field.isAccessible()) {
                    value = field.get(object);
                } else {
                    // 抑制Java对其的访问检查
                    field.setAccessible(true);
                    value = field.get(object);
                    field.setAccessible(false);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return value;
    }

    private void debugReferenceActivitys() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d(getClass(), "onSaveInstanceState");
        // Listeners receive the same outState after super has filled it. Entries they add are
        // saved together with the activity's own state.
        synchronized (lifeCycleListeners) {
            for (int i = 0; i < lifeCycleListeners.size(); i++) {
                lifeCycleListeners.get(i).onSaveInstanceState(outState);
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d(getClass(), "onRestoreInstanceState");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Meizu折叠非全屏Actionbar
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideMeizuActionBar() {
        // Needs API 11 and a framework action bar from getActionBar, not the support one. Without
        // both, nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && getActionBar() != null) {
            MeizuUtil.setActionBarViewCollapsable(getActionBar(), true);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the utility's bar check reports true, the menu is emptied and false is returned,
        // which tells the framework to show no options menu. Otherwise the superclass decides.
        if (MeizuUtil.isHaveSmartBar()) {
            // 有SmartBar时总是清除Menu，不显示OptionsMenu
            menu.clear();
            return false;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 判断Activity是否还在存活列表中
     */
    public static boolean isInAliveActivitys(Activity activity) {
        // Compares by identity under the list's lock. An activity counts as alive here from its
        // onCreate until its onDestroy removes it, even while it is finishing. A null argument
        // matches any entry whose referent has been collected.
        synchronized (activitys) {
            if (!activitys.isEmpty()) {
                for (WeakReference<Activity> weakReference : activitys) {
                    Activity aliveActivity = weakReference.get();
                    if (aliveActivity == activity) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Builds an explicit intent for activityClazz and starts it through
     * ActivityUtil.startActivity. No extras or flags are added here.
     */
    public static void launchActivity(Context context, Class activityClazz) {
        Intent intent = new Intent();
        intent.setClass(context, activityClazz);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * 防止外面直接遍历得到得List抛出 {@link java.util.ConcurrentModificationException}
     */
    public static void closeAllActivitys() {
        // The snapshot is taken under the lock and finish runs outside it. Each activity's later
        // onDestroy can then take the lock and remove itself.
        List<Activity> liveActivities = new LinkedList<Activity>();
        synchronized (activitys) {
            for (WeakReference<Activity> weakReference : activitys) {
                Activity activity = weakReference.get();
                if (activity != null) {
                    liveActivities.add(activity);
                }
            }
        }

        for (Activity activity : liveActivities) {
            activity.finish();
        }
    }

    public Bundle getOnCreateBundle() {
        return onCreateBundle;
    }

    /**
     * Follows onResume and onPause of this instance only; it is true between the two.
     */
    public boolean isHaveResumed() {
        return bResumed;
    }

    /**
     * True from the first onResume until the second one. A paused and then resumed activity
     * reports false.
     */
    public boolean isFirstResume() {
        return resumeNum == 1;
    }

    /**
     * Set in onDestroy, not in finish. An activity that is finishing but not yet destroyed reports
     * false.
     */
    public boolean isFinished() {
        return isFinished;
    }

    public void showLoading(@StringRes int tipsResId) {
        showLoading(getString(tipsResId));
    }

    public void showLoading(final String message) {
        showLoading(message, null);
    }

    private volatile boolean isProgressLoading = false;

    /**
     * isProgressLoading is set before either path, so a dismissLoading that arrives in between
     * cancels the pending show. When the activity is resumed, the dialog is created or reused on
     * the UI thread and given the message and the cancel listener.
     */
    public void showLoading(final String message, final DialogInterface.OnCancelListener cancelListener) {
        isProgressLoading = true;
        if (isHaveResumed()) {//已经在可以使用状态，不需要等待Resume
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isProgressLoading && !isFinished()) {
                        if (loadingDialog == null) {
                            loadingDialog = cn.gov.cyvito.sz.dialog.LoadingDialog.show(BaseActivity.this);
                        }
                        loadingDialog.setMessage(message);
                        loadingDialog.setOnCancelListener(cancelListener);
                    }
                }
            });
        } else {//还没到达可以运行状态，需要等待Resume
            // The waiting path runs on a TaskUtil background thread. It polls every 300 ms, at
            // most 20 times (about 6 seconds), and stops early when loading is dismissed, the
            // activity resumes or it is destroyed. After the wait the dialog is shown even if the
            // activity never resumed, unless loading was dismissed or the activity finished.
            com.pelbevik.common.task.TaskUtil.execute(new Runnable() {
                @Override
                public void run() {
                    int waitFor = 20;//最多等待20次
                    while (isProgressLoading && waitFor-- > 0 && !isHaveResumed() && !isFinished()) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isProgressLoading && !isFinished()) {
                                if (loadingDialog == null) {
                                    // On this path the message is set only on a newly created
                                    // dialog. An existing dialog keeps its message and receives
                                    // only the cancel listener.
                                    loadingDialog = cn.gov.cyvito.sz.dialog.LoadingDialog.show(BaseActivity.this).setMessage(message);
                                }
                                loadingDialog.setOnCancelListener(cancelListener);
                            }
                        }
                    });
                }
            });
        }
    }

    public void dismissLoading() {
        // Clearing the flag first stops any showLoading runnable or wait loop that has not yet run
        // from creating a dialog afterwards.
        isProgressLoading = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Any exception from dismiss is printed and swallowed instead of reaching the UI
                // thread.
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted to the UI thread. When no dialog exists, the message and percent are dropped.
     */
    public void updateLoading(final String message, final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.setMessage(message);
                    loadingDialog.setPercent(percent);
                }
            }
        });
    }

    /**
     * Runs on the calling thread and acts only on a dialog that already exists. A dialog created
     * by a later showLoading does not pick up the setting.
     */
    public void setProgressLoadingCancelable(boolean cancelable) {
        if (loadingDialog != null) {
            loadingDialog.setCancelable(cancelable);
        }
    }

    /**
     * The title text comes from R.string.ok and the buttons from R.string.confirm and
     * R.string.cancel. With a null listener the click handlers do nothing. With a listener, each
     * button dismisses the dialog before calling back.
     */
    public void showConfirm(String message, final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ok));
        builder.setMessage(message);

        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            dialog.dismiss();
                            listener.onConfirm();
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            dialog.dismiss();
                            listener.onCancel();
                        }
                    }
                });
        builder.show();
    }

    /**
     * onConfirm follows the positive button and onCancel the negative one. Neither fires when the
     * dialog closes another way, such as the back key, since no cancel listener is set.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * A null listener is ignored. A listener added twice is notified twice, and each
     * removeLifeCycleListener call drops one occurrence.
     */
    public void addLifeCycleListener(LifeCycleListener listener) {
        if (listener != null) {
            synchronized (lifeCycleListeners) {
                lifeCycleListeners.add(listener);
            }
        }
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        if (listener != null) {
            synchronized (lifeCycleListeners) {
                lifeCycleListeners.remove(listener);
            }
        }
    }

    /**
     * Any Context that is not a BaseActivity, null included, reports false.
     */
    public static boolean isFinished(Context ctx) {
        if (ctx instanceof BaseActivity) {
            return ((BaseActivity) ctx).isFinished();
        } else {
            return false;
        }
    }

    public static BaseActivity fromContext(Context context) {
        // Null when ContextHolder.getActivity gives null. An Activity that is not a BaseActivity makes the cast throw
        // ClassCastException.
        Activity activity = ContextHolder.getActivity(context);
        return activity == null ? null : (BaseActivity) activity;
    }

    protected void initTbuluQuery() {
        this.initTbuluQuery(getIntent());
    }

    /**
     * Parses pairs only when the scheme contains "bulu", the host equals this app's package name
     * and '?' appears after the first character. Everything after '?' is split on '&', then each
     * trimmed pair on '='. Text is taken from the URI string as written, and entries are added
     * without clearing the map. For a=1&b=2 the map gets a→1 and b→2. Pairs like c=1=2, d= or d do
     * not split into exactly two parts and are skipped.
     */
    protected void initTbuluQuery(Intent intent) {
        if (intent != null) {
            Uri pageData = intent.getData();
            if (pageData != null) {
                String strPageData = pageData.toString(), strScheme = pageData.getScheme();
                if (strScheme != null && strScheme.contains("bulu")) {
                    String strHost = pageData.getHost();
                    int firstParamStartIndex = strPageData.indexOf("?");
                    if (strHost != null && strHost.equals(getPackageName()) && firstParamStartIndex > 0) {
                        String paramsString = strPageData.substring(firstParamStartIndex + 1);
                        if (paramsString != null) {
                            String[] params = paramsString.split("&");
                            if (params != null) {
                                int num = params.length;
                                if (num > 0) {
                                    String[] temp = null;
                                    for (int i = 0; i < num; i++) {
                                        temp = params[i].trim().split("=");
                                        if (temp != null && temp.length == 2) {
                                            mTbuluQuerys.put(temp[0], temp[1]);
                                        }
                                        temp = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取字符串类型的属性
     */
    public String getIntentString(String key, String defVal) {
        // An extra under the key wins even when getStringExtra returns null. The URI query map is
        // consulted only when the key is absent from the extras, and defVal after that.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(key)) {
                try {
                    return intent.getStringExtra(key);
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                }
            }
            if (mTbuluQuerys.containsKey(key)) {
                return mTbuluQuerys.get(key);
            }
            return defVal;
        }
        return defVal;
    }

    /**
     * 获取整数类型的属性
     */
    public int getIntentInteger(String key, int defVal) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(key)) {
                String valString = null;
                try {
                    // The extra is cast to Integer; a null value or another type throws, and the
                    // catch retries it as text, so a String "42" yields 42. A String like "1.5",
                    // or another type for which getStringExtra gives no text, falls through to the
                    // query map and then to defVal.
                    return (Integer) intent.getExtras().get(key);
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                    // 有可能是intent传的String,这里兼容String形式的数值
                    valString = intent.getStringExtra(key);
                    if (!TextUtils.isEmpty(valString)) {
                        try {
                            return Integer.valueOf(valString);
                        } catch (Exception e2) {
                            LogUtil.e(getClass(), e2.toString());
                            valString = null;
                        }
                    }
                }
            }
            if (mTbuluQuerys.containsKey(key)) {
                try {
                    return Integer.valueOf(mTbuluQuerys.get(key));
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                }
            }
            return defVal;
        }
        return defVal;
    }

    /**
     * 获取long类型的属性
     */
    public long getIntentLong(String key, long defVal) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(key)) {
                String valString = null;
                try {
                    // Follows the same order as getIntentInteger. An Integer extra fails the cast
                    // to Long, so a value stored as an int is used only if getStringExtra returns
                    // it as text.
                    return (Long) intent.getExtras().get(key);
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                    // 有可能是intent传的String,这里兼容String形式的数值
                    valString = intent.getStringExtra(key);
                    if (!TextUtils.isEmpty(valString)) {
                        try {
                            return Long.valueOf(valString);
                        } catch (Exception e2) {
                            LogUtil.e(getClass(), e2.toString());
                            valString = null;
                        }
                    }
                }
            }
            if (mTbuluQuerys.containsKey(key)) {
                try {
                    return Long.valueOf(mTbuluQuerys.get(key));
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                }
            }
            return defVal;
        }
        return defVal;
    }

    /**
     * 获取byte类型的属性
     */
    public byte getIntentByte(String key, byte defVal) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(key)) {
                String valString = null;
                try {
                    // Byte.valueOf accepts only decimal values from -128 to 127. "200" throws, so
                    // the query map or defVal is used instead.
                    return (Byte) intent.getExtras().get(key);
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                    // 有可能是intent传的String,这里兼容String形式的数值
                    valString = intent.getStringExtra(key);
                    if (!TextUtils.isEmpty(valString)) {
                        try {
                            return Byte.valueOf(valString);
                        } catch (Exception e2) {
                            LogUtil.e(getClass(), e2.toString());
                            valString = null;
                        }
                    }
                }
            }
            if (mTbuluQuerys.containsKey(key)) {
                try {
                    return Byte.valueOf(mTbuluQuerys.get(key));
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                }
            }
            return defVal;
        }
        return defVal;
    }

    /**
     * 获取boolean类型的属性
     */
    public boolean getIntentBoolean(String key, boolean defVal) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(key)) {
                String valString = null;
                try {
                    // Boolean.valueOf never throws: any text other than "true", in any letter
                    // case, gives false. So "yes" or "1" returns false rather than defVal.
                    return (Boolean) intent.getExtras().get(key);
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                    // 有可能是intent传的String,这里兼容String形式的数值
                    valString = intent.getStringExtra(key);
                    if (!TextUtils.isEmpty(valString)) {
                        try {
                            return Boolean.valueOf(valString);
                        } catch (Exception e2) {
                            LogUtil.e(getClass(), e2.toString());
                            valString = null;
                        }
                    }
                }
            }
            if (mTbuluQuerys.containsKey(key)) {
                try {
                    return Boolean.valueOf(mTbuluQuerys.get(key));
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                }
            }
            return defVal;
        }
        return defVal;
    }

    /**
     * 获取double类型的属性
     */
    public double getIntentDouble(String key, double defVal) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(key)) {
                String valString = null;
                try {
                    // Double.valueOf also accepts forms such as "1e3" and "NaN". Text it cannot
                    // parse moves on to the query map, then to defVal.
                    return (Double) intent.getExtras().get(key);
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                    // 有可能是intent传的String,这里兼容String形式的数值
                    valString = intent.getStringExtra(key);
                    if (!TextUtils.isEmpty(valString)) {
                        try {
                            return Double.valueOf(valString);
                        } catch (Exception e2) {
                            LogUtil.e(getClass(), e2.toString());
                            valString = null;
                        }
                    }
                }
            }
            if (mTbuluQuerys.containsKey(key)) {
                try {
                    return Double.valueOf(mTbuluQuerys.get(key));
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                }
            }
            return defVal;
        }
        return defVal;
    }

    /**
     * 获取float类型的属性
     */
    public float getIntentFloat(String key, float defVal) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(key)) {
                String valString = null;
                try {
                    // A Double extra fails the cast to Float, so a value stored as a double is
                    // read only if getStringExtra gives its text. Otherwise the query map and then
                    // defVal follow.
                    return (Float) intent.getExtras().get(key);
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                    // 有可能是intent传的String,这里兼容String形式的数值
                    valString = intent.getStringExtra(key);
                    if (!TextUtils.isEmpty(valString)) {
                        try {
                            return Float.valueOf(valString);
                        } catch (Exception e2) {
                            LogUtil.e(getClass(), e2.toString());
                            valString = null;
                        }
                    }
                }
            }
            if (mTbuluQuerys.containsKey(key)) {
                try {
                    return Float.valueOf(mTbuluQuerys.get(key));
                } catch (Exception e) {
                    LogUtil.e(getClass(), e.toString());
                }
            }
            return defVal;
        }
        return defVal;
    }

    /**
     * 通知其他动态关联界面当前Activity状态变化
     *
     * @param status
     */
    private void changeActivityStatus(@ActivtyStatus int status) {
        // The status is stored before notifying, so a listener that reads activityStatus sees the
        // new value. Listeners run on the lifecycle thread while the list's lock is held.
        this.activityStatus = status;
        synchronized (lifeCycleListeners) {
            for (int i = 0; i < lifeCycleListeners.size(); i++) {
                lifeCycleListeners.get(i).onStatusChanged(this.activityStatus);
            }
        }
    }

    /**
     * Empty hook for subclasses. It is called from onStart, before super.onStart, on this
     * instance's first start only.
     */
    protected void onFirstStart() {
    }

    /**
     * Empty hook called at the end of the first onResume, after listeners have seen
     * StatusOnResume.
     */
    protected void onFirstResume() {
    }

    /**
     * 获取View
     *
     * @param id
     * @return
     */
    protected <T extends View> T getViewById(int id) {
        // The cast is unchecked. A view of another type throws ClassCastException where the result
        // is assigned, and an id with no view returns null.
        return (T) findViewById(id);
    }

    /**
     * 从XML布局文件中获取View对象
     *
     * @param resourceId 布局文件id
     * @return
     */
    protected <T extends View> T inflate(int resourceId) {
        // Inflated with a null parent, so the root element's layout parameters are not applied and
        // the view is not attached.
        return (T) LayoutInflater.from(this).inflate(resourceId, null);
    }

    /**
     * 显示土司
     *
     * @param message 消息内容
     */
    protected void showToastInfo(String message, boolean isLong) {
        ToastUtil.show(message, isLong);
    }

    /**
     * 显示土司
     *
     * @param resourceId 消息字符串资源ID
     */
    protected void showToastInfo(int resourceId, boolean isLong) {
        // The string is resolved before ToastUtil is called, so an unknown resource id throws
        // Resources.NotFoundException here.
        ToastUtil.show(getResources().getString(resourceId), isLong);
    }

    /**
     * 显示土司
     *
     * @param message 消息内容
     */
    protected void showTopToastInfo(String message, boolean isLong) {
        // Makes the same ToastUtil.show call as showToastInfo; no position is set here.
        ToastUtil.show(message, isLong);
    }

    /**
     * 显示土司
     *
     * @param message 消息内容
     */
    protected void showCenterToastInfo(String message, boolean isLong) {
        ToastUtil.show(message, isLong);
    }

    /**
     * 显示土司
     *
     * @param message 消息内容
     */
    public void showToast(String message, boolean isLong) {
        ToastUtil.show(message, isLong);
    }

    /**
     * 判断当前Activity是否正在展示
     *
     * @return 当前Activity是否正在展示
     */
    public boolean currentActivityShowing() {
        // Identity check against currentActivity. It is true when this is the newest instance in
        // the shared list, and also when the newest reference is cleared or the list is empty,
        // since currentActivity then falls back to this.
        return this == currentActivity();
    }

    /**
     * 获取当前应显示的Activity,如果已经销毁，那值就是原来那个
     */
    public Activity currentActivity() {
        // The last entry is the most recently created BaseActivity that has not yet been
        // destroyed, which need not be the one in the foreground. When its referent is gone or the
        // list is empty, this instance is returned.
        int size = activitys.size();
        if (size > 0) {
            Activity activity = activitys.get(size - 1).get();
            if (activity != null) {
                return activity;
            } else {
                return mActivity;
            }
        } else {
            return mActivity;
        }
    }

    /**
     * 获取当前获得焦点的Activity,如果已经销毁，那值就是null
     */
    public static Activity getTopActivity() {
        // Uses the same newest entry as currentActivity but returns null when that activity has
        // been collected or is finishing, with no fallback to another activity.
        int size = activitys.size();
        if (size > 0) {
            Activity activity = activitys.get(size - 1).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 显示对话框
     */
    protected void safeShowDialog(Dialog dialog) {
        // Skips a null dialog and any activity that is finishing or already destroyed; on such an
        // activity Dialog.show can throw a BadTokenException.
        if (dialog == null) {
            return;
        }
        if (isFinished) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        dialog.show();
    }


    /**
     * 判断清单的activity在列表里面是否存在
     *
     * @return
     */
    public boolean hasActivity(Class activity) {
        // Matches the exact runtime class, so an instance of a subclass of the given class does
        // not count.
        if (!activitys.isEmpty()) {
            for (WeakReference<Activity> weakReference : activitys) {
                if (weakReference.get() != null && weakReference.get().getClass().equals(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭列表里面第一个该类型的activity
     *
     * @return 是否找到并关闭
     */
    public static boolean finishActivity(Class activity) {
        // Entries are in creation order, so the oldest live instance of the class is finished. Any
        // other instances of that class stay open.
        if (!activitys.isEmpty()) {
            for (WeakReference<Activity> weakReference : activitys) {
                if (weakReference.get() != null && weakReference.get().getClass().equals(activity)) {
                    weakReference.get().finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得当前启动Activity个数
     */
    public static int getActivityNum() {
        // Counts the references not yet collected. An activity is counted from onCreate until
        // onDestroy removes it, even while it is finishing.
        synchronized (activitys) {
            if (activitys.isEmpty()) {
                return 0;
            }
            int num = 0;
            for (WeakReference<Activity> weakReference : activitys) {
                if (weakReference.get() != null) {
                    num++;
                }
            }
            return num;
        }
    }

    /**
     * 判定当前是否有Activity启动着
     */
    public static boolean isHaveActivity() {
        return getActivityNum() > 0;
    }

    private static void activityNumChanged() {
        // Runs after every add and every removal. lastActivityNum keeps the count for the next
        // call, and ToastUtil receives the newest unfinished activity, or null.
        int num = getActivityNum();
        if (lastActivityNum == 0 && num > 0) {
        } else if (lastActivityNum > 0 && num == 0) {
        }
        lastActivityNum = num;
        ToastUtil.setTopActivity(getTopActivity());
    }

    /********************* 以下是沉浸式状体栏的 ************************/
    private long mTimeMillis;
    private View containerCover;

    @ColorInt
    private int calculateColor(@ColorInt int color, int alpha) {
        // Scales each channel by 1 - alpha/255 with rounding and returns the color fully opaque;
        // the input alpha is discarded. For 0x00FFFFFF with alpha 1 the scale is about 0.99608, so
        // each channel becomes (int)(255 × 0.99608 + 0.5) = 254, giving opaque 0xFFFEFEFE.
        float scale = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * scale + 0.5);
        int green = (int) (Color.green(color) * scale + 0.5);
        int blue = (int) (Color.blue(color) * scale + 0.5);
        return Color.argb(255, red, green, blue);
    }

    protected void setStatusBar() {
        // Subclasses can override this to restyle the bar. By default it paints the status bar the
        // near-white from calculateColor and turns on the light status bar mode.
        StatusBarUtil.setStatusBarColor(this, calculateColor(0x00FFFFFF, 1));
        StatusBarUtil.setLightStatusBar(this, true);

    }

    private View createStatusBarView(Context context, @ColorInt int color) {
        // 绘制一个和状态栏一样高的矩形，并添加到视图中
        View statusBarView = new View(context);
        // A plain View as tall as the status bar, pinned to the top with FrameLayout parameters,
        // so it fits a FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, //
                getStatusBarHeight(context));
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    private int getStatusBarHeight(Context context) {
        int result = 25;
        // Looks up the platform's status_bar_height dimension by name and returns its size in
        // pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 事件发生
     *
     */
    public static class BaseEvent {

    }

    /**
     * 接收到
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {

    }


    /**
     * 忽略处理过程中出现的异常，只记录日志
     * @param e
     */
    protected void ignoreHandlerException(Exception e) {
        // Only the exception's message is logged; the stack trace is not.
        LogUtil.e(e.getMessage());
    }

}
