// Stand-in for the framework core's content manager exception raised when the content node does not exist.
package pt.bratevex.dif.utils.extensions.cms.exception;

public class NodeNotFoundException extends ContentManagerException {

	private static final long serialVersionUID = 1L;

	public NodeNotFoundException(String message) {
		super(message);
	}
}
