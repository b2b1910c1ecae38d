/*
 * Holds the settings for one checklist entry as a mutable bean, with a getter and setter per field
 * and no logic of its own. Entries nest: items holds child definitions of this same type, so a
 * checklist forms a tree that is walked by recursing into getItems(). Only required has an initial
 * value; every other field stays null until its setter is called.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.List;

public class CheckListItemDefinition {
	
	/**
	 * Boxed Boolean with no initializer, so it reads as null, not false, until set.
	 */
	private Boolean						breakBefore;
	private String						error;
	private String						helpID;
	/**
	 * May be null when no children were set. The setter stores the caller's list reference as
	 * given, so later changes to that list show through here.
	 */
	private List<CheckListItemDefinition>	items;
	private String						prefix;

    /**
     * Starts as false, but setRequired accepts null, so getRequired can still return null.
     */
    private Boolean                         required = false;
	private String						stageID;
	private String						stageParameters;
	private CheckListItemStatusType		status;
	private String						tip;
	private String						title;
	private String						url;
	
	
	public Boolean getBreakBefore() {
		return breakBefore;
	}

    
	public String getError() {
		return error;
	}

	
	public String getHelpID() {
		return helpID;
	}

	
	public List<CheckListItemDefinition> getItems() {
		return items;
	}

	
	public String getPrefix() {
		return prefix;
	}
    
	
	
	public Boolean getRequired() {
		return required;
	}



	public String getStageID() {
		return stageID;
	}

	
	public String getStageParameters() {
		return stageParameters;
	}

	
	public CheckListItemStatusType getStatus() {
		return status;
	}

	
	public String getTip() {
		return tip;
	}

	
	public String getTitle() {
		return title;
	}

	
	public String getUrl() {
		return url;
	}

	public void setBreakBefore(Boolean breakBefore) {
		this.breakBefore = breakBefore;
	}
	
	public void setError(String error) {
		this.error = error;
	}

	
	public void setHelpID(String helpID) {
		this.helpID = helpID;
	}

	
	public void setItems(List<CheckListItemDefinition> items) {
		this.items = items;
	}

	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
    
	
	
	public void setRequired(Boolean required) {
        this.required = required;
    }


    public void setStageID(String stageID) {
		this.stageID = stageID;
	}

	
	public void setStageParameters(String stageParameters) {
		this.stageParameters = stageParameters;
	}

	
	public void setStatus(CheckListItemStatusType status) {
		this.status = status;
	}

	
	public void setTip(String tip) {
		this.tip = tip;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}

	
	public void setUrl(String url) {
		this.url = url;
	}

	
	
}
