/*
 * Implements every TextWatcher callback as an empty method, so a subclass overrides only the one
 * it needs and inherits no-ops for the others.
 */
package com.lordalio.ad;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只需要关心其中一个回调时用的 TextWatcher
 */
public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
