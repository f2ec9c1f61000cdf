/*
 * Advances a pager by one page on a repeating timer posted to the view's own message queue,
 * wrapping from the last page back to the first. startAutoScroll and stopAutoScroll set the
 * running flag and the pending callback together, and touch dispatch pauses the timer while a
 * finger is down and restarts it on release, but only while running is set.
 */
package z.com.help3utils4;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that moves to the next page every interval ms; a touch pauses it. */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 5000;
	private boolean running;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter a = getAdapter();
			if (a != null && a.getCount() > 1) {
				// The modulo wraps around, so with 3 pages item 2 goes to (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % a.getCount(), true);
			}
			// Reschedules itself after every tick, even with fewer than two pages, so one post
			// keeps the loop alive until removeCallbacks.
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long ms) {
		interval = ms;
	}

	/** Starts (or restarts) the timer. */
	public void startAutoScroll() {
		running = true;
		// Removing first keeps a restart from queuing a second loop that would tick twice as
		// often.
		removeCallbacks(next);
		postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		running = false;
		removeCallbacks(next);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (running) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				removeCallbacks(next);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
