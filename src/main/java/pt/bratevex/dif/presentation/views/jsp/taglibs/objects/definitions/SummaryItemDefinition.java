/*
 * Mutable holder for one summary item's display settings (title, value, style classes, action
 * fields and the highlight and new-line flags), with plain getters and setters that store and
 * return fields unchanged and check nothing.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class SummaryItemDefinition {

	/**
	 * The action fields are independent: nothing here requires one to be set or prevents several
	 * being set together.
	 */
	private String actionJS;
	private String actionLabel;
	private String actionStage;
	private String actionStageParameters;
	private String actionURL;
	/**
	 * Starts as an empty string, so the getter returns "" rather than null until a setter call,
	 * which may still store null.
	 */
	private String cssClass = "";
	/**
	 * Defaults to FALSE, but setHighlight(null) stores null, and unboxing that result would throw.
	 */
	private Boolean highlight = Boolean.FALSE;
	private String id;
	/**
	 * Has no default, so the getter returns null until set, which differs from FALSE.
	 */
	private Boolean newLine;
	private String title;
	private String value;
	private String valueCSSClass;

	public String getActionJS() {
		return actionJS;
	}

	public void setActionJS(String actionJS) {
		this.actionJS = actionJS;
	}

	public String getActionLabel() {
		return actionLabel;
	}

	public void setActionLabel(String actionLabel) {
		this.actionLabel = actionLabel;
	}

	public String getActionStage() {
		return actionStage;
	}

	public void setActionStage(String actionStage) {
		this.actionStage = actionStage;
	}

	public String getActionStageParameters() {
		return actionStageParameters;
	}

	public void setActionStageParameters(String actionStageParameters) {
		this.actionStageParameters = actionStageParameters;
	}

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public Boolean getHighlight() {
		return highlight;
	}

	public void setHighlight(Boolean highlight) {
		this.highlight = highlight;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Boolean getNewLine() {
		return newLine;
	}

	public void setNewLine(Boolean newLine) {
		this.newLine = newLine;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueCSSClass() {
		return valueCSSClass;
	}

	public void setValueCSSClass(String valueCSSClass) {
		this.valueCSSClass = valueCSSClass;
	}
}
