// Stand-in for the framework core's content item: a piece of HTML content with a description.
package pt.bratevex.dif.utils.extensions.cms;

public class ContentItem {

	private final String description;
	private final String content;

	public ContentItem(String description, String content) {
		this.description = description;
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}
}
