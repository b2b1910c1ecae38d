// Stand-in for the framework core's usage issues manager: keeps the reported usage issues in memory.
package pt.bratevex.dif.dem.managers.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;

public class UsageIssuesManagerImpl {

	private static final UsageIssuesManagerImpl INSTANCE = new UsageIssuesManagerImpl();

	public static UsageIssuesManagerImpl getInstance() {
		return INSTANCE;
	}

	private final List<UsageIssue> issues = Collections.synchronizedList(new ArrayList<UsageIssue>());

	public void addIssue(UsageIssue issue) {
		issues.add(issue);
	}

	public void addIssue(IssueType type, IssueScope scope, String location, String description, Exception exception) {
		UsageIssue issue = new UsageIssue();
		issue.setIssueType(type);
		issue.setIssueScope(scope);
		issue.setLocation(location);
		issue.setIssueDescription(description);
		issue.setException(exception);
		addIssue(issue);
	}

	public Integer getIssueCounter() {
		return issues.size();
	}

	/** True when there are issues (only errors, when errorsOnly). */
	public boolean hasIssues(boolean errorsOnly) {
		synchronized (issues) {
			for (UsageIssue issue : issues)
				if (!errorsOnly || issue.getIssueType() == IssueType.ERROR)
					return true;
		}
		return false;
	}
}
