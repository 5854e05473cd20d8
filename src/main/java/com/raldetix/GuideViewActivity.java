/*
 * Shows four full-screen guide pages in a ViewPager; the button on the last page opens the main
 * screen and finishes this activity so Back does not return to the guide. All pages are inflated
 * up front in onCreate and handed to the inner adapter, which only attaches and detaches those
 * same views.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.util.ArrayList;

public class GuideViewActivity extends Activity {

    private Context mContext;
    private Handler handler = new Handler();

    ViewPager guide_view_pager;
    ArrayList<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, and the fullscreen flags
        // are set before the layout is inflated.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_view);

        mContext = this;

        guide_view_pager = (ViewPager) findViewById(R.id.guide_view_pager);

        final LayoutInflater layoutInflater = getLayoutInflater();
        views = new ArrayList<View>();

        View view1 = layoutInflater.inflate(R.layout.view_pager_item1, null);
        View view2 = layoutInflater.inflate(R.layout.view_pager_item2, null);
        View view3 = layoutInflater.inflate(R.layout.view_pager_item3, null);
        View view4 = layoutInflater.inflate(R.layout.view_pager_item4, null);

        // Only the fourth page has a button; the other pages are passive.
        final Button btnEnterClient =(Button) view4.findViewById(R.id.view_pager_4_btn);

        btnEnterClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing after starting MainActivity removes the guide from the back stack.
                MainActivity.actionActivity(mContext);
                GuideViewActivity.this.finish();
            }
        });

        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
        guide_view_pager.setAdapter(viewPagerAdapter);

    }

    /**
     * Holds prebuilt views instead of creating them; instantiateItem attaches the view at the
     * position and returns that view as its key, destroyItem detaches it, and isViewFromObject
     * matches by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> viewList;

        public ViewPagerAdapter(ArrayList<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
