/*
 * Single-method callback receiving a year and a month as strings.
 */
package com.raldetix.view;

public interface SelectMonthDialogListener {

	public void selectMonth(String year,String month);
}
