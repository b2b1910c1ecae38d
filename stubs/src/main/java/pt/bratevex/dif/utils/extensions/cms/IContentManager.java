// Stand-in for the framework core's content manager contract.
package pt.bratevex.dif.utils.extensions.cms;

import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentManagerException;

public interface IContentManager {

	ContentItem getContentById(String id, DIFUserInSession user) throws ContentManagerException;

	/** Replaces the content of the item, keeping its description. */
	ContentItem updateContent(String id, String content, DIFUserInSession user) throws ContentManagerException;
}
