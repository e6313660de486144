/*
 * Draws a pill-shaped on/off toggle whose thumb follows the finger while dragging. Touch handling
 * tells a tap, which goes through performClick and flips the state, from a drag, which sets the
 * state by the half of the width where the finger lifts. Both paths go through change, which calls
 * the listener only when the value really differs; setChecked updates and redraws without calling
 * it.
 */
package com.talverex.talverex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关: 点击或拖动切换, 用户切换时回调 OnChanged; setChecked 不回调.
 */
public class WiperSwitch extends View {

    private boolean checked;
    private boolean dragging;
    private float downX, thumbX;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public WiperSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clickable so performClick and accessibility clicks reach this view.
        setClickable(true);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WiperSwitch(Context context) {
        this(context, null);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnChangedListener(OnChangedListener l) {
        listener = l;
    }

    private void change(boolean state) {
        boolean changed = state != checked;
        checked = state;
        invalidate();
        // The listener runs after the new state is stored, and only on a real change.
        if (changed && listener != null) listener.OnChanged(this, checked);
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any OnClickListener and accessibility events before the state
        // flips.
        super.performClick();
        change(!checked);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = e.getX();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // A move counts as a drag once it leaves the system touch slop from the down point;
            // thumbX follows the finger on every move either way.
            if (Math.abs(e.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) dragging = true;
            thumbX = e.getX();
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            // A drag ends on the side where the finger lifts, the exact middle counting as on; a
            // tap toggles.
            if (dragging) change(e.getX() >= getWidth() / 2f);
            else performClick();
            dragging = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            // Cancel redraws the thumb at the rest position for the current state without changing
            // it.
            dragging = false;
            invalidate();
            break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // Preferred size 52 × 30 dp unless the parent's spec decides otherwise.
        setMeasuredDimension(resolveSize((int) (52 * dp), widthMeasureSpec), resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawRoundRect(rect, r, r, paint);
        // While dragging, the thumb centre is clamped so the circle stays inside the track;
        // otherwise it rests at the end for the current state.
        float cx = dragging ? Math.max(r, Math.min(w - r, thumbX)) : (checked ? w - r : r);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - 2, paint);
    }

    public interface OnChangedListener {
        void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
    }
}
