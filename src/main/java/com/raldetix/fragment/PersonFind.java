/*
 * Shows a discovery screen with three entry rows, each opening another screen when tapped.
 * initView finds the three layouts and gives each a listener through onClick(View, int), which
 * captures a tab number of 0, 1 or 2. Tabs 0 and 2 open Activity_shuashua_main_view with
 * connect_type "1" or "2", and tab 1 opens TicketQueryActivity with a title extra.
 */
package com.raldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldetix.Activity_shuashua_main_view;
import com.raldetix.R;
import com.raldetix.TicketQueryActivity;
import com.raldetix.constant.Constant;
import com.raldetix.util.LogUtil;
import com.raldetix.util.UpdateManager;

public class PersonFind extends Fragment implements View.OnClickListener {

    private Constant mConstant;
    private UpdateManager updateManager;
    private Context mContext;
    LinearLayout fx_layout00,fx_layout01,fx_layout02;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConstant = Constant.newIntance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("PersonFragment onCreateView ");
        View rootView = inflater.inflate(R.layout.fragment_find, null);
        // The application context only builds Intents here; the launches go through the fragment's
        // startActivity, so they start from its host activity.
        mContext = getActivity().getApplicationContext();
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        fx_layout00 = (LinearLayout) rootView.findViewById(R.id.fx_layout00);
        fx_layout01 = (LinearLayout) rootView.findViewById(R.id.fx_layout01);
        fx_layout02= (LinearLayout) rootView.findViewById(R.id.fx_layout02);

        // Tab numbers are bound to layouts here, so changing this order changes which screen each
        // row opens.
        onClick(fx_layout00,0);
        onClick(fx_layout01,1);
        onClick(fx_layout02,2);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * Overloads onClick to attach a listener to v; tab is final so the anonymous listener can read
     * it when the row is tapped.
     */
    public void onClick(View v,final int tab){
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tabs 0 and 2 open the same activity and differ only in connect_type; any other
                // tab number does nothing.
                if(tab==0){
                    Intent intent = new Intent(mContext, Activity_shuashua_main_view.class);
                    intent.putExtra("connect_type", "1");
                    startActivity(intent);
                }else if(tab==1){
                    Intent intent = new Intent(mContext, TicketQueryActivity.class);
                    intent.putExtra("title", "省客票查询");
                    startActivity(intent);
                }else if(tab==2){
                    Intent intent = new Intent(mContext, Activity_shuashua_main_view.class);
                    intent.putExtra("connect_type", "2");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("PersonFragment onDestroy ");
    }


}
