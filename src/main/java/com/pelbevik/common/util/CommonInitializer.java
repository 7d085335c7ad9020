/*
 * Hands the shared application Context to NetworkUtil, so ContextHolder.init must run before this
 * does.
 */
package com.pelbevik.common.util;

import com.pelbevik.common.util.network.NetworkUtil;

/**
 * 公共库初始化，在ContextHolder.init之后调用
 */
public class CommonInitializer {

    /**
     * Starts following network changes, so NetworkUtil listeners hear of them.
     */
    public static void init() {
        NetworkUtil.init(ContextHolder.getContext());
    }
}
