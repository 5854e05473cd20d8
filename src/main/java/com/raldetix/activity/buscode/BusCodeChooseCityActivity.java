/*
 * Lets the user pick a bus-code city from a list of radio buttons and hands the choice back to the
 * caller. init loads the city list from JSON cached in AppPreferences; when the cache is "{}", it
 * fetches the list through StaticActivity.getQrCodeCity instead, and initCity then builds one
 * radio button per city. The checked-change listener keeps checkCityCode and checkCityName in step
 * with the selection. The right title button saves that pair per user in preferences and returns
 * it as the activity result. An initial selection can come in through the CITY_CODE and CITY_NAME
 * extras.
 */
package com.raldetix.activity.buscode;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiResultBean.barCode.GDCityResult;
import com.raldetix.interfacz.OnLoadFinishListener;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.view.RadioGroupEx;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BusCodeChooseCityActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.bus_code_city_radioGroupEx)
    RadioGroupEx bus_code_city_radioGroupEx;
    @ViewInject(R.id.bus_code_check_city_tv)
    TextView bus_code_check_city_tv;
    String checkCityCode;
    String checkCityName;
    List<GDCityResult> list;

    AppPreferences pref;

    private Activity mActivity;

    private ILNPApi lnpApi;

    /**
     * Started with startActivity, this returns no result to the caller, though the confirm button
     * still stores the city in preferences.
     */
    public static void actionActivity(Activity context) {
        Intent intent = new Intent(context, BusCodeChooseCityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void actionActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, BusCodeChooseCityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * CITY_CODE preselects that radio button once the list is built, and CITY_NAME is shown as the
     * current choice; the result comes back under different keys, cityCode and cityName.
     */
    public static void actionActivity(Activity context, int requestCode, String cityCode, String cityName) {
        Intent intent = new Intent(context, BusCodeChooseCityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CITY_CODE", cityCode);
        intent.putExtra("CITY_NAME", cityName);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bus_code_choose_city);
    }

    @Override
    public void init() {
        mActivity = BusCodeChooseCityActivity.this;
        x.view().inject(this);
        this.lnpApi = new LNPApiImpl(mActivity);
        pref = new AppPreferences(mActivity);
        String jsonStr = pref.getCityList();
        list = new ArrayList<>();
        String cityCode = getIntent().getStringExtra("CITY_CODE");
        String cityName = getIntent().getStringExtra("CITY_NAME");
        // The name is taken only together with a non-empty code, so a name passed alone is
        // ignored.
        if (!StringUtilLNP.isEmpty(cityCode)) {
            checkCityCode = cityCode;
            checkCityName = cityName;
        }
        // "{}" marks an empty cache; anything else is parsed as a JSON array of GDCityResult.
        if (!jsonStr.equals("{}")) {
            list = GsonUtil.fromGson(jsonStr, new TypeToken<List<GDCityResult>>() {
            }.getType());
            initCity();
        } else {
            getCityList();
        }
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.right_layout).setOnClickListener(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_layout:
                // Nothing is saved or returned until a code is set, either by tapping a city or
                // through the CITY_CODE extra.
                if (!StringUtilLNP.isEmpty(checkCityCode)) {
                    pref.setBusCodeCityCode(GlobalVal.getGlobalVal(mActivity).getUserId(), checkCityCode);
                    pref.setBusCodeCityName(GlobalVal.getGlobalVal(mActivity).getUserId(), checkCityName);
                    close(checkCityCode, checkCityName);
                } else {
                    alertToast("请选择开卡城市");
                }
                break;
        }
    }

    private void initCity() {
        if (list != null && list.size() > 0) {
            // Clearing first keeps a second call, for example after getCityList succeeds, from
            // doubling the buttons.
            bus_code_city_radioGroupEx.removeAllViews();
            int dp_5 = AppUtilLNT.dip2px(mActivity, 5);
            int dp_h5 = AppUtilLNT.dip2px(mActivity, 5);
            int dp_v5 = AppUtilLNT.dip2px(mActivity, 3);
            for (GDCityResult bean:list) {
                // The button layout is looked up by name at run time through CPResourceUtil rather
                // than through R.
                RadioButton rb = (RadioButton) LayoutInflater.from(mActivity).inflate(CPResourceUtil.getLayoutId(mActivity, "bus_code_city_rb"), null);
                rb.setText(bean.cityName);
                // Each button's view id is its city code parsed as an int, and the listener turns
                // the id back into a string to find the city. Codes must therefore be plain
                // decimal integers without leading zeros that fit in an int.
                rb.setId(Integer.parseInt(bean.cityCode));
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(dp_5, dp_5, dp_5, dp_5);
                rb.setLayoutParams(params);
                rb.setPadding(dp_h5, dp_v5, dp_h5, dp_v5);
                bus_code_city_radioGroupEx.addView(rb);
            }
            // The incoming name is shown before any button is checked, so the label is filled even
            // if the preselection finds no match.
            if (!StringUtilLNP.isEmpty(checkCityName)) {
                bus_code_check_city_tv.setText(checkCityName);
            }
            bus_code_city_radioGroupEx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A checked id with no matching city, such as -1 when the group is cleared,
                    // returns early and leaves the current choice as it was.
                    GDCityResult bean = getCityById(checkedId + "");
                    if (bean == null) {
                        return;
                    }
                    bus_code_check_city_tv.setText(bean.cityName);
                    checkCityCode = bean.cityCode;
                    checkCityName = bean.cityName;
                }
            });
            // The listener is attached first, so this preselection runs through it and reloads the
            // code and name from the matching list entry.
            if (!StringUtilLNP.isEmpty(checkCityCode)) {
                bus_code_city_radioGroupEx.check(Integer.valueOf(checkCityCode));
            }
        }
    }

    /**
     * Linear search by code string; returns null when no entry matches.
     */
    private GDCityResult getCityById(String cityCode) {
        for (GDCityResult bean : list) {
            if (cityCode.equals(bean.cityCode)) {
                return bean;
            }
        }
        return null;
    }

    private void getCityList() {
        // On success, the list is read back from preferences, not from the callback. If the cache
        // still holds "{}", or the fetch fails, no buttons are built and the group stays empty.
        StaticActivity.getQrCodeCity(mActivity, new OnLoadFinishListener() {
            @Override
            public void onSuccess() {
                String jsonStr = pref.getCityList();
                if (!jsonStr.equals("{}")) {
                    list = GsonUtil.fromGson(jsonStr, new TypeToken<List<GDCityResult>>() {
                    }.getType());
                    initCity();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Returns RESULT_OK with the chosen code and name under cityCode and cityName, for the
     * caller's onActivityResult.
     */
    public void close(String code, String name) {
        Intent intent = new Intent();
        intent.putExtra("cityCode", code);
        intent.putExtra("cityName", name);
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
