/*
 * Builds one row per order map for a list view, showing the order number, card number, pay time, a
 * status label and the amount, and keeps each built row's holder in listBCItems by position. Only
 * rows whose orderstep is "02" get a visible button. Its click copies the order number, amount and
 * card number into static fields of LNTReData, then posts a message with what 12 to the Handler
 * given to the constructor, so the receiver reads those fields. onClickBCItem triggers the same
 * click for a position, but only after getView has built that position.
 */
package com.evvonix.rechargelibrary.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.LNTReData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListViewsAdapter extends BaseAdapter {
    private LayoutInflater listContainer;           // 视图容器
    private List<Map<String, Object>> listItems;    // 条目集合
    private Context context;
    private Handler mHandler;
    /**
     * Indexed by list position and filled by getView; slots for positions not yet built hold null,
     * and nothing here clears the list.
     */
    private List<ListBCItem> listBCItems;

    static Dialog dialog;

    public ListViewsAdapter(Context context, List<Map<String, Object>> listItems, Handler handler) {
        this.context = context;
        listContainer = LayoutInflater.from(context);   // 创建视图容器并设置上下文
        this.listItems = listItems;
        this.mHandler = handler;
        listBCItems = new ArrayList<ListBCItem>();
    }

    @Override
    public int getCount() {
        // Counts the map list directly, so a null listItems throws here.
        return listItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Clicks the button of the row most recently built for list position index. An index out of
     * range, or a position whose row has not been built yet, does nothing.
     */
    public void onClickBCItem(int index) {

        if (listBCItems != null && listBCItems.size() > index) {

            ListBCItem item = listBCItems.get(index);
            if (item != null) {
                // callOnClick runs the listener only if one was set; rows whose step is not "02"
                // have none, so for them the call does nothing.
                item.bc_button.callOnClick();
            }
        }
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a newly inflated row are made on every call, and convertView is not
        // reused, so each row's views and listener always belong to its own position.
        final ListBCItem listBCItem = new ListBCItem();

        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        View cardFact = listContainer.inflate(CPResourceUtil.getLayoutId(context, "lntsdk_lsit_item"), null);

        listBCItem.orderseq = (TextView) cardFact.findViewById(CPResourceUtil.getId(context, "lntsdk_orderseq"));
        listBCItem.logiccardnum = (TextView) cardFact.findViewById(CPResourceUtil.getId(context, "lntsdk_logiccardnum"));
        listBCItem.paytime = (TextView) cardFact.findViewById(CPResourceUtil.getId(context, "lntsdk_paytime"));
        listBCItem.operate = (TextView) cardFact.findViewById(CPResourceUtil.getId(context, "lntsdk_operate"));
        listBCItem.amount = (TextView) cardFact.findViewById(CPResourceUtil.getId(context, "lntsdk_amount"));
        listBCItem.bc_button = (Button) cardFact.findViewById(CPResourceUtil.getId(context, "lntsdk_bc_button"));
        listBCItem.payway = (TextView) cardFact.findViewById(CPResourceUtil.getId(context, "lntsdk_payway"));
        cardFact.setTag(listBCItem);

        // Each field is cast to String; a value of another type throws ClassCastException, and a
        // missing key gives null.
        final String orderseq = (String) listItems.get(position).get("orderseq");                 //订单号
        final String logiccardnum = (String) listItems.get(position).get("logiccardnum");         //逻辑卡号
        final String paytime = (String) listItems.get(position).get("paytime");                   //充值时间
        final String amount = (String) listItems.get(position).get("amount");                     //充值金额
        final String operate = (String) listItems.get(position).get("operate");                   //充值类型
        final String orderstep = (String) listItems.get(position).get("orderstep");               //订单状态
        final String ordertime = (String) listItems.get(position).get("ordertime");               //订单时间
        String payway =
                (String) listItems.get(position).get("payway");        //支付渠道

        String status = orderstep;
        // Only code "02" sets dedshow_bc, which decides whether the row gets the button; a null
        // orderstep throws NullPointerException at the first equals.
        boolean dedshow_bc = false;
        /**
         * 交易状态 提交、已支付、充值完成、充值成功、已清算；其他状态原样显示
         */
        if (orderstep.equals("01")) {
            status = "\u63d0\u4ea4";
        } else if (orderstep.equals("02")) {
            status = "\u5df2\u652f\u4ed8";
            dedshow_bc = true;
        } else if (orderstep.equals("03")) {
            status = "\u5145\u503c\u5b8c\u6210";
        } else if (orderstep.equals("04")) {
            status = "\u5145\u503c\u6210\u529f";
        } else if (orderstep.equals("05")) {
            status = "\u5df2\u6e05\u7b97";
        }
        //格式化金额
        Double result = Double.parseDouble(amount) / 100;
        /**
         * 设置订单信息
         */
        listBCItem.orderseq.setText(orderseq);
        // order keeps the raw order number, and it alone drives ListBCItem's equals and hashCode.
        listBCItem.order = orderseq;
        listBCItem.logiccardnum.setText(logiccardnum);
        listBCItem.paytime.setText(paytime);
        // The amount string is parsed and divided by 100 before LNTReData.m2, so "1250" yields
        // 12.5; a null or non-numeric amount throws while parsing.
        listBCItem.amount.setText(LNTReData.m2(result) + " \u5143");
        listBCItem.operate.setText(status);

        // 根据充值状态，设置补充按钮
        if (dedshow_bc) {

            listBCItem.bc_button.setText("\u8865\u5145");
            //按钮监听事件
            listBCItem.bc_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The static fields are written before the message is sent, so a handler that
                    // reads them on receipt sees this row's values.
                    LNTReData.createAutoLoadOrder_order = orderseq;
                    // Unlike the displayed amount, cz_cost keeps the undivided value truncated to
                    // int: "1250" gives 1250 and "1250.7" also gives 1250.
                    LNTReData.cz_cost = (int) Double.parseDouble(amount);
                    LNTReData.order_ljid = logiccardnum;
                    Message msg = new Message();
                    // 12 is the only what value this adapter sends; the receiving Handler decides
                    // what it means.
                    msg.what = 12;
                    mHandler.sendMessage(msg);

                }
            });

        }else{
            // getIdentifier looks the drawable up by name in the app's package and returns 0 if it
            // is absent; the button is hidden right after, so it takes no space in the row.
            listBCItem.bc_button.setBackgroundResource(context.getResources().getIdentifier("lntsdk_background_hui_corner", "drawable", context.getPackageName()));
            listBCItem.bc_button.setVisibility(View.GONE);
        }
        // The entry for this position replaces any earlier one built for the same position.
        while (listBCItems.size() <= position) {
            listBCItems.add(null);
        }
        listBCItems.set(position, listBCItem);
        return cardFact;
    }

    private String getPayway(String payway) {

        payway.equals("TPAY");
        return null;
    }

    /**
     * Holds the views of one built row plus its order number; two holders are equal when their
     * order strings match, with two null orders counting as equal, which keeps equals and hashCode
     * consistent.
     */
    public final class ListBCItem {

        public TextView orderseq;
        public TextView logiccardnum;
        public TextView paytime;
        public TextView operate;
        public TextView amount;
        public TextView payway;
        String order;
        Button bc_button;
        LinearLayout layout_view;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            ListBCItem listBCItem = (ListBCItem) obj;

            return order != null ? order.equals(listBCItem.order) : listBCItem.order == null;

        }

        @Override
        public int hashCode() {
            return order != null ? order.hashCode() : 0;
        }
    }
    /**
     * Holds three text views for one record row, with no behaviour of its own.
     */
    public final class ListJlItem {
        /**
         * 消费时间
         */
        public TextView sh_log_date;
        /**
         * 消费类型
         */
        public TextView sh_log_type;
        /**
         * 消费金额
         */
        public TextView sh_log_cost;


    }
}
