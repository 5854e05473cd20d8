/*
 * Banner view that inflates a layout holding a looping pager, a single ImageView and a row of
 * indicator dots. Each of the three initAndStart methods calls init, rebuilds viewList from its
 * input and then calls start. start builds one dot per entry and picks a mode: with exactly one
 * entry the pager is hidden and the single ImageView is shown, otherwise the pager gets a new
 * adapter over viewList. For one-item data the list holds a blank placeholder View, so its size is
 * 1 and start picks single mode. Page changes move the highlighted dot through the shared oldIndex
 * and curIndex fields.
 */
package com.raldetix.view.imgscroll;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raldetix.R;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.raldetix.bean.apiResultBean.BpShopHomeResult;
import com.raldetix.bean.apiResultBean.QueryAdvertListResult;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.WidgetUtilLNP;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class LoopImgScrollView extends RelativeLayout {

    private LoopViewPager mMyImgScroll;
    /**
     * This view is shown instead of the pager whenever viewList has exactly one entry.
     */
    private ImageView mImageView; // 当只有一个图片时


    private Activity mActivity;
    /**
     * 轮播图片列表
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * 底部椭圆指示器的容器
     */
    private LinearLayout indicateLayout;

    /**
     * oldIndex is the dot highlighted last and curIndex the one for the current page; both are dot
     * positions in the range 0 to viewList.size() - 1.
     */
    int oldIndex = 0;
    int curIndex = 0;

    public LoopImgScrollView(Context context) {
        super(context);
    }

    public LoopImgScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopImgScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before the pager, the single image or the dot row is used; every initAndStart
     * method calls it first.
     */
    private void init(Activity activity) {
        mActivity = activity;

        LayoutInflater.from(activity).inflate(R.layout.img_loop_layout, this);
        mMyImgScroll = (LoopViewPager) findViewById(R.id.myvp);
        mImageView = (ImageView) findViewById(R.id.myvp_image);
        indicateLayout = (LinearLayout) findViewById(R.id.indicater_layout);
    }

    /**
     * A height of 0 or less keeps the layout's own heights; each picurl is added to a fixed base
     * address, and a tap opens linkurl in H5WebViewActivity only when the link is not empty.
     */
    public void initAndStart(Activity activity, List<QueryAdvertListResult> imgList, int height) {
        init(activity);

        viewList = new ArrayList<>();

        // 设置图片大小
        if (height > 0) {
            WidgetUtilLNP.setLayoutHeight(findViewById(R.id.myvp), height);
            WidgetUtilLNP.setLayoutHeight(mImageView, height);
        }

        // 依次添加图片
        if (imgList != null && imgList.size() > 0) {
            if (imgList.size() == 1) {
                final QueryAdvertListResult imgBean = imgList.get(0);
                x.image().bind(mImageView, "https://shop.example:7058/APPMall" + imgBean.getPicurl());
                mImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 打开链接
                        if (!StringUtilLNP.isEmpty(imgBean.getLinkurl())) {
                            H5WebViewActivity.actionActivity(activity, imgBean.getLinkurl());
                        }
                    }
                });
                // This blank placeholder only makes viewList.size() equal 1, so start shows
                // mImageView; the pager never gets an adapter in this case.
                View temp = new View(mActivity);
                viewList.add(temp);
            } else {
                for (final QueryAdvertListResult imgBean : imgList) {
                    ImageView imgView = new ImageView(mActivity);
                    x.image().bind(imgView, "https://shop.example:7058/APPMall" + imgBean.getPicurl());
                    imgView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 打开链接
                            if (!StringUtilLNP.isEmpty(imgBean.getLinkurl())) {
                                H5WebViewActivity.actionActivity(activity, imgBean.getLinkurl());
                            }
                        }
                    });

                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewList.add(imgView);
                }

                // 当图片只有2张时，再添加一次
                if (viewList != null && viewList.size() == 2 && imgList != null && imgList.size() > 0) {
                    final QueryAdvertListResult imgBean = imgList.get(0);
                    ImageView imgView = new ImageView(mActivity);
                    x.image().bind(imgView, "https://shop.example:7058/APPMall" + imgBean.getPicurl());
                    imgView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 打开链接
                            if (!StringUtilLNP.isEmpty(imgBean.getLinkurl())) {
                                H5WebViewActivity.actionActivity(activity, imgBean.getLinkurl());
                            }
                        }
                    });

                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewList.add(imgView);
                }
            }
        }

        start();
    }

    /**
     * The views are used as given and no images are loaded. An empty list gives no dots and a
     * visible pager with zero pages.
     */
    public void initAndStartByViews(Activity activity, List<ImageView> imgList) {
        init(activity);
        viewList = new ArrayList<>();

        // imgList must not be null. A list of one view makes start() hide the pager and show
        // mImageView, which then takes that view's image and click.
        for (ImageView imgView : imgList) {
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewList.add(imgView);
        }
        if (imgList.size() == 1) {
            final ImageView imgView = imgList.get(0);
            // The drawable the view holds now is set on mImageView; a drawable set on imgView
            // later does not reach it.
            mImageView.setImageDrawable(imgView.getDrawable());
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap is passed on to the original view, so its own click listener decides
                    // what happens.
                    imgView.performClick();
                }
            });
        }

        start();
    }

    /**
     * Works like initAndStart, but image URLs are used as they are, the link comes from getUrl,
     * and two items are not padded, so [A, B] gives two pages.
     */
    public void initAndStartByShopHome(Activity activity, List<BpShopHomeResult.ShopHomeItem> imgList, int height) {
        init(activity);

        viewList = new ArrayList<>();

        // 设置图片大小
        if (height > 0) {
            WidgetUtilLNP.setLayoutHeight(findViewById(R.id.myvp), height);
            WidgetUtilLNP.setLayoutHeight(mImageView, height);
        }

        // 依次添加图片
        if (imgList != null && imgList.size() > 0) {
            if (imgList.size() == 1) {
                final BpShopHomeResult.ShopHomeItem imgBean = imgList.get(0);
                x.image().bind(mImageView, imgBean.getImgUrl());
                mImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 打开链接
                        if (!StringUtilLNP.isEmpty(imgBean.getUrl())) {
                            H5WebViewActivity.actionActivity(activity, imgBean.getUrl());
                        }
                    }
                });
                View temp = new View(mActivity);
                viewList.add(temp);
            } else {
                for (final BpShopHomeResult.ShopHomeItem imgBean : imgList) {
                    ImageView imgView = new ImageView(mActivity);
                    x.image().bind(imgView, imgBean.getImgUrl());
                    imgView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 打开链接
                            if (!StringUtilLNP.isEmpty(imgBean.getUrl())) {
                                H5WebViewActivity.actionActivity(activity, imgBean.getUrl());
                            }
                        }
                    });

                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewList.add(imgView);
                }
            }
        }

        start();
    }

    /**
     * 开始播放
     */
    private void start() {
        // 初始化indicate布局
        setOvalLayout(indicateLayout, R.layout.ad_bottom_item, R.id.ad_item_v, R.mipmap.dot_focused, R.mipmap.dot_normal);

        if (viewList != null && viewList.size() == 1) { // 独图
            mMyImgScroll.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
        } else { // 轮播
            mMyImgScroll.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            // A new adapter is created on every start, reading the current viewList field.
            mMyImgScroll.setAdapter(new MyPagerAdapter(mActivity));
        }
    }

    /**
     * 添加底部指示器的操作
     */
    private void setOvalLayout(final LinearLayout ovalLayout, int bottomItemId, final int ovalLayoutItemId,
                               final int focusedId, final int normalId) {
        // With an empty list no dots are built and no page listener is set, so the old listener
        // and dots stay in place.
        if (ovalLayout == null || viewList.size() <= 0)
            return;
        ovalLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (int i = 0; i < viewList.size(); i++) {
            // One dot is added for each entry, including the repeated page and the placeholder.
            ovalLayout.addView(inflater.inflate(bottomItemId, null));
        }
        // Select first ad as default
        ovalLayout.getChildAt(0).findViewById(ovalLayoutItemId).setBackgroundResource(focusedId);

        mMyImgScroll.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The modulo keeps any reported position inside the dot range; for example,
                // position 4 with 3 views selects dot 1.
                curIndex = position % viewList.size();
                // cancel last oval select status, and add new oval select
                // status
                ovalLayout.getChildAt(oldIndex).findViewById(ovalLayoutItemId).setBackgroundResource(normalId);
                ovalLayout.getChildAt(curIndex).findViewById(ovalLayoutItemId).setBackgroundResource(focusedId);
                // Saved so the next page change can clear this dot's highlight.
                oldIndex = curIndex;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The adapter reads this field directly, so getCount and instantiateItem use the new list, but
     * the dots are not rebuilt.
     */
    public void setViewList(List<View> resViewList) {
        viewList = resViewList;
    }

    public List<View> getViewList() {
        return viewList;
    }

    private class MyPagerAdapter extends PagerAdapter {
        private Context mContext;

        public MyPagerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With an empty list no view is added and null is returned as the page key.
            if (viewList.size() == 0) {
                return null;
            }
            // destroyItem removes nothing, so pages stay attached; when the container already
            // holds as many children as the list, the view at this position is taken out first,
            // because addView throws if the view already has a parent.
            if (container.getChildCount() == viewList.size()) {
                container.removeView(viewList.get(position));
            }
            // Any other add failure is only printed, and the view is still returned as the page
            // key.
            try {
                container.addView(viewList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so the pager restores no adapter state.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }
}
