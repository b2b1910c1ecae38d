// Stand-in for the framework core's exception for a report template that is missing or badly configured.
package pt.bratevex.dif.reporting.engine.exceptions;

public class InvalidReportTemplateConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidReportTemplateConfigurationException(String message) {
		super(message);
	}
}
