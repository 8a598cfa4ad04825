/*
 * Static wrappers over android.util.Log for info, debug and error levels, passing tag, message and
 * throwable through unchanged.
 */
package com.calvoria.ij.core.util;

import android.util.Log;

/**
 * 日志
 */
public final class NSLog {
    private NSLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
