/*
 * Picks a wallet connector by code and binds its service, then runs a card query and, only after
 * that succeeds, the CPLC query, appending each result as a line. The card query is posted to the
 * main looper so it runs after onCreate returns. Every line passes through show, so callbacks on
 * other threads update the view on the UI thread. With no connector for the code, one line says so
 * and nothing is bound.
 */
package com.raldetix.start;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.impl.OpenAction;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenFactory;
import com.evvonix.rechargelibrary.impl.OpenFactoryImpl;
import com.evvonix.rechargelibrary.impl.OpenHelperUtil;
import com.evvonix.rechargelibrary.impl.OpenUtil;
import com.evvonix.rechargelibrary.pref.MotCardLNT;

/**
 * The start's host for the phone-maker wallet connectors (the wallet card screens come with their issue): on
 * creation it takes the factory code the app would (OpenHelperUtil.getModel, the phone maker's wallet, as
 * BaseOpenActivity does), or the code in extra "code" (401-408 through OpenFactory.getOpenFactory, 501-506 through
 * OpenHelperUtil.getThirdInfo, as the watch list does), binds the wallet service, then asks for the card's info
 * (OpenHelperUtil.openQueryCardInfo) and the CPLC, and shows what each callback hands back.
 * Start: -Dscreen=com.raldetix.start.WalletHost -Dwallet=huawei [-Dextras=code=404]
 */
public class WalletHost extends Activity {

    private TextView answer;
    /**
     * The connector chosen in onCreate; queryCard and queryCplc both call through it.
     */
    private OpenFactoryImpl factory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answer = EntryHost.answerView(this);
        String extra = getIntent().getStringExtra("code");
        // Without the code extra the phone's own wallet code is used; a given code must be an
        // integer, or parseInt throws.
        int code = extra == null ? OpenHelperUtil.getModel(this) : Integer.parseInt(extra);
        // Codes above 500 take the third-party path: 504, say, goes through getThirdInfo, while
        // 404 goes through OpenFactory.
        factory = code > 500 ? OpenHelperUtil.getThirdInfo(code, this).openThirdtoryImpl
                : OpenFactory.getOpenFactory(code, this);
        if (factory == null) {
            answer.setText("钱包 " + code + "：没有可用的钱包");
            return;
        }
        show("钱包 " + code + "：绑定服务");
        factory.bindWalletService(this, new OpenCallBack() {
            @Override
            public void result(String result) {
                // resultCd 1 is shown as connected and any other code as disconnected.
                show("1".equals(OpenResultBean.fromJson(result, Object.class).resultCd) ? "服务已连接" : "服务已断开");
            }
        });
        // the card is asked for once the bind's connection has been handed over (or none, with no wallet app)
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                queryCard();
            }
        });
    }

    private void queryCard() {
        MotCardLNT card = new MotCardLNT();
        // Uses the connector's issuer id, or the library's default issuer id when the connector
        // has none.
        card.setIssuerId(factory.getIssueerId() != null ? factory.getIssueerId() : OpenUtil.OPEN_HW_ISSUEER_ID);
        OpenHelperUtil.openQueryCardInfo(this, factory, card, new OpenAction() {
            @Override
            public void onFinish(String result) {
                QueryHwCardInfoResult info = (QueryHwCardInfoResult) OpenResultBean.fromJson(result,
                        QueryHwCardInfoResult.class).data;
                show("卡号：" + info.cardNo + "\n余额：" + info.balance + " 元");
                // The CPLC is asked for only after the card info arrives, so a failed card query
                // ends the run there.
                queryCplc();
            }

            @Override
            public void onFail(String message) {
                show("查卡失败：" + message);
            }
        });
    }

    private void queryCplc() {
        factory.queryCplc(new OpenCallBack() {
            @Override
            public void result(String result) {
                OpenResultBean bean = OpenResultBean.fromJson(result, QueryHwCplcResult.class);
                // resultCd 0 shows the CPLC; any other code is shown itself.
                show("0".equals(bean.resultCd) ? "CPLC：" + ((QueryHwCplcResult) bean.data).cplc : "CPLC 失败：" + bean.resultCd);
            }
        });
    }

    /** Adds a line (callbacks come on the connectors' own threads). */
    private void show(final String line) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first line goes in bare and later ones after a newline, so the text never
                // starts with a blank line.
                answer.append(answer.length() == 0 ? line : "\n" + line);
            }
        });
    }
}
