/*
 * Shows bonus-point orders as three tabs over a ViewPager, one OrderListFragment per page, with an
 * underline that follows the swipe. Tapping a tab jumps the pager to that page. A page change
 * recolours the tabs and records currentIndex. Scrolling slides the underline in steps of one
 * third of the screen width, which initTabLine measures first. The adapter is attached after the
 * page listener, and the first tab is highlighted at the end of init.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseFragmentActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.GetBpOrderParam;
import com.raldetix.bean.apiResultBean.GetBpOrderResult;
import com.raldetix.fragment.OrderListFragment;
import com.raldetix.pref.GlobalVal;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BonusPointOrderListActivity extends BaseFragmentActivity implements View.OnClickListener {


    public static void actionActivity(Activity mAct) {
        Intent it = new Intent(mAct, BonusPointOrderListActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mAct.startActivity(it);
    }

    @ViewInject(R.id.bp_order_viewpager)
    private ViewPager bp_order_viewpager;

    @ViewInject(R.id.bp_order_list_type1_tv)
    private TextView bp_order_list_type1_tv;

    @ViewInject(R.id.bp_order_list_type2_tv)
    private TextView bp_order_list_type2_tv;

    @ViewInject(R.id.bp_order_list_type3_tv)
    private TextView bp_order_list_type3_tv;

    @ViewInject(R.id.order_tab_line)
    private ImageView order_tab_line;

    private Activity mActivity;
    /**
     * List order is page order and tab order: index 0, 1 and 2 match type1, type2 and type3.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    /**
     * Page last selected. onPageScrolled uses it as the base offset for the underline.
     */
    private int currentIndex;
    /**
     * Screen width in pixels, set by initTabLine. It stays 0 until then.
     */
    private int screenWidth;
    private GlobalVal globalVal;
    private ILNPApi lnpApi;

    private OrderListFragment orderListFragment0;
    private OrderListFragment orderListFragment1;
    private OrderListFragment orderListFragment2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bp_order_list_type1_tv:
                bp_order_viewpager.setCurrentItem(0);
                break;
            case R.id.bp_order_list_type2_tv:
                bp_order_viewpager.setCurrentItem(1);
                break;
            case R.id.bp_order_list_type3_tv:
                bp_order_viewpager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bp_order_list);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(mActivity);
        lnpApi = new LNPApiImpl(mActivity);
        bp_order_viewpager = (ViewPager) findViewById(R.id.bp_order_viewpager);

        // The first page's fragment gets no status. The second and third get "1" and "2".
        orderListFragment0 = new OrderListFragment();
        orderListFragment1 = new OrderListFragment();
        orderListFragment1.setStatus("1");
        orderListFragment2 = new OrderListFragment();
        orderListFragment2.setStatus("2");
        mFragments.add(orderListFragment0);
        mFragments.add(orderListFragment1);
        mFragments.add(orderListFragment2);
        // Always hands back the same three fragment instances, so getCount is 3.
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

        // Must run before any scrolling, since onPageScrolled divides screenWidth by 3 to place
        // the underline.
        initTabLine();
        bp_order_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                resetTextView(arg0);
                // currentIndex is updated only after the tabs are recoloured, so the next scroll
                // uses the new page as its base.
                currentIndex = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // The scrolled position equals currentIndex when dragging toward the next page.
                // With width 1080 on page 0 and an offset of 0.5, leftMargin is 0.5×360 + 0 = 180.
                if (currentIndex - arg0 == 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) order_tab_line.getLayoutParams();
                    lp.leftMargin = (int) ((arg1) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                    order_tab_line.setLayoutParams(lp);
                } else {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) order_tab_line.getLayoutParams();
                    // Dragging back toward a lower page. With width 1080, currentIndex 1 and an
                    // offset of 0.5 for page 0, leftMargin is −0.5×360 + 360 = 180.
                    lp.leftMargin = (int) (-(1 - arg1) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                    order_tab_line.setLayoutParams(lp);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The listener is attached before the adapter, so every page change is seen.
        bp_order_viewpager.setAdapter(mAdapter);
        // The pager starts on page 0, so the first tab is coloured to match without waiting for
        // onPageSelected.
        resetTextView(0);

    }

    private void initTabLine() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) order_tab_line.getLayoutParams();
        // Makes the underline exactly one tab wide; for example, 1080 px gives 360 px.
        lp.width = screenWidth / 3;
        order_tab_line.setLayoutParams(lp);
    }

    @Override
    public void initListeners() {
        bp_order_list_type1_tv.setOnClickListener(this);
        bp_order_list_type2_tv.setOnClickListener(this);
        bp_order_list_type3_tv.setOnClickListener(this);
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


    private void getBpOrderList() {
        GetBpOrderParam apiParam = new GetBpOrderParam();

        lnpApi.getBpOrderList(apiParam, GetBpOrderResult.class, new BaseCallBack() {

            @Override
            public void onError(Exception e, String errMsg) {

            }

            @Override
            public void onMsgComplete(Object obj, String msg) {


            }
        });
    }

    /**
     * @param checkItem 显示index
     * @describe 重新设置标签事件
     */
    protected void resetTextView(int checkItem) {
        // All three tabs are first set gray, then only the tab for checkItem turns blue. An index
        // outside 0 to 2 leaves every tab gray.
        int gray = Color.parseColor("#333333");
        int blue = Color.parseColor("#38ace5");
        bp_order_list_type1_tv.setTextColor(gray);
        bp_order_list_type2_tv.setTextColor(gray);
        bp_order_list_type3_tv.setTextColor(gray);
        switch (checkItem) {
            case 0:
                bp_order_list_type1_tv.setTextColor(blue);
                break;
            case 1:
                bp_order_list_type2_tv.setTextColor(blue);
                break;
            case 2:
                bp_order_list_type3_tv.setTextColor(blue);
                break;

            default:
                break;
        }
    }


}
