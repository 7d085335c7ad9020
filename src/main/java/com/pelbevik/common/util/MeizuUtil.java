/*
 * Calls two methods that only some system builds add to Build and ActionBar. It looks them up by
 * reflection, so the class loads on any device. Where a method is missing, getMethod throws, and
 * the call falls back to false or does nothing.
 */
package com.pelbevik.common.util;

import android.app.ActionBar;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 魅族SmartBar适配：只有魅族系统提供这些方法，其他设备上查不到即视为没有
 */
public class MeizuUtil {

    /**
     * Whether the device has a Meizu SmartBar (Meizu's Build.hasSmartBar()).
     */
    public static boolean isHaveSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            // The method is static, so invoke gets a null receiver. A null result fails to unbox
            // and a non-Boolean fails the cast; both are caught and give false.
            return (Boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets a Meizu action bar fold into the SmartBar (Meizu's ActionBar.setActionBarViewCollapsable).
     */
    public static void setActionBarViewCollapsable(ActionBar actionBar, boolean collapsable) {
        try {
            Method method = ActionBar.class.getMethod("setActionBarViewCollapsable", boolean.class);
            method.invoke(actionBar, collapsable);
        } catch (Exception e) {
            LogUtil.d("MeizuUtil", "no SmartBar action bar: " + e.getMessage());
        }
    }
}
