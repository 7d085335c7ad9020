/*
 * Starts an activity from any context. A non-activity context has no task to start into, so
 * FLAG_ACTIVITY_NEW_TASK is added to the caller's own intent.
 */
package com.pelbevik.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 启动Activity
 */
public class ActivityUtil {

    /**
     * A context that is not an activity starts the intent in a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
