/*
 * Shows the account page: login and register entries when signed out, and the user name with
 * change-password and logout entries when signed in, plus links to orders, invite, feedback,
 * update check and about screens. Login goes through LoginUtil, whose callback stores the returned
 * id, name and flag in Constant, saves the name in Data's shared preferences and redraws the page
 * through updateLoginStatus. The view fields are filled by initView, so updateLoginStatus relies
 * on initView having run, and onResume redraws the page each time it returns. The two buttons
 * change their labels with the login state, and their click handlers choose an action by reading
 * that label back.
 */
package com.raldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.AboutUsActivity;
import com.raldetix.FeedbackActivity;
import com.raldetix.InviteFriendsActivity;
import com.raldetix.OrderActivity;
import com.raldetix.R;
import com.raldetix.constant.Constant;
import com.raldetix.util.Data;
import com.raldetix.util.LogUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.UpdateManager;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterface;
import com.evvonix.rechargelibrary.impl.LoginUtil;
import com.evvonix.rechargelibrary.impl.RegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.RegisterUtil;
import com.evvonix.rechargelibrary.impl.UpdatePassUtil;
import com.evvonix.rechargelibrary.util.LNTReData;

public class PersonFragment2 extends Fragment implements View.OnClickListener {
    /**
     * mContext is the application context, used to build intents, show toasts and look up the
     * package. mContext2 is the hosting activity, passed to the recharge library calls that open
     * their own screens.
     */
    private Context mContext, mContext2;

    private TextView tvLoginMessage;

    private TextView tvLoginUserName;

    private Button btnRegister;

    private Button btnLogin;

    private Constant mConstant;

    LinearLayout person_layout_login;
    LinearLayout person_layout_register;
    LinearLayout person_edit_pass;
    LinearLayout person_layout_fxlnt;
    LinearLayout person_layout_yjfk;
    LinearLayout person_layout_jcgx;
    LinearLayout person_layout_gywm;
    LinearLayout person_layout_exc;
    LinearLayout layout_user;

    TextView version_text;
    private String mVersion;

    private View noPayView;
    private View payView;

    /**
     * Set by the last login callback; when it is true, updateLoginStatus records "true" under
     * Login_success in Data.
     */
    private boolean logState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConstant = Constant.newIntance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("PersonFragment onCreateView ");
        View rootView = inflater.inflate(R.layout.fragment_person2, null);
        mContext = getActivity().getApplicationContext();
        mContext2 = getActivity();
        String userName;
        // A stored value of exactly "false" starts an automatic login with the saved name before
        // the views exist. An empty or "true" value skips it, and the page then shows whatever
        // state Constant already holds.
        if (Data.mShared.getString("Login_success","").equals("false")){
             userName = Data.mShared.getString("UserName","");
            login(true, userName);
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginStatus();
    }

