/*
 * Shows the urls from the intent as full-screen pages of a ViewPager built in code, with a caption
 * at the bottom. Each page is an ImageView loaded through Glide that finishes the activity when
 * tapped. The page-change listener and a direct call at start keep the caption in step with the
 * visible page.
 */
package z.com.jsfun;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** Full-screen swipeable picture viewer started by FunJavaScript.lookOfpics; a tap closes it. */
public class LookPicsActivity extends Activity {
	private String[] urls;
	private String[] titles;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arrays must be present: getCount and showTitle read urls.length and titles.length
		// without a null check.
		urls = getIntent().getStringArrayExtra("urls");
		titles = getIntent().getStringArrayExtra("titles");
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		pager.setId(View.generateViewId());
		root.addView(pager);
		title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setPadding(30, 30, 30, 30);
		root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(LookPicsActivity.this);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Pages are built on demand, so a page that comes back after destroyItem gets a
				// new ImageView and loads its picture again.
				Glide.with(LookPicsActivity.this).load(urls[position]).into(iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		int index = getIntent().getIntExtra("index", 0);
		pager.setCurrentItem(index);
		// Sets the caption directly, so a start at index 0, which is no page change, still gets
		// one.
		showTitle(index);
		setContentView(root);
	}

	private void showTitle(int i) {
		// Shows the position plus one over the total, then the title when one exists: index 1 of 3
		// with titles [T1] shows "2/3  " because titles runs short.
		title.setText((i + 1) + "/" + urls.length + "  " + (i < titles.length ? titles[i] : ""));
	}
}
