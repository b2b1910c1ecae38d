// Stand-in for the framework core's document exception (checked): a document or resource could not be produced.
package pt.bratevex.utils.documents.exception;

public class DocumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentException(String message, Throwable cause) {
		super(message, cause);
	}
}
