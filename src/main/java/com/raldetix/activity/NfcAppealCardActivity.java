/*
 * Submits an appeal for the card number shown in the field, which a tapped NFC card can fill in.
 * When the device supports NFC, foreground dispatch is enabled in onResume. A tapped card arrives
 * in onNewIntent, is read by the NFC library objects, and their results come back through
 * mBalanceHandler. A successful read fills the field and submits the appeal at once, and a
 * successful appeal posts AppealCardEvent and closes the screen.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.R;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.UserCardRelateParam;
import com.raldetix.bean.apiResultBean.UserCardRelateResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.nfclibrary.NfcLogicalNo;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.raldetix.util.NFCUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NfcAppealCardActivity extends BaseActivity implements View.OnClickListener{



    private Activity mActivity;

    @ViewInject(R.id.appeal_card_editText)
    private TextView appeal_card_editText;
    private ILNPApi lnpApi;
    @ViewInject(R.id.appeal_card_btn)
    private Button appeal_card_btn;

    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, NfcAppealCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }



    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.appeal_card_btn:
                    AppealNfcCard();
                    break;
            }
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_appeal_nfc_card);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(mActivity);
        lnpApi = new LNPApiImpl(mActivity);
        // NFCUtil must exist before setNfc reads it. On devices without NFC support the adapter
        // stays null, which makes onResume skip foreground dispatch.
        mNfcUtil = new NFCUtil(mActivity);

        setNfc();
    }


    private void setNfc() {
        if (mNfcUtil.isSupportNFCFunction()) {
            mNfcAdapter = mNfcUtil.getNfcAdapter();
            // Builds the pending intent from this activity's class, so tapped cards are delivered
            // here through onNewIntent.
            mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
        }
    }


    //--------------------start NFC 读储值卡 贴卡之后便进入onNewIntent，将获取的Intent传到Android-NFC-lib中-----------

    /**
     * 储值卡
     */
    private NFCUtil mNfcUtil;
    //被系统识别为NFC设备的设备-硬件
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            String action = intent.getAction();
            // Only tech-discovered intents are handled. Both readers report to mBalanceHandler,
            // and the LntNfc instance is kept in the static LNTReData.nfc.
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
                LNTReData.nfc = new LntNfc(NfcAppealCardActivity.this, mBalanceHandler, intent);
                NfcLogicalNo nfcLogicalNo = new NfcLogicalNo(NfcAppealCardActivity.this, mBalanceHandler);
                // Failures inside NfcLogicalNo are swallowed without a message; only exceptions
                // from the outer steps produce the retry toast.
                try {
                    nfcLogicalNo.onNewIntent(intent);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            ShowToast.showToast(mActivity, "读取失败，请重试");
        }
    }


    /**
     * A message with what 0 carries the card read result string in obj, and what 1 carries error
     * text shown as a long toast; other codes are ignored.
     */
    private Handler mBalanceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    //真实卡号
                    String nfcCarNumResult = msg.obj.toString();
                    parseCarNum(nfcCarNumResult);
                    // Submits right after parsing. If parsing set no number, AppealNfcCard uses
                    // whatever the field already held, or prompts for a card if it is empty.
                    AppealNfcCard();
                    break;
                case 1:
                    //出错信息
                    String strAlert = msg.obj.toString();
                    Toast.makeText(NfcAppealCardActivity.this, strAlert, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    /**
     * Expects two key=value pairs joined by &, and uses the number only when the first value
     * parses to 9000. Numbers longer than 11 characters lose their first 6, so a 17-character
     * value keeps its last 11. Malformed input is caught and leaves the field unchanged.
     */
    private void parseCarNum(String result) {

        try {
            String[] params=result.split("&");

            if(params.length==2){
                String[] state=params[0].split("=");
                String[] cardnum=params[1].split("=");

                if(Integer.parseInt(state[1])==9000){
                    String realCardNum = cardnum[1];
                    String carnum = "";
                    if (realCardNum.length() > 11) {
                        carnum = realCardNum.substring(6, realCardNum.length());
                    }else {
                        carnum = realCardNum;
                    }

                    appeal_card_editText.setText(carnum);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }




    /**
     * An empty field only prompts for a card. On success the AppealCardEvent is posted, and the
     * screen closes.
     */
    private void AppealNfcCard() {
        // Sends the trimmed field text as the card number, and nothing checks its format first.
        String carnum = appeal_card_editText.getText().toString().trim();
        if(StringUtilLNP.isEmpty(carnum)){
            alertToast("请贴卡片");
            return;
        }

        UserCardRelateParam param = new UserCardRelateParam();
        param.setCardNum(carnum);

        lnpApi.appealNfcCard(param, UserCardRelateResult.class, new BaseCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onError(Exception ex, String msg) {
                ShowToast.showToast(mActivity, msg);
            }

            // Ignores obj on success; the posted event lets subscribers elsewhere react before
            // this screen finishes.
            @Override
            public void onMsgComplete(Object obj, String msg) {
                alertToast("申诉成功");
                EventBus.getInstatnce().post(new Event.AppealCardEvent());
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
                    NFCUtil.getmFilter(), NFCUtil.getmTecList());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reader reference set in onNewIntent so that it does not outlive this
        // activity.
        LNTReData.nfc = null;
    }
    //--------------------end------------------------------



    @Override
    public void start() {
    }

    @Override
    public void initListeners() {
        appeal_card_btn.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
