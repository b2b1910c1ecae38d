// Stand-in for the framework core's HTTP security configuration, read from dif-core.properties.
package pt.bratevex.dif.utils.security;

import pt.bratevex.dif.startup.DIFCoreProperties;

public class HTTPSecurityConfiguration {

	private static final HTTPSecurityConfiguration INSTANCE = new HTTPSecurityConfiguration();

	public static HTTPSecurityConfiguration getInstance() {
		return INSTANCE;
	}

	/** Whether AJAX data requests are checked against the actions and fields the response allows. */
	public boolean getValidateRequestAuthorizations() {
		return DIFCoreProperties.getBoolean("HTTPSecurityConfiguration.validateRequestAuthorizations", true);
	}

	public String getSecurityViolationMailReportDestination() {
		return DIFCoreProperties.get("HTTPSecurityConfiguration.securityViolationMailReportDestination", null);
	}

	public String getSecurityViolationMailReportTestingDestination() {
		return DIFCoreProperties.get("HTTPSecurityConfiguration.securityViolationMailReportTestingDestination", null);
	}
}
