/*
 * Shows the logged-in user's bound cards in a pull-to-refresh list. It fetches the card list from
 * the API, then sends a second request for all their balances. Users can unbind cards in an edit
 * mode, open invoice creation, view a card's transaction records or add a card. Login is decided
 * by whether the GlobalVal token is empty; when it is, the login layout is shown and no card
 * request is sent. The fields datas, editFlag and isReFreshBalance are shared by the network
 * callbacks and the adapter's convert, which reads them on each row bind, so a change takes effect
 * only after the adapter is refreshed. EventBus events for login and card changes run the same
 * setLoginInfo and getUserCardList path.
 */
package com.raldetix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.QueryActivity;
import com.raldetix.QueryRecordResultActivity;
import com.raldetix.R;
import com.raldetix.activity.AddUserCardActivity;
import com.raldetix.activity.CreateInvoiceFirstStepActivity;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.Record;
import com.raldetix.bean.apiParamBean.BalanceQueryParam;
import com.raldetix.bean.apiParamBean.RecordQueryParam;
import com.raldetix.bean.apiParamBean.UnbindUserCardParam;
import com.raldetix.bean.apiResultBean.BalanceQueryResult;
import com.raldetix.bean.apiResultBean.RecordQueryResult;
import com.raldetix.bean.apiResultBean.UserCardRelateResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.AppUtilLNP;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.util.WidgetUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;
import com.raldetix.widget.LoadingDialog;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterfaceLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 用户卡片
 */
public class UserCardFragment extends Fragment implements OnClickListener {

    private PullToRefreshListView mUserCardListView;
    private TextView textView3;
    /**
     * False draws normal card rows; true draws the delete area and management backgrounds. Flipped
     * only by changeEditFlag, and read by convert for every row.
     */
    private boolean editFlag = false;
    private FrameLayout rightFrameLayout;
    private Context mContext;
    private Activity mActivity;
    /**
     * Backing list for the adapter. It is replaced by the server's list in getUserCardList, and
     * queryCardBalance then writes balances into its items.
     */
    private List<UserCardRelateResult> datas;
    private ILNPApi lnpApi;
    private GlobalVal gv;
    /**
     * Set in onStart and cleared in onFinal of the card-list request, so any getUserCardList call
     * made in between returns without sending a second request.
     */
    private boolean isLoading=false;//防止下拉刷新出现多条数据需要加载等待判断标志,因为请求网络需要时间
    private LinearLayout linearlayout1;
    private RelativeLayout relativeLayout1;
    private TextView login_tv;
    /**
     * True from the start to the end of the balance request; while set, each row shows a progress
     * bar instead of its balance.
     */
    private boolean isReFreshBalance=false;
    private TextView user_card_add_tv;
    /**
     * Recomputed from the token in setLoginInfo; getUserCardList does nothing while it is false.
     */
    private boolean isLogin=false;//是否已登录
    BaseQuickAdapter adapter;
    private LinearLayout user_card_add_linearlayout;

    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Only refresh type 1 reloads the list, passing false so the loading dialog stays
            // hidden; other refresh types are ignored.
            if(mUserCardListView.getRefreshType() == 1){
                getUserCardList(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_user_card, null);
        // The application context serves the API client, adapter and toasts, while the activity is
        // kept separately for the loading dialog, which needs an activity window.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        initView(inflate);
        return inflate;
    }

