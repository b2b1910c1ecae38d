package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

/**
 * An action on the selected rows of a grid (built by the GridGroupAction tag): its text, CSS class, JavaScript code
 * and the attribute whose values it takes.
 */
public class GroupAction {

	private String cssClass;
	private String jsCode;
	private String text;
	private String valueAttribute;

	public GroupAction() {
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getJsCode() {
		return jsCode;
	}

	public void setJsCode(String jsCode) {
		this.jsCode = jsCode;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValueAttribute() {
		return valueAttribute;
	}

	public void setValueAttribute(String valueAttribute) {
		this.valueAttribute = valueAttribute;
	}
}
