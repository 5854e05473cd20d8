/*
 * Builds a menu list from two parallel string arrays, one of titles and one of drawable names, and
 * opens a query screen for the tapped row. Each logo name is turned into a drawable id at run
 * time. The row's position chooses the target activity and its "type" extra, and the row's title
 * goes along as the "title" extra. Row order in the arrays must match the cases in startActivity,
 * because position, not content, picks the screen.
 */
package com.raldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldetix.CardStatusQueryActivity;
import com.raldetix.ProvTicketQueryActivity;
import com.raldetix.QueryActivity;
import com.raldetix.R;
import com.raldetix.SearchListActivity;
import com.raldetix.adapter.IndexMenuAdapter;
import com.raldetix.bean.Menu;
import com.raldetix.constant.Constant;

import java.util.ArrayList;

public class IndexFragment extends Fragment implements AdapterView.OnItemClickListener {

    private final static String TAG = "IndexFragment";

    private Context mContext;

    private ListView menuListView;

    private IndexMenuAdapter adapter;

    private Constant mConstant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConstant = Constant.newIntance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, null);
        // The application context is used for resources, for the adapter and as the source of
        // every intent.
        this.mContext = getActivity().getApplicationContext();
        initGridView(view);

        return view;
    }

    private void initGridView(View view) {
        // Both arrays are read index by index up to titles.length, so logos needs at least as many
        // entries as titles, or the loop throws.
        String[] titles = getResources().getStringArray(R.array.index_menus_title);
        String[] logos = getResources().getStringArray(R.array.index_menus_logo);

        menuListView = (ListView) view.findViewById(R.id.index_menu_list_view);

        ArrayList<Menu> datas = new ArrayList<Menu>();
        for (int i = 0; i < titles.length; i++) {
            Menu menu = new Menu();
            menu.title = titles[i];
            // getIdentifier returns 0 when no drawable has that name, so a misspelled name leaves
            // logoResId at 0 instead of failing here.
            int logo = mContext.getResources().getIdentifier(logos[i], "drawable", mContext.getPackageName());
            menu.logoResId = logo;
            datas.add(menu);
        }

        adapter = new IndexMenuAdapter(mContext, datas);
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "点击的Item 位置为： " + position);

        // The item's title is passed on and becomes the target screen's title.
        Menu menu = (Menu) parent.getItemAtPosition(position);
        String title = menu.title;

        // The position is passed as the switch key, so the first row opens case 0.
        startActivity(position, title);
    }

    /**
     * Maps the row position to a screen. Several rows share SearchListActivity and differ only in
     * "type": for example, position 3 sends type 1 and position 5 sends type 2. Any position above
     * 7 falls to the default case with type -1.
     */
    private void startActivity(int type, String title) {
        Intent intent;

        switch (type) {
            //岭南通交易记录
            case 0:
                intent = new Intent(mContext, QueryActivity.class);
                intent.putExtra("type", 1);
                break;
            //岭南通信息查询
            case 1:
                intent = new Intent(mContext, QueryActivity.class);
                intent.putExtra("type", 2);
                break;
            //岭南通充值状态查询
            case 2:
                intent = new Intent(mContext, SearchListActivity.class);
                intent.putExtra("type", 4);
                break;
            case 3:
                intent = new Intent(mContext, SearchListActivity.class);
                intent.putExtra("type", 1);
                break;
            case 4:
                intent = new Intent(mContext, SearchListActivity.class);
                intent.putExtra("type", 3);
                break;
            case 5:
                intent = new Intent(mContext, SearchListActivity.class);
                intent.putExtra("type", 2);
                break;
            //岭南通卡状态查询
            case 6:
                // The list-based index screen sends type 2 to CardStatusQueryActivity, while the
                // button-based one sends type 3.
                intent = new Intent(mContext, CardStatusQueryActivity.class);
                intent.putExtra("type", 2);
                break;
            //省内优惠卷
            case 7:
                intent = new Intent(mContext, ProvTicketQueryActivity.class);
                break;
            default:
                intent =  new Intent(mContext, SearchListActivity.class);
                intent.putExtra("type", -1);
        }
        // Every branch, default included, gets the tapped title as the target screen's title.
        intent.putExtra("title", title);
        startActivity(intent);
    }

}
