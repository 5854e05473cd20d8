/*
 * Combines a text field with a button that opens a drop-down list of strings; picking an item
 * copies it into the field and records its index. setDataSource builds the adapter. Each button
 * press creates a fresh DropDownPopupWindow, gives it that adapter with this object as item
 * listener, and anchors it below the text field. onItemClick then writes the chosen string and its
 * position back, so getEditText returns the last pick or whatever the user typed since, while
 * getPosition only changes on a pick.
 */
package com.raldetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldetix.R;
import com.raldetix.adapter.EditDropDownTextAdapter;
import com.raldetix.util.HiddenKeyBoard;

import java.util.List;

/**
 * 带有下拉框的文本输入框控件
 */

public class EditDropDownText extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Kept from the constructor because the adapter, the popup and the keyboard helper all need it
     * later.
     */
    private Context mContext;

    private Button btnDropDown;
    private EditText etKeyWords;

    private EditDropDownTextAdapter adapter;
    private DropDownPopupWindow mDropDownPopupWindow;

    /**
     * Index of the last item picked from the list; it stays at Java's default 0 until the first
     * pick, and typing in the field never changes it.
     */
    private int mPosition;
    /**
     * Off by default, so the keyboard helper only runs on button presses after
     * setHiddenKeyBoard(true).
     */
    private boolean isHiddenKeyBoard = false;

    public EditDropDownText(Context context) {
        super(context);
        initView(context);
    }

    public EditDropDownText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the returned view is this control and both children are found under it.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_drop_down_text, this);
        etKeyWords = view.findViewById(R.id.et_key_words);
        btnDropDown = view.findViewById(R.id.btn_drop_down);
        btnDropDown.setOnClickListener(this);
    }

    public String getEditText(){
        return etKeyWords.getText().toString();
    }
    public void setEditText(String str){
        etKeyWords.setText(str);
    }

    /**
     * 设置下拉框DataSource
     * @param dataSource
     */
    public void setDataSource(List<String> dataSource) {
        // Replaces the adapter outright; a popup that is already showing keeps the old one, and
        // the next button press uses the new one. Until this is called the popup is handed a null
        // adapter.
        this.adapter = new EditDropDownTextAdapter(mContext, dataSource);
    }

    /**
     * 设置输入框提示
     * @param hint
     */
    public void setHintString(String hint) {
        this.etKeyWords.setHint(hint);
    }

    public void setEditTextFocusable(boolean b) {
        etKeyWords.setFocusable(b);
    }

    public void setInputType(int type) {
        etKeyWords.setInputType(type);
    }

    public void setEditTextHint(String text) {
        etKeyWords.setHint(text);
    }

    /**
     * 获取下拉框选择角标
     * @return
     */
    public int getPosition() {
        return this.mPosition;
    }

    /**
     * 是否隐藏键盘
     * @param hiddenKeyBoard
     */
    public void setHiddenKeyBoard(boolean hiddenKeyBoard) {
        isHiddenKeyBoard = hiddenKeyBoard;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_drop_down:
                if (isHiddenKeyBoard) HiddenKeyBoard.hiddenKeyBoard(mContext);
                showDropDownPopupWindow();
                break;
        }
    }

    /**
     * 设置下拉框按钮样式
     * @param drowDownButtonBackgroundResouce
     */
    public void setDrowDownButtonBackgroundResouce(int drowDownButtonBackgroundResouce) {
        btnDropDown.setBackgroundResource(drowDownButtonBackgroundResouce);
    }

    /**
     * 弹出下拉框
     */
    private void showDropDownPopupWindow() {
        // A new window is built on every press rather than reused; the 300.0F is passed to its
        // constructor as given.
        mDropDownPopupWindow = new DropDownPopupWindow(mContext, 300.0F);
        mDropDownPopupWindow.setAdapter(adapter);
        mDropDownPopupWindow.setItemOnClickListener(this);
        mDropDownPopupWindow.showAsDropDown(etKeyWords);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter returning the String itself for each position.
        String str = (String) parent.getItemAtPosition(position);
        mPosition = position;
        etKeyWords.setText(str);
    }

}
