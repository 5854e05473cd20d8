/*
 * Lets the user pick a ticket count with minus and plus buttons on either side of a non-focusable
 * number field. The count lives in TICKET_COUNT, starts at 1 and is capped by a maximum read from
 * a string resource. Every button press changes the count, floors it at 1 and calls
 * setTicketCountText, which rewrites the field and enables each button only while it can still
 * move the count. getTicketCount reads the number back from the field's text.
 */
package com.raldetix.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.util.LogUtil;
import com.raldetix.util.Verification;

/**
 * 车票数量选择控件
 */
public class TicketCount extends LinearLayout implements View.OnClickListener, TextWatcher{

    private TextView btnSubtraction;
    private TextView btnAdd;
    private EditText etCounts;

    /**
     * Current count; the field's text is derived from it by setTicketCountText.
     */
    private int TICKET_COUNT = 1;
    private int MAX_TICKET_COUNT = 6;

    public TicketCount(Context context) {
        super(context);

        initView(context);
    }

    public TicketCount(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ticket_count, this);
        btnSubtraction = view.findViewById(R.id.ticket_count_btn_subtraction);
        btnAdd = view.findViewById(R.id.ticket_count_btn_add);
        etCounts = view.findViewById(R.id.ticket_count_tv_count);

        // The resource string must hold a plain integer, or Integer.parseInt throws
        // NumberFormatException during construction.
        MAX_TICKET_COUNT = Integer.parseInt(context.getResources().getString(R.string.ticket_max_count));

        // With focus disabled the keyboard never opens, so the two buttons are the only way to
        // change the number.
        etCounts.setFocusable(false);

        btnAdd.setOnClickListener(this);
        btnSubtraction.setOnClickListener(this);

        setTicketCountText();
    }

    private void setTicketCountText() {
        // Example with a maximum of 6: at 1 minus is disabled, at 6 plus is disabled, and between
        // them both are enabled.
        btnSubtraction.setEnabled(TICKET_COUNT > 1);
        btnAdd.setEnabled(TICKET_COUNT < MAX_TICKET_COUNT);

        etCounts.setText(TICKET_COUNT + "");
    }

    /**
     * Stores the new cap only; button states follow it after the next press, when
     * setTicketCountText runs again.
     */
    public void setMaxTicketCount(int MAX_TICKET_COUNT) {
        this.MAX_TICKET_COUNT = MAX_TICKET_COUNT;
    }

    /**
     * 获取票数
     * @return
     */
    public int getTicketCount() {
        // Parses the field's text, which setTicketCountText keeps as the decimal form of
        // TICKET_COUNT.
        return Integer.parseInt(etCounts.getText().toString());
    }

    /**
     * 设置减按钮背景样式
     * @param resouce
     */
    public void setSubtractionButtonBackgroundResource(int resouce) {
        btnSubtraction.setBackgroundResource(resouce);
    }

    /**
     * 设置加按钮背景样式
     * @param resource
     */
    public void setAddButtonBackgroundResource(int resource) {
        btnAdd.setBackgroundResource(resource);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ticket_count_btn_add:
                this.TICKET_COUNT++;
                break;
            case R.id.ticket_count_btn_subtraction:
                this.TICKET_COUNT--;
                break;
        }

        // Floors the count at 1; the upper bound depends on the plus button being disabled once
        // the maximum is reached.
        TICKET_COUNT = TICKET_COUNT <= 0 ? 1 : TICKET_COUNT;

        setTicketCountText();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text that Verification.verificationData flags becomes 1, values at or below 1 become 1,
        // and values at or above the maximum also become 1. With a maximum of 6, "3" stays 3 and
        // "6" becomes 1. Integer.valueOf throws NumberFormatException on non-numeric text.
        TICKET_COUNT = Verification.verificationData(s.toString()) ? 1 : Integer.valueOf(s.toString());
        TICKET_COUNT = TICKET_COUNT <= 1 ? 1 : TICKET_COUNT;
        TICKET_COUNT = TICKET_COUNT >= MAX_TICKET_COUNT ? 1 : TICKET_COUNT;
        LogUtil.d("ticketCount = " + TICKET_COUNT);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
