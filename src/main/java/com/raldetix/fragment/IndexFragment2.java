/*
 * Wires nine fixed home buttons to screens. Each button's index in home_button is captured by its
 * click listener and mapped to an activity and a "type" extra in startActivity. The title extra is
 * always an empty string here. Button order in initGridView must match the case numbers in
 * startActivity, because the index is the only value passed on.
 */
package com.raldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldetix.Activity_complaint;
import com.raldetix.CardStatusQueryActivity;
import com.raldetix.QueryActivity;
import com.raldetix.R;
import com.raldetix.RechargeTypeActivity;
import com.raldetix.SearchListActivity;
import com.raldetix.adapter.IndexMenuAdapter;
import com.raldetix.constant.Constant;

public class IndexFragment2 extends Fragment implements AdapterView.OnItemClickListener {

    private final static String TAG = "IndexFragment";

    private Context mContext;

    private ListView menuListView;

    private IndexMenuAdapter adapter;

    private Constant mConstant;
    /**
     * Nine slots, one per home_button view. The loop in initGridView runs over this length, so
     * adding a button means growing the array and adding a case.
     */
    LinearLayout[] home_button = new LinearLayout[9];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConstant = Constant.newIntance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index2, null);
        this.mContext = getActivity().getApplicationContext();
        initGridView(view);

        return view;
    }

    private void initGridView(View view) {
        // findViewById returns null for an id missing from the layout. bindTabClick would then
        // throw a NullPointerException when it sets the listener.
        home_button[0] = (LinearLayout) view.findViewById(R.id.home_button_00);
        home_button[1] = (LinearLayout) view.findViewById(R.id.home_button_01);
        home_button[2] = (LinearLayout) view.findViewById(R.id.home_button_02);
        home_button[3] = (LinearLayout) view.findViewById(R.id.home_button_03);
        home_button[4] = (LinearLayout) view.findViewById(R.id.home_button_04);
        home_button[5] = (LinearLayout) view.findViewById(R.id.home_button_05);
        home_button[6] = (LinearLayout) view.findViewById(R.id.home_button_06);
        home_button[7] = (LinearLayout) view.findViewById(R.id.home_button_07);
        home_button[8] = (LinearLayout) view.findViewById(R.id.home_button_08);

        // Index i is both the array slot and the tab code. For example, home_button_03 opens
        // SearchListActivity with type 4.
        for(int i = 0;i<home_button.length;i++){
            bindTabClick(home_button[i],i);
        }
    }

    /**
     * Only attaches a click listener. tab is final so the anonymous listener can capture it.
     */
    public void bindTabClick(View view, final int tab){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen always gets an empty "title" extra from these buttons.
                startActivity(tab,"");
            }
        });
    }

    /**
     * The same type value can go with different activities: type 2 goes to QueryActivity for tab 1
     * but to SearchListActivity for tab 4. The extra only means something together with the target
     * class. Tabs outside 0..8 open SearchListActivity with type -1.
     */
    private void startActivity(int tab, String title) {
        Intent intent;
        switch (tab) {
            case 0:    //交易记录
                intent = new Intent(mContext, QueryActivity.class);
                intent.putExtra("type", 1);
                break;
            case 1:    //卡信息查询
                intent = new Intent(mContext, QueryActivity.class);
                intent.putExtra("type", 2);
                break;
            case 2:    //卡状态查询
                intent = new Intent(mContext, CardStatusQueryActivity.class);
                intent.putExtra("type", 3);
                break;
            case 3:    //充值状态查询
                intent = new Intent(mContext, SearchListActivity.class);
                intent.putExtra("type", 4);
                break;
            case 4:    //充值网点查询
                intent = new Intent(mContext, SearchListActivity.class);
                intent.putExtra("type", 2);
                break;
            case 5:    //代办点查询
                intent = new Intent(mContext, SearchListActivity.class);
                intent.putExtra("type", 1);
                break;
            case 6:    //卡费代缴费
                intent = new Intent(mContext, RechargeTypeActivity.class);
                intent.putExtra("type", 4);
                break;
            case 7:    //投诉
                // No "type" extra is set for this screen; only the title is added below.
                intent = new Intent(mContext, Activity_complaint.class);
                break;
            case 8:    //自助充值机查询
                intent = new Intent(mContext, SearchListActivity.class);
                intent.putExtra("type", 3);
                break;
            default:
                intent = new Intent(mContext, SearchListActivity.class);
                intent.putExtra("type", -1);
        }
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Empty body; all navigation on this screen goes through the button listeners.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
