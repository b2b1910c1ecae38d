/*
 * Check box input tag that adds a CSS class attribute to the common input attributes and passes it
 * into the InputCheckDefinition it builds.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckDefinition;

public class CheckBoxField extends AbstractFormInput<InputCheckDefinition> {

	private static final long	serialVersionUID	= -5930262875915460283L;

	private String						cssClass;

	@Override
	protected void customCleanUp() {}

	@Override
	protected Object customClone(Object cloneObject) {
		return cloneObject;
	}

	@Override
	protected InputCheckDefinition generateInputDefinition() {

		InputCheckDefinition inputDefinition = new InputCheckDefinition(getFormDefinition());

		inputDefinition.setCssClass(getCssClass());

		return inputDefinition;
	}

	public String getCssClass() {
		return this.cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

}
