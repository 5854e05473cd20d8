/*
 * Links a transit card number to the user by sending it to the backend through userCardRelate. The
 * number comes from manual entry, from an NFC tap, or from a card read over OMA. Each reader
 * writes the number into the text field and then calls BindUserCard, which reads the field back,
 * so the field is the hand-off between reading and sending. NFC results arrive on mBalanceHandler
 * after foreground dispatch is set up in setNfc and enabled in onResume. OMA results arrive as
 * messages on handler after OMAUtil.connect, and a successful bind posts a UserCardEvent and
 * closes the screen.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.R;
import com.evvonix.rechargelibrary.WebViewActivity;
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
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;

public class AddUserCardActivity extends BaseActivity implements View.OnClickListener {
    private static final String getUserCardUrl = "http://mp.weixin.qq.com/s?__biz=MzA5NjI1NTE5Mw==&mid=2658860932&idx=2&sn=ad2b980188ae7721b33d4aaa202410de#rd";
    private Activity mActivity;
    private EditText add_user_card_editText;
    private TextView add_user_card_tv;
    private Button add_user_card_btn;
    private Button add_oma_card_btn;
    private ILNPApi lnpApi;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this screen in
     * the task, rather than stacking a second copy.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, AddUserCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_user_card_tv:
                WebViewActivity.actionActivity(mActivity, getUserCardUrl);
                break;
            case R.id.add_user_card_btn:
                BindUserCard();
                break;
            case R.id.add_oma_card_btn:
                bindOmaCard();
                break;
        }
    }

    /**
     * The number is read from the text field, not passed in, so the NFC and OMA paths must set the
     * field before calling this. An empty or whitespace-only entry only shows a prompt and sends
     * no request. The loading indicator runs from onStart to onFinal. On success a UserCardEvent
     * is posted for subscribers and the screen finishes. On error the server message is toasted
     * and the screen stays open.
     */
    private void BindUserCard() {
        String cardNum = add_user_card_editText.getText().toString().trim();
        if (StringUtilLNP.isEmpty(cardNum)) {
            alertToast("请输入卡片号");
            return;
        }
        UserCardRelateParam userCardRelateParam = new UserCardRelateParam();
        userCardRelateParam.setCardNum(cardNum);
        lnpApi.userCardRelate(userCardRelateParam, UserCardRelateResult.class, new BaseCallBack() {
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
                    public void onMsgComplete(Object data, String msg) {
                        alertToast("绑定成功");
                        EventBus.getInstatnce().post(new Event.UserCardEvent());
                        finish();
                    }

                    @Override
                    public void onError(Exception e, String error) {
                        ShowToast.showToast(mActivity,error);
                    }
                }
        );
    }

    /**
     * The OMA connection reports back asynchronously as messages on handler. An exception thrown
     * by connect itself shows the not-supported dialog instead.
     */
    private void bindOmaCard() {
        try {
            OMAUtil.connect(mActivity, handler);
        } catch (Exception e) {
            showOmaDialog("此手机暂不支持该功能");
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_user_card);
    }

    @Override
    public void init() {
        // setNfc is the only place the NFC fields are filled. When the device has no NFC support,
        // mNfcAdapter stays null and onResume skips foreground dispatch.
        mActivity = this;
        add_user_card_editText = (EditText) findViewById(R.id.add_user_card_editText);
        add_user_card_tv = (TextView) findViewById(R.id.add_user_card_tv);
        add_user_card_btn = (Button) findViewById(R.id.add_user_card_btn);
        add_oma_card_btn = (Button) findViewById(R.id.add_oma_card_btn);
        lnpApi = new LNPApiImpl(mActivity);
        mNfcUtil = new NFCUtil(mActivity);
        mDialogShConnect = new DialogCollections(mActivity);

        setNfc();
    }

    /**
     * mNfcAdapter and mPendingIntent stay null without NFC support. mDialogShConnect is a single
     * dialog that every showOmaDialog call reuses.
     */
    private NFCUtil mNfcUtil;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private DialogCollections mDialogShConnect;

    private void setNfc() {
        if (mNfcUtil.isSupportNFCFunction()) {
            mNfcAdapter = mNfcUtil.getNfcAdapter();
            mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
        }
    }

    /**
     * Only ACTION_TECH_DISCOVERED intents are handled; any other action returns early. The LntNfc
     * kept in the static LNTReData.nfc and the NfcLogicalNo reader both report to mBalanceHandler.
     * Exceptions from the logical-number read are dropped silently, while any other failure shows
     * a retry toast.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            String action = intent.getAction();
            if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
                return;
            }
            LNTReData.nfc = new LntNfc(this, mBalanceHandler, intent);
            NfcLogicalNo mNfcLogicalNo = new NfcLogicalNo(this, mBalanceHandler);
            try {
                mNfcLogicalNo.onNewIntent(intent);
            } catch (Exception e1) {
            }
        } catch (Exception e) {
            ShowToast.showToast(mActivity,"读取失败，请重试");
        }
    }

    /**
     * what 0 carries a read result that is parsed into the field and then bound. what 1 carries
     * text shown as a long toast. BindUserCard runs even when parseCarNum rejected the result, so
     * it then sends whatever the field already held, or prompts if the field is empty.
     */
    private Handler mBalanceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    parseCarNum(msg.obj.toString());
                    BindUserCard();
                    break;
                case 1:
                    String str = msg.obj.toString();
                    Toast.makeText(AddUserCardActivity.this, str, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Expects exactly two &-separated key=value pairs: a numeric status first, then the card
     * number. The field is filled only when the status is 9000. A number longer than 11 characters
     * drops its first 6; for example "x=9000&y=12345678901234" gives "78901234", while 11 or fewer
     * characters are kept whole. A wrong pair count, a non-numeric status or a missing '=' leaves
     * the field unchanged, and the exception is printed and swallowed.
     */
    private void parseCarNum(String r) {
        try {
            String[] array = r.split("&");
            if (array.length == 2) {
                String[] s1 = array[0].split("=");
                String[] s2 = array[1].split("=");
                int s1int = Integer.parseInt(s1[1]);
                if (s1int == 9000) {
                    String carNum;
                    int car_length = s2[1].length();
                    if (car_length > 11) {
                        carNum = s2[1].substring(6, car_length);
                    } else {
                        carNum = s2[1];
                    }
                    add_user_card_editText.setText(carNum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // While this screen is in front, foreground dispatch sends matching tags here through
        // onNewIntent, using the pending intent built by setNfc.
        super.onResume();
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, NFCUtil.getmFilter(), NFCUtil.getmTecList());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static slot so it no longer refers to the reader created for this activity.
        LNTReData.nfc = null;
    }

    // OMA results: 109 connected, 306 card id read, 305/307 failures
    private Handler handler = new Handler() {
        // On 109, the same handler is passed to getBalance so its reply is handled here as well.
        // Any exception thrown while handling a message is swallowed.
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 109:
                        try {
                            OMAUtil.openCommunication();
                            OMAUtil.getBalance(handler, false);
                        } catch (Exception e) {
                            showOmaDialog("此手机暂不支持该功能");
                        }
                        break;
                    case 305:
                        showOmaDialog("此手机暂不支持该功能");
                        break;
                    case 306:
                        // The card id in msg.obj only decides whether to continue. The number
                        // actually bound is LNTReData.oma_ljid.
                        String cardId = (String) msg.obj;
                        if (!TextUtils.isEmpty(cardId)) {
                            String cardNum = LNTReData.oma_ljid;
                            if (!TextUtils.isEmpty(LNTReData.oma_ljid)) {
                                int length = cardNum.length();
                                // Keeps the last 10 characters; for example, a 16-character id
                                // keeps indexes 6 to 15. An id shorter than 10 characters throws
                                // here, and the outer catch ends handling without binding.
                                cardNum = cardNum.substring(length - 10, length);
                            }
                            // The stored value is the untrimmed id, not the 10-character number
                            // shown in the field.
                            LNTReData.putString("oma_lj_cardid", LNTReData.oma_ljid);
                            add_user_card_editText.setText(cardNum);
                            // The OMA channel is closed before the bind request starts.
                            OMAUtil.closeCommunication();
                            BindUserCard();
                        }
                        break;
                    case 307:
                        showOmaDialog("此手机暂不支持该功能");
                        break;
                }
            } catch (Exception e) {

            }
        }
    };


    @Override
    public void initListeners() {
        add_user_card_tv.setOnClickListener(this);
        add_user_card_btn.setOnClickListener(this);
        add_oma_card_btn.setOnClickListener(this);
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
     * The mActivity check skips the dialog before init has run. Each call replaces the shared
     * dialog's text and listener. The positive button opens the support page, and the negative
     * button does nothing here.
     */
    private void showOmaDialog(String text) {
        if (mActivity != null) {
            mDialogShConnect.setDialogText(text);
            mDialogShConnect.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... data) {
                    openOmaSupportUrl();
                }

                @Override
                public void negative() {

                }
            });
            mDialogShConnect.showOmaFail();
        }
    }

    private void openOmaSupportUrl() {
        // The page address is a fixed host followed by the path from the oma_support_url string
        // resource.
        String url = "https://wupd.transitcard.example:7058" + rString(R.string.oma_support_url);
        WebViewActivity.actionActivity(mActivity, url);
    }
}
