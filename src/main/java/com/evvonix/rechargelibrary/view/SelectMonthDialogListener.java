package com.evvonix.rechargelibrary.view;

/**
 * 选择年月的回调（selectMonth(year, month)），与 com.raldetix.view.SelectMonthDialogListener 相同。
 */
public interface SelectMonthDialogListener extends com.raldetix.view.SelectMonthDialogListener {
}
