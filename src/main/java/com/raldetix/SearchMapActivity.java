/*
 * Shows service branches on a map around the user's position and plans a driving route to the
 * branch whose marker the user taps. The bottom bar pushes location fixes and branch lists into
 * this activity through two callbacks. Each branch becomes a marker that carries its Branch
 * object, so a marker tap can open the info dialog for that branch. The dialog's button starts a
 * driving search from the last stored fix, and the route result callback draws the first route
 * returned. The map view's pause, resume and destroy calls are forwarded from this activity's
 * lifecycle.
 */
package com.raldetix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.raldetix.bean.Branch;
import com.raldetix.interfacz.OnBranchListener;
import com.raldetix.interfacz.OnMapViewLocationListener;
import com.raldetix.util.ShowToast;
import com.raldetix.widget.BranchInfoDialog;
import com.raldetix.widget.ButtomBar;

import java.util.ArrayList;

/**
 * 查询网点
 */
public class SearchMapActivity extends Activity implements OnMapViewLocationListener, OnBranchListener, BaiduMap.OnMarkerClickListener, BranchInfoDialog.OnButtonClickListener, OnGetRoutePlanResultListener {
    private ButtomBar mButtomBar;//底部栏
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor mCurrentMarker;
    /**
     * Last fix from the bottom bar; it is the start point of route searches, so no route can be
     * planned before the first fix arrives.
     */
    private BDLocation mLocation;
    /**
     * Kept only so onDestroy can stop the client that produced the fixes.
     */
    private LocationClient mLocationClient;
    /**
     * Last branch list received; it is kept so markers can be redrawn after the map is cleared for
     * a new route.
     */
    private ArrayList<Branch> mBranchs;
    private BranchInfoDialog mBranchInfoDialog;
    private Marker mMarker;
    private RoutePlanSearch mRoutePlanSearch;
    /**
     * Together with i, limits how many fixes re-centre the camera, so later fixes stop pulling the
     * view away from the user.
     */
    private boolean isFirstLocation = false;

    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The map SDK is initialized before the layout that holds the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_search_map);
        initView();
        mBranchInfoDialog = new BranchInfoDialog(this, R.style.branch_info_dialog);
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    private void initView() {
        // The type extra defaults to -1 when absent and is handed to the bottom bar unchanged.
        int mType = getIntent().getIntExtra("type", -1);
        mButtomBar = (ButtomBar) findViewById(R.id.buttom_bar);
        mButtomBar.setMapButtonEnable(false);
        mButtomBar.setmType(mType);
        mButtomBar.setOnMapViewLocationListener(this);
        mButtomBar.setOnBranchListener(this);
        // This activity is registered as a listener just above, so fixes and branch lists from
        // this call reach the two callbacks below.
        mButtomBar.location(this, false);
        mMapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setMyLocationEnabled(true);//允许显示当前定位位置
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo);
        MyLocationConfiguration mConfiguration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(mConfiguration);
    }

    @Override
    public void onMapViewLocationListener(BDLocation location, LocationClient client) {
        // onDestroy sets mMapView to null, so a fix that arrives after destruction is dropped
        // here.
        if (mMapView == null) {
            return;
        }
        mLocation = location;
        this.mLocationClient = client;
        MyLocationData locData = new MyLocationData.Builder()//设置定位数据
                .accuracy(location.getRadius())
                .direction(100)//设置方向
                .latitude(location.getLatitude())//设置纬度
                .longitude(location.getLongitude())//设置经度
                .build();
        mBaiduMap.setMyLocationData(locData);
        // The camera is re-centred on the first four fixes: calls one to three raise i from 0 to
        // 3, and the fourth finds i == 3, sets the flag and still animates, while every later fix
        // only moves the location dot.
        if (!isFirstLocation) {
            if (i < 3) {
                i++;
            } else {
                isFirstLocation = true;
            }
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 15.0f);
            mBaiduMap.animateMapStatus(msu);//让地图根据当前定位位置居中显示
        }
    }

    @Override
    public void onBranchListener(ArrayList<Branch> branchs) {
        this.mBranchs = branchs;
        setMapOverlay();
    }


    /**
     * Adds one marker per branch and zooms by the last branch's distance. Any exception, such as
     * an empty list making get(-1) throw, skips the remaining steps without notice.
     */
    private void setMapOverlay() {
        try {
            if (mBranchs != null) {
                BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.location);
                //创建Marker覆盖物，设置地理坐标
                for (int i = 0; i < mBranchs.size(); i++) {
                    Branch mBranch = mBranchs.get(i);
                    LatLng point = new LatLng(mBranch.latitude, mBranch.longitude);
                    MarkerOptions option = new MarkerOptions()
                            .position(point)//设置位置
                            .icon(marker);//设置图标样式
                    // mMarker ends up holding the last marker added.
                    mMarker = (Marker) mBaiduMap.addOverlay(option);
                    Bundle mBundle = new Bundle();
                    // onMarkerClick reads the Branch back under this same "branch" key.
                    mBundle.putSerializable("branch", mBranch);
                    mMarker.setExtraInfo(mBundle);
                }
                Branch mBranch = mBranchs.get(mBranchs.size() - 1);
                if (mBranch != null) {
                    float mLevel = getMapLevelByDistance(mBranch.distance);
                    setMapLevel(mLevel);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Changes only the zoom level and keeps the current map centre.
     */
    private void setMapLevel(float mLevel) {
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.zoomTo(mLevel);
        mBaiduMap.setMapStatus(mapStatus);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker without extra info leaves the branch null, and the dialog is still shown with
        // it.
        Branch mBranch = null;
        Bundle mBundle = marker.getExtraInfo();
        if (mBundle != null) {
            mBranch = (Branch) mBundle.getSerializable("branch");
        }
        if (mBranchInfoDialog != null) {
            mBranchInfoDialog.setmBranch(mBranch);
            mBranchInfoDialog.setOnButtonClickListener(this);
            mBranchInfoDialog.show();
        }
        // Returning true marks the tap as handled by this listener.
        return true;
    }

    @Override
    public void onButtonClickListener(View v, Branch mBranch) {
        // A route needs both a stored fix and a branch. Without either, the tap does nothing.
        if (mLocation != null && mBranch != null) {
            // Clearing removes any earlier route along with the markers, so the markers are
            // rebuilt from mBranchs right away.
            mBaiduMap.clear();
            setMapOverlay();
            PlanNode stNode = PlanNode.withLocation(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
            PlanNode thNode = PlanNode.withLocation(new LatLng(mBranch.latitude, mBranch.longitude));
            // The search is asynchronous, and its result arrives in onGetDrivingRouteResult.
            mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(thNode));
        }

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // A toast is shown for any failure, including a null result. Ambiguous addresses then
        // return early, and other errors fall through because the success branch is skipped.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ShowToast.showToast(SearchMapActivity.this, "抱歉，未找到结果");
        }
        if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
            // Only the first returned route line is drawn.
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Follows the same order as the walking handler: toast on any failure, return on a null or
        // ambiguous-address result, and draw only on NO_ERROR.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ShowToast.showToast(SearchMapActivity.this, "抱歉，未找到结果");
        }
        if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            // Fits the camera to the whole route, which replaces the zoom that setMapOverlay
            // applied just before the search.
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    /**
     * Replaces the overlay's start and end icons with this app's own icons.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.icon_en);
        }
    }

    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.icon_en);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the bottom bar, which was given this activity in
        // location().
        mButtomBar.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The client is null if no fix ever arrived, since it is stored only in the location
        // callback.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mRoutePlanSearch.destroy();
        mBaiduMap.clear();
        mMapView.onDestroy();
        // Clearing the reference makes late location callbacks return early instead of touching a
        // destroyed map.
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 根据距离返回相应的等级
     */
    private float getMapLevelByDistance(double mDistance) {
        // A smaller distance gives a closer zoom: for example 750 falls in the under-1000 band and
        // returns 14, 30000 falls in the 20000 to 250000 band and returns 9, and any negative
        // value returns 18.
        if (mDistance < 50) {
            return 18;
        } else if (mDistance < 100) {
            return 17;
        } else if (mDistance < 200) {
            return 16;
        } else if (mDistance < 500) {
            return 15;
        } else if (mDistance < 1000) {
            return 14;
        } else if (mDistance < 2000) {
            return 13;
        } else if (mDistance < 5000) {
            return 12;
        } else if (mDistance < 10000) {
            return 11;
        } else if (mDistance < 20000) {
            return 10;
        } else if (mDistance < 250000) {
            return 9;
        } else {
            return 8;
        }
    }

}
