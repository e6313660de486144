package com.talverex.talverex.view;

import android.view.View;

/**
 * 滚轮滑动监听类.
 */
public interface OnWheelScrollListener {

    /**
     * 滚轮在滑动之前的回调方法.
     *
     * @param wheel  滚轮.
     */
    void onScrollingStarted(View wheel);

    /**
     * 滚轮在滑动完毕的回调方法.
     *
     * @param wheel  滚轮.
     */
    void onScrollingFinished(View wheel);
}
