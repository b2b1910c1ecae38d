// Stand-in for the framework core's usage issue severities.
package pt.bratevex.dif.dem.objects.issues;

public enum IssueType {
	ERROR, WARN
}
