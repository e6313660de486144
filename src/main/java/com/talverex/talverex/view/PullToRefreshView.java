/*
 * Wraps an AdapterView in a vertical layout with a code-built header above and footer below, each
 * a spinner plus a label. All movement goes through the header's top margin: it rests at minus the
 * bar height (header hidden), pulling down raises it toward 0, pulling up lowers it as far as
 * minus three bar heights, sliding the content up over the footer. onInterceptTouchEvent takes a
 * drag only at the list's top or bottom edge; onTouchEvent moves the margin and on release starts
 * a load or resets. mBusy blocks new pulls until a complete method runs.
 */
package com.talverex.talverex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 包裹一个 AdapterView 的纵向容器: 顶部下拉刷新, 底部上拉加载; 头尾视图在代码中创建.
 */
public class PullToRefreshView extends LinearLayout {

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2;

    /**
     * 56 dp in pixels; bar sizes and every margin threshold are multiples of it.
     */
    private final int mBarHeight;
    private LinearLayout mHeader, mFooter;
    private TextView mHeaderText, mFooterText;
    private ProgressBar mHeaderProgress, mFooterProgress;
    private AdapterView<?> mAdapterView;
    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterRefreshListener mFooterListener;
    /**
     * mBusy runs from the release that starts a load until a complete method resets the bars.
     */
    private boolean mEnablePullTorefresh = true, mBusy;
    private int mMode = IDLE;
    private float mLastY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
    }

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    private LinearLayout bar(boolean header) {
        LinearLayout l = new LinearLayout(getContext());
        l.setGravity(Gravity.CENTER);
        ProgressBar p = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        p.setVisibility(View.GONE);
        TextView t = new TextView(getContext());
        l.addView(p);
        l.addView(t);
        // Fills the header or footer widget fields, which resetBars then uses.
        if (header) { mHeaderProgress = p; mHeaderText = t; } else { mFooterProgress = p; mFooterText = t; }
        return l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With several AdapterView children the last wins; with none, canPull always refuses.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) mAdapterView = (AdapterView<?>) getChildAt(i);
        }
        mHeader = bar(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
        // A negative margin equal to the height puts the header fully above the visible area.
        lp.topMargin = -mBarHeight;
        addView(mHeader, 0, lp);
        mFooter = bar(false);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
        resetBars();
    }

    private int topMargin() {
        return ((LayoutParams) mHeader.getLayoutParams()).topMargin;
    }

    private void setTopMargin(int m) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.topMargin = m;
        mHeader.setLayoutParams(lp);
    }

    private void resetBars() {
        mBusy = false;
        mMode = IDLE;
        setTopMargin(-mBarHeight);
        mHeaderProgress.setVisibility(View.GONE);
        mFooterProgress.setVisibility(View.GONE);
        mHeaderText.setText("下拉刷新");
        mFooterText.setText("上拉加载更多");
    }

    private boolean canPull(float delta) {
        if (mBusy || mAdapterView == null) return false;
        int n = mAdapterView.getChildCount();
        if (delta > 0 && mEnablePullTorefresh) {
            View first = mAdapterView.getChildAt(0);
            // Top edge: the list is empty, or item 0 is first and not scrolled above the top
            // padding.
            if (n == 0 || (mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= mAdapterView.getPaddingTop())) {
                mMode = PULL_DOWN;
                return true;
            }
        } else if (delta < 0 && n > 0) {
            View last = mAdapterView.getChildAt(n - 1);
            if (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
                    && last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
                mMode = PULL_UP;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float y = e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = y;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && Math.abs(y - mLastY) > 4 && canPull(y - mLastY)) {
            // Re-bases mLastY so the first delta in onTouchEvent starts from the intercept point.
            mLastY = y;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float y = e.getRawY();
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only 40% of finger travel moves the margin: a 100 px step moves 40 px, a 2 px step
            // moves 0.
            int m = topMargin() + (int) ((y - mLastY) * 0.4f);
            mLastY = y;
            if (mMode == PULL_DOWN) {
                setTopMargin(Math.max(m, -mBarHeight));
                mHeaderText.setText(topMargin() >= 0 ? "松开后刷新" : "下拉刷新");
            } else if (mMode == PULL_UP) {
                // Kept between -3 and -1 bar heights; with a 168 px bar, a margin of -336 or lower
                // arms a load.
                setTopMargin(Math.max(Math.min(m, -mBarHeight), -3 * mBarHeight));
                mFooterText.setText(topMargin() <= -2 * mBarHeight ? "松开后加载" : "上拉加载更多");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Header fully shown starts a refresh pinned at 0; footer pulled two bars up starts a
            // load pinned at -2 bars; otherwise the bars reset unless a load is already running.
            if (mMode == PULL_DOWN && topMargin() >= 0) {
                mBusy = true;
                setTopMargin(0);
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderText.setText("正在刷新...");
                // The listener runs on the UI thread inside the touch event and must later call a
                // complete method to clear mBusy.
                if (mHeaderListener != null) mHeaderListener.onHeaderRefresh(this);
            } else if (mMode == PULL_UP && topMargin() <= -2 * mBarHeight) {
                mBusy = true;
                setTopMargin(-2 * mBarHeight);
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterText.setText("正在加载...");
                if (mFooterListener != null) mFooterListener.onFooterRefresh(this);
            } else if (!mBusy) {
                resetBars();
            }
            mMode = IDLE;
            break;
        }
        // Consumes every event so the rest of an intercepted gesture keeps arriving here.
        return true;
    }

    /**
     * Both complete methods do the same full reset, so either one ends a header or footer load.
     */
    public void onHeaderRefreshComplete() {
        resetBars();
    }

    public void onFooterRefreshComplete() {
        resetBars();
    }

    public void setEnablePullTorefresh(boolean enable) {
        mEnablePullTorefresh = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
        mHeaderListener = l;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
        mFooterListener = l;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
