// Stand-in for the framework core's error handling configuration: whether error details and issue reports
// are offered, and where reports go, read from dif-core.properties.
package pt.bratevex.dif.startup;

public class DIFErrorHandingConfiguration {

	private static final DIFErrorHandingConfiguration INSTANCE = new DIFErrorHandingConfiguration();

	private static final String PREFIX = "DIFErrorHandingConfiguration.";

	public static DIFErrorHandingConfiguration getInstance() {
		return INSTANCE;
	}

	public String getReportIssueDestinationMail() {
		return DIFCoreProperties.get(PREFIX + "reportIssueDestinationMail", null);
	}

	public String getReportIssueDestinationMailControlledEnvirionment() {
		return DIFCoreProperties.get(PREFIX + "reportIssueDestinationMailControlledEnvirionment", null);
	}

	public boolean isAllowCustomDestinationMail() {
		return DIFCoreProperties.getBoolean(PREFIX + "allowCustomDestinationMail", false);
	}

	public boolean isAllowReportIssue() {
		return DIFCoreProperties.getBoolean(PREFIX + "allowReportIssue", false);
	}

	public boolean isAllowViewErrorDetails() {
		return DIFCoreProperties.getBoolean(PREFIX + "allowViewErrorDetails", false);
	}

	public boolean isAutomaticReportIssue() {
		return DIFCoreProperties.getBoolean(PREFIX + "automaticReportIssue", false);
	}
}
