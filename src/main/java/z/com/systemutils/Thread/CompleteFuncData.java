/*
 * Single-method callback through which the async helpers deliver their text result.
 */
package z.com.systemutils.Thread;

/** Callback with a text result (a reply body, a file path, a chosen value). */
public interface CompleteFuncData {
	void success(String result);
}
