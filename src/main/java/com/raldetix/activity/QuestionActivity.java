/*
 * Shows a help screen of question categories laid out as a grid. init creates the API helper,
 * injects the annotated grid view through xUtils and then builds the grid, while initListeners
 * makes the title back button close the screen. initGridView fills a list of eight beans, each
 * with an icon, a title, a subtitle and a type code from 1 to 8. It then hands the list to a
 * QuickAdapter, which draws one cell per bean from the item layout.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.raldetix.R;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.GridViewQuestionBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    private Activity mActivity;
    @ViewInject(R.id.question_gv)
    GridView question_gv;

    private BaseQuickAdapter adapter;
    private ILNPApi lnpApi;
    List<GridViewQuestionBean> questionBeanList;

    /**
     * Opens this screen from the given activity. FLAG_ACTIVITY_CLEAR_TOP means that if an instance
     * is already in the task, it is brought to the front and the activities above it are closed,
     * so no duplicate is stacked.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, QuestionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void start() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_question);
    }

    @Override
    public void init() {
        mActivity = this;
        lnpApi = new LNPApiImpl(mActivity);

        // Injection looks up question_gv by id in the inflated layout, so it must run after the
        // content view is set. initGridView on the next line dereferences that field, so these two
        // calls cannot swap order.
        x.view().inject(this);

        initGridView();
    }

    @Override
    public void initListeners() {

        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initGridView() {

        // The list is rebuilt on every call. The type codes set below (1 to 8) are what convert
        // switches on, so a new category needs its own code here and a matching case in the
        // switch.
        questionBeanList = new ArrayList<GridViewQuestionBean>();
        GridViewQuestionBean questionBean1 = new GridViewQuestionBean();
        questionBean1.setImgId(R.mipmap.icon_home_rechargerecord);
        questionBean1.setText("充值类");
        questionBean1.setText2("充值操作、充值异常等");
        questionBean1.setType(1);

        GridViewQuestionBean questionBean2 = new GridViewQuestionBean();
        questionBean2.setImgId(R.mipmap.icon_home_cardbalance);
        questionBean2.setText("空发类");
        questionBean2.setText2("开卡操作、支持手机类型");
        questionBean2.setType(2);

        GridViewQuestionBean questionBean3 = new GridViewQuestionBean();
        questionBean3.setImgId(R.mipmap.icon_home_userecords);
        questionBean3.setText("余额查询");
        questionBean3.setText2("查询流程、支持查询卡类型");
        questionBean3.setType(3);

        GridViewQuestionBean questionBean4 = new GridViewQuestionBean();
        questionBean4.setImgId(R.mipmap.icon_home_electronicbilling);
        questionBean4.setText("余额转移");
        questionBean4.setText2("账户余额、转移方法等");
        questionBean4.setType(4);

        GridViewQuestionBean questionBean5 = new GridViewQuestionBean();
        questionBean5.setImgId(R.mipmap.icon_home_electronicinvoice);
        questionBean5.setText("退款类");
        questionBean5.setText2("申请流程、到账问题等");
        questionBean5.setType(5);

        GridViewQuestionBean questionBean6 = new GridViewQuestionBean();
        questionBean6.setImgId(R.mipmap.icon_home_customerservice);
        questionBean6.setText("活动类");
        questionBean6.setText2("最终解释权、活动截止状态");
        questionBean6.setType(6);

        GridViewQuestionBean questionBean7 = new GridViewQuestionBean();
        questionBean7.setImgId(R.mipmap.icon_home_flyingcharge);
        questionBean7.setText("电子发票");
        questionBean7.setText2("开票步骤、下载方式等");
        questionBean7.setType(7);

        GridViewQuestionBean questionBean8 = new GridViewQuestionBean();
        questionBean8.setImgId(R.mipmap.icon_home_code);
        questionBean8.setText("其他问题");
        questionBean8.setText2("APP介绍、相关查询等");
        questionBean8.setType(8);

        // Insertion order is display order, because the adapter draws cells in list order. For
        // example, the recharge category comes first and the other-questions category ends up in
        // the eighth cell.
        questionBeanList.add(questionBean1);
        questionBeanList.add(questionBean2);
        questionBeanList.add(questionBean3);
        questionBeanList.add(questionBean4);
        questionBeanList.add(questionBean5);
        questionBeanList.add(questionBean6);
        questionBeanList.add(questionBean7);
        questionBeanList.add(questionBean8);

        adapter = new QuickAdapter<GridViewQuestionBean>(mActivity, R.layout.item_question_gridview, questionBeanList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final GridViewQuestionBean questionBean) {
                // convert runs once for each cell the grid asks for and copies the bean's icon and
                // both text lines into the item layout's image and two text views.
                helper.setImageResource(R.id.gridView_im, questionBean.getImgId());
                helper.setText(R.id.gridView_tv, questionBean.getText());
                helper.setText(R.id.gridView_tv2, questionBean.getText2());

                // Only type 1, the recharge category, matches a case. Cells of every other type
                // have no listener attached here.
                switch (questionBean.getType()) {
                    case 1:
                        helper.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;
                }
            }
        };
        question_gv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }
}
