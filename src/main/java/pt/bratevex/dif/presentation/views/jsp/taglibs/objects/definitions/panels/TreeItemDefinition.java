package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.TreeItem;
import pt.bratevex.dif.utils.system.CounterPassedByReference;
import pt.bratevex.utils.common.StringUtils;

/**
 * An item in a tree-view.  Items may provide a "stage" reference; if
 * provided, this is the application stage that will be loaded when the item
 * is selected.  Additionally, items may contain other items, and so on.
 */
public class TreeItemDefinition {

	private String cssClass;
	private String error;
	private String helpID;
	private String id;
	/**
	 * Starts as an empty list, so a new item can be walked for sub-items without a null check.
	 * setItems may later replace it, including with null.
	 */
	private List<TreeItemDefinition> items = new ArrayList<TreeItemDefinition>();
	private String jsHandler;
	private String stageID;
	private String stageParameters;
	private TreeItemStatusType status;
	private String tip;
	private String title;
	private String url;

	/**
	 * Creates a new instance.
	 */
	public TreeItemDefinition() {
	}

	/**
	 * Creates a new instance.
	 *
	 * @param id the item ID (a unique ID string)
	 * @param title the item title (caption in tree)
	 */
	public TreeItemDefinition(String id, String title) {
		// The items field keeps its empty-list default here, and the remaining fields stay null.
		this.id = id;
		this.title = title;
	}

	/**
	 * Creates a new instance.
	 *
	 * @param id the item ID (a unique ID string)
	 * @param title the item title (caption in tree)
	 * @param stageID the application stage to load when the item is selected
	 */
	public TreeItemDefinition(String id, String title, String stageID) {
		this.id = id;
		this.title = title;
		this.stageID = stageID;
	}

	/**
	 * Creates a new instance.
	 *
	 * @param item the {@link TreeItem} to use as a specification when creating this instance.
	 */
	public TreeItemDefinition(TreeItem item) {
		// Runs the no-arg constructor first, so items holds the fresh empty list until setItems
		// below overwrites it.
		this();
		// Uses the TreeItem's own id when present and falls back to the component-generated id
		// otherwise.
		setId(StringUtils.nvl(item.getId(), item.getComponentGeneratedId()));
		setError(item.getError());
		setHelpID(item.getHelpID());
		// setItems stores the list reference it is given; this constructor does not copy the
		// elements itself.
		setItems(item.getItems());
		setStageID(item.getStageID());
		setStageParameters(item.getStageParameters());
		setStatus(item.getStatus());
		setTip(item.getTip());
		setTitle(item.getTitle());
		setUrl(item.getUrl());
		setCssClass(item.getCssClass());
	}

	/**
	 * @return an optional CSS style class to apply to the item
	 */
	public String getCssClass() {
		return cssClass;
	}

	/**
	 * @param cssClass an optional CSS style class to apply to the item
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/**
	 * @return the item-specific error message
	 */
	public String getError() {
		return error;
	}

	/**
	 * @param error the item-specific error message
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * @return value used for derivation of context-sensitive help check URL.
	 */
	public String getHelpID() {
		return helpID;
	}

	/**
	 * @param helpID value used for derivation of context-sensitive help check URL.
	 */
	public void setHelpID(String helpID) {
		this.helpID = helpID;
	}

	/**
	 * @return the item ID (a unique ID string)
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the item ID (a unique ID string)
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return sub-items in this item
	 */
	public List<TreeItemDefinition> getItems() {
		return items;
	}

	/**
	 * @param items the sub-items in this item
	 */
	public void setItems(List<TreeItemDefinition> items) {
		this.items = items;
	}

	/**
	 * @return the Javascript content to be called when the tree item is selected
	 */
	public String getJSHandler() {
		return jsHandler;
	}

	/**
	 * @param jsContent the Javascript content to be called when the tree item is selected
	 */
	public void setJSHandler(String jsContent) {
		this.jsHandler = jsContent;
	}

	/**
	 * @return the application stage to load when the item is selected
	 */
	public String getStageID() {
		return stageID;
	}

	/**
	 * @param stageID the application stage to load when the item is selected
	 */
	public void setStageID(String stageID) {
		this.stageID = stageID;
	}

	/**
	 * @return the parameters to pass on to the application stage
	 */
	public String getStageParameters() {
		return stageParameters;
	}

	/**
	 * @param stageParameters the parameters to pass on to the application stage
	 */
	public void setStageParameters(String stageParameters) {
		this.stageParameters = stageParameters;
	}

	/**
	 * @return status assigned to this item
	 */
	public TreeItemStatusType getStatus() {
		return status;
	}

	/**
	 * @param status status assigned to this item
	 */
	public void setStatus(TreeItemStatusType status) {
		this.status = status;
	}

	/**
	 * @return the item tooltip (shown on mouse hovering)
	 */
	public String getTip() {
		return tip;
	}

	/**
	 * @param tip the item tooltip (shown on mouse hovering)
	 */
	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * @return the item title (caption in tree)
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the item title (caption in tree)
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the URL/target to link when the tree-item is selected
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the URL/target to link when the tree-item is selected
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The item as a tree node in JSON, with its children; items of stages the user cannot access
	 * are left out. Each node written adds one to the counter.
	 *
	 * @param expanded whether the node shows its children open
	 * @param numberPrefix the item's number ("1.2") put before its title, "" for an unnumbered
	 *            item whose children are numbered, or null for no numbering
	 */
	public StringBuffer toJSON(IDIFSession session, boolean expanded, String numberPrefix, CounterPassedByReference counter,
			DIFUserInSession user) {
		counter.increment();
		boolean leaf = items == null || items.isEmpty();
		JSONObject node = new JSONObject();
		node.put("id", id);
		node.put("text", StringUtils.isBlank(numberPrefix) ? title : numberPrefix + " " + title);
		node.put("leaf", leaf);
		node.put("expanded", expanded && !leaf);
		if (cssClass != null)
			node.put("cls", cssClass);
		if (tip != null)
			node.put("qtip", tip);
		if (url != null)
			node.put("href", url);
		else if (stageID != null)
			node.put("href", TagLibUtils.getStageLinkWithParameters(stageID, stageParameters));
		if (jsHandler != null)
			node.put("jsHandler", jsHandler);
		if (!leaf)
			node.put("children", JSONArray.fromObject(TreeDefinition.treeItemsToJSON(session, items, counter, user, false, numberPrefix).toString()));
		return new StringBuffer(node.toString());
	}
}
