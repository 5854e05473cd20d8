/*
 * Binds complaint order maps to list rows in reverse order and wires each row's two buttons. The
 * supplement button copies the order's sequence, amount and card number into static LNTReData
 * fields and posts message 12 to the supplied Handler. The complaint button hands the same order
 * data to the ComplaintInterface. Both pass the row's index in the backing list, so receivers can
 * find the order in the same data.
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

import java.util.List;
import java.util.Map;

/**
 * 投诉-订单列表
 */
public class ComplaintOrderAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private LayoutInflater listContainer; // 视图容器
	private List<Map<String, Object>> listItems; // 列表数据
	private Handler mHandler;
	private int index;
	private int listSize;
	private ComplaintInterface complaintInterface;
	private boolean bc_button_ok = false;
	static Dialog dialog;

	public final class ListBCItem {
		public TextView orderseq;
		public TextView logiccardnum;
		public TextView paytime;
		public TextView operate; // 操作
		public TextView amount; // 交易金额
		Button ts_button;
		Button bc_button;
		LinearLayout layout_view;
	}

	public final class ListJlItem {
		public TextView sh_log_date;
		public TextView sh_log_type;
		public TextView sh_log_cost;
	}

	public ComplaintOrderAdapter(Context context, List<Map<String, Object>> data, Handler mHandler, ComplaintInterface complaintInterface) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		listItems = data;
		this.mHandler = mHandler;
		this.complaintInterface = complaintInterface;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, hence the ViewHolder lint
	 * suppression; each map must hold String values under orderseq, logiccardnum, paytime, amount
	 * and orderstep.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListBCItem listBCItem = new ListBCItem();
		// 获取列表项布局的视图
		convertView = listContainer.inflate(CPResourceUtil.getLayoutId(context, "lntsdk_item_complaint_"), null);
		// 获取控件对象
		listBCItem.orderseq = (TextView) convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_orderseq"));
		listBCItem.logiccardnum = (TextView) convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_logiccardnum"));
		listBCItem.paytime = (TextView) convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_paytime"));
		listBCItem.operate = (TextView) convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_operate"));
		listBCItem.amount = (TextView) convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_amount"));
		listBCItem.ts_button = (Button) convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_ts_button"));
		listBCItem.bc_button = (Button) convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_bc_button"));
		convertView.setTag(listBCItem);

		// Kept in a field so the click handlers can turn their captured position back into a list
		// index.
		listSize = listItems.size(); // 获取列表长度
		// 倒序显示
		index = listItems.size() - position - 1;

		final String orderseq = (String) listItems.get(index).get("orderseq");
		final String logiccardnum = (String) listItems.get(index).get("logiccardnum");
		final String paytime = (String) listItems.get(index).get("paytime");
		final String amount = (String) listItems.get(index).get("amount");
		String operate = (String) listItems.get(index).get("operate");
		String operate_ = (String) listItems.get(index).get("orderstep");
		// Maps the orderstep code to a display label; only 02 shows the supplement button and only
		// 04 hides it, so other codes keep the layout's visibility. An unlisted code is shown
		// as-is, and a missing orderstep throws here.
		if(operate_.equals("01")){
			operate_ = "提交";
			bc_button_ok = false;
		}else if(operate_.equals("02")){
			operate_ = "已支付";
			listBCItem.bc_button.setVisibility(View.VISIBLE); //补充可用
			bc_button_ok = true;
		}else if(operate_.equals("03")){
			operate_ = "充值完成";
			bc_button_ok = false;
		}else if(operate_.equals("04")){
			operate_ = "充值成功";
			listBCItem.bc_button.setVisibility(View.INVISIBLE); //补充不可用
			bc_button_ok = false;
		}else if(operate_.equals("05")){
			operate_ = "已清算";
			bc_button_ok = false;
		}
		// The stored amount is divided by 100 for display, e.g. "1250" becomes 12.5 before
		// LNTReData.m2 formats it.
		Double jine = Double.parseDouble(amount) / 100;  //交易金额
		listBCItem.orderseq.setText(orderseq);
		listBCItem.logiccardnum.setText(logiccardnum);
		listBCItem.paytime.setText(paytime);
		listBCItem.amount.setText(LNTReData.m2(jine) + " \u5143");
		listBCItem.operate.setText(operate_);
		listBCItem.bc_button.setOnClickListener(new View.OnClickListener() { //补充

			@Override
			public void onClick(View arg0) {
				// 通知调用指令
				int msg_index = listSize - position - 1;
				// These static fields are set before the message is sent so the handler for what
				// 12 can read them; cz_cost keeps the raw stored amount truncated to int, not the
				// value divided by 100.
				LNTReData.createAutoLoadOrder_order = orderseq;
				LNTReData.cz_cost = (int) Double.parseDouble(amount);  // 获取充值金额 并赋值给cz_cost
				LNTReData.order_ljid = logiccardnum;
				Message msg = new Message();
				msg.what = 12;
				msg.obj = msg_index;
				mHandler.sendMessage(msg);
			}
		});
		listBCItem.ts_button.setOnClickListener(new View.OnClickListener() { //投诉

			@Override
			public void onClick(View arg0) {
				int msg_index = listSize - position - 1;
				complaintInterface.onComplaint(logiccardnum,amount,orderseq,paytime,msg_index);
			}
		});
		return convertView;
	}
}
