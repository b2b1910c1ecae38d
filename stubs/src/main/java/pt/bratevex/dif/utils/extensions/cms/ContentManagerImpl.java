// Stand-in for the framework core's content manager: an in-memory store of content items by id, an item first
// read from the settings "ContentManager.<id>.content" and "ContentManager.<id>.description" (DIFCoreProperties);
// updateContent replaces an existing item's content.
package pt.bratevex.dif.utils.extensions.cms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.startup.DIFCoreProperties;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentItemNotFoundException;
import pt.bratevex.dif.utils.extensions.cms.exception.ContentManagerException;

public class ContentManagerImpl implements IContentManager {

	private final Map<String, ContentItem> items = new ConcurrentHashMap<>();

	@Override
	public ContentItem getContentById(String id, DIFUserInSession user) throws ContentItemNotFoundException {
		ContentItem item = id == null ? null : items.computeIfAbsent(id, key -> DIFCoreProperties.get("ContentManager." + key + ".content", null) == null ? null
				: new ContentItem(DIFCoreProperties.get("ContentManager." + key + ".description", null), DIFCoreProperties.get("ContentManager." + key + ".content", null)));
		if (item == null)
			throw new ContentItemNotFoundException("Content item not found: " + id);
		return item;
	}

	@Override
	public ContentItem updateContent(String id, String content, DIFUserInSession user) throws ContentManagerException {
		ContentItem item = new ContentItem(getContentById(id, user).getDescription(), content);
		items.put(id, item);
		return item;
	}
}
