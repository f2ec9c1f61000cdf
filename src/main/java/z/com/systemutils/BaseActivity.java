/*
 * Registers each screen with InitMainApplication for its whole life and marks it as the running
 * context whenever it resumes. setContent builds a header bar in code above the inflated layout
 * and keeps its views in fields. Every header method checks those fields for null, so on a screen
 * that never called setContent they do nothing. The right-button setters change text, listener and
 * visibility together.
 */
package z.com.systemutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the app's screens: keeps InitMainApplication.allACTIVITY / RUNNINGContext and offers a header bar
 * (back button, title or custom middle view, two right buttons) through setContent. The header methods do
 * nothing on a screen that set its own content view.
 */
public class BaseActivity extends Activity {
	/**
	 * Null until setContent runs; the null checks in every header method rely on that.
	 */
	private View zHead;
	private TextView zBack, zTitle, zRight1, zRight2;
	private FrameLayout zMiddle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with zLeave in onDestroy, so the registration spans the activity's whole life.
		InitMainApplication.zEnter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so helpers that need the front screen, such as the loading dialog,
		// find this one again after the user returns from another screen.
		InitMainApplication.RUNNINGContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InitMainApplication.zLeave(this);
	}

	/** Shows the header bar above the inflated layout. */
	public void setContent(int layoutResId) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout head = new LinearLayout(this);
		head.setGravity(Gravity.CENTER_VERTICAL);
		head.setBackgroundColor(PhoneUtils.headColor);
		zBack = zButton();
		zBack.setText("返回");
		// The back button starts visible, unlike the right buttons, which zButton creates hidden.
		zBack.setVisibility(View.VISIBLE);
		zBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a synthetic BACK key, so the screen's own key handling runs
				long t = SystemClock.uptimeMillis();
				// Activity starts tracking BACK on the down event and calls onBackPressed on the
				// up event, so both are needed, and a screen that overrides the key methods sees
				// this press like a real one.
				dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
				dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
			}
		});
		zTitle = new TextView(this);
		zTitle.setTextColor(Color.WHITE);
		zTitle.setTextSize(18);
		zTitle.setGravity(Gravity.CENTER);
		zTitle.setSingleLine();
		zTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end; it scrolls only once setTitletextFocus selects the
		// view.
		zTitle.setMarqueeRepeatLimit(-1);
		zMiddle = new FrameLayout(this);
		zMiddle.addView(zTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// zRight2 is added before zRight1, so the second button sits to the left of the first at
		// the far right.
		zRight2 = zButton();
		zRight1 = zButton();
		head.addView(zBack, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Zero width with weight 1 lets the middle take all the space the buttons leave.
		head.addView(zMiddle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		head.addView(zRight2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		head.addView(zRight1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		root.addView(head, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PhoneUtils.dip2px(this, 48)));
		FrameLayout content = new FrameLayout(this);
		getLayoutInflater().inflate(layoutResId, content, true);
		// Zero height with weight 1 gives the content all the height below the 48 dp header.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		zHead = head;
	}

	private TextView zButton() {
		TextView b = new TextView(this);
		b.setTextColor(Color.WHITE);
		b.setTextSize(15);
		b.setGravity(Gravity.CENTER);
		int p = PhoneUtils.dip2px(this, 12);
		b.setPadding(p, 0, p, 0);
		b.setVisibility(View.GONE);
		return b;
	}

	/** Title, back button, right button (hidden for ""); keeps a custom middle view. */
	public void setBaseInfo(String title, boolean showBack, String rightText, View.OnClickListener rightClick) {
		setZTitle(title);
		if (zBack != null) {
			zBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
		}
		zRight(zRight1, rightText, rightClick);
	}

	/** Replaces the header's middle with the inflated layout. */
	public void updateMiddleTitle(int layoutResId) {
		if (zMiddle != null) {
			// Removing all views also detaches zTitle, so setZTitle afterwards changes a view that
			// is no longer shown.
			zMiddle.removeAllViews();
			getLayoutInflater().inflate(layoutResId, zMiddle, true);
		}
	}

	/** Right button: "1" share, "4" home, "5" switch, "6" collect, other text as is. */
	public void setRights(String codeOrText, View.OnClickListener l) {
		zRight(zRight1, codeOrText, l);
	}

	/** Second right button, same codes as setRights. */
	public void setRightsSecondMenu(String codeOrText, View.OnClickListener l) {
		zRight(zRight2, codeOrText, l);
	}

	private void zRight(TextView b, String code, View.OnClickListener l) {
		if (b == null) {
			return;
		}
		// null becomes empty; a code such as "1" is swapped for its label, and any other text,
		// such as "Go", shows as given.
		String t = code == null ? "" : code.equals("1") ? "分享" : code.equals("4") ? "首页"
				: code.equals("5") ? "切换" : code.equals("6") ? "收藏" : code;
		b.setText(t);
		b.setOnClickListener(l);
		// Blank text, including null or spaces only, hides the button; the listener is attached
		// either way.
		b.setVisibility(t.trim().length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setZTitle(String title) {
		if (zTitle != null) {
			zTitle.setText(title == null ? "" : title);
		}
	}

	/** Lets a long title scroll (marquee). */
	public void setTitletextFocus() {
		if (zTitle != null) {
			// A single-line marquee TextView scrolls only while it is selected.
			zTitle.setSelected(true);
		}
	}

	public void showBack() {
		if (zBack != null) {
			zBack.setVisibility(View.VISIBLE);
		}
	}

	public void hideBack() {
		if (zBack != null) {
			zBack.setVisibility(View.GONE);
		}
	}

	public void hiddenHead() {
		if (zHead != null) {
			zHead.setVisibility(View.GONE);
		}
	}

	public void showHead() {
		if (zHead != null) {
			zHead.setVisibility(View.VISIBLE);
		}
	}
}
