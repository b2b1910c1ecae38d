package pt.bratevex.dif.presentation.ajax;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Base of every AJAX response: builds the response map and reads the record sent in the JSON body of a REST request.
 */
public abstract class AbstractJSONResponseCommon {

	/** Request attribute that keeps the body once read, since the request stream can be read only once. */
	private static final String JSON_REQUEST_BODY = "JSONRequestBody";

	/** The "stage:event" of the AJAX event that serves this response, resolved lazily by the subclasses. */
	protected String ajaxEventID;

	/** The record read from the request body, kept so that the values a handler adds to it reach the insert or update. */
	private Map<String, String> beanAttributesFromJSONRequestBody;

	public AbstractJSONResponseCommon() {
	}

	/**
	 * The map that is serialized to JSON for the client.
	 */
	public abstract Map<String, Object> getResponse(IDIFContext context) throws ConfigurationException;

	/**
	 * All the fields of the record sent in the JSON body of the request.
	 */
	public Map<String, String> getBeanAttributesFromJSONRequestBody(IDIFContext context) {
		return getBeanAttributesFromJSONRequestBody(context, null);
	}

	/**
	 * The fields of the record sent in the JSON body of the request (a JSON object, or the first one of an array),
	 * as strings (a JSON null gives "null"). With an attribute list only its attributes, and the record's "id" (which
	 * every record sent to the client carries), are kept: a relation path ("a.b") is kept when its first part is in
	 * the list. No body gives an empty map. Once a request is read, later calls give the same map.
	 */
	public Map<String, String> getBeanAttributesFromJSONRequestBody(IDIFContext context, List<?> attributeList) {
		if (beanAttributesFromJSONRequestBody != null)
			return beanAttributesFromJSONRequestBody;
		Map<String, String> result = new HashMap<String, String>();
		String body = getJSONRequestBody(context);

		if (body == null)
			return result;
		beanAttributesFromJSONRequestBody = result;
		if (body.trim().length() == 0)
			return result;

		JSONObject record = null;
		try {
			JSON json = JSONSerializer.toJSON(body);

			if (json instanceof JSONObject)
				record = (JSONObject) json;
			else if (json instanceof JSONArray && !((JSONArray) json).isEmpty() && ((JSONArray) json).get(0) instanceof JSONObject)
				record = ((JSONArray) json).getJSONObject(0);
		} catch (JSONException e) {
			return result;
		}

		if (record == null || record.isNullObject())
			return result;

		for (Object key : record.keySet()) {
			String field = key.toString();
			String root = field.contains(".") ? field.substring(0, field.indexOf('.')) : field;

			if (attributeList == null || "id".equals(field) || attributeList.contains(field) || attributeList.contains(root))
				result.put(field, String.valueOf(record.get(field)));
		}

		return result;
	}

	/**
	 * The body of the HTTP request behind the context (kept in a request attribute after the first read), or null.
	 */
	private String getJSONRequestBody(IDIFContext context) {
		if (context == null || context.getRequest() == null)
			return null;

		Object original = context.getRequest().getAttribute("originalRequest");
		if (!(original instanceof HttpServletRequest))
			return null;

		HttpServletRequest request = (HttpServletRequest) original;
		Object body = request.getAttribute(JSON_REQUEST_BODY);

		if (body == null) {
			StringBuilder buffer = new StringBuilder();
			try {
				BufferedReader reader = request.getReader();
				char[] chars = new char[4096];
				int read;
				while ((read = reader.read(chars)) != -1)
					buffer.append(chars, 0, read);
			} catch (IOException | IllegalStateException e) {
				return null;
			}
			body = buffer.toString();
			request.setAttribute(JSON_REQUEST_BODY, body);
		}

		return body.toString();
	}

	/**
	 * True unless the response knows the user's UI level is not the rich client.
	 */
	public boolean isAJAXEnabled() {
		return true;
	}

	/**
	 * True unless the response holds data that may still be unset.
	 */
	public boolean isDataInitialized() {
		return true;
	}

	/**
	 * True when the response keeps its data in the session.
	 */
	public boolean isPersistent() {
		return false;
	}
}
