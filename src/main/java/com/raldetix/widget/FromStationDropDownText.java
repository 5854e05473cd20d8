/*
 * Offers the same text-field-plus-drop-down control as EditDropDownText, but the list holds
 * Station objects instead of strings. setDataSource wraps the stations in a
 * FromStationDropDownAdapter. Each button press optionally hides the keyboard, then builds a new
 * DropDownPopupWindow anchored under the field with this object as item listener. A pick stores
 * the Station and its index and shows the station's name in the field, so getStation and
 * getPosition describe the last pick while getEditText may hold text typed afterwards.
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
import com.raldetix.adapter.FromStationDropDownAdapter;
import com.raldetix.bean.Station;
import com.raldetix.util.HiddenKeyBoard;

import java.util.List;

public class FromStationDropDownText extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{

    private Context mContext;

    private Button btnDropDown;
    private EditText etKeyWords;

    private FromStationDropDownAdapter adapter;
    private DropDownPopupWindow mDropDownPopupWindow;

    /**
     * Index of the last pick; 0 by default before any pick, and unaffected by typing.
     */
    private int mPosition;
    private boolean isHiddenKeyBoard = false;
    /**
     * Last Station chosen from the list; it is null until the first pick, so callers of getStation
     * must expect null.
     */
    private Station mStation;

    public FromStationDropDownText(Context context) {
        super(context);
        initView(context);
    }

    public FromStationDropDownText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflated with this as root, so the layout's children become direct children of this
        // control.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_drop_down_text, this);
        etKeyWords = view.findViewById(R.id.et_key_words);
        btnDropDown = view.findViewById(R.id.btn_drop_down);
        btnDropDown.setOnClickListener(this);
    }

    public String getEditText(){
        return etKeyWords.getText().toString();
    }
    /**
     * 设置下拉框DataSource
     * @param fromStationDropDown
     */
    public void setDataSource(List<Station> fromStationDropDown) {
        // Only builds the adapter; the list is shown when the button is next pressed. If this was
        // never called the popup receives a null adapter.
        this.adapter = new FromStationDropDownAdapter(mContext, fromStationDropDown);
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
    public Station getStation(){
        return mStation;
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
                // The keyboard helper runs only when setHiddenKeyBoard(true) was called earlier.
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
        // A fresh window is created per press; the 300.0F goes to its constructor unchanged.
        mDropDownPopupWindow = new DropDownPopupWindow(mContext, 300.0F);
        mDropDownPopupWindow.setAdapter(adapter);
        mDropDownPopupWindow.setItemOnClickListener(this);
        mDropDownPopupWindow.showAsDropDown(etKeyWords);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter returning the Station for each position.
        mStation = (Station) parent.getItemAtPosition(position);
        mPosition = position;
        // Only the station's name is shown; the whole object stays available through getStation.
        etKeyWords.setText(mStation.name);
    }

}
