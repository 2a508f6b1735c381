package com.obbero.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 字符串与网络状态工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 大陆手机号: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneNumber(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    /**
     * False without a context, e.g. for a fragment that is not attached yet.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
