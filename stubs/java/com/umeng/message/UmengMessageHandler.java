// Stand-in for Umeng push's message handler (com.umeng.message.UmengMessageHandler): the app's handling of a
// custom message that the push service delivers; by default it does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
