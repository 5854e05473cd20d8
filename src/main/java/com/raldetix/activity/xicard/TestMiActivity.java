/*
 * Screen for trying a service call through MiServiceHelper. test1 sends a getServiceStatus request
 * with a card type and SP id, and the result comes back on miServiceHandler. The request is sent
 * only while miServiceflag is true, and the handler shows a toast for any result code other than 0
 * or 1.
 */
package com.raldetix.activity.xicard;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.pref.AppPreferences;
import com.raldetix.util.ShowToast;
import com.miui.tsmclient.open.util.MiServiceHelper;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class TestMiActivity extends BaseActivity  implements View.OnClickListener {

    private Activity mActivity;

    AppPreferences preferences;
    MiServiceHelper miServiceHelper;
    private boolean miServiceflag;

    /**
     * Passed as cardType and spId in the getServiceStatus parameter map.
     */
    public static final String MI_CARD_TYPE = "LNT_MOT";
    public static final String MI_SP_ID = "com.raldetix";

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, TestMiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mi_test);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);

        preferences = new AppPreferences(mActivity);
    }

    /**
     * Result codes 0 and 1 are ignored; any other code toasts msg.obj, concatenated into a String
     * for display.
     */
    private Handler miServiceHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0 || what == 1){

            }
            else{
                ShowToast.showToast(mActivity,""+msg.obj);
            }

        }
    };



    private void test1(){
        if (miServiceflag){
            Map<String,String> parames = new HashMap<>();
            parames.put("cardType",MI_CARD_TYPE);
            parames.put("spId",MI_SP_ID);
            Object[] args = {parames};
            // The map is the single element of the argument array, no result class is given, and 1
            // is the request code.
            miServiceHelper.serviceExecute("getServiceStatus", args, null, 1, miServiceHandler);
        }
    }


    @Override
    public void initListeners() {

    }

    @Override
    public void start() {

    }

}
