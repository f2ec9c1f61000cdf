/*
 * Sends one file plus simple form fields as a multipart/form-data POST over HttpURLConnection, and
 * turns every outcome into a reply string. uploadOnepic runs that post on a new thread and passes
 * the reply back to the WebView's page through a javascript: URL posted on the main looper. The
 * replies "2" and "3" are the codes for not sent and failed.
 */
package com.dravevel.android;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProjectHelp {

	/**
	 * Posts file as multipart field fileField, plus the form fields in otherParams ("a=1&b=2"), to
	 * uploadUrl off the main thread. The page then gets fun_z_returnUploadpic('fileKey#reply');
	 * the reply is "2" when the upload could not be sent and "3" when it failed.
	 */
	public static void uploadOnepic(final String uploadUrl, final File file, final String fileField,
			final String otherParams, final WebView wv, final String fileKey) {
		new Thread() {
			@Override
			public void run() {
				String reply = post(uploadUrl, file, fileField, otherParams);
				// Backslashes are escaped first so that the escapes added for quotes and line
				// breaks are not doubled. The reply can then sit inside a single-quoted JS string:
				// for example, it's, a newline, then ok becomes it\'s\nok.
				final String js = "javascript:fun_z_returnUploadpic('" + fileKey + "#"
						+ reply.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n") + "')";
				// WebView calls have to be made on the main thread, so the load is posted there.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						wv.loadUrl(js);
					}
				});
			}
		}.start();
	}

	/**
	 * Blocking multipart POST of file (field) and the form fields others ("a=1&b=2", may be null) to
	 * url: the reply, "2" when it could not be sent, "3" when it failed.
	 */
	public static String post(String url, File file, String field, String others) {
		// The boundary is built from the current time in milliseconds, and crlf ends every
		// multipart line.
		String b = "----z" + System.currentTimeMillis(), crlf = "\r\n";
		HttpURLConnection con;
		DataOutputStream out;
		try {
			con = (HttpURLConnection) new URL(url.trim()).openConnection();
			con.setDoOutput(true);
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			out = new DataOutputStream(con.getOutputStream());
		} catch (Exception e) {
			// Any failure before the body is written, such as a malformed URL or no connection, is
			// reported as not sent.
			return "2";
		}
		try {
			if (others != null) {
				for (String kv : others.split("&")) {
					int i = kv.indexOf('=');
					// Pairs with no '=' or with an empty name (index 0) are skipped: "a=1&=2&b"
					// sends only a.
					if (i <= 0) continue;
					out.write(("--" + b + crlf + "Content-Disposition: form-data; name=\"" + kv.substring(0, i)
							+ "\"" + crlf + crlf + kv.substring(i + 1) + crlf).getBytes("UTF-8"));
				}
			}
			out.write(("--" + b + crlf + "Content-Disposition: form-data; name=\"" + field + "\"; filename=\""
					+ file.getName() + "\"" + crlf + "Content-Type: application/octet-stream" + crlf + crlf).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			// Copies the file in 8 KB chunks, and the loop ends when read returns -1 at end of
			// file.
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			in.close();
			out.write((crlf + "--" + b + "--" + crlf).getBytes("UTF-8"));
			out.close();
			// Any status outside 200-299, such as 404 or 500, counts as failed without reading the
			// body.
			if (con.getResponseCode() / 100 != 2) return "3";
			InputStream rin = con.getInputStream();
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			for (int n; (n = rin.read(buf)) > 0;) res.write(buf, 0, n);
			rin.close();
			String s = res.toString("UTF-8");
			// An empty 2xx body is also reported as failed.
			return s.length() > 0 ? s : "3";
		} catch (Exception e) {
			return "3";
		} finally {
			// Runs on every path once the connection is open, including success and the early "3"
			// return.
			con.disconnect();
		}
	}
}
