package com.obbero.washer;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obbero.washer.bean.UserInfoBean;

/**
 * 应用: holds the one Volley queue and the stored washer.
 */
public class MyApplication extends Application {
    private static RequestQueue requestQueue;
    private static UserInfoBean userinfobean;

    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = Volley.newRequestQueue(this);
        userinfobean = new UserInfoBean(this);
        // A washer stored by an earlier login stays logged in.
        userinfobean.getAccess();
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static UserInfoBean getUserinfobean() {
        return userinfobean;
    }
}
