// Stand-in for the framework core's parameter scopes: REQUEST (read from each request), GLOBAL_REQUEST (also passed on
// by every form of the page), SESSION (kept in the session between requests).
package pt.bratevex.dif.dem.objects.parameters;

public enum ParameterScope {
	REQUEST, GLOBAL_REQUEST, SESSION
}
