/*
 * Lets the user pick a verification route: the first entry opens AliAuthCheckActivity, and the
 * second opens AuthCheckActivity. The second entry is shown only when the "OPEN_CHECK" extra is 0.
 * A missing extra defaults to 0, so both entries appear when the no-argument starter is used.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.activity.common.AliAuthCheckActivity;
import com.raldetix.activity.common.AuthCheckActivity;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenCertificationListActivity extends BaseActivity implements View.OnClickListener {

    Activity mActivity;

    ILNTApi ilntApi;
    /**
     * Copied from the "OPEN_CHECK" extra in init and used only to choose the second entry's
     * visibility.
     */
    int check = 0;
    @ViewInject(R.id.ali_auth_check_btn)
    View ali_auth_check_btn;
    @ViewInject(R.id.cdp_auth_check_tv)
    View cdp_auth_check_tv;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_certification_list);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        ilntApi = new LNTApiImpl(mActivity);
        // A missing extra reads as 0, which keeps the second entry visible.
        check = getIntent().getIntExtra("OPEN_CHECK", 0);
        // Any nonzero value, such as 1, hides the second entry and leaves only the first.
        if (check == 0){
            cdp_auth_check_tv.setVisibility(View.VISIBLE);
        } else{
            cdp_auth_check_tv.setVisibility(View.GONE);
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
        ali_auth_check_btn.setOnClickListener(this);
        cdp_auth_check_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each entry only starts its screen. This activity stays in the back stack underneath.
        switch (v.getId()){
            case R.id.ali_auth_check_btn:
                AliAuthCheckActivity.actionActivity(mActivity);
                break;
            case R.id.cdp_auth_check_tv:
                AuthCheckActivity.actionActivity(mActivity);
                break;
        }
    }

    @Override
    public void start() {

    }

    /**
     * Sends no "OPEN_CHECK" extra, which has the same effect as passing check 0.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenCertificationListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * Callers pass a nonzero check to hide the second verification entry.
     */
    public static void actionActivity(Activity mActivity, int check) {
        Intent intent = new Intent(mActivity, OpenCertificationListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("OPEN_CHECK", check);
        mActivity.startActivity(intent);
    }
}
