// Stand-in for the Baidu navigation SDK's BaiduNaviManager: an engine whose key check always refuses
// but which still initialises; it reports a route plan as a jump to the navigator, later on the
// main thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    /** Answers to a route plan. */
    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    /** Answers to init. */
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean inited;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /** Later on the main thread: onAuthResult(1, ...) (refused), initStart, then initSuccess. */
    public void init(Activity activity, String sdcardPath, String folder, NaviInitListener listener,
                     Object ttsCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAuthResult(1, "no licence server: key refused");
            listener.initStart();
            inited = true;
            listener.initSuccess();
        });
    }

    /** Later on the main thread: onJumpToNavigator, or onRoutePlanFailed when not inited or under two nodes. */
    public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                boolean realGps, RoutePlanListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (inited && nodes.size() >= 2) {
                listener.onJumpToNavigator();
            } else {
                listener.onRoutePlanFailed();
            }
        });
    }
}
