/*
 * Builds a portrait, full-screen list of recharge methods and, after an app-registration step,
 * opens the recharge screen that matches the tapped row. Rows come from an enum string cached in
 * AppPreferences. When that cache is "{}", the enum is fetched through StaticActivity.selectList
 * and the list is rebuilt on success. Keys other than "1", "2" and "4" open WristRechargeActivity
 * and can show a Bluetooth MAC suffix stored under "<key>_mac" in the "recharge_mac" preferences.
 * A BleMacEvent from EventBus, or a tap on the title-right text (after every stored MAC is
 * blanked), rebuilds the list. A type-"3" row is appended when OMAUtil reports success.
 */
package com.raldetix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.activity.BaseLoadCardActivity;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.bean.Dict;
import com.raldetix.bean.RechargeTypeBean;
import com.raldetix.constant.Constant;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.interfacz.OnLoadFinishListener;
import com.raldetix.pref.AppPreferences;
import com.raldetix.util.ResUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.RegisterAppUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.XXTea;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements OnClickListener only for the title-right text view; the back layout gets its own
 * anonymous listener in setListener.
 */
public class RechargeTypeActivity extends BaseLoadCardActivity implements View.OnClickListener {

    private Context mContext;
    private Constant mConstant;
    private ListView mListView;
    private NFCUtil mNfcUtil;

    private View title_return_layout;
    private TextView title_right_tv;

    /**
     * Replaced by a new list before each initListView pass; the adapter is built around the
     * current instance, so showOMAView appending to it changes the shown rows.
     */
    private List<RechargeTypeBean> list;
    private BaseQuickAdapter mAdapter;
    /**
     * Dict entries picked with filter "3" from the cached enum; null until a non-"{}" cache has
     * been parsed.
     */
    private List<Dict> rechargeTypeList;
    private String userid = "";

    AppPreferences pref;


    /**
     * Left empty, like the three hooks below: layout and setup are done directly in onCreate.
     */
    @Override
    public void setContentView() {
    }

    @Override
    public void init() {
    }

    @Override
    public void start() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView because Android requires requestWindowFeature
        // to be called before content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recharge_type_new);

