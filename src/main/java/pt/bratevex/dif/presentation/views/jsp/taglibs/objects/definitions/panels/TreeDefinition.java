package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.utils.system.CounterPassedByReference;

/**
 * <p>
 * Describes a tree-view.  Tree view items (
 * {@linkplain TreeItemDefinition}s) may contain sub-items, and
 * so on.
 * </p>
 */
public class TreeDefinition
		extends PanelDefinition {

	private String ajaxEvent;
	private Boolean autoNumberPrefix = false;
	private Map<String, String> baseParams = new HashMap<String, String>();
	private boolean expandedFirstItems = false;
	private Boolean filter;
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

	/**
	 * The items as a JSON array of tree nodes (see TreeItemDefinition.toJSON), not numbered.
	 *
	 * @param expandFirstItems whether the first level nodes show their children open
	 */
	public static StringBuffer treeItemsToJSON(IDIFSession session, List<TreeItemDefinition> items, CounterPassedByReference counter,
			DIFUserInSession user, boolean expandFirstItems) {
		return treeItemsToJSON(session, items, counter, user, expandFirstItems, null);
	}

	/**
	 * The items as a JSON array of tree nodes (see TreeItemDefinition.toJSON). A null list gives an
	 * empty array; items of stages the user cannot access are left out.
	 *
	 * @param numberPrefix the parent's number, "" to number from the first level, or null for no
	 *            numbering
	 */
	public static StringBuffer treeItemsToJSON(IDIFSession session, List<TreeItemDefinition> items, CounterPassedByReference counter,
			DIFUserInSession user, boolean expandFirstItems, String numberPrefix) {
		JSONArray nodes = new JSONArray();
		int number = 0;
		if (items != null) {
			for (TreeItemDefinition item : items) {
				if (item.getStageID() != null && user != null && !user.canAccess(Entity.STAGE, item.getStageID()))
					continue;
				number++;
				String itemNumber = numberPrefix == null ? null : (numberPrefix.isEmpty() ? "" : numberPrefix + ".") + number;
				nodes.add(JSONObject.fromObject(item.toJSON(session, expandFirstItems, itemNumber, counter, user).toString()));
			}
		}
		return new StringBuffer(nodes.toString());
	}

	/**
	 * @return the AJAX event that loads the tree's nodes, if any
	 */
	public String getAjaxEvent() {
		return ajaxEvent;
	}

	/**
	 * @param ajaxEvent the AJAX event ("stageID:eventID") that loads the tree's nodes
	 */
	public void setAjaxEvent(String ajaxEvent) {
		this.ajaxEvent = ajaxEvent;
	}

	/**
	 * @return the parameters sent with the AJAX event (values are JavaScript literals)
	 */
	public Map<String, String> getBaseParams() {
		return baseParams;
	}

	/**
	 * @return whether the tree shows a search filter; null lets it depend on the number of nodes
	 */
	public Boolean getFilter() {
		return filter;
	}

	public void setFilter(Boolean filter) {
		this.filter = filter;
	}

	/**
	 * @return whether the first level nodes show their children open
	 */
	public boolean isExpandedFirstItems() {
		return expandedFirstItems;
	}
}
