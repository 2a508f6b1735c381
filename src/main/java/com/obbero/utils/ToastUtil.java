/*
 * Shows short or long toasts through one private helper.
 */
package com.obbero.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具; nothing is shown without a context.
 */
public class ToastUtil {

    public static void makeShortText(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void makeLongText(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, int duration) {
        // The null check lets callers pass getActivity() from a detached fragment, which returns
        // null, and simply nothing is shown.
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
