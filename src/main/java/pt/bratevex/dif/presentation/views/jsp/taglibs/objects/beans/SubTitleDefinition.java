/*
 * Holds the settings for rendering a subtitle. These are its content and description, an optional
 * id and CSS class, up to two action text and URL pairs, a nesting level and spacing flags. It is
 * a plain bean with no logic: every value comes back exactly as it was set.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

public class SubTitleDefinition {
	
	/**
	 * Spacing defaults: a new instance has the top and bottom margins on, with no bottom border
	 * and no large top space, until the setters change them.
	 */
	private boolean				bottomBorder = false;
	
	private boolean 			bottomMargin = true;
	
	private String 				content;
	
	/**
	 * The second action pair is independent of the first, and each text has its own URL field.
	 */
	private String				action2Text;
	
	private String				action2URL;
	
	private String				actionText;
	
	private String				actionURL;
	
	private String  			cssClass;
	
	private String          	description;

	private String				id;
	
	/**
	 * Boxed so it can stay null when no level has been set, unlike the primitive flags, which
	 * always hold a value.
	 */
	private Integer				innerLevel; 
	
	private boolean 			topLargeSpace = false;
	
	private boolean 			topMargin = true;
	
	public String getAction2Text() {
		return action2Text;
	}
	
	public void setAction2Text(String action2Text) {
		this.action2Text = action2Text;
	}
	
	public String getAction2URL() {
		return action2URL;
	}
	
	public void setAction2URL(String action2URL) {
		this.action2URL = action2URL;
	}	

	public String getActionText() {
		return actionText;
	}
	
	public void setActionText(String actionText) {
		this.actionText = actionText;
	}	

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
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
	
	public String getId() {
		return id;
	}
	
	public void setId(String value) {
		this.id = value;
	}
	
	public Integer getInnerLevel() {
		return this.innerLevel;
	}
	
	public void setInnerLevel(Integer innerLevel) {
		this.innerLevel = innerLevel;
	}
	
	/**
	 * @return the bottomBorder
	 */
	public boolean isBottomBorder() {
		return bottomBorder;
	}

	/**
	 * @param bottomBorder the bottomBorder to set
	 */
	public void setBottomBorder(boolean bottomBorder) {
		this.bottomBorder = bottomBorder;
	}

	/**
	 * @return the bottomMargin
	 */
	public boolean isBottomMargin() {
		return bottomMargin;
	}

	/**
	 * @param bottomMargin the bottomMargin to set
	 */
	public void setBottomMargin(boolean bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	/**
	 * @return the topLargeSpace
	 */
	public boolean isTopLargeSpace() {
		return topLargeSpace;
	}

	/**
	 * @param topLargeSpace the topLargeSpace to set
	 */
	public void setTopLargeSpace(boolean topLargeSpace) {
		this.topLargeSpace = topLargeSpace;
	}

	/**
	 * @return the topMargin
	 */
	public boolean isTopMargin() {
		return topMargin;
	}

	/**
	 * @param topMargin the topMargin to set
	 */
	public void setTopMargin(boolean topMargin) {
		this.topMargin = topMargin;
	}
}
