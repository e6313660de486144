package com.talverex.talverex.view;

import android.view.View;

/**
 * 滚轮改变监听类.
 */
public interface OnWheelChangedListener {

    /**
     * 当前值改变的回调方法.
     *
     * @param wheel  滚轮.
     * @param oldValue 原先的值.
     * @param newValue 新的值.
     */
    void onChanged(View wheel, int oldValue, int newValue);
}
