// Stand-in for the framework core's content manager: an in-memory store of content items by id.
package pt.bratevex.dif.utils.extensions.cms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemNotFoundException;

public class ContentManagerImpl implements IContentManager {

	private final Map<String, ContentItem> items = new ConcurrentHashMap<>();

	@Override
	public ContentItem getContentById(String id, DIFUserInSession user) throws ContentItemNotFoundException {
		ContentItem item = id == null ? null : items.get(id);
		if (item == null)
			throw new ContentItemNotFoundException("Content item not found: " + id);
		return item;
	}
}
