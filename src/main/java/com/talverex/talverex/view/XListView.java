/*
 * Extends ListView with a pull-down header that starts a refresh and a footer that starts
 * load-more on pull-up or tap. The header's height and the footer content's bottom margin, read
 * back from their layout params, hold how far each is pulled. onTouchEvent resizes them on moves
 * and, on release, decides whether to start refreshing or loading, reporting to
 * IXListViewListener. Callers end each cycle with stopRefresh or stopLoadMore, since mRefreshing
 * and mLoading block a new start until cleared.
 */
package com.talverex.talverex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉(或点击底部)加载更多的 ListView, 头部与底部在代码中创建; 头部始终是第 0 行.
 */
public class XListView extends ListView {

    /**
     * Finger travel is divided by this, so header and footer move at about 1/1.8 of the drag.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private final LinearLayout mHeader, mHeaderContent, mFooter, mFooterContent;
    private final TextView mHeaderHint, mFooterHint;
    private final ProgressBar mHeaderProgress, mFooterProgress;
    /**
     * 56dp: height of each header and footer content row, and the pull distance that arms a
     * refresh.
     */
    private final int mContentHeight;
    private boolean mEnablePullRefresh = true, mEnablePullLoad, mRefreshing, mLoading, mFooterAdded;
    /**
     * Raw Y of the previous event; -1 means no gesture is being tracked.
     */
    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        mHeader = new LinearLayout(context);
        // Content sits at the bottom, so as the header grows the hint appears next to the first
        // item.
        mHeader.setGravity(Gravity.BOTTOM);
        // Starts at height 0, hiding the header until pulled.
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = row(context);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderHint = new TextView(context);
        mHeaderContent.addView(mHeaderProgress);
        mHeaderContent.addView(mHeaderHint);
        mHeader.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContentHeight));
        // Added before any adapter, so the header is always row 0.
        addHeaderView(mHeader);
        setHeaderState(false);

        mFooter = new LinearLayout(context);
        mFooterContent = row(context);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterHint = new TextView(context);
        mFooterContent.addView(mFooterProgress);
        mFooterContent.addView(mFooterHint);
        mFooter.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContentHeight));
        // A tap on the footer goes through the same checks as a pull before starting load-more.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setFooterState(false);
        // Footer content stays hidden until setPullLoadEnable(true) or setFooterVisible.
        mFooterContent.setVisibility(View.GONE);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context) {
        this(context, null);
    }

    private static LinearLayout row(Context context) {
        LinearLayout l = new LinearLayout(context);
        l.setGravity(Gravity.CENTER);
        return l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次, 且放在最后
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooter);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the content is hidden; the header row itself remains.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling or disabling also clears the loading flag and resets the footer text to idle.
        mLoading = false;
        setFooterState(false);
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setHeaderGone() {
        setHeaderHeight(0);
        mHeaderContent.setVisibility(View.GONE);
    }

    public void setFooterGone() {
        mFooterContent.setVisibility(View.GONE);
    }

    public void setFooterVisible() {
        mFooterContent.setVisibility(View.VISIBLE);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderState(false);
        }
        // The header collapses even when no refresh was running.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            setFooterState(false);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    private void setHeaderState(boolean ready) {
        mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
        // A running refresh takes precedence over the ready hint.
        mHeaderHint.setText(mRefreshing ? "正在加载..." : ready ? "松开刷新数据" : "下拉刷新");
    }

    private void setFooterState(boolean ready) {
        mFooterProgress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
        mFooterHint.setText(mLoading ? "正在加载..." : ready ? "松开载入更多" : "查看更多");
    }

    private int headerHeight() {
        // Header height lives in its layout params, which therefore double as the pull state.
        return mHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int h) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
        lp.height = Math.max(0, h);
        mHeader.setLayoutParams(lp);
    }

    private int footerPull() {
        // The footer pull is the content's bottom margin, which lifts the content up as the user
        // drags.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterPull(int m) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, m);
        mFooterContent.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Guards both the tap and release paths against starting while disabled or already
        // loading.
        if (!mEnablePullLoad || mLoading) return;
        mLoading = true;
        setFooterState(false);
        if (mListener != null) mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gives a start point when a move arrives with no tracked gesture, so delta is not
        // measured from -1.
        if (mLastY == -1) mLastY = ev.getRawY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float delta = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Grows the header when refresh is on, the list is at the top and the header is open
            // or the finger moves down; a 90 px downward move adds 90 / 1.8 = 50 px.
            if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || delta > 0)) {
                setHeaderHeight(headerHeight() + (int) (delta / OFFSET_RADIO));
                if (!mRefreshing) setHeaderState(headerHeight() > mContentHeight);
                // Keeps the header row in view; returning true skips super, so the list itself
                // does not scroll during the pull.
                setSelection(0);
                return true;
            } else if (mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1
                    && (footerPull() > 0 || delta < 0)) {
                // Upward movement (negative delta) increases the margin; the hint turns to release
                // once it exceeds half of 56dp.
                setFooterPull(footerPull() - (int) (delta / OFFSET_RADIO));
                setFooterState(footerPull() > mContentHeight / 2);
                return true;
            }
            break;
        default:
            // Up, cancel and any other action end the gesture.
            mLastY = -1;
            if (headerHeight() > 0) {
                // A release past 56dp starts one refresh; the header then rests at 56dp while
                // refreshing, or collapses to 0.
                if (mEnablePullRefresh && !mRefreshing && headerHeight() > mContentHeight) {
                    mRefreshing = true;
                    setHeaderState(false);
                    if (mListener != null) mListener.onRefresh();
                }
                setHeaderHeight(mRefreshing ? mContentHeight : 0);
            }
            if (footerPull() > 0) {
                // The threshold is read before the margin is reset to 0.
                boolean load = footerPull() > mContentHeight / 2;
                setFooterPull(0);
                if (load) startLoadMore();
                else setFooterState(false);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
