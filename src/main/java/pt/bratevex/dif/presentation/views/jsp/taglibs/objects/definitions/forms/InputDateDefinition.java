package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;

/**
 * Definition of a date input that keeps its own value instead of the inherited one.
 */
public class InputDateDefinition extends AbstractInputDefinition {

    private String  value = null;

    public InputDateDefinition(IFormDefinition formDefinition) {
        super(formDefinition);
    }

    @Override
    public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
        // Rule trigger and action JS are only produced when both the field and the form are
        // editable.
        if (!isReadonly() && !form.isReadonly()) {

            generateParameterRuleDependentTriggerJS(parentTag, getParameter(), getId(), getInputType());
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getDate(parentTag, form, this));

        // The Ext date component is registered with the "_date" suffix. The change script below
        // looks it up by the same id.
        addExtComponentId(getId() + "_date");

        if (!isReadonly() && !form.isReadonly()) {

            if (!"".equals(getOnChange()) && UILevel.RICH_CLIENT.equals(parentTag.getUILevel())) {

                StringBuffer snippetOnChange = new StringBuffer();
                // The handler is bound to the "valid" event, so it runs whenever the date passes
                // validation.
                snippetOnChange.append("var " + getId() + "toOnChange = Ext.getCmp(\"" + getId() + "_date\");\n");
                snippetOnChange.append(getId() + "toOnChange.on(\"valid\", function() {" + getOnChange() + "});\n  ");

                JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
                onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
                onChangeContribution.setScope(ScriptletScope.ON_LOAD);
                onChangeContribution.setOrder(10);
                parentTag.getContributions().addContribution(onChangeContribution);
            }

            generateParameterRuleActionJS(parentTag, getParameter(), getInputType());
        }

        return buffer.toString();
    }

    @Override
    public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
        return "";
    }

    @Override
    public InputType getInputType() {
        return InputType.DATE;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
