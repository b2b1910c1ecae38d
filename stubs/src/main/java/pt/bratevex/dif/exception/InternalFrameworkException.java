// Stand-in for the framework core's internal framework exception (checked): a failure inside the framework,
// with the context it happened in (may be null).
package pt.bratevex.dif.exception;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public class InternalFrameworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public InternalFrameworkException(String message) {
		super(message);
	}

	public InternalFrameworkException(Throwable cause, IDIFContext context) {
		super(cause);
	}
}
