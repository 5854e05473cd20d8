/*
 * Builds the personal-center tab. It inflates the header and menu rows, fills the header from the
 * shared GlobalVal login state, and routes menu-row taps through one onClick switch. A non-empty
 * token in GlobalVal means logged in: setLoginInfo copies that into isLogin, and onClick reads it
 * to keep most destinations behind a login toast. The same refresh sequence (setLoginInfo, then
 * setSignInfo, then queryUserInfo) runs once from initView and again on each GlobalValEvent. The
 * fragment registers on the EventBus in initView and unregisters in onDestroy. Network callbacks
 * share one loading dialog, shown in onStart and closed in onFinal.
 */
package com.raldetix.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.AddressListActivity;
import com.raldetix.activity.MoreActivity;
import com.raldetix.activity.SettingActivity;
import com.raldetix.activity.bonuspoint.BonusPointMyTicketActivity;
import com.raldetix.activity.bonuspoint.BonusPointOrderListActivity;
import com.raldetix.activity.bonuspoint.BonusPointRecordActivity;
import com.raldetix.activity.bonuspoint.BonusPointShopActivity;
import com.raldetix.activity.common.AuthShowActivity;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.activity.open.OpenCertificationListActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.ReportLossRegistrationParam;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.upgrade.AppUpgradeManager;
import com.raldetix.util.MD5;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.widget.LoadingDialog;
import com.evvonix.rechargelibrary.app.DomainLNT;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAuthInfoResult;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterfaceLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;

import org.xutils.x;

public class MineFragment extends Fragment implements View.OnClickListener {

    private AppPreferences pref;
    /**
     * Shared login state. It is reassigned in initView, setLoginInfo, onEventUI and the login
     * callback, so read its values fresh instead of holding on to them.
     */
    private GlobalVal gv;

    private TextView mine_net_user_name, mine_net_phone_num, mine_shop_tv, mine_net_user_sign, mine_net_jifen_tv, mine_net_jifen_lv_tv;
    private ImageView mine_user_head_img, mine_net_jifen_im;
    private LinearLayout mine_login_status_layout, find_net_jifen_order_layout, find_net_address_layout, mine_bp_record_layout, find_net_my_ticket_layout;
    /**
     * Whether gv had a non-empty token at the last setLoginInfo call. onClick trusts this value,
     * so it only changes when setLoginInfo runs again.
     */
    private boolean isLogin = false;
    /**
     * Application context taken in onCreateView, used for the API object, preferences and toasts.
     * The loading dialog uses mActivity instead, because a dialog needs an activity window.
     */
    private Context mContext;
    private ILNPApi lnpApi;
    /**
     * Built on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;
    private Activity mActivity;
    private LinearLayout frament_mine_net_1, frament_mine_net_2, frament_mine_net_3, frament_mine_net_4, frament_mine_net_5, frament_mine_net_6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout_* attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_mine_net, null);
        // Must be set before initView, which builds LNPApiImpl, GlobalVal and AppPreferences from
        // it.
        mContext = getActivity().getApplicationContext();
        initView(view);
        return view;
    }

    /**
     * Binds views and click listeners, then registers for events and draws the first state. The
     * refresh calls must come after the findViewById lookups because they write into those views.
     */
    private void initView(View view) {
        mActivity = getActivity();
        lnpApi = new LNPApiImpl(mContext);
        gv = GlobalVal.getGlobalVal(mContext);
        pref = new AppPreferences(mContext);

        mine_login_status_layout = (LinearLayout) view.findViewById(R.id.mine_login_status_layout);
        mine_net_user_name = (TextView) view.findViewById(R.id.mine_net_user_name);
        mine_net_phone_num = (TextView) view.findViewById(R.id.mine_net_phone_num);
        mine_shop_tv = (TextView) view.findViewById(R.id.mine_shop_tv);
        mine_user_head_img = (ImageView) view.findViewById(R.id.mine_user_head_img);
        frament_mine_net_1 = (LinearLayout) view.findViewById(R.id.frament_mine_net_1);

        frament_mine_net_2 = (LinearLayout) view.findViewById(R.id.frament_mine_net_2);
        frament_mine_net_3 = (LinearLayout) view.findViewById(R.id.frament_mine_net_3);
        frament_mine_net_4 = (LinearLayout) view.findViewById(R.id.frament_mine_net_4);
        frament_mine_net_5 = (LinearLayout) view.findViewById(R.id.frament_mine_net_5);
        frament_mine_net_6 = (LinearLayout) view.findViewById(R.id.frament_mine_net_6);
        find_net_jifen_order_layout = (LinearLayout) view.findViewById(R.id.find_net_jifen_order_layout);
        mine_bp_record_layout = (LinearLayout) view.findViewById(R.id.mine_bp_record_layout);
        find_net_address_layout = (LinearLayout) view.findViewById(R.id.find_net_address_layout);
        find_net_my_ticket_layout = (LinearLayout) view.findViewById(R.id.find_net_my_ticket_layout);
        mine_net_jifen_tv = (TextView) view.findViewById(R.id.mine_net_jifen_tv);
        mine_net_jifen_im = (ImageView) view.findViewById(R.id.mine_net_jifen_im);
        mine_net_jifen_lv_tv = (TextView) view.findViewById(R.id.mine_net_jifen_lv_tv);
        mine_net_user_sign = (TextView) view.findViewById(R.id.mine_net_user_sign);

        // The menu rows and the shop text all share this fragment's onClick. The header views get
        // their own listeners in setLoginInfo.
        frament_mine_net_1.setOnClickListener(this);
        frament_mine_net_2.setOnClickListener(this);
        frament_mine_net_3.setOnClickListener(this);
        frament_mine_net_4.setOnClickListener(this);
        frament_mine_net_5.setOnClickListener(this);
        frament_mine_net_6.setOnClickListener(this);
        find_net_my_ticket_layout.setOnClickListener(this);
        find_net_jifen_order_layout.setOnClickListener(this);
        find_net_address_layout.setOnClickListener(this);
        mine_bp_record_layout.setOnClickListener(this);
        mine_shop_tv.setOnClickListener(this);

        // Paired with the unregister call in onDestroy.
        EventBus.getInstatnce().register(this);
        setLoginInfo();
        setSignInfo();
        queryUserInfo();
    }

