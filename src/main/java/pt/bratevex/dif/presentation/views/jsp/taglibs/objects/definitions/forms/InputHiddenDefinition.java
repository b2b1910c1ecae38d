/*
 * Renders a hidden form field whose markup is just its id and current value, passed to the shared
 * web UI HTML generator. It adds no before-content and clears the mandatory flag each time it
 * renders.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;

public class InputHiddenDefinition extends AbstractInputDefinition {

	public InputHiddenDefinition(IFormDefinition formDefinition) {

		super(formDefinition);
	}

	@Override
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

		// Cleared at render time, so a hidden field is never reported as required even if earlier
		// code set the flag.
		this.setMandatoryField(false);
		return AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(getId(), getValue()).toString();
	}

	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

		return "";
	}

	@Override
	public InputType getInputType() {

		return InputType.HIDDEN;
	}

	@Override
	public void initializeValueField(IDIFTag parentTag, IDIFContext context) {

		// A value that is already set, such as "42", is kept; only a null or empty value runs the
		// superclass initialization.
		if ((this.getValue() == null) || (this.getValue().length() == 0)) {
			super.initializeValueField(parentTag, context);
		}
	}

}
