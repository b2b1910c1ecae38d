// Stand-in for the framework core's JSON utilities (through org.json).
package pt.bratevex.dif.utils.http;

import java.util.Map;

import org.json.JSONObject;

public class JSONUtils {

	public static String mapToJson(Map<String, String> map) {
		return new JSONObject(map).toString();
	}

	public static Map<String, Object> toMap(JSONObject json) {
		return json.toMap();
	}
}
