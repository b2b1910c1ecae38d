// Stand-in for the framework core's content manager exception raised when no content item has the id.
package pt.bratevex.dif.utils.extensions.cms.exception;

public class ContentItemNotFoundException extends ContentManagerException {

	private static final long serialVersionUID = 1L;

	public ContentItemNotFoundException(String message) {
		super(message);
	}
}
