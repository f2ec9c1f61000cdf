/*
 * Runs HTTP requests on a shared pool of daemon threads and hands one text result back on the main
 * thread. execute encodes params as a form body and goes through request, which HttpRequest also
 * uses for GETs. request maps connection failures to "2" and all other failures to "3", and load
 * performs the exchange and applies the status and empty-body rules.
 */
package z.com.systemutils.Thread;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Form POST (UTF-8) off the main thread. The callback runs once on the main thread with the reply body,
 * "2" when the server could not be reached, or "3" on a non-2xx reply, another failure or an empty reply.
 * Works from any thread.
 */
public class AsynPost {
	/**
	 * A cached pool creates threads as needed and reuses idle ones; daemon threads do not keep the
	 * process alive.
	 */
	private static final Executor POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsynPost");
			t.setDaemon(true);
			return t;
		}
	});
	private final String url;
	private final Map<String, String> params;
	private final CompleteFuncData cb;

	/** x is unused. */
	public AsynPost(String url, Map<String, String> params, long x, CompleteFuncData cb) {
		this.url = url;
		this.params = params;
		this.cb = cb;
	}

	public void execute() {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are percent-encoded in UTF-8, with spaces as +; e.g. {k: "a b",
				// n: null} gives k=a+b&n=. Pairs follow the map's iteration order.
				body.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
			}
		}
		request(url, body.toString(), cb);
	}

	/** Sends a POST with body, or a GET when body is null, and reports as described above. */
	static void request(final String url, final String body, final CompleteFuncData cb) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				String r;
				try {
					// trim runs inside the try, so a null url also ends as "3".
					r = load(url.trim(), body);
				} catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
					r = "2";
				} catch (Exception e) {
					e.printStackTrace();
					r = "3";
				}
				final String result = r;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (cb != null) {
							cb.success(result);
						}
					}
				});
			}
		});
	}

	private static String load(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The connection gives up after 15 s and each read after 30 s; both timeouts surface as
		// "3".
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		try {
			// Without a body the request keeps the default method, GET.
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = c.getResponseCode();
			if (code < 200 || code > 299) {
				return "3";
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(b);
			}
			String s = b.toString(StandardCharsets.UTF_8.name());
			return s.isEmpty() ? "3" : s;
		} finally {
			c.disconnect();
		}
	}
}
