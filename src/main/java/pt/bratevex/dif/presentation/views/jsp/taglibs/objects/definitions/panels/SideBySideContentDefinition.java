/*
 * Holds settings for side-by-side panel content (id, CSS class, block definitions and a
 * single-line flag), stored and read back through setters and getters with no checks.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.ArrayList;

public class SideBySideContentDefinition {
	
	/**
	 * Starts as an empty string, so getCssClass returns "" before any set.
	 */
	private String cssClass = "";
	/**
	 * Stays null until setSideBySideBlockDefinitions is called; neither constructor creates a
	 * list.
	 */
	private ArrayList<SideBySideBlockDefinition> sideBySideBlockDefinitions;
	private String id;
	/**
	 * Boxed Boolean defaulting to false, so setSingleLineContent can still store null.
	 */
	private Boolean singleLineContent = false;
	
	public SideBySideContentDefinition() {
	}

	public SideBySideContentDefinition(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getCssClass() {
		return cssClass;
	}

	/**
	 * Returns the stored list itself, so edits through it change this definition.
	 */
	public ArrayList<SideBySideBlockDefinition> getSideBySideBlockDefinitions() {
		return sideBySideBlockDefinitions;
	}

	public Boolean getSingleLineContent() {
		return singleLineContent;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
	
	public void setSideBySideBlockDefinitions(ArrayList<SideBySideBlockDefinition> sideBySideBlockDefinitions) {
		this.sideBySideBlockDefinitions = sideBySideBlockDefinitions;
	}

	public void setSingleLineContent(Boolean singleLineContent) {
		this.singleLineContent = singleLineContent;
	}
	
}
