/*
 * Turns a JSON reply into a list of flat row maps. rows accepts either a bare array or an object
 * whose array sits under rows or root.rows, then copies each object entry into a HashMap. Both
 * public methods go through the same rows, so they accept the same shapes.
 */
package z.com.systemutils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * JSON rows to an ArrayList of HashMap&lt;String,Object&gt;: strings and numbers stay, JSON null becomes null,
 * nested objects and arrays stay JSON text. Never null (empty list on bad input).
 */
public class JSONUtils {
	/** A JSON array (or an object's rows / root.rows). */
	@SuppressWarnings("rawtypes")
	public static List getListfromJsonStr(String json) {
		return rows(json);
	}

	/** The "rows" (or "root.rows") of a JSON object (or the array itself). */
	@SuppressWarnings("rawtypes")
	public static List getListfromJsonRows(String json) {
		return rows(json);
	}

	private static ArrayList<HashMap<String, Object>> rows(String json) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			Object v = new JSONTokener(json.trim()).nextValue();
			if (v instanceof JSONObject) {
				JSONObject o = (JSONObject) v;
				JSONObject root = o.optJSONObject("root");
				// A top-level rows key wins over root.rows; e.g. {"root":{"rows":[...]}} with no
				// top-level rows reads the inner array. When neither is an array v ends up null,
				// a.length() then throws, and the catch returns the empty list.
				v = o.has("rows") || root == null ? o.optJSONArray("rows") : root.optJSONArray("rows");
			}
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++) {
				// Entries that are not objects (numbers, strings, nulls) are skipped; they do not
				// end the loop.
				JSONObject row = a.optJSONObject(i);
				if (row == null) {
					continue;
				}
				HashMap<String, Object> m = new HashMap<String, Object>();
				for (Iterator<String> k = row.keys(); k.hasNext();) {
					String key = k.next();
					Object x = row.get(key);
					m.put(key, x == JSONObject.NULL ? null
							: x instanceof JSONObject || x instanceof JSONArray ? x.toString() : x);
				}
				list.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
