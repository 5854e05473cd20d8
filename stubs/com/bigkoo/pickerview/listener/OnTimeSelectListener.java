package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Stand-in for Android-PickerView's listener (not served): the time the user confirmed, and the view tapped. */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