        // initView must run first, since setListener uses title_return_layout found there.
        initView();
        setListener();
    }

    private void initView() {

        mContext = this;
        mConstant = Constant.newIntance(mContext);

        initCard();
        title_return_layout = findViewById(R.id.title_return_layout);
        title_right_tv = (TextView) findViewById(R.id.textView3);
        title_right_tv.setOnClickListener(this);
        // Created before initListView, which calls isNfcFunction and dereferences mNfcUtil.
        mNfcUtil = new NFCUtil(this);

        list = new ArrayList<RechargeTypeBean>();
        mListView = (ListView) findViewById(R.id.recharge_type_lv);

        // Must exist before initListView, which reads the cached enum from it.
        pref = new AppPreferences(mContext);

        // Points the library's shared-preferences field at the "recharge_mac" store;
        // initRechargeTypeBean reads stored MACs through it, so this must precede initListView.
        LNTReData.mShared = mContext.getSharedPreferences("recharge_mac", MODE_PRIVATE);
        // Paired with unregister in onDestroy; while registered, onEventUI receives BleMacEvent.
        EventBus.getInstatnce().register(this);

        initListView();

        checkBlePermission();
    }

    /**
     * Requests BLUETOOTH_ADMIN with request code 1 and the given rationale text, only when it is
     * not already granted.
     */
    private void checkBlePermission() {
        String[] permissions = new String[]{
                Manifest.permission.BLUETOOTH_ADMIN,
        };
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "蓝牙连接需要访问蓝牙权限", 1, permissions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstatnce().unregister(this);
    }

    @Override
    public void nfcLoad(Intent intent) {
    }

    /**
     * Rebuilds the whole list so newly stored MAC addresses appear; the event's own fields are not
     * read.
     */
    public void onEventUI(Event.BleMacEvent event) {

        list = new ArrayList<RechargeTypeBean>();
        initListView();
    }

    /**
     * Maps each Dict to a row. Keys "1" and "2" get fixed icons and isNew false; any other key
     * gets isNew true, an icon and a stored MAC if present. A null or empty rechargeTypeList
     * leaves list empty.
     */
    private void initRechargeTypeBean() {
        list = new ArrayList<RechargeTypeBean>();
        if (rechargeTypeList!=null&&rechargeTypeList.size()>0) {
            for (Dict data :rechargeTypeList) {

                if (data.getKey().equals("1")) {
                    RechargeTypeBean bean = new RechargeTypeBean();
                    bean.setText(data.getValue());
                    bean.setDrawImage(R.mipmap.cardtype_icon1);
                    bean.setType("1");
                    bean.setNew(false);
                    list.add(bean);
                }else if(data.getKey().equals("2")) {
                    RechargeTypeBean bean = new RechargeTypeBean();
                    bean.setText(data.getValue());
                    bean.setType("2");
                    bean.setDrawImage(R.mipmap.about);
                    bean.setNew(false);
                    list.add(bean);
                }
                else {
                    RechargeTypeBean bean = new RechargeTypeBean();
                    bean.setText(data.getValue());
                    bean.setType(data.getKey());
                    bean.setNew(true);
                    // Key "204" always uses ic_linklove; other keys try a drawable named after the
                    // key first.
                    if(data.getKey().equals("204")){
                        bean.setDrawImage(R.mipmap.ic_linklove);
                    }else{
                        // For example, key "205" looks up "ic_205_img"; 0 means no such drawable,
                        // so ic_linklove is used.
                        int ico = ResUtil.getDrawableId(mContext, "ic_" + data.getKey() + "_img");
                        if (ico != 0) {
                            bean.setDrawImage(ico);
                        } else {
                            bean.setDrawImage(R.mipmap.ic_linklove);
                        }
                    }

                    // An empty stored value leaves the address unset, so the row's address text is
                    // blanked in convert.
                    String maccc = LNTReData.mShared.getString(data.getKey() + "_mac", "");
                    if (!StringUtilLNP.isEmpty(maccc)) {
                        bean.setAddress(maccc);
                    }
                    list.add(bean);
                }

            }
        }

    }

    /**
     * Fills list from the cache now, or via getShopType, which calls back into this method once
     * data arrives. It then builds a fresh adapter and lets OMAUtil decide on the extra row.
     */
    private void initListView() {
        isNfcFunction();

        String enumStr = pref.getEnum();
        // The literal "{}" marks an empty cache; any other string is parsed with filter "3".
        if (!enumStr.equals("{}")) {
            rechargeTypeList = StaticActivity.initSelectList(enumStr, "3");
            initRechargeTypeBean();
        } else {
            getShopType();
        }

        mAdapter = new QuickAdapter<RechargeTypeBean>(mContext, R.layout.item_recharge_type, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RechargeTypeBean item) {
                helper.setText(R.id.recharge_type_tv, item.getText());
                helper.setImageDrawable(R.id.recharge_type_im, item.getDrawImage());
                if (!StringUtilLNP.isEmpty(item.getAddress())) {
                    helper.setText(R.id.recharge_type_address, formatMac(item.getAddress()));
                } else {
                    helper.setText(R.id.recharge_type_address, "");
                }
                // Type "4" is checked before isNew, so a key-"4" Dict, though built with isNew
                // true, opens Activity_shuashua_main_view rather than the wrist screen.
                if (item.getType().equals("4")) {
                    helper.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each click registers first; navigation happens only in onSuccess,
                            // and onFail does nothing.
                            loginBeforeCharge(RechargeTypeActivity.this, new AppRegisterCallbackInterface() {
                                @Override
                                public void onSuccess() {
                                    startAc("4");
                                }

                                @Override
                                public void onFail(String s) {
                                }
                            });
                        }
                    });
                } else {
                    // isNew rows come from keys other than "1" and "2" and open
                    // WristRechargeActivity.
                    if (item.isNew()) {
                        helper.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loginBeforeCharge(RechargeTypeActivity.this, new AppRegisterCallbackInterface() {
                                    @Override
                                    public void onSuccess() {
                                        startWrist(item.getType());
                                    }

                                    @Override
                                    public void onFail(String s) {
                                    }
                                });
                            }
                        });
                    } else {
                        // Covers types "1", "2" and the OMA row "3".
                        helper.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loginBeforeCharge(RechargeTypeActivity.this, new AppRegisterCallbackInterface() {
                                    @Override
                                    public void onSuccess() {
                                        startAc(item.getType());
                                    }

                                    @Override
                                    public void onFail(String s) {
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };
        mListView.setAdapter(mAdapter);
        // Called after setAdapter so the appended row can be pushed through mAdapter.replaceAll.
        showOMAView();
    }

    /**
     * 获取充值方式
     */
    private void getShopType() {

        // On success, re-reads the cache and rebuilds only if it is no longer "{}" and mListView
        // is set. A cache still "{}" stops here, so getShopType is not called again in a loop.
        StaticActivity.selectList(mContext, "", new OnLoadFinishListener() {
            @Override
            public void onSuccess() {
                String enumStr = pref.getEnum();
                if (!enumStr.equals("{}")) {
                    rechargeTypeList = StaticActivity.initSelectList(enumStr, "3");
                    if (mListView != null) {
                        list = new ArrayList<RechargeTypeBean>();
                        initListView();
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Strips colons and keeps the last four characters in upper case, e.g. "aa:bb:cc:dd:ee:ff"
     * gives "aabbccddeeff", then "EEFF". A value with no colon leaves unmac empty and returns "".
     * A stripped value of five or fewer characters is returned whole.
     */
    private String formatMac(String mac) {
        String unmac = "";
        if (mac.contains(":")) {
            unmac = mac.replace(":", "");
        }
        if (unmac.length() > 5) {
            unmac = unmac.substring(unmac.length() - 4, unmac.length());
        }
        return unmac.toUpperCase();
    }

    /**
     * Derives userKey from package name plus app key: sorted, XXTEA-encrypted, MD5-hashed,
     * hex-encoded, and the last eight hex characters kept. Any exception leaves userKey as "", and
     * registration still runs with it; the callback decides what happens next.
     */
    public static void loginBeforeCharge(Activity activity, AppRegisterCallbackInterface appRegisterCallbackInterface) {
        String keyappName = RegisterAppUtil.sort("com.raldetix" + "YOUR_APP_KEY");
        String userKey = "";
        try {
            //输入要加密的字符串
            String encrypted = XXTea.encrypt(keyappName, "UTF-8", "YOUR_XXTEA_KEY");
            String hex = RegisterAppUtil.toHex(RegisterAppUtil.encryptMD5(encrypted.getBytes()));
            userKey = hex.substring(hex.length() - 8, hex.length());

        } catch (Exception e) {

        }
        RegisterAppUtil.registerApp(activity, "com.raldetix", "YOUR_APP_KEY", userKey, appRegisterCallbackInterface);
    }

    /**
     * The back layout just finishes this activity.
     */
    private void setListener() {
        title_return_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RechargeTypeActivity.this.finish();
            }
        });

    }

    /**
     * On success, adds an internal-card row of type "3" to the list the adapter was built on, then
     * replaceAll refreshes the view. isfail leaves the list unchanged.
     */
    private void showOMAView() {
        OMAUtil.isOMA(this, new OMAUtil.IsOMACallbackInterface() {
            @Override
            public void isSuccess() {
                RechargeTypeBean bean2 = new RechargeTypeBean();
                bean2.setText("内卡充值");
                bean2.setDrawImage(R.mipmap.about);
                bean2.setType("3");
                bean2.setNew(false);
                if (list != null) {
                    list.add(bean2);
                    if (mAdapter != null) {
                        mAdapter.replaceAll(list);
                    }
                }

            }

            @Override
            public void isfail() {

            }
        });
    }

    /**
     * startAc and startWrist both pass the row type as the "connect_type" extra.
     */
    private void startAc(String type) {
        Intent intent = new Intent(this, Activity_shuashua_main_view.class);
        intent.putExtra("connect_type", type);
        this.startActivity(intent);
    }

    /**
     * 手环充值
     */
    private void startWrist(String type) {
        Intent intent = new Intent(this, WristRechargeActivity.class);
        intent.putExtra("connect_type", type);
        this.startActivity(intent);
    }

    /**
     * 是否为NFC功能
     */
    private boolean isNfcFunction() {
        if (mNfcUtil.isSupportNFCFunction()) {
            return true;
        }
        return false;
    }

    /**
     * Each R.array.firm_ble_type entry is split on '|' (escaped, since split takes a regex). Its
     * first field names the "<key>_mac" value to blank. The list is then rebuilt so rows lose
     * their MAC text, and a toast confirms.
     */
    private void chearAllMac() {
        String[] mArray = ResUtil.getArrayStringById(mContext, R.array.firm_ble_type);
        int len = mArray.length;
        for (int i = 0; i < len; i++) {
            String[] str = mArray[i].split("\\|");
            LNTReData.putString(str[0] + "_mac", "");
        }
        list = new ArrayList<RechargeTypeBean>();
        initListView();
        ShowToast.showToast(mContext, "解绑成功");
    }

    @Override
    public void onClick(View v) {
        // Only the title-right text view routes here.
        switch (v.getId()) {
            case R.id.textView3:
                chearAllMac();
                break;
        }
    }


}
