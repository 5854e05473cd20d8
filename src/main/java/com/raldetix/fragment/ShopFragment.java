/*
 * Acts as a hand-off page. Each time its view is created it shows a confirmation dialog, and on
 * confirm it opens the shop either in an installed app through a custom URI or in a browser, then
 * posts MainCheckEvent(0) on the app's EventBus. The fragment is registered on that bus only while
 * it is resumed, and its layout, initView and click handler hold no behaviour of their own.
 */
package com.raldetix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldetix.R;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.util.AppUtilLNP;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;

public class ShopFragment extends Fragment implements View.OnClickListener{

    private Context mContext;
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_shop, null);
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        initView(rootView);
        // The dialog appears on every onCreateView, so returning to this page after its view was
        // destroyed asks again.
        showDialog();
        return rootView;
    }

    private void showDialog() {
        DialogCollections dialog = new DialogCollections(mActivity);
        dialog.setDialogTitle("即将跳转");
        dialog.setDialogText("即将跳转到示例商城");
        dialog.setDialogListener(new DialogListener() {
            @Override
            public void positive(Object... obj) {
                // When AppUtilLNP reports the app installed, the app URI goes through gotoShop,
                // which swallows failures. Otherwise a VIEW intent opens the web page directly,
                // with no catch around it.
                if (AppUtilLNP.isTaobaoInstalled(mActivity))
                    gotoShop(getActivity(), "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=100000000");
                else {
                    Uri uri = Uri.parse("https://shop.example/shop/view_shop.htm?user_number_id=1000000000");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                // Posted whichever route was taken; the 0 is passed to MainCheckEvent as given.
                EventBus.getInstatnce().post(new Event.MainCheckEvent(0));
            }

            @Override
            public void negative() {
            }
        });
        dialog.showConfirmNote();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the bus holds this fragment only while it is
        // resumed.
        EventBus.getInstatnce().register(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstatnce().unregister(this);
    }

    private void initView(View rootView) {

    }


    @Override
    public void onClick(View view) {
    }

    /**
     * Static, so it needs only an activity. Any exception from startActivity, such as when no app
     * handles the URI, is printed and dropped.
     */
    public static void gotoShop(Activity context, String urlStr) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlStr));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
