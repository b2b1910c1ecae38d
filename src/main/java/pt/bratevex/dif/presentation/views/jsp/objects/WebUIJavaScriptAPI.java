/*
 * Holds a JavaScript API choice as an apiID plus a compatibility flag, with one shared default and
 * a map of per-application overrides. getApplicationAPI returns the application's entry, or the
 * default instance itself when there is none, and getAPIImpl resolves the IWebUIJavascript binding
 * whose id equals apiID. The static map has no locking.
 */
package pt.bratevex.dif.presentation.views.jsp.objects;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIJavascript;

/**
 * Javascript API preferences.
 * 
 *
 */
public class WebUIJavaScriptAPI implements Cloneable {
	
	
	public static final String			EXTJS_3						= "extjs3";
	public static final String			EXTJS_4						= "extjs4";
	
	/**
	 * A single shared instance, returned as it is by getDefaultAPI and getApplicationAPI. Use
	 * clone before calling the setters if the change should apply to one use only.
	 */
	private static WebUIJavaScriptAPI						preferenceDefault	= new WebUIJavaScriptAPI(EXTJS_4, false);
	
	private static Map<String, WebUIJavaScriptAPI>			preferences			= new HashMap<String, WebUIJavaScriptAPI>();
	
	private String apiID;
	
	private boolean compatibilityMode;
	
	public WebUIJavaScriptAPI(String apiID, boolean compatibilityMode) {
		this.apiID = apiID;
		this.compatibilityMode = compatibilityMode;
	}
	
	public static void addApplicationDefault(String appID, String apiID, boolean compatibilityMode) {
		preferences.put(appID, new WebUIJavaScriptAPI(apiID, compatibilityMode));
	}
	
	public static WebUIJavaScriptAPI getApplicationAPI(String appID) {
		WebUIJavaScriptAPI api = preferences.get(appID);
		return api == null ? getDefaultAPI() : api;
	}

	public static WebUIJavaScriptAPI getDefaultAPI() {
		return preferenceDefault;
	}

	/**
	 * Changes the shared default in place, so every caller already holding it sees the new values.
	 */
	public static void setDefaultAPI(String apiID, boolean compatibilityMode) {
		preferenceDefault.apiID = apiID;
		preferenceDefault.compatibilityMode = compatibilityMode;
	}

	@Override
	public WebUIJavaScriptAPI clone() {
		return new WebUIJavaScriptAPI(this.apiID, this.compatibilityMode);
	}

	public IWebUIJavascript getAPIImpl() {
		return DIFIoCRegistry.getRegistry().getImplementation(IWebUIJavascript.class, getApiID());
	}
	
	public String getApiID() {
		return apiID;
	}

	public WebUIJavaScriptAPI setApiID(String apiID) {
		this.apiID = apiID;
		return this;
	}

	public boolean isCompatibilityMode() {
		return compatibilityMode;
	}

	public WebUIJavaScriptAPI setCompatibilityMode(boolean compatibilityMode) {
		this.compatibilityMode = compatibilityMode;
		return this;
	}
	
	/**
	 * True only for the two ExtJS ids. Any other apiID, and null, gives false.
	 */
	public boolean isExtJS(){
		return EXTJS_3.equals(getApiID()) || EXTJS_4.equals(getApiID());
	}

}
