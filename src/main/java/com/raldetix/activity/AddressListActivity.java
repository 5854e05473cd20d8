/*
 * Shows the user's shipping addresses in a pull-to-refresh list, where each row can be edited,
 * deleted or made the default. Loading goes through getAddressList, which either replaces datas or
 * appends a deduplicated page, then pushes the list to the adapter. Delete and default changes
 * post an AddressEvent. This screen is registered on the EventBus from init to onDestroy, and
 * onEventUI answers that event by reloading the first page. When opened with a request code,
 * tapping a row returns that address as the activity result and closes the list.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.raldetix.R;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.EditAddressParam;
import com.raldetix.bean.apiParamBean.GetBpOrderParam;
import com.raldetix.bean.apiResultBean.QueryAddressListResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.interfacz.DialogInterfaceLNP;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.util.ShowToast;
import com.raldetix.view.DialogManager;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which the picked address is returned to the caller.
     */
    public static final String ADDRESS_INFO = "ADDRESS_INFO";
    private LinearLayout new_address_layout;
    private Activity mActivity;
    private PullToRefreshListView mListView;
    private List<QueryAddressListResult> datas;
    private ILNPApi lnpApi;
    /**
     * -1 means the screen was opened only to manage addresses, so tapping a row does nothing.
     */
    private int messageCode = -1;
  private BaseQuickAdapter adapter;

    /**
     * Opens the list for management only. No CODE extra is sent, so messageCode stays -1 and no
     * result is returned.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, AddressListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens the list in picking mode, with the same value sent as the CODE extra and as the
     * request code. The caller gets ADDRESS_INFO in onActivityResult when a row is tapped. Passing
     * -1 would leave row picking switched off.
     */
    public static void actionActivity(Activity activity, int messageCode) {
        Intent intent = new Intent(activity, AddressListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CODE", messageCode);
        activity.startActivityForResult(intent, messageCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_address_layout:
                AddAddressActivity.actionActivity(mActivity);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_address_list);
    }

    @Override
    public void init() {
        mActivity = this;
        new_address_layout = (LinearLayout) findViewById(R.id.new_address_layout);
        mListView = (PullToRefreshListView) findViewById(R.id.address_listView);
        datas = new ArrayList<>();
        lnpApi = new LNPApiImpl(mActivity);
        messageCode = getIntent().getIntExtra("CODE", -1);
      // getAddressList reassigns datas, so the adapter is refreshed with replaceAll rather than
      // through this initial reference.
      adapter= new QuickAdapter<QueryAddressListResult>(mActivity, R.layout.item_address, datas) {

          @Override
          protected void convert(BaseAdapterHelper helper, final QueryAddressListResult item) {
              helper.setText(R.id.address_name_tv, item.getName());
              helper.setText(R.id.address_phone_tv, item.getPhone());
              helper.setText(R.id.address_tv, item.getAddress());
              // isDefault must be non-null because equals is called on it; "1" marks the default
              // address. A reused row drops its earlier item's listener first, or checking it here
              // would set that item as the default.
              ((CheckBox) helper.getView(R.id.item_radio_button_1)).setOnCheckedChangeListener(null);
              helper.setChecked(R.id.item_radio_button_1, (item.getIsDefault().equals("1")));

              // The default row's box is disabled so it cannot be unchecked. Other rows call
              // setDefaultAddress only when the box changes to checked.
              boolean is_default = item.getIsDefault().equals("1");
              helper.setText(R.id.item_radio_button_1, is_default ? "默认地址" : "设为默认");
              CheckBox cb = (CheckBox) helper.getView(R.id.item_radio_button_1);
              if (is_default) {
                  cb.setClickable(false);
                  cb.setEnabled(false);
                  cb.setOnClickListener(null);
              } else {
                  cb.setClickable(true);
                  cb.setEnabled(true);
                  cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                      @Override
                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                          if (isChecked) setDefaultAddress(item);
                      }
                  });
              }
              //编辑
              helper.setOnClickListener(R.id.item_address_edit_tv, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      AddAddressActivity.actionActivity(mActivity, item.getId(), item.getName(), item.getPhone(), item.getAddress(), item.getIsDefault().equals("1"));
                  }
              });
              //删除
              helper.setOnClickListener(R.id.item_address_del_tv, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      showDelDialog(item.getId());
                  }
              });
          }
      };
        mListView.getRefreshableView().setAdapter(adapter);
        // Row picking is wired only in picking mode. The position is reduced by one, so the first
        // address sits at position 1 of the list view. datas is read at tap time, so the pick
        // matches the latest load.
        if (messageCode != -1) {
            mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra(ADDRESS_INFO, (Serializable) datas.get(position - 1));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
        // Paired with the unregister in onDestroy; onEventUI is the receiver for AddressEvent.
        EventBus.getInstatnce().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstatnce().unregister(this);

    }

    /**
     * Any AddressEvent, including the ones this screen posts after a delete or a default change,
     * reloads the first 10 addresses with the loading indicator.
     */
    public void onEventUI(Event.AddressEvent event) {
        getAddressList(true, false, 0, 10);
    }


    @Override
    public void initListeners() {
        new_address_layout.setOnClickListener(this);

        mListView.setOnRefreshListener(mOnRefreshListener);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {
        getAddressList(true, false, 0, 10);
    }

    // refresh type 2 loads the next page, 1 reloads from the start
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The next page starts at the current item count: with 10 rows loaded, the request
            // asks for index 10 with 10 items.
            if (mListView.getRefreshType() == 2) {
                getAddressList(false, true, datas.size(), 10);
            }
            if (mListView.getRefreshType() == 1) {
                getAddressList(false, false, 0, 10);
            }
        }
    };

    private void test() {
        QueryAddressListResult addressListResult = new QueryAddressListResult();
        addressListResult.setId("1");
        addressListResult.setAddress("测试地址");
        addressListResult.setName("测试");
        addressListResult.setPhone("13000000000");
        datas.add(addressListResult);
        QueryAddressListResult addressListResult2 = new QueryAddressListResult();
        addressListResult2.setId("2");
        addressListResult2.setAddress("测试地址2");
        addressListResult2.setName("测试2");
        addressListResult2.setPhone("13000000000");
        datas.add(addressListResult2);
    }


    /**
     * 获取收货地址列表
     */
    private void getAddressList(final boolean showLoading, final boolean add, int index, int offset) {
        // index is the start position and offset the number of items, as the callers pass
        // datas.size() or 0, and 10.
        GetBpOrderParam param = new GetBpOrderParam();
        param.setIndex(index);
        param.setOffset(offset);
        lnpApi.queryAddressList(param,
                QueryAddressListResult.class, new BaseCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showLoading) showLoading();
                    }

                    @Override
                    public void onMsgComplete(Object data, String msg) {
                        // A replace load takes the response as it is, or an empty list when the
                        // response is null. An append with a null or empty page leaves datas
                        // untouched, so pulling past the end keeps the loaded rows. Appended rows
                        // are deduplicated in order, and the result is assigned back to datas,
                        // which the row click reads.
                        List<QueryAddressListResult> addressListResults = (ArrayList<QueryAddressListResult>) data;
                        if (!add || (addressListResults != null && addressListResults.size() > 0)) {
                            if (add) {
                                datas.addAll(addressListResults);
                                datas = ListUtilLNP.removeDuplicateWithOrder(datas);
                            } else {
                                datas = addressListResults != null ? addressListResults : new ArrayList<QueryAddressListResult>();
                            }
                        }
                      adapter.replaceAll(datas);
                        // Shown after any load that leaves the list empty, whether it was the
                        // first load, a refresh or an append.
                        if (datas==null||datas.size()==0){
                            alertToast("收货地址列表为空!");
                        }
                    }

                    @Override
                    public void onError(Exception e, String error) {
                        ShowToast.showToast(mActivity,error);
                    }

                    // Runs after both success and error: it ends the pull-to-refresh animation and
                    // hides loading, even when showLoading was skipped.
                    @Override
                    public void onFinal() {
                        super.onFinal();
                        if (mListView != null)
                            mListView.onRefreshComplete();
                        closeLoading();
                    }

                });
    }

    /**
     * Only the right button deletes; the left button and back just close the dialog.
     */
    private void showDelDialog(final String id) {
        final DialogManager d = new DialogManager(mActivity);
        d.initDialog(21, 2, new DialogInterfaceLNP() {
            @Override
            public void clickLeftBtn() {
                d.cancelDialog();
            }

            @Override
            public void clickRightBtn() {
                delAddress(id);
                d.cancelDialog();
            }

            @Override
            public void back() {
                d.cancelDialog();
            }
        });
        d.setTitle("确定要删除该地址？");
        d.showDialog();
    }

    public void delAddress(String id) {
        // Sends editAddress with type "3" and only the id. On success an AddressEvent is posted,
        // so onEventUI reloads the list rather than this method removing the row locally.
        EditAddressParam param = new EditAddressParam();
        param.setId(id);
        param.setType("3");
        lnpApi.editAddress(param, BaseSuccess.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                alertToast("删除地址成功");
                EventBus.getInstatnce().post(new Event.AddressEvent());
            }

            @Override
            public void onError(Exception e, String error) {
                alertToast(error);
            }
        });
    }

    /**
     * 设置默认地址
     **/
    public void setDefaultAddress(QueryAddressListResult info) {
        // Sends editAddress with type "2" and isDefault "1", resending the row's name, address and
        // phone unchanged. The list is not changed locally; the AddressEvent reload redraws which
        // row is the default.
        EditAddressParam param = new EditAddressParam();
        param.setId(info.getId());
        param.setType("2");
        param.setIsDefault("1");
        param.setName(info.getName());
        param.setAddress(info.getAddress());
        param.setPhone(info.getPhone());
        lnpApi.editAddress(param, BaseSuccess.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                alertToast("设置默认地址成功");
                EventBus.getInstatnce().post(new Event.AddressEvent());
            }

            @Override
            public void onError(Exception e, String error) {
                alertToast(error);
            }
        });

    }
}
