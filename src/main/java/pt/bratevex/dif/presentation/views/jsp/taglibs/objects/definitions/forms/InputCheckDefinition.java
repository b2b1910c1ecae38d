/*
 * Renders a checkbox form input and wires up its client-side behaviour. After-content generation
 * asks the shared web UI HTML generator for the checkbox markup. Only when neither the input nor
 * its form is read-only does it also register parameter-rule scripts and, in rich-client mode with
 * a non-empty onChange, an Ext listener script. Value initialization turns the bound parameter
 * into a "true" or "false" string and sets the mandatory flag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;

public class InputCheckDefinition extends AbstractInputDefinition {

	public InputCheckDefinition(IFormDefinition formDefinition) {

		super(formDefinition);
	}

	@Override
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

		if (!isReadonly() && !getFormDefinition().isReadonly()) {
			// The return value is discarded; this runs before the markup is built.
			this.generateParameterRuleDependentTriggerJS(parentTag, getParameter(), getId(), getInputType());
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputCheck(parentTag, form, this));
		// An empty onChange string means no listener script is generated.
		if (!isReadonly() && !getFormDefinition().isReadonly() && !"".equals(getOnChange())) {
			if (UILevel.RICH_CLIENT.equals(parentTag.getUILevel())) {
				StringBuffer snippetOnChange = new StringBuffer();
				// The variable name is the id plus "toOnChange", e.g. id "agree" gives
				// agreetoOnChange, so the id must fit inside a JavaScript identifier.
				snippetOnChange.append("var " + getId() + "toOnChange = Ext.get(\"" + getId() + "\");\n");
				// On Internet Explorer the listener is bound to click, elsewhere to change; the
				// onChange text becomes the body of the listener function.
				snippetOnChange.append("if (Ext.isIE) {\n");
				snippetOnChange.append(getId() + "toOnChange.on(\"click\", function() {" + getOnChange() + "});\n  ");
				snippetOnChange.append("}else {\n");
				snippetOnChange.append(getId() + "toOnChange.on(\"change\", function() {" + getOnChange() + "});\n  ");
				snippetOnChange.append("}\n");
				JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
				onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
				// The snippet goes into the parent tag's contributions with ON_LOAD scope, not
				// into the returned buffer.
				onChangeContribution.setScope(ScriptletScope.ON_LOAD);
				parentTag.getContributions().addContribution(onChangeContribution);
			}
		}

		if (!isReadonly() && !getFormDefinition().isReadonly()) {
			this.generateParameterRuleActionJS(parentTag, getParameter(), getInputType());
		}
		return buffer.toString();
	}

	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

		return "";
	}

	@Override
	public InputType getInputType() {

		return InputType.CHECKBOX;
	}

	@Override
	public void initializeValueField(IDIFTag parentTag, IDIFContext context) {

		super.initializeValueField(parentTag, context);
		try {
			// With no bound parameter the box is optional and keeps the value the superclass set.
			if (this.getParameter() == null) {
				this.setMandatoryField(false);
			} else {
				this.setMandatoryField(this.getParameter().isRequired());
				// For example, a parameter whose boolean value is true gives the string "true".
				this.setValue(Boolean.toString(this.getParameter().getValueAsBoolean(context)));
			}
		} catch (ParameterException e) {
			// If reading the parameter fails, the value falls back to unchecked.
			this.setValue("false");
		}
	}
}
