/*
 * Builds the renderable form of a menu entry, either copied from a MenuItem tag definition or set
 * field by field, and holds child entries so menus can nest to any depth. The tag-based
 * constructor hands the core fields to the field constructor, copies the rest through setters,
 * then extends the parameter string with the tag's global request parameters. Callers later read
 * the entry through getters and use hasSubLinks and isExternalURL to choose how to render it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.MenuItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;

public class MenuItemObject {

	private boolean columnBreak;
	private String content;
	private String cssClass;
	private String groupListAccess;
	private String description;
	private String id;
	private String label;
	private Boolean newWindow;
	private boolean noLink;
	private String parameters;
	private String popup;
	private boolean showWithoutAccess = false;
	private String stageID;
	/**
	 * Created empty by the field constructor, so addSubItem and hasSubLinks work at once;
	 * setSubItems can replace it, and a null list would make both throw.
	 */
	private List<MenuItemObject> subItems;
	private String toolTip;
	private String url;
	
	/**
	 * Stays null until setActive is called with a value; the tag constructor copies whatever the
	 * MenuItem holds, null included.
	 */
	private Boolean active = null;

	public MenuItemObject(IDIF2TagExecutionContext tag,MenuItem item) {
        // Delegates the eight core fields, which also creates the empty subItems list.
        this(item.getLabel(), item.getStageID(), item.getUrl(), item.getNewWindow(),item.isShowWithoutAccess(), item.getGroupListAccess(), item.getToolTip(), item.getPopup());
        this.setDescription(item.getDescription());
        this.setId(item.getId());
        this.setCssClass(item.getCssClass());
        this.setNoLink(item.isNoLink());
        this.setColumnBreak(item.isColumnBreak());
        this.setContent(item.getContent());
        this.setParameters(item.getParameters());
        this.setActive(item.getActive());
        
        // Append the tag's global request parameters
		for(RequestParameterDefinition parameterDefinition : tag.getGlobalRequestParams().values()) {
			// Each global parameter is appended as &name=value after the current string, in the
			// map's iteration order; for example parameters "a=1" and one global parameter lang
			// with value pt give "a=1&lang=pt".
			this.setParameters(this.getParameters() + "&" + parameterDefinition.getParameterName() + "=" + parameterDefinition.getParameterValue());
		}
    }
	
    /**
     * Sets only the core fields; description, id, cssClass, content, parameters, active and the
     * column-break and no-link flags keep their defaults until their setters run.
     */
    public MenuItemObject(String label, String stageID, String url, Boolean newWindow, boolean showWithoutAccess, String groupListAccess, String toolTip, String popup) {
        this.label = label;
        this.stageID = stageID;
        this.url = url;
        this.newWindow = newWindow;
        this.showWithoutAccess = showWithoutAccess;
        this.groupListAccess = groupListAccess;
        this.subItems = new ArrayList<MenuItemObject>();
        this.toolTip = toolTip;
        this.popup = popup;
    }

	public void addSubItem(MenuItemObject subItem) {
		subItems.add(subItem);
	}
	
	public void addSubItems(Collection<MenuItemObject> subItem) {
		subItems.addAll(subItem);
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroupListAccess() {
		return groupListAccess;
	}

	public void setGroupListAccess(String groupListAccess) {
		this.groupListAccess = groupListAccess;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Boolean getNewWindow() {
		return newWindow;
	}

	public void setNewWindow(Boolean newWindow) {
		this.newWindow = newWindow;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getPopup() {
		return popup;
	}

	public void setPopup(String popup) {
		this.popup = popup;
	}

	public String getStageID() {
		return stageID;
	}

	public void setStageID(String stageID) {
		this.stageID = stageID;
	}

	public List<MenuItemObject> getSubItems() {
		return subItems;
	}

	public void setSubItems(List<MenuItemObject> subItems) {
		this.subItems = subItems;
	}

	public String getTooltip() {
		return toolTip;
	}

	public void setTooltip(String tooltip) {
		this.toolTip = tooltip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * True once at least one child has been added; a newly created item has none.
	 */
	public boolean hasSubLinks() {
		return !subItems.isEmpty();
	}

	public boolean isColumnBreak() {
		return columnBreak;
	}

	public void setColumnBreak(boolean columnBreak) {
		this.columnBreak = columnBreak;
	}

	public boolean isExternalURL() {
		return (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://"));
	}

	public boolean isNoLink() {
		return noLink;
	}

	public void setNoLink(boolean noLink) {
		this.noLink = noLink;
	}

	public boolean isShowWithoutAccess() {
		return showWithoutAccess;
	}

	public void setShowWithoutAccess(boolean showWithoutAccess) {
		this.showWithoutAccess = showWithoutAccess;
	}
}
