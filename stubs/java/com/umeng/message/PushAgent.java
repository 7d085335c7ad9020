// Stand-in for Umeng push's entry point (com.umeng.message.PushAgent): registers this device with the push
// service, which answers with a device token. This host has no push service: register answers onFailure. Only a
// test may stand in a service (setServiceDeviceToken); registering then answers onSuccess with that token. The
// service's messages go to the app's message handler; only a run or a test delivers one (deliverMessage).
// Callback and handler are told on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;
    private static String serviceDeviceToken;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushAgent(app != null ? app : context);
        }
        return instance;
    }

    /** For tests only: a push service that issues this token to the device; null removes the service. */
    public static synchronized void setServiceDeviceToken(String deviceToken) {
        serviceDeviceToken = deviceToken;
    }

    private static synchronized String serviceDeviceToken() {
        return serviceDeviceToken;
    }

    /** For runs and tests only: delivers a message as the push service would, to the app's message handler. */
    public static void deliverMessage(Context context, UMessage message) {
        PushAgent agent = getInstance(context);
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> agent.messageHandler.dealWithCustomMessage(app, message));
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** Registers the device; the callback hears the token or why there is none. */
    public void register(IUmengRegisterCallback callback) {
        final String token = serviceDeviceToken();
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.isEmpty()) {
                callback.onFailure("-1", "push service unavailable for " + context.getPackageName());
            } else {
                callback.onSuccess(token);
            }
        });
    }
}
