/*
 * Decides for each gesture whether the refresh layout may take the touch. A move that goes
 * sideways past the touch slop marks the gesture horizontal until the next down, and the layout
 * then never intercepts it. canChildScrollUp searches all visible descendants recursively, so any
 * scrollable view inside blocks the pull while it is not at its top.
 */
package z.ui.extend;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh around a frame holding a WebView: it refreshes only when no visible descendant
 * can scroll up, and leaves mostly horizontal drags to the content (page sliders).
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
	private final int touchSlop;
	private float startX, startY;
	private boolean horizontal;

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
			startY = ev.getY();
			horizontal = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - startX);
			// E.g. with a slop of 16 px, a move of 20 px sideways and 5 px down counts as
			// horizontal, and the gesture stays horizontal until it ends.
			if (horizontal || dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
				horizontal = true;
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean canChildScrollUp() {
		return canScrollUp(this);
	}

	private static boolean canScrollUp(View v) {
		if (v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View c = g.getChildAt(i);
				if (c.getVisibility() == VISIBLE && canScrollUp(c)) {
					return true;
				}
			}
		}
		return false;
	}
}
