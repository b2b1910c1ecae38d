/*
 * Collects the items of a tree container and wraps each TreeItem in a TreeItemDefinition as it is
 * added.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ITreeItemContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.TreeItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;

@SuppressWarnings("serial")
public class TreeItemsManager implements ITreeItemContainer {
	
	private List<TreeItemDefinition> items = new ArrayList<TreeItemDefinition>();

	public TreeItemsManager() {
		super();
	}

	@Override
	public void addItem(TreeItem item) {
		// Each call builds a new definition from the item, so adding the same item twice gives two
		// entries.
		this.items.add(new TreeItemDefinition(item));
	}

	@Override
	public void clearItems() {
		// A new list is assigned instead of clearing the old one, so a list returned earlier by
		// getItems keeps its contents.
		this.items = new ArrayList<TreeItemDefinition>();
	}

	@Override
	public List<TreeItemDefinition> getItems() {
		return items;
	}

	@Override
	public void setItems(List<TreeItemDefinition> items) {
		// The given list is used as is, so later addItem calls append to the caller's own list.
		this.items = items;
	}
}
