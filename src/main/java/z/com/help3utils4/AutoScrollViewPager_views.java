/*
 * Adds no behaviour of its own; it inherits the timer and the touch pause through the two-argument
 * constructor.
 */
package z.com.help3utils4;

import android.content.Context;
import android.util.AttributeSet;

/** The auto-scrolling pager of the recommend screen (same behaviour as AutoScrollViewPager). */
public class AutoScrollViewPager_views extends AutoScrollViewPager {

	public AutoScrollViewPager_views(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
