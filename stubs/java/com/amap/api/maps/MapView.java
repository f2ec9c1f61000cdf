// Stand-in for the AMap SDK's MapView: a plain placeholder that draws each marker as its icon (or a dot) around the camera target.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;

/** A tap on a marker clicks it (and opens its info window); a tap elsewhere is a map click at that point. */
public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFE8EFE4);
		paint.setColor(0xFFE5533D);
		TextView t = new TextView(context);
		t.setText("地图");
		t.setTextColor(0xFF99A89A);
		addView(t, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Empty here, while the SDK's MapView uses these calls to create, pause, resume and free its
	 * map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Marker m : map.getMapScreenMarkers()) {
			float[] p = map.toScreen(m.getPosition());
			if (p == null)
				continue;
			float x = getWidth() / 2f + p[0], y = getHeight() / 2f + p[1];
			Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
			if (b != null)
				canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight(), null);
			else
				canvas.drawCircle(x, y, 6 * getResources().getDisplayMetrics().density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only a finger lift counts, so there is no pan or pinch zoom as in the SDK.
		if (e.getActionMasked() == MotionEvent.ACTION_UP)
			map.tap(e.getX() - getWidth() / 2f, e.getY() - getHeight() / 2f);
		return true;
	}
}
