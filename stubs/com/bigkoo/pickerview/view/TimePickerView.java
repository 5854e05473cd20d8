package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's time picker (not served): a plain dialog with the platform's date picker (and
 * time picker when hours or minutes are shown), starting now; 确定 hands the chosen time to the listener.
 */
public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker date = new DatePicker(context);
        final TimePicker time = new TimePicker(context);
        time.setIs24HourView(true);
        layout.addView(date);
        // The date picker is always shown and seconds are always 0, whatever type[0..2] and
        // type[5] say. Android-PickerView shows only the wheels that type turns on.
        if (type[3] || type[4]) {
            layout.addView(time);
        }
        new AlertDialog.Builder(context).setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                                type[3] ? time.getHour() : 0, type[4] ? time.getMinute() : 0, 0);
                        listener.onTimeSelect(chosen.getTime(), (View) null);
                    }
                }).show();
    }
}
