/*
 * Base for checklist tags that gather child items: initialize creates a fresh list, and addItem
 * copies each field of a CheckListItem tag into a new CheckListItemDefinition and appends it. Both
 * CheckList and CheckListItem extend it, so items can hold nested items.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CheckListItemDefinition;

public abstract class AbstractCheckListContainer extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 8042206135399937499L;
	private List<CheckListItemDefinition> items;

	/**
	 * Copies values out instead of keeping the tag, because CheckListItem.cleanUp later resets
	 * that tag's fields.
	 */
	public void addItem(CheckListItem item) {
		CheckListItemDefinition defItem = new CheckListItemDefinition();
		defItem.setBreakBefore(item.isBreakBefore());
		defItem.setError(item.getError());
		defItem.setHelpID(item.getHelpID());
		defItem.setItems(item.getItems());
		defItem.setPrefix(item.getPrefix());
		defItem.setStageID(item.getStageID());
		defItem.setStageParameters(item.getStageParameters());
		defItem.setStatus(item.getStatus());
		defItem.setTip(item.getTip());
		defItem.setTitle(item.getTitle());
		defItem.setUrl(item.getUrl());
		defItem.setRequired(item.getRequired());
		
		// items is null until initialize runs, so the container's doStartTag must call initialize
		// before any child reaches this line.
		items.add(defItem);
	}

	public List<CheckListItemDefinition> getItems() {
		return items;
	}

	/**
	 * Called from doStartTag in CheckList and CheckListItem, so each start tag drops any items
	 * from an earlier use of the same instance.
	 */
	protected void initialize() {
		items = new ArrayList<CheckListItemDefinition>();
	}

}
