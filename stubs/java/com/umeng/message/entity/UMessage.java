// Stand-in for Umeng push's message (com.umeng.message.entity.UMessage): what the push service delivers, here
// only its extras, the key-value pairs the sender attached.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public final Map<String, String> extra;

    public UMessage(Map<String, String> extra) {
        this.extra = new HashMap<>(extra);
    }
}
