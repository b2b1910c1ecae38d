/*
 * Base for tags holding tree items; it delegates add, clear, get and set to an ITreeItemContainer
 * that is created on first use as a TreeItemsManager unless one was set beforehand.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.TreeItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.TreeItemsManager;

public abstract class AbstractTreeItemContainer extends AbstractInnerDIFTag implements ITreeItemContainer {

	private static final long serialVersionUID = 6890342342653433678L;
	private ITreeItemContainer treeItemManager = null;

	@Override
	public void addItem(TreeItem item) {
		getTreeItemManager().addItem(item);
	}

	@Override
	public void clearItems() {
		getTreeItemManager().clearItems();
	}

	@Override
	public List<TreeItemDefinition> getItems() {
		return getTreeItemManager().getItems();
	}

	@Override
	public void setItems(List<TreeItemDefinition> items) {
		getTreeItemManager().setItems(items);
	}

	/**
	 * Lazily creates the manager; setTreeItemManager can replace it, and setting null makes the
	 * next call build a new TreeItemsManager.
	 */
	public ITreeItemContainer getTreeItemManager() {
		if (treeItemManager == null)
			treeItemManager = new TreeItemsManager();
		return treeItemManager;
	}

	public void setTreeItemManager(ITreeItemContainer treeItemManager) {
		this.treeItemManager = treeItemManager;
	}

}
