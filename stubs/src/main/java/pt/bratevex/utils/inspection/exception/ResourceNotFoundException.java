// Stand-in for the framework core's exception raised when a resource cannot be found or read (checked).
package pt.bratevex.utils.inspection.exception;

public class ResourceNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
