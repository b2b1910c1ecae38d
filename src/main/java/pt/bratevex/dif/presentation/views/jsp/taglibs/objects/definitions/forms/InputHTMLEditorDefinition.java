/*
 * Describes a rich-text (HTML editor) form input and renders it through the shared web UI HTML
 * generator, registering the id as a CKEditor component. A read-only input gets a hidden field
 * with its value ahead of the editor markup. On rich-client pages, an on-load script runs the
 * onChange code on the editor's change event. Before rendering, initializeValueField adjusts the
 * value: it escapes dollar signs for editable inputs and turns CRLF pairs into line breaks for
 * read-only ones. Read-only state is held in this class's own field.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.utils.common.StringUtils;

public class InputHTMLEditorDefinition extends AbstractInputDefinition implements IRitchTextInput {

    private Boolean basicToolbar  = false;
    private Boolean countHTML;
    private Boolean enableAlignments;
    private Boolean enableColors;
    private Boolean enableFont;
    private Boolean enableFontSize;
    private Boolean enableFormat;
    private Boolean enableLinks;
    private Boolean enableLists;
    private Boolean enableSourceEdit;
    private Integer height;
    private Integer maxLength;
    private String  placeHolder;
    /**
     * isReadonly and setReadonly are overridden to use this field, so the checks in this class
     * depend only on it.
     */
    private boolean	readonly	  = false;
    private Boolean renderImmediate = true;
    private Boolean resizable;
    private String  width;

    public InputHTMLEditorDefinition(IFormDefinition formDefinition) {
        super(formDefinition);
    }

    @Override
    public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

        StringBuffer buffer = new StringBuffer();

        if (!isReadonly() && !form.isReadonly()) {
            generateParameterRuleDependentTriggerJS(parentTag, getParameter(), getId(), getInputType());
        } else {
            // The hidden field carries the value under the input's own id when the input or form
            // is read-only. The editor markup is appended in both cases.
            buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(getId(), getValue()));
        }

        // The parent details form is passed along with the definition.
        buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputHTMLEditor(parentTag, form, this, getParentDetailsForm()));

        addCKEditorComponentId(getId());

        // Not limited to editable inputs, unlike the date input. The script uses the JavaScript
        // variable <id>_editor, so for id notes it binds notes_editor.on('change', ...). No order
        // is set on this contribution.
        if (!"".equals(getOnChange()) && UILevel.RICH_CLIENT.equals(parentTag.getUILevel())) {

            StringBuffer snippetOnChange = new StringBuffer();

            snippetOnChange.append(getId() + "_editor.on('change', function(){\n");
            snippetOnChange.append("    " + getOnChange() + "\n");
            snippetOnChange.append("});\n");

            JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
            onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
            onChangeContribution.setScope(ScriptletScope.ON_LOAD);
            parentTag.getContributions().addContribution(onChangeContribution);
        }

        if (!isReadonly() && !form.isReadonly()) {
            generateParameterRuleActionJS(parentTag, getParameter(), getInputType());
        }

        return buffer.toString();
    }

    @Override
    public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
        return "";
    }

    public Boolean getBasicToolbar() {
        return basicToolbar;
    }

    public void setBasicToolbar(Boolean basicToolbar) {
        this.basicToolbar = basicToolbar;
    }

    public Boolean getCountHTML() {
        return countHTML;
    }

    public void setCountHTML(Boolean countHTML) {
        this.countHTML = countHTML;
    }

    @Override
    public Boolean getEnableAlignments() {
        return enableAlignments;
    }

    @Override
    public Boolean getEnableColors() {
        return enableColors;
    }

    @Override
    public Boolean getEnableFont() {
        return enableFont;
    }

    @Override
    public Boolean getEnableFontSize() {
        return enableFontSize;
    }

    @Override
    public Boolean getEnableFormat() {
        return enableFormat;
    }

    @Override
    public Boolean getEnableLinks() {
        return enableLinks;
    }

    @Override
    public Boolean getEnableLists() {
        return enableLists;
    }

    @Override
    public Boolean getEnableSourceEdit() {
        return enableSourceEdit;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    @Override
    public InputType getInputType() {
        return InputType.MEMO;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public Boolean getRenderImmediate() {
        return renderImmediate;
    }

    public void setRenderImmediate(Boolean renderImmediate) {
        this.renderImmediate = renderImmediate;
    }

    public Boolean getResizable() {
        return resizable;
    }

    public void setResizable(Boolean resizable) {
        this.resizable = resizable;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Runs the base initialization, then adjusts the value. A null value becomes the empty string.
     * Editable inputs have each $ replaced literally by \$, so a$b becomes a\$b. Read-only inputs
     * have each CRLF pair replaced by <br />, so x\r\ny becomes x<br />y, while a lone \n is kept.
     * Read-only state here comes from this input and from the form definition.
     */
    @Override
	public void initializeValueField(IDIFTag parentTag, IDIFContext context) {
	    super.initializeValueField(parentTag, context);

	    String value = StringUtils.nvl(getValue(), "");

	    if (!isReadonly() && !getFormDefinition().isReadonly()) {
	        value = value.replace("$", "\\$");
	    } else {
	        value = value.replaceAll("\\r\\n", "<br />");
	    }

	    setValue(value);
	}

    @Override
	public boolean isReadonly() {
		return readonly;
	}

    @Override
	public void setReadonly(boolean readonly) {
		this.readonly=readonly;
	}

    /**
     * Always true for this input type.
     */
    @Override
	public boolean isRichMode() {
		return true;
	}
}
