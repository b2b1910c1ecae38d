// Stand-in for the framework core's exception for a report the session may not use.
package pt.bratevex.dif.reporting.engine.exceptions;

public class UnauthorizedReportAccess extends Exception {

	private static final long serialVersionUID = 1L;

	public UnauthorizedReportAccess() {
		super("Access to this report was not granted to the session");
	}
}
