// Stand-in for the framework core's invalid access exception, raised when a request may not go on (checked).
package pt.bratevex.dif.exception.controller;

public class InvalidAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidAccessException(String message) {
		super(message);
	}

	public InvalidAccessException(Throwable cause) {
		super(cause);
	}

	public InvalidAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
