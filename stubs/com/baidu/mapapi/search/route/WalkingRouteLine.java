package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

/**
 * Stand-in for the Baidu search SDK's walking route (the SDK is not served): the straight way from start to terminal.
 */
public class WalkingRouteLine extends RouteLine {

    WalkingRouteLine(LatLng starting, LatLng terminal) {
        super(starting, terminal);
    }
}
