/*
 * Adds the watch, oma and linkLove callbacks that DialogOrderType's rows three to five invoke.
 */
package com.evvonix.rechargelibrary.view;

/**
 * 订单类型 / 充值方式选择的回调：在 com.raldetix.view.OrderTypeDialogListener 的
 * rechargeSuccess、orderPaySuccess 之外，还有手表、OMA 和 LinkLove 三种方式。
 */
public interface OrderTypeDialogListener extends com.raldetix.view.OrderTypeDialogListener {

	public void watch();

	public void oma();

	public void linkLove();
}
