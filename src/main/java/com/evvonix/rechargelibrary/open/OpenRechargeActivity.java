/*
 * Shows the full-screen recharge screen with no title, its layout found by name. onCreate fixes
 * the window style, sets the layout and runs init, which ties a new LNTApiImpl to this activity.
 * Callers launch it with actionActivity, passing the current activity.
 */
package com.evvonix.rechargelibrary.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;

public class OpenRechargeActivity extends Activity {

    private Activity mActivity;

    private ILNTApi lntApi;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, OpenRechargeActivity.class);
        // With CLEAR_TOP, starting a screen that is already in the task pops the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getResources().getIdentifier("lntsdk_activity_open_recharge", "layout", getPackageName()));
        init();
        setListener();
    }

    private void init() {
        mActivity = this;
        lntApi = new LNTApiImpl(mActivity);
    }

    private void setListener() {
    }

}
