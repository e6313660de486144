package com.talverex.talverex.view;

/**
 * 滚轮的adapter(用于滑动过程中数字的自动转变).
 */
public interface WheelAdapter {

    /**
     * 当前项目的数目.
     */
    int getItemsCount();

    /**
     * 滑轮当前项目的内容.
     *
     * @param index 当前滚轮转动的位置索引.
     * @return 当前项目的内容
     */
    String getItem(int index);

    /**
     * 当前项目的文字的长度.
     * @return 最大的那个项目文字长度.
     */
    int getMaximumLength();
}
