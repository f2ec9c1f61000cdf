/*
 * Writes msg at error level under the tag "zlog"; a null msg is logged as "null".
 */
package z.com.basic;

/** Error-level log under one tag. */
public class Log {

	public static void e(String msg) {
		android.util.Log.e("zlog", String.valueOf(msg));
	}
}
