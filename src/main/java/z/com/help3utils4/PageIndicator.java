/*
 * Contract for views that attach to a ViewPager and follow its page changes.
 */
package z.com.help3utils4;

import android.support.v4.view.ViewPager;

/** An indicator that follows a ViewPager. */
public interface PageIndicator {
	void setViewPager(ViewPager view);
}
