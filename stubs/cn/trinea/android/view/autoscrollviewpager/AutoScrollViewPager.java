// Stand-in for Trinea's AutoScrollViewPager (not the vendor's code): a support-v4 ViewPager that
// moves to the next page (wrapping round) every interval, pausing while touched if asked to.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 1500;
	private boolean autoScroll;
	private boolean stopScrollWhenTouch = true;
	private boolean touchPaused;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				// Wrapping back to page 0 jumps without animation here, whereas Trinea's class
				// animates that border move by default.
				setCurrentItem(next >= count ? 0 : next, next < count);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		schedule();
	}

	public void setInterval(long interval) {
		this.interval = interval;
		if (autoScroll) {
			schedule();
		}
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	private void schedule() {
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (stopScrollWhenTouch && autoScroll && action == MotionEvent.ACTION_DOWN) {
			touchPaused = true;
			handler.removeCallbacks(scrollTask);
		} else if (touchPaused && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			touchPaused = false;
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			schedule();
		}
	}
}
