/*
 * Groups help items by category, keeping both the categories and the items within each category in
 * the order they were first added. addItem updates the category set and the per-category list
 * together, and cleanUp empties both, so the two stay in step.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;

@SuppressWarnings("serial")
public class HelpItemsManager {
	
	private Set<String> categories = new LinkedHashSet<String>();
	
	private Map<String, List<HelpItem>> items = new LinkedHashMap<String, List<HelpItem>>();

	public HelpItemsManager() {
		super();
	}
	
	public void addItem(HelpItem item) {
		this.categories.add(item.getCategory());
		
		// The first item of a category creates that category's list; later items are appended, and
		// duplicates are kept.
		if ( items.get(item.getCategory()) == null) {
			List<HelpItem> newItemList = new ArrayList<HelpItem>();
			newItemList.add(item);
			items.put(item.getCategory(), newItemList);
		} else {
			items.get(item.getCategory()).add(item);
		}
	}
	
	public void cleanUp() {
		items.clear();
		categories.clear();
	}

	public Set<String> getCategories() {
		return categories;
	}
	
	public HelpItem getItem(String helpID) {
		
		for (List<HelpItem> helpItems : this.items.values()) {
			for (HelpItem helpItem : helpItems) {
				// Searches every category in insertion order and returns the first match. Each
				// stored item needs a non-null id, or equals would throw NullPointerException.
				if (helpItem.getId().equals(helpID)) {
					return helpItem;
				}
			}
		}
		return null;
	}
	
	public List<HelpItem> getItems(String category) {
		// Returns null, not an empty list, for a category that has no items.
		return items.get(category);
	}
	
	public boolean isEmpty() {
		return items.isEmpty();
	}
}
