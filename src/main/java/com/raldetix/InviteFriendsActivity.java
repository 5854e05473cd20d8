/*
 * Shows a two-item grid, SMS and a general share, and on tap builds an intent carrying the
 * invitation text. Each item's drawable id doubles as its action key: share(int) sends
 * settings_share_sms to the SMS app and any other id to the system chooser. The text is built at
 * tap time, so it uses whatever phone number GlobalVal holds at that moment.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.bean.Share;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.StringUtilLNP;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友：把邀请文字（带上推荐人手机号）经短信或系统分享发给好友。
 * 由更多（MoreActivity）和赚积分（BonusPointGetPointsActivity）打开。
 */
public class InviteFriendsActivity extends BaseActivity {

    private Activity mActivity;
    private GridView invite_share_gv;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, InviteFriendsActivity.class);
        // With CLEAR_TOP, an existing instance in the task has the screens above it closed instead
        // of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_invite_friends);
    }

    @Override
    public void init() {
        mActivity = this;
        invite_share_gv = (GridView) findViewById(R.id.invite_share_gv);
        List<Share> shares = new ArrayList<Share>();
        shares.add(share(rString(R.string.settings_share_sms), R.drawable.settings_share_sms));
        shares.add(share(rString(R.string.settings_share_more), R.drawable.settings_share_more));
        invite_share_gv.setAdapter(new QuickAdapter<Share>(mActivity, R.layout.item_invite_share, shares) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Share item) {
                helper.setImageResource(R.id.invite_share_im, item.resId);
                helper.setText(R.id.invite_share_tv, item.title);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An int argument selects the share(int) overload, not the static Share
                        // factory.
                        share(item.resId);
                    }
                });
            }
        });
    }

    private static Share share(String title, int resId) {
        Share share = new Share();
        share.title = title;
        share.resId = resId;
        return share;
    }

    /**
     * 邀请文字：推荐语，登录时加上推荐人手机号
     */
    private String inviteText() {
        String phone = GlobalVal.getGlobalVal(mActivity).getPhone();
        String text = rString(R.string.settings_invite_message);
        // An empty phone gives the bare message; otherwise the referrer's number follows it in
        // full-width brackets.
        return StringUtilLNP.isEmpty(phone) ? text : text + "（推荐人：" + phone + "）";
    }

    private void share(int resId) {
        Intent intent;
        if (resId == R.drawable.settings_share_sms) {
            // smsto: with no recipient lets the user pick one in the SMS app; the text goes in the
            // sms_body extra that SMS apps read.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", inviteText());
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, inviteText());
            // Wrapping in a chooser asks the user each time instead of using a remembered default
            // app.
            intent = Intent.createChooser(intent, rString(R.string.settings_invite_friends));
        }
        // When no app handles the intent, startActivity throws, and the catch turns that into a
        // toast instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            alertToast("没有可用的分享方式");
        }
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void start() {
    }
}
