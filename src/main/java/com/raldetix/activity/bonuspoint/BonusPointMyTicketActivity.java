/*
 * Hosts three MyTicketFragment pages with statuses "1", "2" and "3" in a ViewPager, with clickable
 * tab labels and an underline image that slides beneath them. init builds the fragments in page
 * order, sizes the underline through initTabLine, registers the page listener and then sets the
 * adapter. initListeners wires the labels to setCurrentItem, and onPageSelected recolours them and
 * stores currentIndex. onPageScrolled uses currentIndex as the anchor for the underline's left
 * margin while a page is dragged.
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
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.fragment.MyTicketFragment;
import com.raldetix.pref.GlobalVal;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BonusPointMyTicketActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private Activity mActivity;
    private ILNPApi lnpApi;
    private GlobalVal gv;
    @ViewInject(R.id.bp_my_ticket_viewpager)
    private ViewPager bp_my_ticket_viewpager;
    @ViewInject(R.id.bp_my_ticket_list_type1_tv)
    private TextView bp_my_ticket_list_type1_tv;
    @ViewInject(R.id.bp_my_ticket_list_type2_tv)
    private TextView bp_my_ticket_list_type2_tv;
    @ViewInject(R.id.bp_my_ticket_list_type3_tv)
    private TextView bp_my_ticket_list_type3_tv;

    @ViewInject(R.id.my_ticket_tab_line)
    private ImageView my_ticket_tab_line;

    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Updated in onPageSelected and read in onPageScrolled as the page the underline is anchored
     * to.
     */
    private int currentIndex;

    private MyTicketFragment mtf0;
    private MyTicketFragment mtf1;
    private MyTicketFragment mtf2;
    /**
     * Pixel width of the display, set once in initTabLine; the underline's width and each margin
     * step are a third of it.
     */
    private int screenWidth;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bp_my_ticket);
    }

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity,
                BonusPointMyTicketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(mActivity);
        lnpApi = new LNPApiImpl(mActivity);

        bp_my_ticket_viewpager = (ViewPager) findViewById(R.id.bp_my_ticket_viewpager);
        mtf0 = new MyTicketFragment();
        mtf0.setStatus("1");
        mtf1 = new MyTicketFragment();
        mtf1.setStatus("2");
        mtf2 = new MyTicketFragment();
        mtf2.setStatus("3");

        mFragments.add(mtf0);
        mFragments.add(mtf1);
        mFragments.add(mtf2);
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
        // Runs before the listener and adapter are attached so screenWidth is set before any
        // scroll callback can use it.
        initTabLine();
        bp_my_ticket_viewpager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        resetTextView(position);
                        currentIndex = position;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // When dragging toward the next page, position equals currentIndex and the
                        // offset grows from 0; when dragging back, position is the page to the
                        // left and the offset falls from 1.
                        if (currentIndex - position == 0) {
                            // 根据移动的百分比计算View在屏幕上的实际位置
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) my_ticket_tab_line
                                    .getLayoutParams();
                            // With a 1080-pixel screen each third is 360: on page 1, half a drag
                            // right gives 0.5*360 + 1*360 = 540, and the margin at rest is 360.
                            lp.leftMargin = (int) (positionOffset
                                    * (screenWidth * 1.0 / 3) + currentIndex
                                    * (screenWidth / 3));
                            my_ticket_tab_line.setLayoutParams(lp);
                        } else {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) my_ticket_tab_line
                                    .getLayoutParams();
                            // With a 1080-pixel screen, half a drag left from page 1 (position 0,
                            // offset 0.5) gives (0.5 - 1)*360 + 360 = 180. The second term uses
                            // integer division, so for widths not divisible by three the fraction
                            // is dropped.
                            lp.leftMargin = (int) ((positionOffset - 1)
                                    * (screenWidth * 1.0 / 3) + currentIndex
                                    * (screenWidth / 3));
                            my_ticket_tab_line.setLayoutParams(lp);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        // 设置viewPager的初始界面为第一个界面
        bp_my_ticket_viewpager.setAdapter(mAdapter);
        resetTextView(0);
    }

    private void initTabLine() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) my_ticket_tab_line
                .getLayoutParams();
        // One third of the screen, the same step the scroll margin moves by, so the underline
        // spans one tab.
        lp.width = screenWidth / 3;
        my_ticket_tab_line.setLayoutParams(lp);
    }

    @Override
    public void initListeners() {
        // Each label goes to onClick, which moves the pager; the resulting onPageSelected call
        // recolours the labels.
        bp_my_ticket_list_type1_tv.setOnClickListener(this);
        bp_my_ticket_list_type2_tv.setOnClickListener(this);
        bp_my_ticket_list_type3_tv.setOnClickListener(this);
        // 返回上一界面
        findViewById(R.id.title_return_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bp_my_ticket_list_type1_tv:
                bp_my_ticket_viewpager.setCurrentItem(0);
                break;
            case R.id.bp_my_ticket_list_type2_tv:
                bp_my_ticket_viewpager.setCurrentItem(1);
                break;
            case R.id.bp_my_ticket_list_type3_tv:
                bp_my_ticket_viewpager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void start() {

    }

    /**
     * 重置颜色
     */
    protected void resetTextView(int currentIndex) {
        // Every label is reset to dark grey before the chosen one is highlighted in blue; an index
        // outside 0 to 2 leaves all three grey.
        int normalColor = Color.parseColor("#333333");
        int selectColor = Color.parseColor("#38ace5");
        bp_my_ticket_list_type1_tv.setTextColor(normalColor);
        bp_my_ticket_list_type2_tv.setTextColor(normalColor);
        bp_my_ticket_list_type3_tv.setTextColor(normalColor);

        switch (currentIndex) {
            case 0:
                bp_my_ticket_list_type1_tv.setTextColor(selectColor);
                break;
            case 1:
                bp_my_ticket_list_type2_tv.setTextColor(selectColor);
                break;
            case 2:
                bp_my_ticket_list_type3_tv.setTextColor(selectColor);
                break;

        }

    }

}
