// Stand-in for the framework core's base framework exception (checked).
package pt.bratevex.dif.exception;

public class DIFException extends Exception {

	private static final long serialVersionUID = 1L;

	public DIFException(String message) {
		super(message);
	}

	public DIFException(Throwable cause) {
		super(cause);
	}

	public DIFException(String message, Throwable cause) {
		super(message, cause);
	}
}
