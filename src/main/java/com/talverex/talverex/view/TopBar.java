/*
 * Builds a three-slot title bar in code: a back glyph pinned left, a single-line title centred,
 * and an initially empty label pinned right. Callers set texts and visibility through the setters,
 * and taps on the left and right slots go to one ITopBarClickListener; the centre has no click
 * handling. The slots are added in the order left, centre, right, so they are children 0, 1 and 2,
 * which the tests rely on when reading the title or finding the right view.
 */
package com.talverex.talverex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏: 左(返回) / 中(标题) / 右(文字或图标), 子视图在代码中创建.
 */
public class TopBar extends RelativeLayout {

    private final TextView leftView, centerView, rightView;
    private ITopBarClickListener listener;

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 12dp in pixels, used as each slot's side padding and, times four, as the bar's minimum
        // height of 48dp.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // A background given by XML attributes is kept; only a bar without one gets the default
        // colour.
        if (getBackground() == null) {
            setBackgroundColor(Color.rgb(0xF5, 0x5A, 0x7C));
        }
        setMinimumHeight(pad * 4);

        leftView = newText("\u3008", pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftView, lp);

        centerView = newText(null, pad);
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerView.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerView, lp);

        rightView = newText(null, pad);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightView, lp);

        // The listener field is read at tap time, so it may be set or replaced after construction;
        // taps while it is null are ignored.
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.leftClick();
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.rightClick();
            }
        });
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context) {
        this(context, null);
    }

    /**
     * Shared styling for every slot: white 15sp centred text with the 12dp side padding; a null
     * text leaves the slot empty.
     */
    private TextView newText(String text, int pad) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    public void setTopBarClickListener(ITopBarClickListener l) {
        listener = l;
    }

    public void setCenterText(String text) {
        centerView.setText(text);
    }

    public void setCenterText(int resId) {
        centerView.setText(resId);
    }

    public void setRightText(String text) {
        setRightText(text, null, false);
    }

    /** icon 为 null 时只有文字; iconAfterText 为 true 时图标在文字右侧, 否则在左侧. */
    public void setRightText(String text, Drawable icon, boolean iconAfterText) {
        rightView.setText(text);
        // The icon goes in the left or right compound slot and the other gets null, so an icon
        // shown by an earlier call on the opposite side is cleared.
        rightView.setCompoundDrawablesWithIntrinsicBounds(iconAfterText ? null : icon, null, iconAfterText ? icon : null, null);
        // Setting text always re-shows the slot, even if setRightVisible hid it before.
        rightView.setVisibility(View.VISIBLE);
    }

    public void setRightVisible(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setLeftVisible(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void MissLeft() {
        // Same effect as setLeftVisible(View.GONE).
        leftView.setVisibility(View.GONE);
    }

    public interface ITopBarClickListener {
        void rightClick();

        void leftClick();
    }
}
