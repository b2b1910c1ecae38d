// Stand-in for the framework core's Google Analytics configuration, read from dif-core.properties (off by default).
package pt.bratevex.dif.utils.Analytics;

import pt.bratevex.dif.startup.DIFCoreProperties;

public class GoogleAnalyticsConfiguration {

	private static final GoogleAnalyticsConfiguration INSTANCE = new GoogleAnalyticsConfiguration();

	public static GoogleAnalyticsConfiguration getInstance() {
		return INSTANCE;
	}

	public boolean getActive() {
		return DIFCoreProperties.getBoolean("GoogleAnalyticsConfiguration.active", false);
	}

	public String getTrackingId() {
		return DIFCoreProperties.get("GoogleAnalyticsConfiguration.trackingId", null);
	}

	public String getDomain() {
		return DIFCoreProperties.get("GoogleAnalyticsConfiguration.domain", null);
	}
}
