package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's indoor route result (the SDK is not served; the stand-in search plans driving only).
 */
public class IndoorRouteResult extends SearchResult {
}
