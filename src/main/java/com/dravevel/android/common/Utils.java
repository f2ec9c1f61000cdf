/*
 * Three unrelated helpers. The first is a login check that opens the login page when no member id
 * is stored. The second draws a TextView into a bitmap and returns it as a Drawable. The third
 * formats the distance from the last HelpMaps fix.
 */
package com.dravevel.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dravevel.android.helps_gdmap.HelpMaps;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;

import java.text.DecimalFormat;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

public class Utils {

	/** True when a member is logged in; otherwise opens the login page and returns false. */
	public static boolean checkLogin() {
		if (HelpUtils.isnotNull(PhoneUtils.sharepreDoget("USER_MESSAGE_ID"))) {
			return true;
		}
		PhoneUtils.hrefActivity(new Mylogin_Activity(), 2);
		return false;
	}

	/** Renders a small rounded label showing text, e.g. a seek bar thumb with the play time. */
	public static Drawable convertLayoutToDrawable(Context ctx, String text, int arg) {
		float d = ctx.getResources().getDisplayMetrics().density;
		TextView tv = new TextView(ctx);
		tv.setText(text);
		// The unit is sp, the TextView default.
		tv.setTextSize(10);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		int p = (int) (4 * d);
		tv.setPadding(p * 2, p, p * 2, p);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xff2f9be0);
		bg.setCornerRadius(10 * d);
		tv.setBackground(bg);
		// UNSPECIFIED lets the unattached view take its natural size for its text and padding.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tv.measure(spec, spec);
		// Kept at least 1 because createBitmap rejects a zero width or height.
		int w = Math.max(1, tv.getMeasuredWidth()), h = Math.max(1, tv.getMeasuredHeight());
		// layout gives the view bounds, without which draw would render nothing.
		tv.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		tv.draw(new Canvas(bmp));
		return new BitmapDrawable(ctx.getResources(), bmp);
	}

	/** Distance from the last fix to (lat,lng) as "850.00m" / "1.23km"; "0" when it cannot be computed. */
	public static String getDistance(boolean flag, String lat, String lng) {
		String last = HelpMaps.getLastlatlng();
		// Before any fix, or when a coordinate does not parse, the result is "0" with no unit.
		if (last.equals("0.0,0.0")) {
			return "0";
		}
		try {
			String[] ll = last.split(",");
			float[] r = new float[1];
			Location.distanceBetween(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]),
					Double.parseDouble(lat), Double.parseDouble(lng), r);
			DecimalFormat f = new DecimalFormat("0.00");
			// distanceBetween writes metres into r[0], and the switch happens at 1000: 999.5 shows
			// "999.50m" and 1500 shows "1.50km".
			return r[0] < 1000 ? f.format(r[0]) + "m" : f.format(r[0] / 1000) + "km";
		} catch (Exception e) {
			return "0";
		}
	}
}
