/*
 * Two-method callback, one per success outcome, neither taking arguments.
 */
package com.raldetix.view;

public interface OrderTypeDialogListener {

	public void rechargeSuccess();
	
	public void orderPaySuccess();
}
