/*
 * shot draws each screen's window into a bitmap. Native graphics mode makes that drawing produce
 * real pixels. The qualifiers fix the window at 360 × 640 dp at xhdpi, so each image is 720 ×
 * 1280.
 */
package com.dravevel.android.panzhihua;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dravevel.android.panzhihua.hometableactivity.Hometableactivity_Activity;
import com.dravevel.android.panzhihua.splashpzh.TreatSplashActivity;
import com.dravevel.android.panzhihua.table_search.Table_search_Activity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn test -Dtest=StartApp` runs the app from its launcher under Robolectric with the
 * server replacement and a location fix, and writes a PNG of each screen it reaches to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		Activity splash = start(TreatSplashActivity.class);
		shot(splash, "1-splash");
		// Three seconds let the splash's timer open home.
		idle(3000);
		Activity home = follow(IndexActivity.class);
		waitFor(() -> true);
		shot(home, "2-home");
		((ViewPager) home.findViewById(R.id.vp_index)).setCurrentItem(1, false);
		// Turning the pager without animation and then idling lets the second page settle before
		// the shot.
		idle();
		shot(home, "3-home-page2");
		click(home, R.id.pan_index_button_search); // the tab host on its category tab
		follow(Hometableactivity_Activity.class);
		Activity category = start(Table_search_Activity.class); // the tab's own screen (tab hosts start none here)
		shot(category, "4-category");
	}

	static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which is the whole window. Quality 100
		// has no effect on PNG, which is lossless.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/screens/" + name + ".png");
		// Creates target/screens on first use.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + a.getClass().getSimpleName() + " -> " + f);
	}
}
