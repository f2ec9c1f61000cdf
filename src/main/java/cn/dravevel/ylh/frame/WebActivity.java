/*
 * Draws a 48dp title bar and a WebView entirely in code, taking all text, colours and the address
 * from intent extras. The two colour extras are resource ids that getColor resolves, not colour
 * values. A plain WebViewClient is set so that links keep loading inside this WebView.
 */
package cn.dravevel.ylh.frame;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page with a title bar (extras "title", colour resources "textColor" and "backgroundColor")
 * over a WebView showing "htmlUrl". The back button closes it.
 */
public class WebActivity extends Activity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, and the bar built below takes the place of the
		// system title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle b = getIntent().getExtras();
		// The extra is read as a resource id and turned into a colour, and an absent extra reads
		// as id 0.
		int color = getResources().getColor(b.getInt("textColor"));
		// The 48dp bar height in pixels: at density 2 this gives 96px, and the back text then gets
		// 24px of side padding.
		int h = (int) (48 * getResources().getDisplayMetrics().density);
		FrameLayout bar = new FrameLayout(this);
		bar.setBackgroundColor(getResources().getColor(b.getInt("backgroundColor")));
		TextView back = new TextView(this);
		back.setText("〈 返回");
		back.setTextColor(color);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		back.setGravity(Gravity.CENTER);
		back.setPadding(h / 4, 0, h / 4, 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Back fills the bar's height at the start edge, while the title below is centred over the
		// whole bar.
		bar.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		TextView title = new TextView(this);
		title.setText(b.getString("title"));
		title.setTextColor(color);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		WebView wv = new WebView(this);
		// Without a WebViewClient, a tapped link would be handed to an outside browser.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(b.getString("htmlUrl"));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
		// Weight 1 with height 0 gives the page all the room under the bar.
		root.addView(wv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}
}
