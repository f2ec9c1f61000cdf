package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that carries the list position of its row. */
public class IndexTextView extends TextView {
	private int index;

	public IndexTextView(Context context) {
		super(context);
	}

	public IndexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
