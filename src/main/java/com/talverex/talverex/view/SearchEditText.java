/*
 * An EditText subclass that adds no behaviour; the constructors only pass through, and the
 * two-argument one supplies the platform edit-text style so it looks like a plain EditText.
 */
package com.talverex.talverex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索输入框 (调用方只用 EditText 的功能).
 */
public class SearchEditText extends EditText {

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context) {
        this(context, null);
    }
}
