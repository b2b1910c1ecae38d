/*
 * Describes a text form input and renders it after the content. Rendering goes in three steps:
 * rule-trigger JavaScript is registered first, then the generator builds the input markup from
 * this definition's getters, and finally rule-action JavaScript is added. In rich-client mode with
 * an on-change handler, a keyup listener script is also added to the tag's contributions rather
 * than to the returned HTML. The flags and values such as confidential, hidden, placeholder, size,
 * suffix and width are read back through the getters.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;

public class InputTextDefinition extends AbstractInputDefinition {

    private boolean confidential = false;
    private boolean hidden       = false;
    private String  placeHolder;
    private boolean renderValueAsHTML = false;
    private boolean renderValueAsHTMLFullWidth = false;
    private boolean simpleText   = false;
    /**
     * Uses Integer rather than int, so null means no size has been set. Width likewise starts as
     * null.
     */
    private Integer size;
    private String  suffix;
    private String  suffixCssClass;
    private String  width        = null;

    public InputTextDefinition(IFormDefinition formDefinition) {

        super(formDefinition);

    }

    @Override
    public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form,
                                                   boolean insideFormText) {

        // Rule JavaScript is generated only when neither this input nor its whole form is
        // read-only. The same guard is repeated for the action script further down.
        if (!isReadonly() && !getFormDefinition().isReadonly())
            generateParameterRuleDependentTriggerJS(parentTag, getParameter(), getId(), getInputType());

        StringBuffer buffer = new StringBuffer();

        // The returned HTML holds only this generator output. Every script below goes through the
        // tag's contributions.
        buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(parentTag, form, this));

        // Runs only when the on-change value is not the empty string and the UI level is
        // RICH_CLIENT. Example: for id "name" this builds "var nametoOnChange = Ext.get("name");"
        // and attaches the handler to keyup, so it fires on every key release, not just when the
        // field loses focus.
        if (!"".equals(getOnChange()) && (UILevel.RICH_CLIENT.equals(parentTag.getUILevel()))) {
            StringBuffer snippetOnChange = new StringBuffer();

            snippetOnChange.append("var " + getId() + "toOnChange = Ext.get(\"" + getId() + "\");\n");
            snippetOnChange.append(getId() + "toOnChange.on(\"keyup\", function() {" + getOnChange() + "});\n  ");

            JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();

            onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
            // The snippet is registered with ON_LOAD scope and added to the parent tag's
            // contributions, keeping it apart from the inline markup.
            onChangeContribution.setScope(ScriptletScope.ON_LOAD);
            parentTag.getContributions().addContribution(onChangeContribution);

        }

        // The action script is added after the on-change contribution, so its contribution follows
        // that one in the tag's list.
        if (!isReadonly() && !getFormDefinition().isReadonly())
            generateParameterRuleActionJS(parentTag, getParameter(), getInputType());

        return buffer.toString();

    }

    @Override
    public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form,
                                                    boolean insideFormText) {

        // Returns an empty string, so all markup and scripts come from
        // generateSpecificHTMLAfterContent.
        return "";

    }

    @Override
    public InputType getInputType() {

        return InputType.TEXT;

    }

    public String getPlaceHolder() {

        return placeHolder;

    }

    public void setPlaceHolder(String placeHolder) {

        this.placeHolder = placeHolder;

    }

    public Integer getSize() {

        return size;

    }

    public void setSize(Integer size) {

        this.size = size;

    }

    public String getSuffix() {

        return suffix;

    }

    public void setSuffix(String suffix) {

        this.suffix = suffix;

    }

    public String getWidth() {

        return width;

    }

    public void setWidth(String width) {

        this.width = width;

    }

    public boolean isConfidential() {

        return confidential;

    }

    public void setConfidential(boolean confidential) {

        this.confidential = confidential;

    }

    public boolean isSimpleText() {

        return simpleText;

    }

    public void setSimpleText(boolean simpleText) {

        this.simpleText = simpleText;

    }

    public boolean isHidden() {

        return hidden;

    }

    /**
     * A hidden input holds the value without showing it.
     */
    public void setHidden(boolean hidden) {

        this.hidden = hidden;

    }

    public boolean isRenderValueAsHTML() {

        return renderValueAsHTML;

    }

    public void setRenderValueAsHTML(boolean renderValueAsHTML) {

        this.renderValueAsHTML = renderValueAsHTML;

    }

    public boolean isRenderValueAsHTMLFullWidth() {

        return renderValueAsHTMLFullWidth;

    }

    public String getSuffixCssClass() {

        return suffixCssClass;

    }

    /**
     * Extra CSS class of the suffix.
     */
    public void setSuffixCssClass(String suffixCssClass) {

        this.suffixCssClass = suffixCssClass;

    }
}
