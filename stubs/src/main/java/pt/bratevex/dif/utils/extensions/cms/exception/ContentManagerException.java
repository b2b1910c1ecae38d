// Stand-in for the framework core's content manager exception (checked), base of the content lookup failures.
package pt.bratevex.dif.utils.extensions.cms.exception;

public class ContentManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ContentManagerException(String message) {
		super(message);
	}
}
