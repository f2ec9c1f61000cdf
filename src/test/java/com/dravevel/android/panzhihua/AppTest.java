package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: starts the server replacement once (stubs/server on 127.0.0.1:18765),
 * gives the device a location fix and offers the few moves a user makes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int PORT = 18765;
	private static Process server;

	@Before
	public void startServer() throws Exception {
		if (!listening()) {
			if (server == null) {
				File log = new File("target/server.log");
				server = new ProcessBuilder("java", "stubs/server/PzhServer.java", "" + PORT)
						.redirectErrorStream(true).redirectOutput(log).start();
				Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			}
			for (int i = 0; i < 300 && !listening(); i++) Thread.sleep(100);
		}
		locate(26.5823, 101.7186);
	}

	static boolean listening() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Gives both location providers this fix. */
	static void locate(double lat, double lng) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location l = new Location(p);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setProviderEnabled(p, true);
			shadowOf(lm).simulateLocation(l);
		}
	}

	/** Runs the main looper until the condition holds (server replies arrive on other threads). */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("condition not met in time");
	}

	static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity the app started last, checked for its class. */
	static Intent started(Class<?> cls) {
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Opens the activity the app started last, as Android would. */
	static <T extends Activity> T follow(Class<T> cls) {
		return start(cls, started(cls));
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Texts of the views (in an Activity or a View), joined by "|". */
	static String t(Object in, int... ids) {
		View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		return b.toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
