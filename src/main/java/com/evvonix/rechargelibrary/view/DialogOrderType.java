/*
 * One reusable dialog with five text rows serves two pickers: dialogShow relabels the first two
 * rows and hides the rest, dialogOrderTypeShow relabels and shows all five, so each must reset
 * what the other changed. Every row click dismisses the dialog and then calls one
 * OrderTypeDialogListener method. Call setDialogListener and setLinkLoveVisibility before the show
 * methods.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvonix.rechargelibrary.util.CPResourceUtil;

/**
 * 订单类型 / 充值类型选择框
 * dialogShow：订单类型（充值成功、支付成功）；dialogOrderTypeShow：充值类型（卡片NFC、手环、手表、SIM卡、LinkLove）
 */
public class DialogOrderType extends Dialog {

	private Context context;
	private TextView title;
	private TextView text_one, text_two, text_three, text_four, text_five;
	private OrderTypeDialogListener dialogListener;
	private boolean linkLoveVisibility = false;

	public DialogOrderType(Context context) {
		// Style, layout and view ids are looked up through CPResourceUtil by resource name.
		super(context, CPResourceUtil.getStyleId(context, "Lntsdk_CustomDialog"));
		this.context = context;
		View rootView = LayoutInflater.from(context).inflate(
				CPResourceUtil.getLayoutId(context, "lntsdk_complaint_order_type_view"), null);
		title = (TextView) rootView.findViewById(CPResourceUtil.getId(context, "lntsdk_order_type_title"));
		text_one = (TextView) rootView.findViewById(CPResourceUtil.getId(context, "lntsdk_order_type_text_one"));
		text_two = (TextView) rootView.findViewById(CPResourceUtil.getId(context, "lntsdk_order_type_text_two"));
		text_three = (TextView) rootView.findViewById(CPResourceUtil.getId(context, "lntsdk_order_type_text_three"));
		text_four = (TextView) rootView.findViewById(CPResourceUtil.getId(context, "lntsdk_order_type_text_four"));
		text_five = (TextView) rootView.findViewById(CPResourceUtil.getId(context, "lntsdk_order_type_text_five"));
		setContentView(rootView);
		// Click handlers are bound once here and read dialogListener at click time, so setting the
		// listener later still takes effect.
		setListener();
	}

	public void setDialogTitle(String str) {
		title.setText(str);
	}

	public void setDialogListener(OrderTypeDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	/**
	 * 是否显示 LinkLove 充值
	 */
	public void setLinkLoveVisibility(boolean visibility) {
		this.linkLoveVisibility = visibility;
	}

	/**
	 * 订单类型
	 * @param type 当前选中："recharge" 充值成功，"pay" 支付成功，其它为未选
	 */
	public void dialogShow(String type) {
		text_one.setText("充值成功");
		text_two.setText("支付成功");
		text_three.setVisibility(View.GONE);
		text_four.setVisibility(View.GONE);
		text_five.setVisibility(View.GONE);
		// Only the row matching type is highlighted; any other value, null included, leaves both
		// rows black.
		text_one.setTextColor("recharge".equals(type) ? Color.parseColor("#2B95FF") : Color.BLACK);
		text_two.setTextColor("pay".equals(type) ? Color.parseColor("#2B95FF") : Color.BLACK);
		show();
	}

	/**
	 * 充值类型
	 */
	public void dialogOrderTypeShow() {
		text_one.setText("卡片充值（NFC）");
		text_two.setText("手环充值");
		text_three.setText("手表充值");
		text_four.setText("SIM卡充值");
		text_five.setText("LinkLove充值");
		// The first two rows are reset to black because an earlier dialogShow may have highlighted
		// one.
		text_one.setTextColor(Color.BLACK);
		text_two.setTextColor(Color.BLACK);
		// Rows three and four were hidden by dialogShow and must be shown again; row five follows
		// the flag as it is at this moment.
		text_three.setVisibility(View.VISIBLE);
		text_four.setVisibility(View.VISIBLE);
		text_five.setVisibility(linkLoveVisibility ? View.VISIBLE : View.GONE);
		show();
	}

	private void setListener() {
		// Callbacks are tied to rows, not labels: in the recharge-type picker this row still calls
		// rechargeSuccess and row two orderPaySuccess, so the listener must know which picker it
		// opened.
		text_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss runs before the callback, so with no listener a click only closes the
				// dialog.
				dismiss();
				if (dialogListener != null) {
					dialogListener.rechargeSuccess();
				}
			}
		});
		text_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (dialogListener != null) {
					dialogListener.orderPaySuccess();
				}
			}
		});
		text_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (dialogListener != null) {
					dialogListener.watch();
				}
			}
		});
		text_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (dialogListener != null) {
					dialogListener.oma();
				}
			}
		});
		text_five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (dialogListener != null) {
					dialogListener.linkLove();
				}
			}
		});
	}
}
