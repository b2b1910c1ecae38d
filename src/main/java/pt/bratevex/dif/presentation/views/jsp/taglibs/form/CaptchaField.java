/*
 * Captcha input tag with no attributes of its own, so cleanup and cloning add nothing, and it
 * builds an InputCaptchaDefinition bound to the enclosing form definition.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCaptchaDefinition;

public class CaptchaField extends AbstractFormInput<InputCaptchaDefinition> {

	private static final long	serialVersionUID	= 74505852582984428L;

	@Override
	protected void customCleanUp() {}

	@Override
	protected Object customClone(Object cloneObject) {
		return cloneObject;
	}

	@Override
	protected InputCaptchaDefinition generateInputDefinition() {
		return new InputCaptchaDefinition(getFormDefinition());
	}
}
