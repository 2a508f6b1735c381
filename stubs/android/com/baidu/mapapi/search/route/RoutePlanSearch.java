// Stand-in for the Baidu map SDK's RoutePlanSearch: plans a driving route as one line from the
// start to the end node, answering later on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    /** The listener may be set after drivingSearch: it is read when the answer is delivered. */
    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteLine line = new DrivingRouteLine(option.from.getLocation(), option.to.getLocation());
        DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(line));
        result.error = SearchResult.ERRORNO.NO_ERROR;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
    }
}
