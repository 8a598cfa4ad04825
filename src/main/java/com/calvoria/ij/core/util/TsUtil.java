/*
 * Small static helpers: a null-or-empty string test, a check that an activity is still usable, and
 * a short toast.
 */
package com.calvoria.ij.core.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 工具类
 */
public final class TsUtil {
    private TsUtil() {
    }

    public static boolean isEmpty(String str) {
        // Null counts as empty, so callers need no separate null check.
        return str == null || str.length() == 0;
    }

    public static boolean isValidActivity(Activity activity) {
        // An activity counts as usable only while it is neither finishing nor destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