    /**
     * The decision rests only on whether the token is empty. With an empty token, the header shows
     * the placeholder name, the not-logged-in head icon and a prompt, and a tap on the head, phone
     * or name each calls login(). With any non-empty token, it shows loginName and phone and
     * removes those three listeners, so header taps then do nothing.
     */
    public void setLoginInfo() {
        // Reads the shared instance again, so a gv assigned just before this call (as onEventUI
        // does) is replaced by what GlobalVal.getGlobalVal returns.
        gv = GlobalVal.getGlobalVal(getActivity());

        if (StringUtilLNP.isEmpty(gv.getToken())) {
            mine_net_user_name.setText("未登录");
        } else {
            mine_net_user_name.setText(gv.getLoginName());
        }

        if (!StringUtilLNP.isEmpty(gv.getToken())) {
            this.isLogin = true;
        } else {
            this.isLogin = false;
        }

        if (isLogin) {
            mine_user_head_img.setOnClickListener(null);
            mine_net_phone_num.setOnClickListener(null);
            mine_net_user_name.setOnClickListener(null);
            mine_net_phone_num.setText(gv.getPhone());

        } else {
            mine_user_head_img.setImageResource(R.mipmap.icon_my_head_notlog);
            mine_net_phone_num.setText("点击头像登录或注册");
            mine_user_head_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });

