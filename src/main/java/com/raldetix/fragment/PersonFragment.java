/*
 * Shows the account screen: login state, a login or logout button, a register or change-password
 * button, and two order entries. Login state is kept in Constant and read again on each onResume
 * by updateLoginStatus, which also relabels both buttons. onClick sends taps by view id, and the
 * two button handlers choose their action by comparing the button's current text with string
 * resources, so the labels set by updateLoginStatus also decide what a tap does. Login results are
 * written to Constant and to Data's shared preferences, and the order entries open OrderActivity
 * only when the user is logged in.
 */
package com.raldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.OrderActivity;
import com.raldetix.R;
import com.raldetix.constant.Constant;
import com.raldetix.util.Data;
import com.raldetix.util.LogUtil;
import com.raldetix.util.ShowToast;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterface;
import com.evvonix.rechargelibrary.impl.LoginUtil;
import com.evvonix.rechargelibrary.impl.RegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.RegisterUtil;
import com.evvonix.rechargelibrary.impl.UpdatePassUtil;

public class PersonFragment extends Fragment implements View.OnClickListener {

    private Constant mConstant;
    private TextView tvLoginMessage;
    private TextView tvLoginUserName;
    private Button btnRegister;
    private Button btnLogin;
    private View noPayView;
    /**
     * Tapping this view opens the order screen with type 2, and noPayView opens it with type 1.
     */
    private View payView;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConstant = Constant.newIntance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("PersonFragment onCreateView ");
        View rootView = inflater.inflate(R.layout.fragment_person, null);
        mContext = getActivity().getApplicationContext();
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        tvLoginMessage = (TextView) rootView.findViewById(R.id.person_tv_login_msg);
        tvLoginUserName = (TextView) rootView.findViewById(R.id.person_tv_login_user_name);
        btnRegister = (Button) rootView.findViewById(R.id.person_btn_register);
        btnLogin = (Button) rootView.findViewById(R.id.person_btn_login);
        noPayView = rootView.findViewById(R.id.person_no_pay);
        payView = rootView.findViewById(R.id.person_pay);
        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        noPayView.setOnClickListener(this);
        payView.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here makes labels and buttons follow any login or logout done while the
        // fragment was paused, including a login finished in another screen.
        updateLoginStatus();
    }
    private void updateLoginStatus() {
        if (!mConstant.isLogin()) {
            // Logged out shows empty message and user-name text, with the buttons labelled
            // register and login.
            tvLoginMessage.setVisibility(View.VISIBLE);
            tvLoginMessage.setText("");
            tvLoginUserName.setText("");
            tvLoginMessage.invalidate();
            //设置按钮文本
            btnRegister.setText(getResources().getString(R.string.person_register));
            btnLogin.setText(getResources().getString(R.string.person_login));
        } else {
            String name = mConstant.getUserName();
            // Logged in shows a welcome line with the user name, and the buttons become
            // change-password and logout.
            tvLoginMessage.setText("欢迎" + mConstant.getUserName());
            tvLoginUserName.setText(name);
            //设置按钮文本
            btnRegister.setText(getResources().getString(R.string.person_update_pass));
            btnLogin.setText(getResources().getString(R.string.person_logout));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("PersonFragment onDestroy ");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_btn_login:
                loginButton(view);
                break;
            case R.id.person_btn_register:
                registerButton(view);
                break;
            case R.id.person_no_pay:
                openOrderUI(1);
                break;
            case R.id.person_pay:
                openOrderUI(2);
                break;
            default:
                break;
        }

    }

    /**
     * 登入按钮
     * @param view
     */
    private void loginButton(View view) {
        // The action depends only on the current label, so both labels must match the resource
        // strings exactly; any other text makes a tap do nothing.
        String str = ((Button) view).getText().toString();

        String strLogin = getResources().getString(R.string.person_login);
        String strLogout = getResources().getString(R.string.person_logout);

        if (str.equals(strLogin)) {
            String userName = Data.mShared.getString("UserName", "");
            String loginSuccess = Data.mShared.getString("Login_success","");
            // autoLogin is true only when the stored flag is exactly "false"; a missing flag reads
            // as the empty default and gives false.
            boolean autoLogin = loginSuccess.equals("false")?true:false;

            LoginUtil.login(getActivity(), autoLogin, userName, new LoginCallbackInterface() {
                @Override
                public void onLoginState(boolean isLogin, String userId, String userName) {
                    // Saves the returned id, name and state even when isLogin is false, yet
                    // Login_success is set to "true" in either case.
                    mConstant.saveUserId(userId);
                    mConstant.saveUserName(userName);
                    mConstant.setLogin(isLogin);
                    Data.PutString("Login_success","true");
                    // The on-screen labels are not changed here; they update the next time
                    // onResume runs updateLoginStatus.
                    Data.PutString("UserName",userName);
                }
            });
        } else if (str.equals(strLogout)) {
            mConstant.saveUserName("");
            mConstant.saveUserId("");
            mConstant.setLogin(false);
            // Logout clears the stored id and name and redraws at once, so the button turns back
            // into login before the next tap.
            updateLoginStatus();
        }

    }

    /**
     * 注册按钮
     */
    private void registerButton(View view) {
        String str = ((Button) view).getText().toString();
        String strRegister = getResources().getString(R.string.person_register);
        String strUpdate = getResources().getString(R.string.person_update_pass);

        // The same button registers when logged out and changes the password when logged in,
        // according to its label.
        if (str.equals(strRegister)) {
            RegisterUtil.register(mContext, new RegisterCallbackInterface() {
                @Override
                public void onRegisterState() {
                }
            });
        } else if (str.equals(strUpdate)) {
            String name = mConstant.getUserName();
            // The password change uses the user name saved in Constant.
            UpdatePassUtil.updatePass(mContext,name);
        }
    }

    /**
     * orderState is 1 for the unpaid entry and 2 for the paid entry, and is passed on as the
     * "type" extra.
     */
    private void openOrderUI(int orderState) {
        if (mConstant.isLogin()) {
            String name = mConstant.getUserName();
            String userId = mConstant.getUserId();
            Intent intent = new Intent(mContext, OrderActivity.class);
            // OrderActivity also gets the stored user id and name, so it never opens without a
            // logged-in user.
            intent.putExtra("type", orderState);
            intent.putExtra("userId",userId);
            intent.putExtra("login_user_name",name);
            startActivity(intent);
        } else {
            // 提示未登录
            ShowToast.showToast(mContext,"您未登录，请先登录再查询订单");
        }

    }


}
