/*
 * Plain field holder: setIndex stores a position and getIndex returns it, 0 until set.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that carries the list position of its row. */
public class IndexTextView extends TextView {
	private int index;

	public IndexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
