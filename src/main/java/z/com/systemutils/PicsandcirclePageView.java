/*
 * Shows a banner of remote pictures with one dot per picture. zFill builds one ImageView and one
 * dot for each non-null url, then installs an adapter over that fixed list and a listener that
 * moves the selected dot. A single self-reposting runnable on the main-thread handler advances the
 * page while auto is on. The runnable starts only while the view is attached and is removed on
 * detach and before every refill, so at most one chain runs.
 */
package z.com.systemutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/** Picture banner: a ViewPager of remote pictures with a dot strip; filled by PhoneUtils.setImagesPageView2. */
public class PicsandcirclePageView extends FrameLayout {
	/**
	 * Pause between automatic page turns, in milliseconds.
	 */
	private static final long ZNEXT_MS = 4000;
	private final ViewPager zPager;
	private final LinearLayout zDots;
	private final Handler zHandler = new Handler(Looper.getMainLooper());
	private boolean zAuto;
	private final Runnable zNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter a = zPager.getAdapter();
			if (a != null && a.getCount() > 1) {
				// Wraps around: with three pictures, page 2 moves to page 0. With zero or one
				// picture nothing moves, but the runnable keeps reposting itself.
				zPager.setCurrentItem((zPager.getCurrentItem() + 1) % a.getCount());
			}
			zHandler.postDelayed(this, ZNEXT_MS);
		}
	};

	public PicsandcirclePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		zPager = new ViewPager(context);
		addView(zPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		zDots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = PhoneUtils.dip2px(context, 8);
		addView(zDots, lp);
	}

	void zFill(String[] urls, boolean auto, final int dotNormalRes, final int dotSelectRes, int dotW, int dotH, int gap,
			final ViewpageLookfunClickinterface click) {
		final List<ImageView> pics = new ArrayList<ImageView>();
		zDots.removeAllViews();
		for (String u : urls) {
			if (u == null) {
				continue;
			}
			// Taken from the count of pictures kept so far, so skipped nulls leave no gap: urls
			// {a, null, b} give positions 0 and 1.
			final int pos = pics.size();
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (click != null) {
						click.returnclick(pos);
					}
				}
			});
			Glide.with(getContext()).load(u).placeholder(PhoneUtils.defaultPicRes).error(PhoneUtils.defaultPicRes).into(iv);
			pics.add(iv);
			ImageView dot = new ImageView(getContext());
			// The first dot starts selected, matching the pager's initial page 0.
			dot.setImageResource(pos == 0 ? dotSelectRes : dotNormalRes);
			LinearLayout.LayoutParams dl = new LinearLayout.LayoutParams(PhoneUtils.dip2px(getContext(), dotW),
					PhoneUtils.dip2px(getContext(), dotH));
			// Putting gap/4 on each side leaves gap/2 between neighbouring dots; gap 10 gives 2.5
			// dp per side and 5 dp between dots.
			dl.leftMargin = dl.rightMargin = PhoneUtils.dip2px(getContext(), gap / 4f);
			zDots.addView(dot, dl);
		}
		// The strip is hidden when there are zero or one pictures.
		zDots.setVisibility(pics.size() > 1 ? VISIBLE : GONE);
		// Without clearing, each refill would add another dot listener on top of the old ones.
		zPager.clearOnPageChangeListeners();
		zPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pics.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each position always maps to the same view, which is added on demand and removed
				// again in destroyItem.
				container.addView(pics.get(position));
				return pics.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object o) {
				container.removeView((View) o);
			}
		});
		zPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < zDots.getChildCount(); i++) {
					((ImageView) zDots.getChildAt(i)).setImageResource(i == position ? dotSelectRes : dotNormalRes);
				}
			}
		});
		zAuto = auto;
		zHandler.removeCallbacks(zNext);
		// When the view is not yet attached, onAttachedToWindow starts the timer from zAuto.
		if (auto && isAttachedToWindow()) {
			zHandler.postDelayed(zNext, ZNEXT_MS);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		zHandler.removeCallbacks(zNext);
		if (zAuto) {
			zHandler.postDelayed(zNext, ZNEXT_MS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		zHandler.removeCallbacks(zNext);
		super.onDetachedFromWindow();
	}
}
