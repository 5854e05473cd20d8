/*
 * An activity whose onCreate registers the app with the recharge library and, only after
 * registration succeeds, runs one query chosen by the entry extra. Every outcome is written as
 * text into the single TextView made by answerView, which WalletHost also uses; a failure in
 * registration or in the query replaces that text with the library's message.
 */
package com.raldetix.start;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.raldetix.activity.common.StaticActivity;

import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.BalanceCallbackInterface;
import com.evvonix.rechargelibrary.impl.BalanceUtil;
import com.evvonix.rechargelibrary.impl.RecordCallbackInterface;
import com.evvonix.rechargelibrary.impl.RecordUtil;
import com.evvonix.rechargelibrary.impl.RechargeCallbackInterface;
import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.raldetix.util.Data;

import java.util.List;
import java.util.Map;

/**
 * The start's host for the recharge library's own query entries (the app's callers, e.g.
 * Activity_shuashua_main_view, come with their issues): on creation it calls, with the NFC type as the app
 * does, BalanceUtil.queryBalance (extra entry=balance) or RecordUtil.recordQuery (entry=record), which open
 * NfcQueryActivity; it shows what the library's callback hands back. With entry=fly it starts the library's
 * fly-charge as the home tab does, RechargeUtil.flyChargeRecharge (type 198), for the signed-in user.
 * Start: -Dscreen=com.raldetix.start.EntryHost -Dextras=entry=balance -Dcard=... -Dsteps=tap
 */
public class EntryHost extends Activity {

    /**
     * The only view; each callback overwrites its text with that step's result.
     */
    private TextView answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answer = answerView(this);
        // as the app's recharge entry does: register with the library's server first, then query
        StaticActivity.RegisterApp(this, new AppRegisterCallbackInterface() {
            @Override
            public void onSuccess() {
                query();
            }

            @Override
            public void onFail(String msg) {
                answer.setText(msg);
            }
        });
    }

    /** The start hosts' one view: the answer's text, filling the screen. */
    static TextView answerView(Activity host) {
        // Replaces the host's content with a padded TextView and returns it, so a host needs no
        // layout of its own.
        TextView answer = new TextView(host);
        answer.setPadding(32, 32, 32, 32);
        answer.setTextSize(18);
        host.setContentView(answer);
        return answer;
    }

    private void query() {
        // An entry of fly or record picks that call; any other value, or no entry at all, falls
        // through to the balance query.
        if ("fly".equals(getIntent().getStringExtra("entry"))) {
            // the home tab's fly-charge tile (IndexFragment3.startFlyCharge, once its notice is agreed to)
            answer.setText("飞充");
            // The user name comes from the shared preferences the app's sign-in fills, and is
            // empty when none is stored.
            RechargeUtil.flyChargeRecharge(this, RechargeUtil.FLY_CHARGE, Data.mShared.getString("UserName", ""), new RechargeCallbackInterface() {
                @Override
                public void onSuccess(String message) {
                    answer.setText("飞充：" + message);
                }

                @Override
                public void onFail(String message) {
                    answer.setText("飞充失败：" + message);
                }
            });
        } else if ("record".equals(getIntent().getStringExtra("entry"))) {
            answer.setText("交易记录查询");
            RecordUtil.recordQuery(this, this, RecordUtil.NFC, null, true, new RecordCallbackInterface() {
                @Override
                public void onSuccess(String info, List<Map<String, Object>> list) {
                    // A heading with the row count, then one line per row with date, type and cost
                    // separated by two spaces; an empty list shows the heading with 0 and nothing
                    // else.
                    StringBuilder rows = new StringBuilder("交易记录（" + list.size() + "条）");
                    for (Map<String, Object> row : list) {
                        rows.append('\n').append(row.get("sh_date")).append("  ").append(row.get("sh_type"))
                                .append("  ").append(row.get("sh_cost"));
                    }
                    answer.setText(rows);
                }

                @Override
                public void onFail(String msg) {
                    answer.setText("交易记录查询失败：" + msg);
                }
            });
        } else {
            answer.setText("余额查询");
            BalanceUtil.queryBalance(this, this, BalanceUtil.NFC, null, null, false, new BalanceCallbackInterface() {
                @Override
                public void onSuccess(String cardSN, String balance, String tradenum, String noBalanceTime) {
                    // Of the four callback values only balance and tradenum are shown, the latter
                    // under the card number label.
                    answer.setText("余额：" + balance + " 元\n卡号：" + tradenum);
                }

                @Override
                public void onFail(String msg) {
                    answer.setText("余额查询失败：" + msg);
                }
            });
        }
    }
}
