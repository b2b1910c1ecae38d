// Stand-in for the framework core's content manager exception raised when the user may not read the content.
package pt.bratevex.dif.utils.extensions.cms.exception;

public class NoAccessException extends ContentManagerException {

	private static final long serialVersionUID = 1L;

	public NoAccessException(String message) {
		super(message);
	}
}
