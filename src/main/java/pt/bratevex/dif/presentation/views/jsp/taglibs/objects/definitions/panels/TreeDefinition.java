package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;

/**
 * <p>
 * Describes a tree-view.  Tree view items (
 * {@linkplain TreeItemDefinition}s) may contain sub-items, and
 * so on.
 * </p>
 */
public class TreeDefinition
		extends PanelDefinition {

	private Boolean autoNumberPrefix = false;
	/**
	 * Null until setItems is called. Unlike TreeItemDefinition, no empty list is created, so
	 * readers must check for null.
	 */
	private List<TreeItemDefinition> items;

	/**
	 * Creates a new instance.
	 *
	 * @param id the tree ID
	 */
	public TreeDefinition(String id) {
		super(id);
		// The panel type is fixed at construction, so every tree is typed TREE whatever its id.
		setType(PanelType.TREE);
	}

	/**
	 * @return <code>true</code> if tree items should be automatically
	 * pre-numbered (i.e., "1.2" provided before the item caption).
	 */
	public Boolean getAutoNumberPrefix() {
		return autoNumberPrefix;
	}

	/**
	 * @param autoNumberPrefix <code>true</code> if tree items should be
	 * automatically pre-numbered (i.e., "1.2" provided before the item
	 * caption).  Default: <code>false</code>.
	 */
	public void setAutoNumberPrefix(Boolean autoNumberPrefix) {
		this.autoNumberPrefix = autoNumberPrefix;
	}

	/**
	 * @return data items for this tree-view
	 */
	public List<TreeItemDefinition> getItems() {
		return items;
	}

	/**
	 * @param items data items for this tree-view
	 */
	public void setItems(List<TreeItemDefinition> items) {
		this.items = items;
	}
}
