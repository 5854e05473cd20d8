/*
 * Menu screen with two entries: one opens QueryAppealCardActivity and the other
 * ExceptionHandleListActivity, and onClick chooses between them by view id. The title back button
 * closes the screen. Both layouts are injected in init, so initListeners needs init to have run
 * first.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.raldetix.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectHandleListActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;

    @ViewInject(R.id.bksscl_layout)
    private LinearLayout bksscl_layout;
    @ViewInject(R.id.czyccl_layout)
    private LinearLayout czyccl_layout;

    public static void actionActivity(Activity activity){
        Intent intent = new Intent(activity, SelectHandleListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bksscl_layout:
                QueryAppealCardActivity.actionActivity(mActivity);
                break;
            case R.id.czyccl_layout:
                ExceptionHandleListActivity.actionActivity(mActivity);
                break;
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_select_handle_list);
    }

    @Override
    public void init() {
        mActivity = this;
        // This fills the two private LinearLayout fields from their annotation ids. It must come
        // after setContentView, because the lookups search the inflated layout.
        x.view().inject(mActivity);
    }

    @Override
    public void initListeners() {
        bksscl_layout.setOnClickListener(this);
        czyccl_layout.setOnClickListener(this);

        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
