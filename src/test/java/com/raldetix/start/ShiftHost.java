/*
 * Builds a Shift from string extras, hands it to FillInOrderActivity in the intent extra "shift",
 * and finishes at once so only the order form stays. Missing extras leave their fields null,
 * except price, which is parsed as a double and is 0 when absent: price=60 becomes 60.0, while a
 * value that is not a number throws NumberFormatException and the form never opens.
 */
package com.raldetix.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.raldetix.FillInOrderActivity;
import com.raldetix.bean.Shift;

/**
 * The start's host for the order form (FillInOrderActivity), which nothing in the app starts (the
 * shift list's buy button only says ticket sales are not open): it opens the form for one shift,
 * given as string extras as the shift list reads them from the server (info, date, schno, time,
 * area, schname, stname, level, price), and finishes.
 * Start: -Dscreen=com.raldetix.start.ShiftHost "-Dextras=info=101|G1001,date=2026-12-20 00:00:00,price=60"
 */
public class ShiftHost extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Shift shift = new Shift();
        shift.info = in.getStringExtra("info");
        shift.date = in.getStringExtra("date");
        shift.schno = in.getStringExtra("schno");
        shift.time = in.getStringExtra("time");
        shift.area = in.getStringExtra("area");
        shift.schname = in.getStringExtra("schname");
        shift.stname = in.getStringExtra("stname");
        shift.level = in.getStringExtra("level");
        shift.price = Double.parseDouble(in.hasExtra("price") ? in.getStringExtra("price") : "0");
        startActivity(new Intent(this, FillInOrderActivity.class).putExtra("shift", shift));
        finish();
    }
}
