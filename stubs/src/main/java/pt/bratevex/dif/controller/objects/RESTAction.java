// Stand-in for the framework core's REST actions (the HTTP method of a REST call).
package pt.bratevex.dif.controller.objects;

public enum RESTAction {
	GET, POST, PUT, DELETE
}