            mine_net_phone_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });

            mine_net_user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
        }
    }

    /**
     * Shows the points icon and level text only when both loginName and token are non-empty. If
     * either is empty, it hides both and writes a prompt into the points text. It reads gv without
     * fetching it again, so it should run after setLoginInfo.
     */
    public void setSignInfo() {

        if (StringUtilLNP.isEmpty(gv.getLoginName()) || StringUtilLNP.isEmpty(gv.getToken())) {
            mine_net_jifen_tv.setText("请登录");
            mine_net_jifen_lv_tv.setVisibility(View.GONE);
            mine_net_jifen_im.setVisibility(View.GONE);
        } else {
            mine_net_jifen_im.setVisibility(View.VISIBLE);
            mine_net_jifen_lv_tv.setVisibility(View.VISIBLE);
        }
    }

    private void queryUserInfo() {
        if (!StringUtilLNP.isEmpty(gv.getLoginName()) && !StringUtilLNP.isEmpty(gv.getToken())) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstatnce().unregister(this);
    }

    /**
     * Takes the GlobalVal carried by the event and reruns the same three refresh steps that
     * initView runs at startup.
     */
    public void onEventUI(Event.GlobalValEvent event) {
        gv = event.getGv();
        setLoginInfo();
        setSignInfo();
        queryUserInfo();
    }

    /**
     * Opens the login flow. The callback ignores its arguments, rereads GlobalVal, and updates
     * only the name and phone views.
     */
    private void login() {
        StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
            @Override
            public void onLoginState(boolean isLoginState, String mtToken, String loginName, String phone, String userId) {
                gv = GlobalVal.getGlobalVal(getActivity());
                mine_net_user_name.setText(gv.getLoginName());
                mine_net_phone_num.setText(gv.getPhone());
            }
        });
    }

    /**
     * Does nothing when mActivity is null. canCancel is applied only when the dialog is first
     * created; later calls reuse that setting. The isShowing check keeps repeated calls from
     * showing the dialog twice.
     */
    protected void showLoading(boolean canCancel) {
        if (mActivity == null) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
            loadingDialog.setCancelable(canCancel);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so onFinal can call it
     * every time.
     */
    protected void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends a report-loss request through lnpApi. The callback shows the loading dialog for the
     * length of the request, shows a toast only when BaseSuccess reports success, and shows the
     * error message on failure.
     */
    private void reportLossRegistration() {
        ReportLossRegistrationParam param = new ReportLossRegistrationParam();
        param.setPayPassword(MD5.GetMD5Code("1234567890"));
        lnpApi.reportLossRegistration(param, BaseSuccess.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading(true);
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onMsgComplete(Object object, String message) {
                // The API was given BaseSuccess.class, which is why this cast matches the result
                // type.
                BaseSuccess success = (BaseSuccess) object;
                if (success.isSuccess()) {
                    ToastUtil.showToast(mContext, "挂失成功");
                }
            }

            @Override
            public void onError(Exception ex, String msg) {
                ToastUtil.showToast(mContext, msg);
            }
        });
    }

    /**
     * Three rows (more, check update, help page) open without a login. Every other case checks
     * isLogin and shows the login-required toast when it is false. Ids with no case fall through
     * to default and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frament_mine_net_1://实名认证
                if (isLogin) {
                    getAuthInfo();
                } else {
                    ShowToast.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.frament_mine_net_2://设置
                if (isLogin) {
                    SettingActivity.actionActivity(getActivity());
                } else {
                    ShowToast.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.frament_mine_net_3://清理缓存

                if (isLogin) {
                    //清理
                    CardPackageLNT.getInstance(mActivity).clear();
                    x.image().clearMemCache();
                    ShowToast.showToast(getActivity(), "已清理缓存");
                } else {
                    ShowToast.showToast(getActivity(), "请先登录");
                }
                break;

            case R.id.frament_mine_net_4://更多
                MoreActivity.actionActivity(getActivity());
                break;
            case R.id.frament_mine_net_5://检查更新
                // Starts the update check through AppUpgradeManager with no login check.
                new AppUpgradeManager(getActivity(), false).startService();
                break;

            case R.id.frament_mine_net_6://常见问题
                // The page path comes from a string resource and is appended to the server's base
                // address.
                H5WebViewActivity.actionActivity(mActivity, "常见问题", DomainLNT.base("https://service.example:7058") + getActivity().getResources().getString(R.string.android_app_user_help));
                break;

            case R.id.find_net_jifen_order_layout:
                if (isLogin) {
                    BonusPointOrderListActivity.actionActivity(mActivity);
                } else {
                    ShowToast.showToast(getActivity(), "请先登录");
                }
                break;

            case R.id.mine_bp_record_layout:
                if (isLogin) {
                    BonusPointRecordActivity.actionActivity(mActivity);
                } else {
                    ShowToast.showToast(getActivity(), "请先登录");
                }
                break;

            case R.id.find_net_address_layout:
                if (isLogin) {
                    AddressListActivity.actionActivity(mActivity);
                } else {
                    ShowToast.showToast(getActivity(), "请先登录");
                }
                break;

            case R.id.find_net_my_ticket_layout:
                if (isLogin) {
                    BonusPointMyTicketActivity.actionActivity(mActivity);
                } else {
                    ShowToast.showToast(getActivity(), "请先登录");
                }
                break;

            case R.id.mine_shop_tv:
                if (isLogin) {
                    BonusPointShopActivity.actionActivity(getActivity());
                } else {
                    ShowToast.showToast(getActivity(), "请先登录");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Requests real-name auth info with an empty first argument. A non-null result whose isAuth
     * equals "1" opens AuthShowActivity with that result. Any other result opens
     * OpenCertificationListActivity with the argument 1.
     */
    private void getAuthInfo() {
        // A new LNTApiImpl is built from the activity on each call; lnpApi is not used here.
        LNTApiImpl lntApi = new LNTApiImpl(mActivity);
        lntApi.getAuthInfo("", GetAuthInfoResult.class, new BaseCallBackLNT() {

            @Override
            public void onStart() {
                super.onStart();
                // Shares the dialog with the other request, so whichever onFinal runs first closes
                // it.
                showLoading(true);
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onError(Exception ex, String msg) {
                ToastUtil.showToast(mActivity, msg);
            }

            @Override
            public void onMsgComplete(Object object, String message) {
                GetAuthInfoResult getAuthInfoResult = (GetAuthInfoResult) object;
                if (getAuthInfoResult != null && getAuthInfoResult.isAuth.equals("1")) {
                    AuthShowActivity.actionActivity(mActivity, getAuthInfoResult);
                } else {
                    OpenCertificationListActivity.actionActivity(mActivity, 1);
                }
            }
        });
    }
}
