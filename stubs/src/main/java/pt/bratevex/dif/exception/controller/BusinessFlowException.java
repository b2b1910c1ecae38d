// Stand-in for the framework core's business flow exception, raised when a stage event breaks the flow (checked).
package pt.bratevex.dif.exception.controller;

public class BusinessFlowException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessFlowException(String message) {
		super(message);
	}

	public BusinessFlowException(Throwable cause) {
		super(cause);
	}

	public BusinessFlowException(String message, Throwable cause) {
		super(message, cause);
	}
}
