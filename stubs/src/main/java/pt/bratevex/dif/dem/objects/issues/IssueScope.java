// Stand-in for the framework core's usage issue scopes.
package pt.bratevex.dif.dem.objects.issues;

public enum IssueScope {
	STARTUP, RUNTIME
}
