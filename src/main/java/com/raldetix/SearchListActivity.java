/*
 * Shows service-outlet branches of one category, chosen by the integer "type" extra. The list is
 * fed by the bottom bar, a manual search form or a JSON callback. The bottom bar gets the type and
 * this class as location listener; the stored BDLocation feeds search, and the LocationClient is
 * stopped in onDestroy. Branch lists from onBranchListener, the queryStoreInfo callback or
 * getJsonString each replace the contents of branchs, and notifyDataSetChanged then shows and
 * redraws the list. Tapping a row flips that branch's isOpen flag.
 */
package com.raldetix;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.raldetix.adapter.SearchListAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.Branch;
import com.raldetix.bean.apiParamBean.SearchStoreParam;
import com.raldetix.interfacz.OnBranchListener;
import com.raldetix.interfacz.OnMapViewLocationListener;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.HiddenKeyBoard;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.Verification;
import com.raldetix.widget.ButtomBar;
import com.raldetix.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SearchListActivity extends BaseActivity implements OnBranchListener,
		SearchListAdapter.OnItemClickListener, OnMapViewLocationListener,OnParserJsonListener{
	
	private ListView listView;
	/**
	 * Shared with SearchListAdapter; changed in place with clear and addAll so the adapter keeps
	 * the same instance.
	 */
	private ArrayList<Branch> branchs;
	private SearchListAdapter adapter;
	
	private View searchView;
	private EditText etCity;
	private EditText etName;
	private Button btnSearch;
	private Button btnExit;
	private TextView textView1;
	
	/**
	 * Tracks the search panel's visibility for the image_btn_right toggle.
	 */
	private boolean isShowing;
	private ButtomBar mButtomBar;
	
	private int type;
	/**
	 * Stays 0 when type matches none of 1 to 4, which makes search skip the query.
	 */
	private int resMethodId;
	/**
	 * Null until the first location callback; search sends nothing without it.
	 */
	private BDLocation mLocation;
	private LocationClient mLocationClient;
	
	private ILNPApi lnpApi;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_search_list);
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		
		Intent intent = getIntent();
		intent.getStringExtra("title");
		// -1 when the extra is absent; it matches no case below, so resMethodId stays 0 and the
		// title text is not set.
		type = intent.getIntExtra("type", -1);
		LogUtil.d("type = " + type);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		
		mButtomBar = (ButtomBar) findViewById(R.id.buttom_bar);
		mButtomBar.setListButtonEnable(false);
		mButtomBar.setOnBranchListener(this);
		mButtomBar.setmType(type);
		mButtomBar.setOnMapViewLocationListener(this);
		// Location results reach this class through onMapViewLocationListener, registered on the
		// line above.
		mButtomBar.location(mContext, true);
		
		switch (type) {
		case 3://消费网点
			resMethodId = R.string.method_get_store;
			textView1.setText("消费网点");
			break;
		case 1://客服网点
			resMethodId = R.string.method_get_custom;
			textView1.setText("客服网点");
			break;
		case 4://充值网点
			resMethodId = R.string.method_get_recharge;
			textView1.setText("充值网点");
			break;
		case 2://售卡网点
			resMethodId = R.string.method_get_card_sell;
			textView1.setText("售卡网点");
			break;
		}
		
		// Must run before the adapter setup below, because it assigns listView.
		initView();
		
		branchs = new ArrayList<Branch>();
		adapter = new SearchListAdapter(mContext, branchs);
		adapter.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.search_list_list_view);
		searchView = findViewById(R.id.search_list_search_view);
		etCity = (EditText) findViewById(R.id.search_list_et_city);
		etName = (EditText) findViewById(R.id.search_list_et_name);
		btnSearch = (Button) findViewById(R.id.search_list_btn_search);
		btnExit = (Button) findViewById(R.id.search_list_btn_exit);
		
		// Both buttons use this activity's onClick, which also passes each click to the base class
		// first.
		btnSearch.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		
		// The panel starts hidden, matching isShowing's default of false.
		searchView.setVisibility(View.GONE);
		lnpApi = new LNPApiImpl(mContext);
		loadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The right title button toggles the search panel.
		case R.id.image_btn_right:
			if (!isShowing) {
				searchView.setVisibility(View.VISIBLE);
				isShowing = true;
			} else {
				searchView.setVisibility(View.GONE);
				isShowing = false;
			}
			break;
		case R.id.search_list_btn_search:
			HiddenKeyBoard.hiddenKeyBoard(mContext);
			search();
			break;
		case R.id.search_list_btn_exit:
			HiddenKeyBoard.hiddenKeyBoard(mContext);
			searchView.setVisibility(View.GONE);
			isShowing = false;
			break;
		}
	}
	
	/**
	 * Checks city, name and network in that order, each failing case showing a toast and
	 * returning. It then queries up to 30 stores near the current location, filtered by city and
	 * store name. A true result from verificationData counts as invalid input.
	 */
	private void search() {
		isShowing = false;
		String cityName = etCity.getText().toString();
		String pointName = etName.getText().toString();
		LogUtil.d("cityName=" + cityName + ",pointName=" + pointName);
		
		if (Verification.verificationData(cityName)) {
			ShowToast.showToast(mContext, "城市名称不能为空");
			return;
		}
		if (Verification.verificationData(pointName)) {
			ShowToast.showToast(mContext, "名称不能为空");
			return;
		}
		if (!NetWorkUtil.checkNetworkState(mContext)) {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
			return;
		}
		searchView.setVisibility(View.GONE);
		
		// Without a known type or a location fix, the search stops silently after the panel is
		// hidden.
		if (resMethodId != 0 && mLocation != null) {
			SearchStoreParam params = new SearchStoreParam();
			params.setType(type);
			params.setLatitude(mLocation.getLatitude());
			params.setLongitude(mLocation.getLongitude());
			params.setDistance("");
			params.setCityName(cityName);
			params.setMaxCount(30);
			params.setBranchName("");
			params.setStoreName(pointName);
			
			lnpApi.queryStoreInfo(params, Branch.class, new BaseCallBack() {
                @Override
                public void onMsgComplete(Object result, String msg) {
                    // A null or empty result, like onError, leaves the current list unchanged.
                    ArrayList<Branch> mlist = (ArrayList<Branch>) result;
                    if (mlist != null && mlist.size() > 0) {
                        branchs.clear();
                        branchs.addAll(mlist);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Exception e, String msg) {
                }
			});
		}
	}
	
	private HashMap<String, Object> getParamentsHashMap(String cityName, String pointName) {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("latitude", mLocation.getLatitude());
		paramHashMap.put("longitude", mLocation.getLongitude());
		paramHashMap.put("distance", "");
		paramHashMap.put("cityName", cityName);
		paramHashMap.put("branchName", "");
		paramHashMap.put("storeName", pointName);
		return paramHashMap;
	}
	
	@Override
	public void onMapViewLocationListener(BDLocation mapViewLocation, final LocationClient locationClient) {
		mLocation = mapViewLocation;
		mLocationClient = locationClient;
	}
	
	@Override
	public void onBranchListener(ArrayList<Branch> mArrayList) {
		// A null list is ignored; an empty list clears the shown branches.
		if (mArrayList != null) {
			LogUtil.i(mArrayList.size() + "");
			branchs.clear();
			branchs.addAll(mArrayList);
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Making the list visible here means it appears once the first data arrives.
	 */
	private void notifyDataSetChanged() {
		listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		listView.invalidate();
	}
	
	@Override
	public void onItemClickListener(View v, Branch mBranch) {
		if (mBranch != null) {
			// Flips the tapped branch's isOpen flag and redraws the list.
			mBranch.isOpen = !mBranch.isOpen;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards every permission result to the bottom bar as well.
		mButtomBar.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the base class tears the activity down.
		if (mLocationClient != null)
			mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * With result code 0 and a body, the store list replaces branchs, or a not-found toast shows
	 * if it is empty; a null body does nothing. Any other code shows the server's message as a
	 * toast.
	 */
	@Override
	public void getJsonString(JSONObject mJsonObject) {

		LogUtil.d(mJsonObject.toString());
		if (JsonUtil.getResultCode(mJsonObject) == 0) {
			JSONObject jsonObject = JsonUtil.getResultBody(mJsonObject);
			if (jsonObject != null) {
				LogUtil.d(jsonObject.toString());
				ArrayList stores = JsonUtil.getStoreListFromJson(jsonObject);
				if (stores != null && stores.size() > 0) {
					LogUtil.d("stores size = " + stores.size());
					branchs.clear();
					branchs.addAll(stores);
					notifyDataSetChanged();
				} else {
					ShowToast.showToast(mContext, "很遗憾，没有找到");
				}
			}
		} else {
			String msg = JsonUtil.getResultMessage(mJsonObject);
			ShowToast.showToast(mContext, msg);
		}
	
	}

}