    /**
     * Switches the page between its two layouts from mConstant.isLogin(). When signed out it shows
     * the login and register rows and hides the user block and the exit row; when signed in it
     * does the reverse. The button labels set here are what loginButton and registerButton compare
     * against, so these strings must stay in step with them.
     */
    private void updateLoginStatus() {
        if (!mConstant.isLogin()) {
            tvLoginMessage.setVisibility(View.VISIBLE);
            tvLoginMessage.setText("");
            tvLoginUserName.setText("");
            tvLoginMessage.invalidate();
            btnRegister.setText(getResources().getString(R.string.person_register));
            btnLogin.setText(getResources().getString(R.string.person_login));
            layout_user.setVisibility(View.GONE);
            person_layout_register.setVisibility(View.VISIBLE);
            person_layout_login.setVisibility(View.VISIBLE);
            person_layout_exc.setVisibility(View.GONE);
        } else {

            if (logState){
                Data.PutString("Login_success","true");
            }
            String userName = mConstant.getUserName();

            // The welcome text and the plain name both come from the name saved by the login
            // callback.
            tvLoginMessage.setText("欢迎" + mConstant.getUserName());

            tvLoginUserName.setText(userName);
            btnRegister.setText(getResources().getString(R.string.person_update_pass));
            btnLogin.setText(getResources().getString(R.string.person_logout));

            layout_user.setVisibility(View.VISIBLE);
            person_layout_login.setVisibility(View.GONE);
            person_layout_register.setVisibility(View.GONE);
            person_layout_exc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("PersonFragment onDestroy ");
    }

    private void initView(View rootView) {
        tvLoginMessage = (TextView) rootView.findViewById(R.id.person_tv_login_msg);
        tvLoginUserName = (TextView) rootView
                .findViewById(R.id.person_tv_login_user_name);
        btnRegister = (Button) rootView.findViewById(R.id.person_btn_register);
        btnLogin = (Button) rootView.findViewById(R.id.person_btn_login);

        noPayView = rootView.findViewById(R.id.person_no_pay);
        payView = rootView.findViewById(R.id.person_pay);

        layout_user = rootView.findViewById(R.id.layout_user);

        person_layout_login= rootView.findViewById(R.id.person_layout_login);
        person_layout_register= rootView.findViewById(R.id.person_layout_register);
        person_edit_pass= rootView.findViewById(R.id.person_edit_pass);
        person_layout_fxlnt= rootView.findViewById(R.id.person_layout_fxlnt);
        person_layout_yjfk= rootView.findViewById(R.id.person_layout_yjfk);
        person_layout_jcgx= rootView.findViewById(R.id.person_layout_jcgx);
        person_layout_gywm= rootView.findViewById(R.id.person_layout_gywm);
        person_layout_exc= rootView.findViewById(R.id.person_layout_exc);

        version_text= rootView.findViewById(R.id.version_text);

        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        noPayView.setOnClickListener(this);
        payView.setOnClickListener(this);

        person_layout_login.setOnClickListener(this);
        person_layout_register.setOnClickListener(this);
        person_edit_pass.setOnClickListener(this);
        person_layout_fxlnt.setOnClickListener(this);
        person_layout_yjfk.setOnClickListener(this);
        person_layout_jcgx.setOnClickListener(this);
        person_layout_gywm.setOnClickListener(this);
        person_layout_exc.setOnClickListener(this);

        //获取当前版本号
        mVersion = getVersionName();
        //显示当前版本号
        version_text.setText("当前版本："+mVersion);
    }


    @Override
    public void onClick(View view) {
        // Routes every click registered in initView. The two order entries differ only in the type
        // extra they pass on: 2 for person_pay and 1 for person_no_pay.
        switch (view.getId()) {
            case R.id.person_pay:
                openOrderUI(2);
                break;

            case R.id.person_no_pay:
                openOrderUI(1);
                break;

            case R.id.person_btn_register:
                registerButton(view);
                break;

            case R.id.person_btn_login:
                loginButton(view);
                break;


            case R.id.person_layout_register:
                // Sets the library's app_register flag before opening its registration flow. The
                // callback is empty, so this page learns of a new account only through a later
                // login.
                LNTReData.app_register =true;
                RegisterUtil.register(mContext2, new RegisterCallbackInterface() {
                    @Override
                    public void onRegisterState() {
                    }
                });
                break;

            case R.id.person_edit_pass:
                String userName=mConstant.getUserName();
                UpdatePassUtil.updatePass(mContext2,userName);
                break;

            // Clears only the login flag and leaves the saved user name and id in Constant, unlike
            // the logout branch of loginButton, which blanks both.
            case R.id.person_layout_exc:
                mConstant.setLogin(false);
                updateLoginStatus();
                break;

            case R.id.person_layout_fxlnt:
                openInviteFriendsUI();
                break;

            case R.id.person_layout_yjfk:
                openAdviseUI();
            break;

            case R.id.person_layout_login:

                // Starts a library login with the loading indicator shown, using the name last
                // saved by a login callback, or an empty name if none was saved.
                String status = Data.mShared.getString("Login_success","");
                String UserName = Data.mShared.getString("UserName","");
                if (status.equals("true")){
                    login(true, UserName);
                 }else {
                    login(true, UserName);
                }
                break;
            case R.id.person_layout_jcgx:
                checkVersion();
            break;

            case R.id.person_layout_gywm:
                openAboutUsUI();
                break;
        }
    }

    //检测更新
    private void checkVersion() {
        // Builds a fresh UpdateManager on each tap with the activity context; the true flag is
        // passed as given, and the check itself runs inside checkUpdate.
        updateManager = new UpdateManager(mContext2, true);
        // 检查软件更新
        updateManager.checkUpdate();
    }

    private UpdateManager updateManager;

    /**
     * Decides by the button's current label. The login text starts a login with the saved name,
     * and the logout text blanks the stored name and id, clears the flag and redraws. Any other
     * label does nothing.
     */
    private void loginButton(View view) {
        String text = ((Button) view).getText().toString();
        String loginText = getResources().getString(R.string.person_login);
        String logoutText = getResources().getString(R.string.person_logout);
        if (text.equals(loginText)) {
            String status = Data.mShared.getString("Login_success","");
            String UserName = Data.mShared.getString("UserName","");
            if (status.equals("false")){
                login(true, UserName);
            }else {
                login(true, UserName);
            }
        } else if (text.equals(logoutText)) {
            mConstant.saveUserName("");
            mConstant.saveUserId("");
            mConstant.setLogin(false);
            updateLoginStatus();
        }
    }

    /**
     * Uses the same label test as loginButton. When signed out the button reads register and opens
     * the library registration; when signed in it reads change password and opens that flow for
     * the current user name.
     */
    private void registerButton(View view) {
        String text = ((Button) view).getText().toString();
        String registerText = getResources().getString(R.string.person_register);
        String updatePassText = getResources().getString(R.string.person_update_pass);
        if (text.equals(registerText)) {
            RegisterUtil.register(mContext2, new RegisterCallbackInterface() {
                @Override
                public void onRegisterState() {
                }
            });
        } else if (text.equals(updatePassText)) {
            String userName=mConstant.getUserName();
            UpdatePassUtil.updatePass(mContext2,userName);
        }
    }

    /**
     * Order screens need a signed-in user, and the intent carries type, userId and
     * login_user_name. When the user is not signed in, a toast asks them to log in and nothing
     * opens.
     */
    private void openOrderUI(int type) {
        if (mConstant.isLogin()) {
            String userName = mConstant.getUserName();
            String userId = mConstant.getUserId();
            Intent intent = new Intent(mContext, OrderActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("userId", userId);
            intent.putExtra("login_user_name", userName);
            startActivity(intent);
        } else {
            ShowToast.showToast(mContext, "您未登录，请先登录再查询订单");
        }
    }


    private void openAboutUsUI() {
        startActivity(new Intent(mContext, AboutUsActivity.class));
    }

    private void openAdviseUI() {
        startActivity(new Intent(mContext, FeedbackActivity.class));
    }
    private void openInviteFriendsUI() {
        startActivity(new Intent(mContext, InviteFriendsActivity.class));

    }

    /**
     * Every login on this page goes through here. The callback copies the result into Constant,
     * saves the returned name under UserName for the next automatic login, keeps hasLogin in
     * logState and redraws. A failed login therefore still overwrites the stored id and name with
     * whatever the library returns.
     */
    private void login(boolean showLoading, String userName) {

        LoginUtil.login(mContext2, showLoading, userName, new LoginCallbackInterface() {
            @Override
            public void onLoginState(boolean hasLogin, String userId, String userName) {
                mConstant.saveUserId(userId);
                mConstant.saveUserName(userName);
                mConstant.setLogin(hasLogin);
                Data.PutString("UserName",userName);
                logState = hasLogin;
                updateLoginStatus();
            }
        });
    }

    /**
     * Reads versionName from this app's own package, and returns the empty string if the lookup
     * throws NameNotFoundException.
     */
    private String getVersionName()
    {
        // 获取packagemanager的实例
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        String version = "" ;
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
            version = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
