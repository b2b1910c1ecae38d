// Stand-in for the framework core's stage event kinds; EXECUTE (stand-in addition) runs the @Execute method.
package pt.bratevex.dif.dem.objects;

public enum EventType {
	AJAX_REQUEST, DOCUMENT_TYPE, FORM_SUBMIT, FORM_SUBMIT_AJAX_REQUEST, EXECUTE
}
