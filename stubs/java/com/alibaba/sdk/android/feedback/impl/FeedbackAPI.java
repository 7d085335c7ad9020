// Stand-in for the Alibaba feedback SDK's entry point (com.alibaba.sdk.android.feedback.impl.FeedbackAPI):
// init with the app's key, then open the feedback page. This host has no feedback service, so the page cannot
// open and openFeedbackActivity answers false. Only a test may stand in a service (setFeedbackService); an
// initialised SDK then opens the page, which the service's inbox records by the app key.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.text.TextUtils;

import java.util.List;

public class FeedbackAPI {
    private static Application application;
    private static String appKey;
    private static List<String> service;

    public static synchronized void init(Application app, String key, String secret) {
        // In this stub the secret is ignored, while the SDK itself takes it with the key to
        // identify the app.
        application = app;
        appKey = key;
    }

    /** For tests only: a feedback service whose inbox records each page opened; null removes it. */
    public static synchronized void setFeedbackService(List<String> inbox) {
        service = inbox;
    }

    /** Opens the feedback page; false when the SDK is not initialised or no service answers. */
    public static synchronized boolean openFeedbackActivity() {
        if (application == null || TextUtils.isEmpty(appKey) || service == null) return false;
        service.add(appKey);
        return true;
    }
}
