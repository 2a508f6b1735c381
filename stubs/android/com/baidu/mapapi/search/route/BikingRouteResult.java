// Stand-in for the Baidu map SDK's BikingRouteResult: the answer to a biking route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
