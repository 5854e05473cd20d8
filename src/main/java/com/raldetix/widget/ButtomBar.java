/*
 * A bottom navigation bar with list, home and map entries that also runs a location lookup.
 * location() rebuilds the location client, seeds the coordinates from resources, requests any
 * missing location permissions, and starts the client when no permission is missing. The first fix
 * after each location() call triggers one store query around that position, and the results go to
 * the branch listener; later fixes only update the coordinates and the map listener. The host
 * activity must forward permission results to onRequestPermissionsResult, which starts the waiting
 * client, and detaching the bar stops the client.
 */
package com.raldetix.widget;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.SearchListActivity;
import com.raldetix.SearchMapActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.Branch;
import com.raldetix.bean.apiParamBean.SearchStoreParam;
import com.raldetix.interfacz.OnBranchListener;
import com.raldetix.interfacz.OnMapViewLocationListener;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ButtomBar extends LinearLayout implements View.OnClickListener,
        OnParserJsonListener {
    private TextView tvList;
    private TextView tvHome;
    private TextView tvMap;
    private Activity mActivity;
    private Context mContext;
    private LocationClient mLocationClient;
    /**
     * One listener instance, registered on every client that location() creates.
     */
    private MyLocationListener mMyLocationListener = new MyLocationListener();
    /**
     * location() overwrites these with resource values, and each received fix overwrites them
     * again.
     */
    private double mLatitude = 0.0;
    private double mLontitude = 0.0;
    /**
     * Store type sent with the query and passed to the map screen; it stays -1 until setmType is
     * called.
     */
    private int mType = -1;

    private OnBranchListener onBranchListener;

    private OnMapViewLocationListener onMapViewLocationListener;

    private LoadingDialog dialog;
    private ILNPApi lnpapi;
    /**
     * 0 before location() is first called, 1 while waiting for the first fix, and 2 afterwards.
     * Only the value 1 lets a fix start a query.
     */
    private int firstFlag = 0;
    private boolean isShowLoading = true;
    /**
     * Shown by location() when asked and by the query's onStart. It is dismissed when the query
     * ends or when the network check fails.
     */
    private LoadingDialog loadingDialog;

    public void setListButtonEnable(boolean flag) {
        tvList.setEnabled(flag);
    }

    public void setMapButtonEnable(boolean flag) {
        tvMap.setEnabled(flag);
    }

    public void setOnBranchListener(OnBranchListener onBranchListener) {
        this.onBranchListener = onBranchListener;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public ButtomBar(Context context) {
        super(context);
        initView(context);
    }

    public ButtomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Keeps the Activity when the context is one, because requestPermissions needs it. With any
     * other kind of context, permissions are never requested.
     */
    private void initView(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.buttom_bar,
                this);
        tvList = (TextView) view.findViewById(R.id.search_tv_list);
        tvHome = (TextView) view.findViewById(R.id.search_tv_home);
        tvMap = (TextView) view.findViewById(R.id.search_tv_map);
        loadingDialog = new LoadingDialog(mContext,R.style.loading_dialog);
        tvList.setOnClickListener(this);
        tvHome.setOnClickListener(this);
        tvMap.setOnClickListener(this);
        lnpapi = new LNPApiImpl(mContext);
        dialog = new LoadingDialog(mContext,R.style.loading_dialog);
        dialog.setCancelable(false);
    }


    /**
     * Stops any previous client first, so repeated calls leave only one client. The options turn
     * on GPS, ask for bd09ll coordinates and request a fix every 5000 ms. If a permission is
     * missing and there is an Activity, starting is left to onRequestPermissionsResult; if there
     * is no Activity, the client is not started here.
     */
    @TargetApi(23)
    public void location(Context context, boolean flag) {
        firstFlag = 1;
        isShowLoading = flag;
        stopLocationClient();
        mLocationClient = new LocationClient(context.getApplicationContext());
        // Double.parseDouble throws NumberFormatException if the resource text is not a number.
        mLatitude = Double.parseDouble(getResources().getString(
                R.string.latitude));
        mLontitude = Double.parseDouble(getResources().getString(R.string.lontitude));
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption mOption = new LocationClientOption();
        mOption.setOpenGps(true);
        mOption.setCoorType("bd09ll");
        mOption.setScanSpan(5000);
        mLocationClient.setLocOption(mOption);
        List<String> permissions = new ArrayList<String>();
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissions.size() > 0) {
            if (mActivity!=null){
                ActivityCompat.requestPermissions(mActivity, permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        } else {

            mLocationClient.start();
        }
        // The dialog is shown even while the permission prompt is pending. Only the query's
        // onFinal or a failed network check dismisses it.
        if (flag) {
            loadingDialog.show();
        }
    }
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult below does not check
     * it.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    private void stopLocationClient() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * Stops location updates and drops the client once the bar leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLocationClient();
    }

    /**
     * Starts whatever client location() left waiting, regardless of the request code or the grant
     * results. Nothing happens if location() was never called.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != mLocationClient) {
            mLocationClient.start();
        }

    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        return true;
    }

    /**
     * Receives fixes from the client and writes them into the outer bar's fields, so each fix
     * updates the coordinates used by the query and sent to the map listener.
     */
    public class MyLocationListener implements BDLocationListener,
            OnParserJsonListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and the last coordinates stay in place.
            if (location == null) {
                return;
            }
            mLatitude = location.getLatitude();
            mLontitude = location.getLongitude();
            if (onMapViewLocationListener != null) {
                onMapViewLocationListener.onMapViewLocationListener(location, mLocationClient);
            }
            // The counter is incremented before the query, so later fixes skip this block even
            // when the network check fails. A failed first attempt is therefore not retried until
            // location() is called again.
            if (firstFlag == 1) {
                firstFlag++;
                if (!NetWorkUtil.checkNetworkState(mContext)) {
                    Toast.makeText(mContext, "当前网络不可用！", Toast.LENGTH_LONG).show();
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } else {
                    // Asks a running client for another fix right away; the query below still uses
                    // this fix's coordinates.
                    if (mLocationClient != null && mLocationClient.isStarted()) {
                        mLocationClient.requestLocation();
                    }
                    int type = mType;
                    SearchStoreParam param = new SearchStoreParam();
                    param.setType(mType);
                    // Requests at most 30 stores; the name and city fields are empty, so only the
                    // type and the position carry values.
                    param.setMaxCount(30);
                    param.setCityName("");
                    param.setBranchName("");
                    param.setLatitude(mLatitude);
                    param.setLongitude(mLontitude);
                    param.setStoreName("");
                    lnpapi.queryStoreInfo(param, Branch.class, new BaseCallBack() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Shows the dialog only when the context is an Activity that is not
                            // destroyed and the dialog is not already up. An exception from show
                            // is printed instead of thrown.
                            if (mContext instanceof Activity) {
                                if (!((Activity) mContext).isDestroyed() && !loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFinal() {
                            super.onFinal();
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onMsgComplete(Object resultObj, String status) {
                            // The result is cast to an ArrayList of Branch; any other type throws
                            // ClassCastException here.
                            ArrayList<Branch> lst = (ArrayList<Branch>) resultObj;
                            if (onBranchListener != null) {
                                onBranchListener.onBranchListener(lst);
                            }
                        }

                        @Override
                        public void onError(Exception e, String errMsg) {
                            ShowToast.showToast(mContext, errMsg);
                        }
                    });

                }
            }

        }

        /**
         * Same handling as the outer getJsonString: code 0 with a body gives a branch list to the
         * listener, any other code shows the server message, and a null body does nothing.
         */
        @Override
        public void getJsonString(JSONObject json) {
            LogUtil.i(json.toString());
            int code = JsonUtil.getResultCode(json);
            LogUtil.i("code = " + code);
            if (code == 0) {
                JSONObject body = JsonUtil.getResultBody(json);
                if (body != null) {
                    LogUtil.d(body.toString());
                    ArrayList<Branch> lst = JsonUtil.getStoreListFromJson(body);
                    if (onBranchListener != null) {
                        onBranchListener.onBranchListener(lst);
                    }
                }
            } else {
                String msg = JsonUtil.getResultMessage(json);
                ShowToast.showToast(mContext, msg);
            }
        }

    }

    public void setOnMapViewLocationListener(
            OnMapViewLocationListener onMapViewLocationListener) {
        this.onMapViewLocationListener = onMapViewLocationListener;
    }

    private HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("latitude", mLatitude);
        map.put("longitude", mLontitude);
        map.put("distance", "");
        map.put("cityName", "");
        map.put("branchName", "");
        map.put("storeName", "");
        return map;
    }

    /**
     * List and map open search screens through an Intent, while home calls
     * MainActivity.actionActivity and leaves intent null. Only the map screen receives mType,
     * under the key type.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.search_tv_list:
                intent = new Intent(mContext, SearchListActivity.class);
                break;
            case R.id.search_tv_home:
                MainActivity.actionActivity(mContext);
                break;
            case R.id.search_tv_map:
                intent = new Intent(mContext, SearchMapActivity.class);
                intent.putExtra("type", mType);
                break;
            default:
                break;
        }
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Result code 0 sends the store list parsed from the body to the branch listener. Any other
     * code shows the message from the JSON in a toast, and a code 0 with no body is dropped
     * without notice.
     */
    @Override
    public void getJsonString(JSONObject json) {
        LogUtil.i(json.toString());
        int code = JsonUtil.getResultCode(json);
        LogUtil.i("code = " + code);
        if (code == 0) {
            JSONObject body = JsonUtil.getResultBody(json);
            if (body != null) {
                LogUtil.d(body.toString());
                ArrayList<Branch> lst = JsonUtil.getStoreListFromJson(body);
                if (onBranchListener != null) {
                    onBranchListener.onBranchListener(lst);
                }
            }
        } else {
            String msg = JsonUtil.getResultMessage(json);
            ShowToast.showToast(mContext, msg);
        }
    }

}
