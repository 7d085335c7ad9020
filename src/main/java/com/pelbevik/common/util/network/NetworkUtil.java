/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, and
 * fans change events out to registered listeners. init() records a baseline of connected state and
 * network type, then registers a receiver for connectivity broadcasts. Each broadcast recomputes
 * the state in onConnectivityChanged(), compares it with the baseline, stores the new baseline and
 * notifies a snapshot of the listeners. addListener() calls init() itself, so the first listener
 * also starts the tracking. Lookups use the application context from init() once it is set, and
 * ContextHolder's context before that.
 */
package com.pelbevik.common.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.pelbevik.common.util.ContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态：是否可用、网络类型，以及网络变化的监听
 */
public class NetworkUtil {

    /**
     * Values of getNetworkType (handed to the web page as a number).
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    /**
     * Connected through something else (ethernet, an unknown mobile generation, ...).
     */
    public static final int NETWORK_OTHER = 6;

    /**
     * 网络变化监听，回调在主线程
     */
    public interface NetworkListener {
        /**
         * @param usable         a network is there (available, perhaps still connecting)
         * @param isNetConnected it is connected
         */
        void useableChanged(boolean usable, boolean isNetConnected);

        /**
         * The connection moved from mobile data to Wi-Fi.
         */
        void netToWifi();

        /**
         * The connection moved from Wi-Fi to mobile data.
         */
        void wifiToNet();
    }

    /**
     * Guarded by its own monitor rather than the class lock. The receiver copies the list before
     * calling out, so a listener may add or remove listeners from inside a callback.
     */
    private static final List<NetworkListener> listeners = new ArrayList<>();
    private static Context appContext;
    /**
     * Baseline from the last init() or broadcast; listeners are called only when the connected
     * state or the type differs from it.
     */
    private static boolean lastConnected;
    private static int lastType = NETWORK_NONE;

    /**
     * Every connectivity broadcast becomes a fresh comparison; the intent and its extras are never
     * read.
     */
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChanged();
        }
    };

    /**
     * Starts following connectivity changes (once per application).
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // Prefers the application context so the registration is not tied to an activity's
        // lifetime. Passing the same context again returns early, which keeps the repeated init()
        // calls from addListener cheap.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == appContext) {
            return;
        }
        appContext = app;
        // The baseline is taken before registering, so the first broadcast after init() notifies
        // only when something really differs from the state at this moment.
        lastConnected = isNetworkAvailable();
        lastType = getNetworkType();
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Requires isConnected, not merely isAvailable; isUsable returns exactly this value.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isUsable() {
        return isNetworkAvailable();
    }

    /**
     * One of NETWORK_NONE, NETWORK_WIFI, NETWORK_2G .. NETWORK_5G, NETWORK_OTHER.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        // Anything not connected counts as NETWORK_NONE, so a network that is still connecting
        // reports 0 here even while useableChanged may report it as usable.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected type that is neither Wi-Fi nor mobile becomes NETWORK_OTHER before the
        // subtype is ever looked at.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        // Mobile subtypes are grouped into generations. For example, a TYPE_MOBILE network with
        // subtype LTE returns 4, and any subtype not listed here returns NETWORK_OTHER (6).
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_OTHER;
        }
    }

    public static void addListener(NetworkListener listener) {
        // Called even when listener is null. It does nothing when ContextHolder has no context or
        // when that context was already used.
        init(ContextHolder.getContext());
        synchronized (listeners) {
            // Duplicates by equals are ignored, so a listener added twice is called once per
            // change and a single removeListener drops it.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(NetworkListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Tells the listeners when the connected state or the kind of network changed since the last
     * look.
     */
    private static void onConnectivityChanged() {
        NetworkInfo info = activeNetwork();
        // usable comes from isAvailable and connected from isConnected. A change in usable alone
        // sends no notification, because changed looks only at connected and type.
        boolean usable = info != null && info.isAvailable();
        boolean connected = info != null && info.isConnected();
        int type = getNetworkType();
        // wasWifi and previousType are read before the baseline is overwritten below, because the
        // handover checks need the old type.
        boolean wasWifi = lastType == NETWORK_WIFI;
        boolean changed = connected != lastConnected || type != lastType;
        int previousType = lastType;
        // The baseline is updated even when nothing changed, so each broadcast compares against
        // the latest state.
        lastConnected = connected;
        lastType = type;
        if (!changed) {
            return;
        }
        List<NetworkListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (NetworkListener listener : copy) {
            listener.useableChanged(usable, connected);
            // netToWifi needs an old type that was neither none nor Wi-Fi: old 4 and new 1 calls
            // it, but old 0 and new 1 calls only useableChanged. wifiToNet needs old 1 and a new
            // type that is neither 0 nor 1, so 6 counts as leaving Wi-Fi too.
            if (type == NETWORK_WIFI && previousType != NETWORK_NONE && !wasWifi) {
                listener.netToWifi();
            } else if (wasWifi && type != NETWORK_NONE && type != NETWORK_WIFI) {
                listener.wifiToNet();
            }
        }
    }

    private static NetworkInfo activeNetwork() {
        // Before init() the ContextHolder context is used, so getNetworkType works without any
        // listener registered. With no context at all the result is null, which the callers read
        // as no network.
        Context context = appContext != null ? appContext : ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
