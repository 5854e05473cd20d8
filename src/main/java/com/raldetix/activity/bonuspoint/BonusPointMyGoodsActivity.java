/*
 * Hosts three MyGoodsFragment pages in a ViewPager, with three tab labels whose colours follow the
 * selected page. init injects the views, builds the fragments, the first with no status set and
 * the others with "1" and "2", then wraps them in a FragmentPagerAdapter and colours the first
 * label. The page listener recolours the labels and records currentIndex on each selection. No
 * click handlers are wired here, so pages change only by swiping.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseFragmentActivity;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.fragment.MyGoodsFragment;
import com.raldetix.pref.GlobalVal;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BonusPointMyGoodsActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private Activity mActivity;
    private ILNPApi lnpApi;
    private GlobalVal gv;
    @ViewInject(R.id.bp_my_goods_viewpager)
    private ViewPager bp_my_goods_viewpager;
    @ViewInject(R.id.bp_my_goods_list_type1_tv)
    private TextView bp_my_goods_list_type1_tv;
    @ViewInject(R.id.bp_my_goods_list_type2_tv)
    private TextView bp_my_goods_list_type2_tv;
    @ViewInject(R.id.bp_my_goods_list_type3_tv)
    private TextView bp_my_goods_list_type3_tv;

    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private int currentIndex;

    private MyGoodsFragment mgf0;
    private MyGoodsFragment mgf1;
    private MyGoodsFragment mgf2;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bp_my_goods_list);
    }

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity,
                BonusPointMyGoodsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(mActivity);
        lnpApi = new LNPApiImpl(mActivity);

        bp_my_goods_viewpager = (ViewPager) findViewById(R.id.bp_my_goods_viewpager);
        // No setStatus call is made on this fragment, so it keeps whatever status MyGoodsFragment
        // starts with.
        mgf0 = new MyGoodsFragment();
        mgf1 = new MyGoodsFragment();
        mgf1.setStatus("1");
        mgf2 = new MyGoodsFragment();
        mgf2.setStatus("2");

        // The add order fixes page positions 0, 1 and 2, which must match the cases in
        // resetTextView.
        mFragments.add(mgf0);
        mFragments.add(mgf1);
        mFragments.add(mgf2);
        // Hands back the prebuilt fragment instances by position, so the page count is the size of
        // mFragments, three.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        bp_my_goods_viewpager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Recolours the labels first, then stores the page as currentIndex.
                        resetTextView(position);
                        currentIndex = position;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        // 设置viewPager的初始界面为第一个界面
        bp_my_goods_viewpager.setAdapter(mAdapter);
        // Colours the first label directly so the tabs match page 0 as soon as the adapter is set.
        resetTextView(0);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void start() {

    }

    /**
     * 重置颜色
     */
    protected void resetTextView(int currentIndex) {
        // Every label is reset to the normal grey before the chosen one is highlighted, so exactly
        // one is red for indexes 0 to 2 and none is for any other value; the parameter shadows the
        // currentIndex field.
        int normalColor = Color.parseColor("#999999");
        int selectColor = Color.parseColor("#df3d3e");
        bp_my_goods_list_type1_tv.setTextColor(normalColor);
        bp_my_goods_list_type2_tv.setTextColor(normalColor);
        bp_my_goods_list_type3_tv.setTextColor(normalColor);

        switch (currentIndex) {
            case 0:
                bp_my_goods_list_type1_tv.setTextColor(selectColor);
                break;
            case 1:
                bp_my_goods_list_type2_tv.setTextColor(selectColor);
                break;
            case 2:
                bp_my_goods_list_type3_tv.setTextColor(selectColor);
                break;

        }

    }

}
