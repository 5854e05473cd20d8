/*
 * Lets the user pick a city and then one of its areas from a region tree stored as JSON in
 * AppPreferences. If the stored value is "{}", the tree is first fetched through
 * StaticActivity.selectParentList. Both list adapters report taps through _mHandle, which advances
 * step from CITY to AREA and swaps the list's adapter. Choosing an area returns the city, the area
 * and their ids to the caller through setResult and finishes. The back key steps from the area
 * list back to the city list before leaving.
 */
package com.raldetix.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.AreaAdapter;
import com.raldetix.adapter.CityAdapter;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiResultBean.ParentList;
import com.raldetix.interfacz.OnLoadFinishListener;
import com.raldetix.pref.AppPreferences;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.StringUtilLNP;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AreaActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    @ViewInject(R.id.lvArea_setting)
    private ListView listView;
    @ViewInject(R.id.tvChosened_settting)
    private TextView tvChosened_settting;

    private List<ParentList> parentList;

    private ILNPApi lnpApi;
    private CityAdapter mCityAdapter;
    private AreaAdapter mAreaAdapter;
    // 记录当前的选择步骤
    private int step = 0;
    private final int CITY = 2;
    private final int AREA = 3;

    /**
     * city and area hold each item's getValue(), and cityId and areaId hold its getName(). All
     * four go into the result Intent.
     */
    private String city = "";
    private String area = "";
    private String cityId = "";
    private String areaId = "";
    AppPreferences pref;
    // CityAdapter、AreaAdapter 通过此 Handler 回传所选项
    public Handler _mHandle = new Handler() {
        private boolean isEvent = false;

        @Override
        public void handleMessage(Message msg) {

            // what 为 -1 时重置点击状态
            if (msg.what == -1) {
                isEvent = false;
                return;
            }

            // 防止点击穿透
            if (isEvent)
                return;
            else
                isEvent = true;
            ParentList obj = (ParentList) msg.obj;
            if (obj != null) {
                switch (step) {
                    case CITY:
                        city = obj.getValue();
                        step = AREA;
                        cityId = obj.getName();
                        postGetAreaChildren(obj.getName());
                        break;
                    case AREA:
                        area = obj.getValue();
                        areaId = obj.getName();
                        break;
                }
                // Shows the choice so far, for example "X " after a city and "X Y" after an area.
                String chosened = city + " ";
                chosened = chosened + area;
                if(!StringUtilLNP.isEmpty(area))
                    close(city, area);
                tvChosened_settting.setVisibility(View.VISIBLE);
                tvChosened_settting.setText(chosened);
            }
        }

    };

    public static void actionActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AreaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_area_setting);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        pref = new AppPreferences(mActivity);
        lnpApi = new LNPApiImpl(mActivity);
        step = CITY;
        mCityAdapter = new CityAdapter(mActivity, _mHandle);
        mAreaAdapter = new AreaAdapter(mActivity, _mHandle);
        // "{}" marks an empty stored tree. Only then is the tree loaded from the network;
        // otherwise the city list is shown at once.
        if(pref.getEnumTree().equals("{}")){
            getParentList();
        }else{
            initParentList(pref.getEnumTree());
            listView.setAdapter(mCityAdapter);
            listView.setOnItemClickListener(mCityAdapter);
            mCityAdapter.setData(initCityData());
        }
    }

    @Override
    public void initListeners() {
    }

    private void getParentList(){
        StaticActivity.selectParentList(mActivity, new OnLoadFinishListener() {
            @Override
            public void onSuccess() {
                // Reads the tree back from preferences rather than from the callback. If it is
                // still "{}", or onFail runs instead, the list stays empty.
                if(!pref.getEnumTree().equals("{}")){
                    initParentList(pref.getEnumTree());
                    listView.setAdapter(mCityAdapter);
                    listView.setOnItemClickListener(mCityAdapter);
                    mCityAdapter.setData(initCityData());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Parses a JSON array of ParentList into the flat list that initCityData and initAreaData
     * filter.
     */
    private void initParentList(String enums){
        parentList = (List<ParentList>) GsonUtil.fromGson(enums, new TypeToken<List<ParentList>>() {
        }.getType());
    }

    /**
     * Cities are the entries with levelnum 2. Returns an empty list if the tree was never parsed.
     */
    private List<ParentList> initCityData() {
        List<ParentList> list = new ArrayList<ParentList>();
        if (parentList != null) {
            for (ParentList parentList : parentList) {
                if (parentList.getLevelnum() == 2) {
                    list.add(parentList);
                }
            }
        }
        return list;
    }

    /**
     * Areas are the level-3 entries whose parentname equals the id passed in, which is the chosen
     * city's getName(). For example, a city named 44 selects every level-3 entry with parentname
     * 44.
     */
    private List<ParentList> initAreaData(String curidStr) {
        List<ParentList> list = new ArrayList<ParentList>();
        if (parentList != null) {
            for (ParentList parentList : parentList) {
                if (parentList.getLevelnum() == 3 && parentList.getParentname().equals(curidStr)) {
                    list.add(parentList);
                }
            }
        }
        return list;
    }

    private void postGetAreaChildren(String id) {
        mAreaAdapter = new AreaAdapter(mActivity, _mHandle);
        mAreaAdapter.setData(initAreaData(id));
        listView.setAdapter(mAreaAdapter);
        listView.setOnItemClickListener(mAreaAdapter);
        sendClearMessage();
    }

    private void sendClearMessage() {
        Message msg = new Message();
        msg.what = -1;
        // Calls handleMessage directly instead of sending the message, so isEvent is reset at
        // once, before the area list can deliver a tap.
        _mHandle.handleMessage(msg);
    }

    /**
     * The city and area parameters go into the result along with the areaId and cityId fields,
     * each as a string extra under its own key.
     */
    public void close(String city, String area) {
        Intent intent = new Intent();
        intent.putExtra("city", city);
        intent.putExtra("area", area);
        intent.putExtra("areaId", areaId);
        intent.putExtra("cityId", cityId);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void back() {
        switch (step) {
            case CITY:
                finish();
                break;
            case AREA:
                // Going back clears only city. The next city pick sets it again, and area is still
                // empty because picking an area would have finished the activity.
                this.city = "";
                step = CITY;
                listView.setAdapter(mCityAdapter);
                listView.setOnItemClickListener(mCityAdapter);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    public void start() {

    }
}
