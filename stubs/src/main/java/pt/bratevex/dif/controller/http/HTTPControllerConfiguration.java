// Stand-in for the framework core's HTTP controller configuration: values from dif-core.properties (keys
// "HTTPControllerConfiguration.<property>", e.g. HTTPControllerConfiguration.homeStageID) with plain defaults.
package pt.bratevex.dif.controller.http;

import pt.bratevex.dif.startup.DIFCoreProperties;

public class HTTPControllerConfiguration {

	private static HTTPControllerConfiguration instance = null;

	public static synchronized HTTPControllerConfiguration getInstance() {
		if (instance == null)
			instance = new HTTPControllerConfiguration();
		return instance;
	}

	private static String get(String property, String defaultValue) {
		return DIFCoreProperties.get("HTTPControllerConfiguration." + property, defaultValue);
	}

	public String getChangePasswordID() {
		return get("changePasswordID", null);
	}

	public String getCharset() {
		return get("charset", "UTF-8");
	}

	public String getHomeStageID() {
		return get("homeStageID", "home");
	}

	public String getListenerDocName() {
		return get("listenerDocName", "doc");
	}

	public String getListenerName() {
		return get("listenerName", "page");
	}

	public String getLoginStageID() {
		return get("loginStageID", "login");
	}

	public String getRecoveryPasswordID() {
		return get("recoveryPasswordID", null);
	}

	public String getRecoveryPasswordURL() {
		return get("recoveryPasswordURL", null);
	}

	public boolean getRegistrationActive() {
		return Boolean.parseBoolean(get("registrationActive", "false"));
	}

	public String getRegistrationStageID() {
		return get("registrationStageID", null);
	}

	public String getRegistrationURL() {
		return get("registrationURL", null);
	}

	public String getSearchStageID() {
		return get("searchStageID", "search");
	}

	public String getServerBaseURL() {
		return get("serverBaseURL", "");
	}

	public boolean getUseAssetListener() {
		return Boolean.parseBoolean(get("useAssetListener", "false"));
	}
}
