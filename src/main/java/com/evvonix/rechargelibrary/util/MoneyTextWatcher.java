/*
 * Trims an EditText's content to at most two decimals and puts a 0 before a leading dot; only
 * afterTextChanged does anything.
 */
package com.evvonix.rechargelibrary.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：小数点后最多两位
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText editText;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int dot = s.toString().indexOf('.');
        // E.g. "12.345": dot at 2, three digits after it, so everything from index 5 is deleted,
        // leaving "12.34". Editing s re-enters afterTextChanged, which then finds nothing left to
        // change.
        if (dot >= 0 && s.length() - dot - 1 > 2) {
            s.delete(dot + 3, s.length());
        } else if (dot == 0) {
            s.insert(0, "0");
        }
    }
}
