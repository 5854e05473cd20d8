package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's route (the SDK is not served): from a start to a terminal, its length in metres.
 */
public class RouteLine {

    private final LatLng starting;
    private final LatLng terminal;

    protected RouteLine(LatLng starting, LatLng terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    /**
     * This is the great-circle distance between the two ends, unlike the SDK, which gives the
     * length along the planned route.
     */
    public int getDistance() {
        return (int) Math.round(starting.distanceTo(terminal));
    }
}
