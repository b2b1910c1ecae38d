/*
 * Tag handler for one menu entry. It holds the entry's attributes and, when its end tag runs,
 * hands itself to the nearest enclosing MenuItem as a sub-item, or to the enclosing Menu when it
 * sits at top level. A nested tag's end runs before its parent's end, so each child has already
 * filled its own subItems list by the time the parent registers, and the tree is built bottom-up.
 * doStartTag gives each use of the tag an empty list. addSubItem appends to that list, and the
 * MenuItemObject wrappers carry each child's list upward.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.MenuItemObject;

public class MenuItem 
	extends AbstractInnerDIFTag {

	
	private static final long 	serialVersionUID = 5175554710790591161L;
	/**
	 * Starts as null rather than false, so an attribute that was never set stays distinguishable
	 * from an explicit false.
	 */
	private Boolean				active				= null;
	private boolean 			columnBreak;
	private String				content;
	private String				cssClass;
	private String				groupListAccess;
	private String				id;
	private String				label;
	private String 				description;
	private Boolean				newWindow;
	private boolean 			noLink				= false;
	private String 				parameters;
	private String				popup;
	private boolean 			showWithoutAccess	= false;
	private String				stageID;
	/**
	 * Holds the wrappers of nested MenuItem tags, in the order their end tags ran.
	 */
	private List<MenuItemObject> subItems;
	private String				toolTip;
	private String				url;
	
	
	/**
	 * The list is created lazily, so a sub-item can be added even before doStartTag has run. Each
	 * entry pairs this item, as parent, with the child, and takes the child's own sub-items.
	 */
	public void addSubItem(MenuItem subItem) {
		if (this.subItems == null)
			this.subItems = new ArrayList<MenuItemObject>();
		
		// The wrapper receives both this item and the child, so every entry records its parent.
		MenuItemObject item = new MenuItemObject(this, subItem);
		item.setSubItems(subItem.getSubItems());
		this.subItems.add(item);
	}
	
	
	@Override
	public void cleanUp() {
		// Runs the superclass clean-up first, then resets the per-use attributes listed here so
		// that a pooled handler does not start its next use with them.
		super.cleanUp();
		this.cssClass 			= null;
		this.label				= null;
		this.popup				= null;
		this.stageID			= null;
		this.toolTip			= null;
		this.url				= null;
		this.groupListAccess	= null;
		this.noLink				= false;
		this.columnBreak		= false;
		this.content			= null;
	}
	
	
	@Override
	protected void customDoEndTag() 
		throws JspException {
		
		// findAncestorWithClass returns the closest enclosing MenuItem, so a grandchild registers
		// with its immediate parent item and not with the outer one.
		MenuItem parent = getParentMenuItemTag();
		
		if (parent != null)
			parent.addSubItem(this);
		else
			getMenuTag().addItem(this);
	}

	@Override
	public int doStartTag() throws JspException {
		// Starts each use with a fresh list, which discards any sub-items left from an earlier use
		// of the same handler.
		this.subItems = new ArrayList<MenuItemObject>();
		return super.doStartTag();
	}
	
	public Boolean getActive() {
		return active;
	}
	
	public String getContent() {
		return content;
	}


	public String getCssClass() {
		return cssClass;
	}


    public String getDescription() {
        return description;
    }
	
	
	public String getGroupListAccess() {
		return groupListAccess;
	}
	
	@Override
	public String getId() {
		return id;
	}
	public String getLabel() {
		return label;
	}
	
	
	/**
	 * Finds the nearest enclosing Menu tag, which is where top-level items register.
	 */
	public Menu getMenuTag() {
		return (Menu) findAncestorWithClass(this, Menu.class);
	}
	
	public Boolean getNewWindow() {
		return newWindow;
	}

	public String getParameters() {
		return parameters;
	}
	
	
	/**
	 * Returns null when no MenuItem encloses this tag, which makes customDoEndTag fall back to the
	 * Menu.
	 */
	public MenuItem getParentMenuItemTag() {
		return (MenuItem) findAncestorWithClass(this, MenuItem.class);
	}
	
	public String getPopup() {
		return popup;
	}


	@Override
	public String getStageID() {
		return stageID;
	}


	public List<MenuItemObject> getSubItems() {
		return subItems;
	}
	
	
	public String getToolTip() {
	    return toolTip;
	}
	
	public String getUrl() {
		return url;
	}
	
	
	public boolean isColumnBreak() {
		return columnBreak;
	}
	
	public boolean isNoLink() {
		return noLink;
	}
	
	public boolean isShowWithoutAccess() {
		return showWithoutAccess;
	}
	


	public void setActive(Boolean active) {
		this.active = active;
	}
	
	
	public void setColumnBreak(boolean columnBreak) {
		this.columnBreak = columnBreak;
	}
	
	
	public void setContent(String content) {
		this.content = content;
	}
	
	
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
	

    public void setDescription(String description) {
        this.description = description;
    }	
	
	public void setGroupListAccess(String groupListAccess) {
		this.groupListAccess = groupListAccess;
	}


	@Override
	public void setId(String id) {
		this.id = id;
	}


	public void setLabel(String label) {
		this.label = label;
	}
	
	
	public void setNewWindow(Boolean newWindow) {
		this.newWindow = newWindow;
	}
	
	
	public void setNoLink(boolean noLink) {
		this.noLink = noLink;
	}

	
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	
	public void setPopup(String popup) {
		this.popup = popup;
	}
	
	
	public void setShowWithoutAccess(boolean showWithoutAccess) {
		this.showWithoutAccess = showWithoutAccess;
	}
	
	
	public void setStageID(String stageID) {
		this.stageID = stageID;
	}
	
	public void setToolTip(String tooltip) {
	    this.toolTip = tooltip;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
