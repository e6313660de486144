/*
 * Draws a vertical picker of adapter strings around a centre band and turns drags and flings into
 * selection changes. Touches go through a GestureDetector: drags call doScroll directly, while
 * flings and snaps run on a Scroller that computeScroll drains frame by frame into doScroll.
 * doScroll keeps offset, the pixel shift of the rows, within one item height by moving currentItem
 * in whole steps, and selectItem tells listeners when the index changes. When a finger lifts with
 * no motion running, or a motion ends, justify animates the leftover offset to the nearest row.
 */
package com.talverex.talverex.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 纵向滚轮选择器: 拖动/甩动滚动, 松手后对齐到最近一项, 当前项改变时通知监听.
 */
public class WheelViewApplyPostpone extends View {

    /**
     * Rows the preferred height holds; also sets the distance over which row text fades.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Pixel shift of the rows from rest, positive moving them down; doScroll keeps its magnitude
     * below one item height.
     */
    private int offset;
    /**
     * Scroller Y already passed on; computeScroll feeds only the difference to doScroll, and each
     * fling or snap restarts it at 0.
     */
    private int lastScrollY;
    private Scroller scroller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final GestureDetector detector;

    public WheelViewApplyPostpone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the finger's upward travel since the previous event, so negating it makes
                // a downward drag a positive delta that moves rows down.
                doScroll((int) -dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                lastScrollY = 0;
                // A fling starts at Y 0 with the finger's vertical speed and may travel at most 50
                // item heights either way; computeScroll turns its moving Y into doScroll calls.
                scroller.fling(0, 0, 0, (int) vy, 0, 0, -itemHeight() * 50, itemHeight() * 50);
                invalidate();
                return true;
            }
        });
    }

    public WheelViewApplyPostpone(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelViewApplyPostpone(Context context) {
        this(context, null);
    }

    /** flag: 调用方的滚轮类别, 不影响显示. */
    public void setAdapter(WheelAdapter adapter, int flag) {
        this.adapter = adapter;
        // Drops any partial shift and running motion; currentItem is left as it was.
        offset = 0;
        scroller.forceFinished(true);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        // A new Scroller replaces the old one so later flings and snaps use the given
        // interpolator.
        scroller = new Scroller(getContext(), interpolator);
    }

    public void addChangingListener(OnWheelChangedListener l) {
        changingListeners.add(l);
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        offset = 0;
        selectItem(index);
        invalidate();
    }

    public String getCurrentItemValue() {
        // Null when there is no adapter or no items.
        if (adapter == null || adapter.getItemsCount() == 0) return null;
        return adapter.getItem(currentItem);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void selectItem(int index) {
        int n = count();
        if (n == 0) return;
        // Out-of-range indexes are ignored unless cyclic, then wrapped: with 5 items, -1 gives
        // ((-1 % 5) + 5) % 5 = 4 and 7 gives 2.
        if (index < 0 || index >= n) {
            if (!cyclic) return;
            index = ((index % n) + n) % n;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners are iterated over a copy, so one may add listeners from inside onChanged.
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                l.onChanged(this, old, index);
            }
        }
    }

    private int itemHeight() {
        // Row height is 2.2 text sizes; at a scale of 1 the 17sp text is 17 px and the row 37.4
        // px, truncated to 37.
        return (int) (textSize * 2.2f);
    }

    private void doScroll(int delta) {
        int n = count();
        if (n == 0) return;
        int h = itemHeight();
        offset += delta;
        // Whole rows crossed, truncated toward zero. With h = 37, currentItem 3 and offset 0, a
        // delta of 80 gives offset 80, steps 2, pos 1, and 80 - 74 = 6 px left over.
        int steps = offset / h;
        int pos = currentItem - steps;
        if (!cyclic) {
            // Without cycling, pos is clamped to the list and steps recomputed, so offset keeps
            // only the part of the travel that moved no row.
            pos = Math.max(0, Math.min(n - 1, pos));
            steps = currentItem - pos;
        }
        offset -= steps * h;
        // At the first or last row, shift that would pull past the end is dropped, so the wheel
        // cannot be dragged beyond the list.
        if (!cyclic && ((pos == 0 && offset > 0) || (pos == n - 1 && offset < 0))) offset = 0;
        selectItem(pos);
        invalidate();
    }

    /** 对齐到最近一项 */
    private void justify() {
        // Takes the shorter way to a row boundary. With h = 37: offset 10 snaps back by -10;
        // offset 20 (over 18) goes forward by 17, so doScroll reaches 37 and moves one row; offset
        // -25 goes by -12.
        int h = itemHeight();
        int need = -offset;
        if (offset > h / 2) need = h - offset;
        else if (offset < -h / 2) need = -h - offset;
        if (need != 0) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, need, 300);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are still consumed but do nothing.
        if (count() == 0) return true;
        detector.onTouchEvent(event);
        int a = event.getAction();
        // Snaps only when no fling began during this event; a fling's end calls justify from
        // computeScroll instead.
        if ((a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Passes only the change since the last frame; when the scroller finishes on this
            // frame, justify starts a snap that is drained the same way.
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) justify();
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is about six text sizes wide and five rows plus padding tall, with the
        // parent's spec deciding through resolveSize.
        int w = resolveSize(getSuggestedMinimumWidth() + (int) (textSize * 6), widthMeasureSpec);
        int h = resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = itemHeight(), cy = getHeight() / 2, cx = getWidth() / 2;
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        // Two lines mark the band of the selected row at the vertical centre.
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
        int n = count();
        // Rows drawn on each side cover half the height plus one, so rows moved by offset still
        // fill both edges.
        int range = getHeight() / h / 2 + 1;
        for (int i = -range; i <= range; i++) {
            int index = currentItem + i;
            if (cyclic && n > 0) index = ((index % n) + n) % n;
            // Outside the list in non-cyclic mode there is no text and the row is left empty.
            String text = index >= 0 && index < n ? adapter.getItem(index) : null;
            if (text == null) continue;
            float y = cy + i * h + offset;
            // dist is 0 at the centre and 1 at 2.5 rows away; alpha then falls from 255 to 255 ×
            // 0.3, about 76.
            float dist = Math.min(1f, Math.abs(y - cy) / (h * (VISIBLE_ITEMS / 2f)));
            // The centre row is 10% larger, and any row wider than the view minus 8 px is scaled
            // down in proportion.
            paint.setTextSize(i == 0 ? textSize * 1.1f : textSize);
            float tw = paint.measureText(text);
            // 文字过宽时缩小
            if (tw > getWidth() - 8 && tw > 0) paint.setTextSize(paint.getTextSize() * (getWidth() - 8) / tw);
            paint.setColor(Color.argb((int) (255 * (1 - 0.7f * dist)), 0x33, 0x33, 0x33));
            // Subtracting half of descent plus ascent centres the glyphs vertically on y.
            canvas.drawText(text, cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
