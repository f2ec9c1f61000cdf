/*
 * Draws a centred row of dots for the pages of a ViewPager and fills the current page's dot with
 * the selected colour. setViewPager stores the pager and redraws on every page selection. onDraw
 * reads the dot count, colours and current item afresh each time, so nothing is drawn until a
 * pager with an adapter is set.
 */
package z.com.help3utils4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import z.com.systemutils.InitMainApplication;

/**
 * A row of dots, one per real page of the (endless) pager, the current one highlighted. Colours:
 * STATICMAP "PZH_LUBOCOLOR" = int[]{normal, selected} colour resource ids (grey/white if absent).
 */
public class CirclePageIndicatorB extends View implements PageIndicator {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The radius is 4 dp in pixels; the dot spacing (3 radii) and the measured height (4 radii
	 * plus padding) both derive from it.
	 */
	private final float radius = 4 * getResources().getDisplayMetrics().density;
	private ViewPager pager;

	public CirclePageIndicatorB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		pager = view;
		view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize((int) (radius * 4) + getPaddingTop() + getPaddingBottom(), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		PagerAdapter a = pager == null ? null : pager.getAdapter();
		if (a == null) {
			return;
		}
		// For the two advert adapters the count comes from getRealCount instead of getCount, so
		// the dots follow that count rather than the pager's item count.
		int n = a instanceof AdvertImagePagerAdapter ? ((AdvertImagePagerAdapter) a).getRealCount()
				: a instanceof AdvertImagePagerAdapter_views ? ((AdvertImagePagerAdapter_views) a).getRealCount()
				: a.getCount();
		if (n < 1) {
			return;
		}
		int[] colors = (int[]) InitMainApplication.STATICMAP.get("PZH_LUBOCOLOR");
		int normal = colors == null ? Color.GRAY : getResources().getColor(colors[0]);
		int selected = colors == null ? Color.WHITE : getResources().getColor(colors[1]);
		float step = radius * 3;
		// Centres the row: with n = 3 and a 12 px radius the step is 36, so the first centre sits
		// at (width - 72) / 2.
		float x = (getWidth() - step * (n - 1)) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The modulo maps a pager item onto a dot, e.g. item 7 with 3 dots lights dot 1.
		int current = pager.getCurrentItem() % n;
		for (int i = 0; i < n; i++) {
			paint.setColor(i == current ? selected : normal);
			canvas.drawCircle(x + i * step, y, radius, paint);
		}
	}
}
