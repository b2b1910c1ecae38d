// Stand-in for the framework core's JSON response builder: serializes a response map (maps, lists, beans,
// values) to JSON text with org.json.
package pt.bratevex.dif.controller.http;

import java.util.Map;

import org.json.JSONObject;

public class JSONResponseBuilder {

	public static String buildJSONResponse(Map<String, Object> response) {
		return new JSONObject(response).toString();
	}
}
