package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;

/**
 * Describes a panel container whose panels are navigated through a tree index.
 */
public class TreeCardPanelDefinition
		extends PanelContainerDefinition {

	private Boolean autoGrowToContent;

	private boolean expandedFirstItems = false;

	private Boolean showIndex = true;

	private Boolean showPanelTitle;

	private List<TreeItemDefinition> treeItems = new ArrayList<TreeItemDefinition>();

	private Boolean expandAll = false;

	/**
	 * No default: null until setTreeWidth is called. showIndex starts true and expandAll starts
	 * false.
	 */
	private Long treeWidth;

	public TreeCardPanelDefinition(String id) {
		super(id);
	}

	/**
	 * Adds the panel and its item (the panel's id and title) to the tree index.
	 */
	@Override
	public void addPanel(PanelDefinition childPanel) {
		super.addPanel(childPanel);
		treeItems.add(new TreeItemDefinition(childPanel.getId(), childPanel.getTitle()));
	}

	/**
	 * @return the expand all key propertie
	 */
	public Boolean getExpandAll() {
		return expandAll;
	}

	/**
	 * @param expandAll should expand all ref panels
	 */
	public void setExpandAll(Boolean expandAll) {
		this.expandAll = expandAll;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Boolean getShowIndex() {
		return showIndex;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setShowIndex(Boolean showIndex) {
		this.showIndex = showIndex;
	}

	public Long getTreeWidth() {
		return treeWidth;
	}

	/**
	 * @param width width for the tree side
	 */
	public void setTreeWidth(Long width) {
		this.treeWidth = width;
	}

	/**
	 * @return whether the panel grows to fit its content; null leaves the default
	 */
	public Boolean getAutoGrowToContent() {
		return autoGrowToContent;
	}

	/**
	 * @return whether the shown panel's title is displayed; null leaves the default
	 */
	public Boolean getShowPanelTitle() {
		return showPanelTitle;
	}

	/**
	 * @return the items of the tree index
	 */
	public List<TreeItemDefinition> getTreeItems() {
		return treeItems;
	}

	public boolean isExpandedFirstItems() {
		return expandedFirstItems;
	}
}
