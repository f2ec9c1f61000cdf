/*
 * Converts a JSON object text into plain Java collections by walking it recursively in convert, so
 * callers never touch org.json types; numbers and booleans come out as strings, e.g.
 * {"n":1,"a":[true,null]} gives n → "1" and a → ["true", null].
 */
package z.com.systemutils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON object to nested maps: objects become HashMap, arrays ArrayList, JSON null null, everything else
 * its text. Never null (empty map on bad input).
 */
public class JsonParseUtil {
	@SuppressWarnings("unchecked")
	public static Map<String, Object> json2Map(String json) {
		try {
			// Any parse failure, including text whose top level is an array, ends in the empty map
			// below.
			return (Map<String, Object>) convert(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
			return new HashMap<String, Object>();
		}
	}

	private static Object convert(Object v) {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			HashMap<String, Object> m = new HashMap<String, Object>();
			for (Iterator<String> k = o.keys(); k.hasNext();) {
				String key = k.next();
				m.put(key, convert(o.opt(key)));
			}
			return m;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			ArrayList<Object> l = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				l.add(convert(a.opt(i)));
			}
			return l;
		}
		return v == null || v == JSONObject.NULL ? null : v.toString();
	}
}
