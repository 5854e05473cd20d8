/*
 * Collects an appeal for a card number with a contact name, a phone number and a description,
 * checks the fields in a fixed order and sends them through the API object created in init.
 * BaseActivity.onCreate drives the setup: setContentView inflates the layout, init injects the
 * annotated views and builds the API, and initListeners wires the submit button and the back area.
 * A successful request opens QueryAppealCardActivity and finishes this screen. A failed request
 * only shows the returned message, so the form keeps what was typed.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldetix.R;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.AppealCardParam;
import com.raldetix.util.StringUtilLNP;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**投诉卡提交界面
 *
 */
public class AppealCardActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.appeal_contact_et) private EditText appeal_contact_et;
    @ViewInject(R.id.appeal_contact_tel_et) private EditText appeal_contact_tel_et;
    @ViewInject(R.id.appeal_describe_et) private EditText appeal_describe_et;
    @ViewInject(R.id.appeal_card_num_et) private EditText appeal_card_num_et;

    @ViewInject(R.id.appeal_btn_submit) private Button appeal_btn_submit;
    private ILNPApi lnpApi;
    private Activity mActivity;

    /**
     * Static entry point. FLAG_ACTIVITY_CLEAR_TOP means that if this screen is already in the
     * task, the activities above it are cleared and it is brought forward instead of a second copy
     * being stacked.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, AppealCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.appeal_btn_submit){
            appealSubmit();
        }

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_appeal_submit);
    }

    @Override
    public void init() {
        mActivity = this;
        // Injection must follow the layout set in setContentView; otherwise the annotated fields
        // stay null and initListeners fails when it sets the click listener on appeal_btn_submit.
        x.view().inject(mActivity);
        lnpApi = new LNPApiImpl(mActivity);
    }

    @Override
    public void initListeners() {
        this.appeal_btn_submit.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {

    }

    /**
     *投诉卡提交
     */
    private void appealSubmit(){
        // Every field is trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String cardNum = this.appeal_card_num_et.getText().toString().trim();
        String appeal_contact = this.appeal_contact_et.getText().toString().trim();
        String appeal_contact_tel = this.appeal_contact_tel_et.getText().toString().trim();
        String appeal_describe = this.appeal_describe_et.getText().toString().trim();

        // The checks stop at the first failure and show one toast. The order is card number,
        // contact, phone present, phone length, then description.
        if(StringUtilLNP.isEmpty(cardNum)){
            alertToast("请输入申诉卡号");
            return;
        }
        if(StringUtilLNP.isEmpty(appeal_contact)){
            alertToast("请输入联系人");
            return;
        }
        if(StringUtilLNP.isEmpty(appeal_contact_tel)){
            alertToast("请输入联系电话");
            return;
        }if(appeal_contact_tel.length()!=11){
            alertToast("请输入正确联系电话");
            return;
        }
        if(StringUtilLNP.isEmpty(appeal_contact_tel)){
            alertToast("请输入联系电话");
            return;
        }
        if(StringUtilLNP.isEmpty(appeal_describe)){
            alertToast("请输入描述");
            return;
        }
        AppealCardParam param = new AppealCardParam();
        param.setCardnum(cardNum);
        param.setContact(appeal_contact);
        param.setPhone(appeal_contact_tel);
        param.setRemark(appeal_describe);
        // The request always carries a one-element picture list holding the literal "pic1".
        ArrayList<String> list = new ArrayList<String>();
        list.add("pic1");
        param.setPics(list);
        lnpApi.appealCard(param, BaseSuccess.class, new BaseCallBack() {

            // onStart and onFinal wrap the request in BaseActivity's loading dialog. closeLoading
            // does nothing if the dialog is not showing.
            @Override public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            // result and msg are not read. The query screen is started from mActivity before this
            // one finishes, so the user lands there.
            @Override
            public void onMsgComplete(Object result, String msg) {
                alertToast("您的投诉已提交成功，谢谢！");
                QueryAppealCardActivity.actionActivity(mActivity);
                finish();
            }
            @Override   public void onError(Exception e, String msg) {
                alertToast(msg);
            }
        });
    }
}
