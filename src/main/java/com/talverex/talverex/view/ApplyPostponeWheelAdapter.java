/*
 * Serves a fixed String array to a wheel: item count, item at an index and longest item length. A
 * null array becomes empty, and an out-of-range index returns null instead of throwing.
 */
package com.talverex.talverex.view;

/**
 * 字符串数组滚轮适配器; flag 为调用方的滚轮类别(0 地址, 1 日期, 2 时间), 不影响数据.
 */
public class ApplyPostponeWheelAdapter implements WheelAdapter {

    private final String[] items;

    public ApplyPostponeWheelAdapter(String[] items, int flag) {
        this.items = items == null ? new String[0] : items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (String s : items) {
            // Null items are skipped; e.g. {"ab", null, "abc"} gives 3.
            if (s != null) max = Math.max(max, s.length());
        }
        return max;
    }
}
