package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravevel.android.panzhihua.splashpzh.TreatSplashActivity;

import java.time.Duration;

import org.junit.Test;

import cn.dravevel.ylh.frame.WebActivity;

public class SplashTest extends AppTest {
	@Test
	public void splashStartsServiceThenGoesHomeAfterThreeSeconds() {
		TreatSplashActivity splash = start(TreatSplashActivity.class);
		assertEquals(HouServices.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		started(IndexActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startTreatOpensWellnessPageInstead() {
		TreatSplashActivity splash = start(TreatSplashActivity.class);
		click(splash, R.id.start_treat);
		WebActivity web = follow(WebActivity.class);
		assertEquals("file:///android_asset/web/pzh_desc.html", web.getIntent().getStringExtra("htmlUrl"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}
}
