package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu search SDK's route listener (the SDK is not served).
 */
public interface OnGetRoutePlanResultListener {

    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetMassTransitRouteResult(MassTransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);

    void onGetBikingRouteResult(BikingRouteResult result);

    void onGetIndoorRouteResult(IndoorRouteResult result);
}
