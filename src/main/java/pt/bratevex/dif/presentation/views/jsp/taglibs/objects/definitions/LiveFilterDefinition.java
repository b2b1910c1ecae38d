/*
 * Holds four independent string settings in a mutable bean, each read and written through a plain
 * getter and setter pair with no validation or defaults, so every field stays null until its
 * setter is called.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class LiveFilterDefinition {
	private String	filterClass;
	private String	id;
	private String	searchMessage;
	private String	selector;

	public String getFilterClass() {
		return filterClass;
	}

	public String getId() {
		return id;
	}

	public String getSearchMessage() {
		return searchMessage;
	}

	public String getSelector() {
		return selector;
	}

	public void setFilterClass(String filterClass) {
		this.filterClass = filterClass;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSearchMessage(String searchMessage) {
		this.searchMessage = searchMessage;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}
}
