/*
 * Reports focus unconditionally, so a single-line marquee text keeps scrolling even while another
 * view holds real focus.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that always counts as focused, so its marquee runs. */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
