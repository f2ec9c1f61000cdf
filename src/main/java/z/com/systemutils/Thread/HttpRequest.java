/*
 * Builds a GET address for AsynPost.request: a?x=1 plus param y=2 gives a?x=1&y=2; param is
 * appended as given, without encoding.
 */
package z.com.systemutils.Thread;

/** GET requests, reported like AsynPost (body, "2" or "3", once, on the main thread). */
public class HttpRequest {
	/** GET url with the query param ("" for none). */
	public static void sendGet(String url, String param, CompleteFuncData cb) {
		String u = url.trim();
		if (param != null && param.length() > 0) {
			u += (u.contains("?") ? "&" : "?") + param;
		}
		AsynPost.request(u, null, cb);
	}
}
