// Stand-in for the framework core's document repository exception (checked).
package pt.bratevex.dif.utils.extensions.document;

public class DocumentRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentRepositoryException(String message) {
		super(message);
	}

	public DocumentRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
