// Stand-in for the framework core's usage issue: a misuse of the framework found at runtime (shown to
// developers).
package pt.bratevex.dif.dem.objects.issues;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public class UsageIssue {

	private IDIFContext context;
	private Exception exception;
	private String issueDescription;
	private IssueScope issueScope;
	private String issueSmallDescription;
	private IssueType issueType;
	private String location;

	public UsageIssue() {
	}

	public void setContext(IDIFContext context) {
		this.context = context;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public String getIssueDescription() {
		return issueDescription;
	}

	public void setIssueDescription(String issueDescription) {
		this.issueDescription = issueDescription;
	}

	/** The description without HTML tags. */
	public String getIssuePlainDescription() {
		return issueDescription == null ? null : issueDescription.replaceAll("<[^>]*>", "");
	}

	public void setIssueScope(IssueScope issueScope) {
		this.issueScope = issueScope;
	}

	public String getIssueSmallDescription() {
		return issueSmallDescription;
	}

	public void setIssueSmallDescription(String issueSmallDescription) {
		this.issueSmallDescription = issueSmallDescription;
	}

	public IssueType getIssueType() {
		return issueType;
	}

	public void setIssueType(IssueType issueType) {
		this.issueType = issueType;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
