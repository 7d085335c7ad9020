// Stand-in for the Umeng/agoo push SDK's Meizu channel receiver (org.android.agoo.mezu.MeizuPushReceiver),
// the base class the app's MeizuReceiver extends. It handles the Flyme push broadcasts the manifest routes to
// it: a registration feedback stores the channel's push id, an unregistration feedback drops it, and a pushed
// message is shown as a notification that opens the app. No Flyme push service exists on this host, so these
// broadcasts arrive only when something (a test) sends them.
package org.android.agoo.mezu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public class MeizuPushReceiver extends BroadcastReceiver {
    private static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    private static final String ACTION_REGISTER = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    private static final String ACTION_UNREGISTER = "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK";
    private static final String EXTRA_PUSH_ID = "registration_id";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_UNREGISTER_SUCCESS = "extra_app_is_unregister_success";
    /** Preferences file and key holding the Meizu channel's push id. */
    private static final String PREFS = "agoo_meizu_push";
    private static final String KEY_PUSH_ID = "push_id";
    private static final String CHANNEL_ID = "agoo_meizu_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        switch (intent.getAction()) {
            case ACTION_REGISTER: {
                String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
                if (!TextUtils.isEmpty(pushId)) prefs.edit().putString(KEY_PUSH_ID, pushId).apply();
                break;
            }
            case ACTION_UNREGISTER:
                if (intent.getBooleanExtra(EXTRA_UNREGISTER_SUCCESS, false)) prefs.edit().remove(KEY_PUSH_ID).apply();
                break;
            case ACTION_MESSAGE: {
                String message = intent.getStringExtra(EXTRA_MESSAGE);
                if (!TextUtils.isEmpty(message)) notifyMessage(context, message);
                break;
            }
            default:
                break;
        }
    }

    private void notifyMessage(Context context, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(appName)
                .setContentText(message)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(message.hashCode(), builder.build());
    }
}