    /**
     * @see 初始化资源
     */
    private void initView(View inflate) {
        user_card_add_tv=(TextView)inflate.findViewById(R.id.user_card_add_tv);
        user_card_add_linearlayout=(LinearLayout)inflate.findViewById(R.id.user_card_add_linearlayout);
        user_card_add_linearlayout.setOnClickListener(this);
        mUserCardListView = (PullToRefreshListView) inflate.findViewById(R.id.user_card_listView);
        textView3 = (TextView) inflate.findViewById(R.id.textView3);
        rightFrameLayout = (FrameLayout) inflate.findViewById(R.id.right_layout);
        rightFrameLayout.setOnClickListener(this);
        // editFlag survives view recreation while the fragment instance lives, so the label
        // matches the current mode rather than always starting at 管理.
        if (!editFlag) {
            textView3.setText("管理");
        } else {
            textView3.setText("取消");
        }
        datas = new ArrayList<>();
        lnpApi = new LNPApiImpl(mContext);
        gv=GlobalVal.getGlobalVal(mContext);
        linearlayout1=(LinearLayout)inflate.findViewById(R.id.linearlayout1);
        relativeLayout1=(RelativeLayout)inflate.findViewById(R.id.relativeLayout1);
        login_tv=(TextView)inflate.findViewById(R.id.login_tv);
        login_tv.setOnClickListener(this);
        // The card-list callbacks call isShowing on this dialog without a null check, so it must
        // exist before the first request below.
        loadingDialog=new LoadingDialog(getActivity(), R.style.loading_dialog);
        //注册EventBus 响应登录
        EventBus.getInstatnce().register(this);
        adapter=new QuickAdapter<UserCardRelateResult>(mContext,R.layout.item_user_card,datas) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserCardRelateResult item) {
                helper.setText(R.id.item_user_number, item.getLcn());
                // Rows alternate backgrounds by position: position 0 gets bg_card (or
                // bg_management_card01 in edit mode), position 1 gets bg_card02, position 2 the
                // first again.
                boolean isEven = helper.getPosition() % 2 == 0;
               // While balances load, every row shows the progress bar and hides the balance; when
               // the balance callback clears the flag and calls replaceAll, rows rebind with the
               // formatted balance.
               if(isReFreshBalance){
                   helper.setText(R.id.item_user_balance, "0.00");
                   helper.setVisibleWithIn(R.id.item_user_balance,false);
                   helper.setVisible(R.id.item_card_progress_bar,true);
               }else{
                   helper.setText(R.id.item_user_balance, StringUtilLNP.formatStringToDoubleDigit(item.getBalance()));
                   helper.setVisibleWithIn(R.id.item_user_balance,true);
                   helper.setVisible(R.id.item_card_progress_bar,false);
               }

                helper.setText(R.id.item_union_name,item.getUnionName());
                // The item_user_bill view opens invoice creation for this card number, and the
                // item_user_invoice view fetches that card's transaction records.
                helper.setOnClickListener(R.id.item_user_bill, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreateInvoiceFirstStepActivity.actionActivity(getActivity(),item.getLcn());
                    }
                });
                helper.setOnClickListener(R.id.item_user_invoice, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toQueryCardRecord(item.getLcn());
                    }
                });
                View user_card_layout=helper.getView(R.id.item_user_card_layout);

                //判断是否是编辑模式
                if (editFlag) {
                    // Edit mode shows the delete area wired to unbind this row's id, and drops the
                    // card's left margin from 15dp to 0.
                    helper.setVisible(R.id.item_user_delate_layout,true);
                    helper.setBackgroundRes(R.id.item_user_card_layout, isEven ? R.mipmap.bg_management_card01 : R.mipmap.bg_management_card02);
                    WidgetUtilLNP.setMarginLeft(user_card_layout, AppUtilLNP.dip2px(mContext, 0));
                    helper.setOnClickListener(R.id.item_user_delate_layout, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delUserCard(item.getId());
                        }
                    });
                } else {
                    // The listener is cleared explicitly because row views are reused, and a view
                    // bound in edit mode would otherwise keep its delete action.
                    helper.setOnClickListener(R.id.item_user_delate_layout, null);
                    helper.setVisible(R.id.item_user_delate_layout,false);
                    helper.setBackgroundRes(R.id.item_user_card_layout, isEven ? R.mipmap.bg_card : R.mipmap.bg_card02);
                    WidgetUtilLNP.setMarginLeft(user_card_layout, AppUtilLNP.dip2px(mContext, 15));
                }
            }
        };
        mUserCardListView.getRefreshableView().setAdapter(adapter);
        //设置下拉刷新监听
        mUserCardListView.setOnRefreshListener(mOnRefreshListener);
       // setLoginInfo must run first: getUserCardList returns early until isLogin has been set
       // from the token.
       setLoginInfo();
       getUserCardList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销EventBus 响应登录
        EventBus.getInstatnce().unregister(this);
    }
    /**
     * @描述：监听改变登录信息
     */
    public void onEventUI(Event.GlobalValEvent ev){
        // Replaces the cached GlobalVal with the one carried by the event, so setLoginInfo reads
        // the new token.
        this.gv =ev.getGv();
        setLoginInfo();
    }

    /**
     * @描述：监听卡片变化，刷新列表
     */
    public void onEventUI(Event.UserCardEvent ev){
        // Any card change reloads the whole list with the loading dialog; no single row is
        // patched.
        getUserCardList(true);
    }

    /**
     * @see 设置登录显示
     *
     */
    public void setLoginInfo(){
        // Only an empty or non-empty token decides login. Logged in shows linearlayout1 and hides
        // relativeLayout1; otherwise the reverse.
        if(!StringUtilLNP.isEmpty(gv.getToken())){
            isLogin=true;
        }else{
            isLogin=false;
        }
        if(isLogin){
            linearlayout1.setVisibility(View.VISIBLE);
            relativeLayout1.setVisibility(View.GONE);
        }else{
            linearlayout1.setVisibility(View.GONE);
            relativeLayout1.setVisibility(View.VISIBLE);
        }

    }
    /**
     * @see 跳转查询页面
     */
    private void queryCardRecord(String cardNumF){
        Intent intent=new Intent(mContext,QueryActivity.class);
        intent.putExtra("type",2);
        intent.putExtra("cardNum",cardNumF);//充值卡号
        startActivity(intent);
    }


    /**
     * @param cardNum 卡号
     * @see 跳转查询信息
     */
    private void toQueryCardRecord(String cardNum) {
        // Queries the records of one card. Each result becomes a Record and the list opens the
        // result screen with type 0, while a null or empty result only shows a "no record for this
        // card" toast.
        RecordQueryParam recordQueryParam=new RecordQueryParam();
        recordQueryParam.setCardNum(cardNum);
        lnpApi.queryCardRecord(recordQueryParam, RecordQueryResult.class, new BaseCallBack(){
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }                @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }
            @Override
            public void onMsgComplete(Object result, String condition) {
                List<RecordQueryResult> recordQueryResults=(ArrayList<RecordQueryResult>)result;
                if( recordQueryResults!=null&&recordQueryResults.size()>0){
                    List<Record> records=new ArrayList<Record>();
                    for(RecordQueryResult recordQueryResult:recordQueryResults) {
                        Record record=new Record();
                        record.time = TimeUtilLNP.stringToString(recordQueryResult.getJyEtim(),"yyyyMMddHHmmss","00000MM-dd HH:mm");
                        String typeAll=recordQueryResult.getJyDt();
                        // Transaction type codes map to labels: "01" recharge, "02" consumption,
                        // "03" customer service; any other code gives an empty label.
                        record.type =typeAll.equals("01")?"充值":(typeAll.equals("02")?"消费":(typeAll.equals("03")?"客服":""));
                        // If a balance or amount string cannot be parsed, the stack trace is
                        // printed and the record is still added, with whichever of the two fields
                        // was not set left as is.
                        try {
                            record.balance =StringUtilLNP.formatDoubleToDoubleMinDigit(Double.valueOf(recordQueryResult.getJyBal()));
                            record.amount = StringUtilLNP.formatDoubleToDoubleMinDigit(Double.valueOf(recordQueryResult.getJyTf()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        records.add(record);

                    }
                    startRecordActivity((ArrayList<Record>) records,0);
                }else{
                    ShowToast.showToast(mContext,"没有该卡号记录");
                }
            }
            @Override
            public void onError(Exception e,String error) {
                ShowToast.showToast(mContext,error);
            }
        });
    }  private void startRecordActivity(ArrayList<Record> records,int typeF) {
        // The records travel as a parcelable list extra, read with the key "records" alongside the
        // int "type".
        Intent intent = new Intent(mContext, QueryRecordResultActivity.class);
        intent.putParcelableArrayListExtra("records", records);
        intent.putExtra("type",typeF);
        startActivity(intent);
    }

    /**
     * @see 加载对话框
     */
    private LoadingDialog loadingDialog;

    /**
     * @see 显示加载对话框
     */
    protected void showLoading() {
        // Before onCreateView sets mActivity there is no window to attach to, so no dialog is
        // shown.
        if(mActivity==null){
            return;
        }
        // Recreated lazily if absent, and made cancelable so the user can dismiss it with back.
        if (loadingDialog == null) {
            loadingDialog=new LoadingDialog(mActivity, R.style.loading_dialog);
            loadingDialog.setCancelable(true);
        }
        // Guarding on isShowing keeps repeated onStart calls from showing the dialog twice.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * @see 关闭加载对话框
     */
    protected void closeLoading() {
        // Safe to call when nothing was shown: a null or hidden dialog is left alone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * @param show 是否需要出现进度条
     * @see 获取用户绑定卡片列表
     */
    private void getUserCardList(final boolean show) {
        // Three guards, each returning silently: no API client yet, not logged in, or a list
        // request already in flight.
        if(lnpApi==null){
            return;
        }
        if(!isLogin){
            //没有登录
            return;
        }
        if(isLoading){
            return;
        }
        lnpApi.queryUserCard("",UserCardRelateResult.class,new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // The show flag only controls the dialog; isLoading is set whatever its value, so
                // pull refreshes are de-duplicated too.
                if(show){
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                isLoading=true;
            }
            @Override
            public void onFinal() {
                super.onFinal();
                // Dismissal and onRefreshComplete run in onFinal, so both the dialog and the pull
                // header close on success and on error.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if(mUserCardListView!=null){
                    mUserCardListView.onRefreshComplete();
                }
                isLoading=false;
            }
            @Override
            public void onMsgComplete(Object result, String condition) {
                // The server list becomes datas and the adapter's content, so the balance request
                // that follows updates these same card objects.
                datas = (ArrayList<UserCardRelateResult>) result;
                adapter.replaceAll(datas);
                //其次查询余额
                queryCardBalance();
                // At most three cards may be bound. With three or more, the add entry reads "卡片已满"
                // and loses its click listener; with 0 to 2 (for example 2) it reads "+添加卡片" and
                // clicks open AddUserCardActivity again.
                if (datas != null && datas.size() >=3) {
                    user_card_add_tv.setText("卡片已满");
                    user_card_add_linearlayout.setOnClickListener(null);
                }else{
                    user_card_add_tv.setText("+添加卡片");
                    user_card_add_linearlayout.setOnClickListener(UserCardFragment.this);
                }

                // The manage label is shown only when at least one card exists; an empty or null
                // list hides it and shows a toast asking the user to bind a card.
                if (datas != null && datas.size() !=0) {
                    textView3.setVisibility(View.VISIBLE);
                }else{
                    textView3.setVisibility(View.GONE);
                    ToastUtil.showToast(mContext,"您还没添加绑定岭南通卡");
                }

            }
            @Override
            public void onError(Exception e,String error) {
                ShowToast.showToast(mContext,error);
            }
        });
    }

    /**
     * @see 查询余额卡片
     */
    private void queryCardBalance(){
        // All card numbers go in one request. An empty or null list sends nothing, so
        // isReFreshBalance stays false.
        if(datas!=null&&datas.size()>0){
            BalanceQueryParam bp=new BalanceQueryParam();
            List<String> cc=new ArrayList<String>();
            for(UserCardRelateResult userCardRelateResult:datas)
            {
                cc.add(userCardRelateResult.getLcn());
            }
            bp.setCardNums(cc);
            lnpApi.balanceQuery(bp, BalanceQueryResult.class, new BaseCallBack() {

                @Override
                public void onStart() {
                    super.onStart();
                    isReFreshBalance=true;
                }

                @Override
                public void onFinal() {
                    super.onFinal();
                    // Clearing the flag and rebinding here, not in onMsgComplete, means the
                    // progress bars also disappear after an error.
                    isReFreshBalance=false;
                    adapter.replaceAll(datas);
                }

                @Override
                public void onMsgComplete(Object result, String condition) {
                    ArrayList<BalanceQueryResult> balanceQueryResults=(ArrayList<BalanceQueryResult>)result;
                    if(balanceQueryResults!=null&&balanceQueryResults.size()>0&&datas!=null&&datas.size()>0){
                        for(BalanceQueryResult balanceQueryResult:balanceQueryResults)
                        {
                          // Each result is matched against every card with an equal card number.
                          // Results with no matching card are ignored, and cards with no result
                          // keep their previous balance.
                          for(int i=0;i<datas.size();i++){
                              if(datas.get(i).getLcn()
                                      .equals(balanceQueryResult.getLogicCardNum())){
                                  datas.get(i).setBalance(balanceQueryResult.getBalance());
                              }
                          }
                        }
                    }

                }

                @Override
                public void onError(Exception e,String error) {
                    ShowToast.showToast(mContext,error);
                }
            });

        }

    }


    /**
     * @see 切换编辑模式
     */
    private void changeEditFlag() {
        // The label names the action the next tap will take: entering edit mode shows 取消, leaving
        // it shows 管理. The flag is then flipped and rows rebound so convert applies the new mode.
        if (editFlag) {
            textView3.setText("管理");
        } else {
            textView3.setText("取消");
        }
        editFlag=!editFlag;
        adapter.notifyDataSetChanged();

    }

    /**
     * @see到添加卡片
     */
    private void goToAddUserCardActivity() {
        AddUserCardActivity.actionActivity(getActivity());
    }




    /**
     * @see 解绑卡片
     */
    private void delUserCard(String id) {
        UnbindUserCardParam up=new UnbindUserCardParam();
        up.setId(id);
        // On success the list is reloaded with the dialog, which also updates the three-card limit
        // and the manage label.
        lnpApi.unbindUserCard(up, BaseSuccess.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object result, String condition) {
                ShowToast.showToast(mContext,"解绑卡片成功");
                getUserCardList(true);
            }

            @Override
            public void onError(Exception e,String error) {
                ShowToast.showToast(mContext,error);
            }
        });

    }

    /**
     * @see到登录
     */
    private void login() {
        // Whatever state the login reports, the callback reloads GlobalVal and recomputes login;
        // getUserCardList then returns early if the token is still empty.
        StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
            @Override
            public void onLoginState(boolean state, String token, String userId, String mobile, String name) {
                gv=GlobalVal.getGlobalVal(getActivity());
                setLoginInfo();
                getUserCardList(true);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id: the header toggles edit mode, the add entry opens card binding,
        // and the login text starts login. Other ids do nothing.
        switch (v.getId()) {
            case R.id.right_layout:
                changeEditFlag();
                break;
            case R.id.user_card_add_linearlayout://绑卡
                goToAddUserCardActivity();
                break;
            case R.id.login_tv://登录
                login();
                break;
            default:
                break;
        }
    }


}
