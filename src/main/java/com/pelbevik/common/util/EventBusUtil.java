/*
 * Wraps the default EventBus with guards. register and unregister check isRegistered first, so a
 * repeated call does nothing. post sends the event on the same default bus.
 */
package com.pelbevik.common.util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 事件总线：所有注册与发送都在同一个默认EventBus上
 */
public class EventBusUtil {

    /**
     * Registers once; an object without @Subscribe methods is left out.
     */
    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            try {
                // EventBus throws EventBusException for a class with no @Subscribe methods; the
                // exception is logged here instead of reaching the caller.
                bus.register(subscriber);
            } catch (EventBusException e) {
                LogUtil.e(subscriber.getClass(), e.getMessage());
            }
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
