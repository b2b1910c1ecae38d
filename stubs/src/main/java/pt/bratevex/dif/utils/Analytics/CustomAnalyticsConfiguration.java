// Stand-in for the framework core's custom analytics configuration: the HTML and JavaScript a page carries
// for a custom analytics service, read from dif-core.properties (off by default).
package pt.bratevex.dif.utils.Analytics;

import pt.bratevex.dif.startup.DIFCoreProperties;

public class CustomAnalyticsConfiguration {

	private static final CustomAnalyticsConfiguration INSTANCE = new CustomAnalyticsConfiguration();

	public static CustomAnalyticsConfiguration getInstance() {
		return INSTANCE;
	}

	public boolean getActive() {
		return DIFCoreProperties.getBoolean("CustomAnalyticsConfiguration.active", false);
	}

	public String getJavascriptOnHead() {
		return DIFCoreProperties.get("CustomAnalyticsConfiguration.javascriptOnHead", null);
	}

	public String getMetatags() {
		return DIFCoreProperties.get("CustomAnalyticsConfiguration.metatags", null);
	}

	public String getHtmlOnBody() {
		return DIFCoreProperties.get("CustomAnalyticsConfiguration.htmlOnBody", null);
	}
}
