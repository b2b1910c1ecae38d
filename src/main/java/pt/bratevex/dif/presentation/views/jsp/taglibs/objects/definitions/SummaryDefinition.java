/*
 * Holds what a summary block shows: a title and body given at construction, an optional CSS class,
 * minimum height and right content area, and a list of summary items.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryItemDefinition;

public class SummaryDefinition {

	private String bodyContent = null;
	private String cssClass = null;
	/**
	 * Boxed Integer that stays null unless setMinHeight is called.
	 */
	private Integer minHeight = null;
	private String rightContentArea = null;
	/**
	 * Starts as an empty mutable list. The getter returns this same list, so callers can add items
	 * to it directly.
	 */
	private List<SummaryItemDefinition> summaryItemDefinitionList = new ArrayList<SummaryItemDefinition>();
	private String title = null;
	
	public SummaryDefinition(String title, String bodyContent) {
		this.title = title;
		this.bodyContent = bodyContent;
	}
	
	public String getBodyContent() {
		return bodyContent;
	}
	
	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}
	
	public String getCssClass() {
		return cssClass;
	}
	
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
	
	public Integer getMinHeight() {
		return minHeight;
	}
	
	public void setMinHeight(Integer minHeight) {
		this.minHeight = minHeight;
	}
	
	public String getRightContentArea() {
		return rightContentArea;
	}
	
	public void setRightContentArea(String rightContentArea) {
		this.rightContentArea = rightContentArea;
	}
	
	public List<SummaryItemDefinition> getSummaryItemDefinitionList() {
		return summaryItemDefinitionList;
	}
	
	/**
	 * Replaces the list by reference, and a null argument makes getSummaryItemDefinitionList
	 * return null.
	 */
	public void setSummaryItemDefinitionList(List<SummaryItemDefinition> summaryItemDefinitionList) {
		this.summaryItemDefinitionList = summaryItemDefinitionList;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
}
