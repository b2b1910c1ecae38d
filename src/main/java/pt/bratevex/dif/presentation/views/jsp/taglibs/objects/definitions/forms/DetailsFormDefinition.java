package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings for a details form bound to a grid. Only the name is taken at construction; every other
 * value has a default or stays null.
 */
public class DetailsFormDefinition {

	private String								bindToGridID;
	private boolean								collapsible   = true;
	/**
	 * Starts empty, and getEvents returns this same list, so events can be added through the
	 * getter. setEvents replaces the list.
	 */
	private List<DetailsFormEventDefinition>	events        = new ArrayList<DetailsFormEventDefinition>();
	/**
	 * Defaults to "right". Any string is stored as given, with no check.
	 */
	private String								formPosition  = "right";
	private Integer								height;
	/**
	 * The form hides after a save unless this is turned off. Insert, update and startVisible all
	 * default to false.
	 */
	private boolean								hideAfterSave = true;
	private String								hideGridColumns;
	private boolean								hideInsertButton;
	private boolean								insert   = false;
	private String								insertLabel;
	private String								name;
	/**
	 * Boxed, so unlike the other flags it can be set to null. It starts as false.
	 */
	private Boolean								noActions     = false;
	private boolean								startVisible  = false;
	private String								title;
	private boolean								update   = false;
	/**
	 * Width and height stay null until set.
	 */
	private Integer								width;
	/**
	 * Event type to the JavaScript handlers of the window the form is shown in.
	 */
	private Map<String, List<String>>			windowEvents  = new HashMap<String, List<String>>();

	public DetailsFormDefinition(String name) {

		this.name = name;
	}
	/**
	 * Returns the value of bindToGridId
	 * @return the bindToGridId
	 */
	public String getBindToGridID() {
	
		return this.bindToGridID;
	}
	/**
	 * Sets the value of bindToGridId
	 * @param bindToGridId the bindToGridId to set
	 */
	public void setBindToGridID(String bindToGridId) {
	
		this.bindToGridID = bindToGridId;
	}
	/**
	 * Returns the value of events
	 * @return the events
	 */
	public List<DetailsFormEventDefinition> getEvents() {
	
		return this.events;
	}
	/**
	 * Sets the value of events
	 * @param events the events to set
	 */
	public void setEvents(List<DetailsFormEventDefinition> events) {
	
		this.events = events;
	}
	/**
	 * Returns the value of formPosition
	 * @return the formPosition
	 */
	public String getFormPosition() {
	
		return this.formPosition;
	}
	/**
	 * Sets the value of formPosition
	 * @param formPosition the formPosition to set
	 */
	public void setFormPosition(String formPosition) {
	
		this.formPosition = formPosition;
	}
	/**
	 * Returns the value of height
	 * @return the height
	 */
	public Integer getHeight() {
	
		return this.height;
	}
	/**
	 * Sets the value of height
	 * @param height the height to set
	 */
	public void setHeight(Integer height) {
	
		this.height = height;
	}
	/**
	 * Returns the value of hideAfterSave
	 * @return the hideAfterSave
	 */
	public boolean isHideAfterSave() {
	
		return this.hideAfterSave;
	}
	/**
	 * Sets the value of hideAfterSave
	 * @param hideAfterSave the hideAfterSave to set
	 */
	public void setHideAfterSave(boolean hideAfterSave) {
	
		this.hideAfterSave = hideAfterSave;
	}
	/**
	 * Returns the value of hideGridColumns
	 * @return the hideGridColumns
	 */
	public String getHideGridColumns() {
	
		return this.hideGridColumns;
	}
	/**
	 * Sets the value of hideGridColumns
	 * @param hideGridColumns the hideGridColumns to set
	 */
	public void setHideGridColumns(String hideGridColumns) {
	
		this.hideGridColumns = hideGridColumns;
	}
	/**
	 * Returns the value of insert
	 * @return the insert
	 */
	public boolean isInsert() {
	
		return this.insert;
	}
	/**
	 * Sets the value of insert
	 * @param insert the insert to set
	 */
	public void setInsert(boolean insert) {
	
		this.insert = insert;
	}
	/**
	 * Returns the value of name
	 * @return the name
	 */
	public String getName() {
	
		return this.name;
	}
	/**
	 * Sets the value of name
	 * @param name the name to set
	 */
	public void setName(String name) {
	
		this.name = name;
	}
	/**
	 * Returns the value of noActions
	 * @return the noActions
	 */
	public Boolean getNoActions() {
	
		return this.noActions;
	}
	/**
	 * Sets the value of noActions
	 * @param noActions the noActions to set
	 */
	public void setNoActions(Boolean noActions) {
	
		this.noActions = noActions;
	}
	/**
	 * Returns the value of startVisible
	 * @return the startVisible
	 */
	public boolean isStartVisible() {
	
		return this.startVisible;
	}
	/**
	 * Sets the value of startVisible
	 * @param startVisible the startVisible to set
	 */
	public void setStartVisible(boolean startVisible) {
	
		this.startVisible = startVisible;
	}
	/**
	 * Returns the value of update
	 * @return the update
	 */
	public boolean isUpdate() {
	
		return this.update;
	}
	/**
	 * Sets the value of update
	 * @param update the update to set
	 */
	public void setUpdate(boolean update) {
	
		this.update = update;
	}
	/**
	 * Returns the value of width
	 * @return the width
	 */
	public Integer getWidth() {
	
		return this.width;
	}
	/**
	 * Sets the value of width
	 * @param width the width to set
	 */
	public void setWidth(Integer width) {
	
		this.width = width;
	}


	public String getTitle() {

		return this.title;
	}

	public void setTitle(String title) {

		this.title = title;
	}

	public Map<String, List<String>> getWindowEvents() {

		return this.windowEvents;
	}

	public void setWindowEvents(Map<String, List<String>> windowEvents) {

		this.windowEvents = windowEvents;
	}

	public boolean isCollapsible() {

		return this.collapsible;
	}

	public void setCollapsible(boolean collapsible) {

		this.collapsible = collapsible;
	}

	public boolean isHideInsertButton() {

		return this.hideInsertButton;
	}

	public void setHideInsertButton(boolean hideInsertButton) {

		this.hideInsertButton = hideInsertButton;
	}

	public String getInsertLabel() {

		return this.insertLabel;
	}

	public void setInsertLabel(String insertLabel) {

		this.insertLabel = insertLabel;
	}

}
