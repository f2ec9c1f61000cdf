/*
 * Checks the splash screen's timing and the location service it starts. The splash starts
 * HouServices at once, then opens home after three seconds unless the wellness button, a return to
 * the screen or a back press ends it first. The service test counts the myLocation lines the
 * server appends to target/server.log after a recorded length, so only posts made since then are
 * seen.
 */
package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dravevel.android.panzhihua.splashpzh.TreatSplashActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import z.com.systemutils.InitMainApplication;

import cn.dravevel.ylh.frame.WebActivity;

public class SplashTest extends AppTest {
	@Test
	public void splashStartsServiceThenGoesHomeAfterThreeSeconds() {
		TreatSplashActivity splash = start(TreatSplashActivity.class);
		// The service is started straight from the splash's start, before any wait.
		assertEquals(HouServices.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		idle(3000);
		started(IndexActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startTreatOpensWellnessPageInstead() {
		TreatSplashActivity splash = start(TreatSplashActivity.class);
		click(splash, R.id.start_treat);
		WebActivity web = follow(WebActivity.class);
		assertEquals("file:///android_asset/web/pzh_desc.html", web.getIntent().getStringExtra("htmlUrl"));
		// The home timer must not fire once the wellness page has been opened instead.
		idle(3000);
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void splashComingBackGoesHome() {
		ActivityController<TreatSplashActivity> c = Robolectric.buildActivity(TreatSplashActivity.class).setup();
		// Returning to the stopped splash goes home at once instead of waiting.
		c.pause().stop().restart();
		started(IndexActivity.class);
		assertTrue(c.get().isFinishing());
		c.destroy(); // as Android ends a finished screen
		// left with back before its three seconds: nothing opens afterwards
		ActivityController<TreatSplashActivity> b = Robolectric.buildActivity(TreatSplashActivity.class).setup();
		b.get().onBackPressed();
		b.pause().stop().destroy();
		idle(3000);
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void serviceUploadsMemberLocationEvery30s() throws Exception {
		start(TreatSplashActivity.class); // takes the fix and starts the service
		ServiceController<HouServices> service = Robolectric.buildService(HouServices.class, shadowOf(app()).getNextStartedService());
		service.create().startCommand(0, 1);
		service.startCommand(0, 2); // the app opened again starts it again: still one chain
		// Only lines appended after this length count, so posts from earlier tests are ignored.
		long mark = new File("target/server.log").length();
		idle(31000); // a visitor: nothing is posted
		String id = logIn("13900000000", "123456");
		// Once logged in, the next 30 s tick posts the member id together with the current fix.
		idle(30000);
		waitFor(() -> !locationPosts(mark).isEmpty());
		Thread.sleep(1000); // a second chain's post would have come by now
		List<String> posts = locationPosts(mark);
		assertEquals(1, posts.size());
		String p = posts.get(0);
		// The coordinates are the ones the test later writes back into STATICMAP.
		assertTrue(p, p.contains("memberid=" + id + ",") && p.contains("longitude=101.7186,") && p.contains("latitude=26.5823,"));

		InitMainApplication.STATICMAP.remove("MAP_LAST_OF_LAT"); // no fix: nothing is posted
		InitMainApplication.STATICMAP.remove("MAP_LAST_OF_LNG");
		long mark2 = new File("target/server.log").length();
		// A tick with no stored fix posts nothing, and the extra second allows for a late post.
		idle(30000);
		Thread.sleep(1000);
		assertEquals(0, locationPosts(mark2).size());

		InitMainApplication.STATICMAP.put("MAP_LAST_OF_LAT", "26.5823"); // a fix again, but the service is gone
		InitMainApplication.STATICMAP.put("MAP_LAST_OF_LNG", "101.7186");
		// Once the service is destroyed, no further tick posts, even though login and fix are both
		// in place.
		service.destroy();
		long mark3 = new File("target/server.log").length();
		idle(30000);
		Thread.sleep(1000);
		assertEquals(0, locationPosts(mark3).size());
	}

	/** The myLocation calls the server logged after byte offset from. */
	static List<String> locationPosts(long from) {
		List<String> out = new ArrayList<>();
		try (RandomAccessFile f = new RandomAccessFile("target/server.log", "r")) {
			// Only the bytes appended since from are read, then split into lines.
			byte[] b = new byte[(int) (f.length() - from)];
			f.seek(from);
			f.readFully(b);
			for (String line : new String(b, StandardCharsets.UTF_8).split("\n"))
				if (line.contains("method=myLocation")) out.add(line);
		} catch (Exception e) {
			// Wrapped as unchecked so the helper can be called inside waitFor's lambda.
			throw new RuntimeException(e);
		}
		return out;
	}
}
