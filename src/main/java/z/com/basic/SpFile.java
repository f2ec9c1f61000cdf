/*
 * Everything is stored in one private preferences file. Each history is a JSON array string under
 * its field key; history reads it back, and saveHistory rewrites it whole.
 */
package z.com.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.InitMainApplication;

/** Persistent strings (SharedPreferences) and search histories. */
public class SpFile {

	private static SharedPreferences sp() {
		return InitMainApplication.getAppContext().getSharedPreferences("z_spfile", Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		// apply writes to disk in the background, and a getString right after already sees the new
		// value.
		sp().edit().putString(key, value).apply();
	}

	/** The stored value, or "" when absent. */
	public static String getString(String key) {
		return sp().getString(key, "");
	}

	/** Puts value first in the history kept under field (no duplicates, at most 10). */
	public static void saveHistory(String value, String field) {
		List<String> list = history(field);
		// Removing first moves an existing value to the front instead of duplicating it. Example:
		// [b, a] plus a becomes [a, b].
		list.remove(value);
		list.add(0, value);
		// Drops the oldest entries beyond ten.
		while (list.size() > 10) {
			list.remove(10);
		}
		putString(field, new JSONArray(list).toString());
	}

	/** Offers the history kept under field as suggestions of view. */
	public static void dropTextView(Context ctx, AutoCompleteTextView view, String field, String current) {
		view.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_dropdown_item_1line, history(field)));
		// Threshold 1 offers suggestions from the first typed character. The current argument is
		// not used.
		view.setThreshold(1);
	}

	private static List<String> history(String field) {
		List<String> list = new ArrayList<String>();
		try {
			// An absent key gives "", which fails to parse, as does malformed text; both end up as
			// an empty list.
			JSONArray a = new JSONArray(getString(field));
			for (int i = 0; i < a.length(); i++) {
				list.add(a.getString(i));
			}
		} catch (JSONException e) {
			// no history yet
		}
		return list;
	}
}
