/*
 * Collects action items and layout options through chained setters, then renders them as HTML
 * using the web UI generator. Every item created by the add methods has type CUSTOM and either
 * runs JavaScript or targets a stage. render first settles the CSS class from the layout flags,
 * then passes all settings and the item list to the generator.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.utils.common.StringUtils;

public class ActionsBuilder {
	
	private String 						align = null; 
	
	private String						cssClass = null;
	
	private boolean						isButtonsLayout = false;
	
	private boolean 					isTabLayout = false;
	
	private boolean 					isVertical = false;
	
	/**
	 * getItems returns this list live, and setItems replaces it by reference. Changes made to the
	 * list outside the builder therefore show up in the rendered output.
	 */
	private List<ActionItemObject>  	items = new ArrayList<ActionItemObject>();
	
	private IDIFTag						tag;
	
	private String						width = null;	
	
	public ActionsBuilder(IDIFTag tag) {
		this.tag = tag;
	}
	
	public ActionsBuilder addJavascriptItem(String id, String label, String javaScript) {
    	// The label is passed twice to the item constructor. The id is null when this method is
    	// reached through the two-argument overload.
    	ActionItemObject action = new ActionItemObject(tag, ActionItemType.CUSTOM.toString(), id, label, label);
    	action.setJavascript(javaScript);
        this.items.add(action);
        return this;
	}
	
	public ActionsBuilder addJavascriptItem(String label, String javaScript) {
		return addJavascriptItem(null, label, javaScript);
	}
	
	public ActionsBuilder addStageItem(String label, String stageID) {
		return addStageItem(null, label, stageID);
	}
	
	public ActionsBuilder addStageItem(String id, String label, String stageID) {
    	ActionItemObject action = new ActionItemObject(tag, ActionItemType.CUSTOM.toString(), id, label, label);
    	action.setStageID(stageID);
        this.items.add(action);
        return this;
	}	

	public String getAlign() {
		return align;
	}

	public ActionsBuilder setAlign(String align) {
		this.align = align;
		return this;
	}
	
	public String getCssClass() {
		return cssClass;
	}

	public ActionsBuilder setCssClass(String cssClass) {
		this.cssClass = cssClass;
		return this;
	}

	public List<ActionItemObject> getItems() {
		return items;
	}

	public ActionsBuilder setItems(List<ActionItemObject> items) {
		this.items = items;
		return this;
	}

	public IDIF2TagExecutionContext getTag() {
		return tag;
	}
	
	public String getWidth() {
		return width;
	}

	public ActionsBuilder setWidth(String width) {
		this.width = width;
		return this;
	}	
	
	public boolean isButtonsLayout() {
		return isButtonsLayout;
	}

	public ActionsBuilder setButtonsLayout(boolean isButtonsLayout) {
		this.isButtonsLayout = isButtonsLayout;
		return this;
	}
	
	public boolean isTabLayout() {
		return isTabLayout;
	}

	public ActionsBuilder setTabLayout(boolean isTabLayout) {
		this.isTabLayout = isTabLayout;
		return this;
	}
	
	public boolean isVertical() {
		return isVertical;
	}

	public ActionsBuilder setVertical(boolean isVertical) {
		this.isVertical = isVertical;
		return this;
	}
	
	public String render() {
		// The resolved class is written back to the field. After one render it is no longer blank,
		// so later layout changes do not alter it.
		if (StringUtils.isBlank(cssClass)) {
			// Tab layout takes priority over buttons layout: with both flags set and no class
			// given, the result is actionstab. Otherwise a null class becomes actionsbuttons when
			// buttons layout is on, and actions when it is off.
			if (this.isTabLayout) {
				cssClass = "actionstab";
			} else if(cssClass == null || "actions".equals(cssClass)) {
				if (isButtonsLayout()) {
					cssClass = "actionsbuttons";
				} else {
					cssClass = "actions";
				}
			}
		}
		
		return AbstractDIFTag
				.getWebUIHTMLGenerator()
				.getActions(tag, getCssClass(), getAlign(), isButtonsLayout(), isTabLayout(), isVertical(), getItems(), getWidth())
				.toString();
	}
	
}
