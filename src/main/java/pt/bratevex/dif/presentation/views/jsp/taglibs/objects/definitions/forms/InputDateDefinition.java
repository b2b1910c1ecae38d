/*
 * Describes a date or date-range form input and renders it through the shared web UI HTML
 * generator. A constructor flag chooses range or single-date markup. After-content registers the
 * Ext component <id>_date. On rich-client pages it adds an on-load script that runs the onChange
 * code whenever that component fires its valid event. Parameter-rule scripts are generated only
 * when both the input and its form are editable. The value is kept in this class's own field
 * rather than through the base accessors.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;

public class InputDateDefinition extends AbstractInputDefinition {

    private boolean autoShow;
    private String  bindToElement;
    private String  dateEndId;
    private boolean dateRange;
    private boolean renderDialogWithNoInput;
    private boolean showCustomRange;
    private boolean showFixedRanges;
    private boolean singleDate;
    private boolean timePicker;
    /**
     * Overrides the base value storage: getValue and setValue use this field, which starts null.
     */
    private String  value = null;

    public InputDateDefinition(IFormDefinition formDefinition) {
        super(formDefinition);
    }

    /**
     * @param dateRange whether the input picks a date range instead of a date
     */
    public InputDateDefinition(IFormDefinition formDefinition, boolean dateRange) {
        super(formDefinition);
        this.dateRange = dateRange;
    }

    @Override
    public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
        // Unlike the combo, no dependent-trigger script is generated for a read-only input or
        // form.
        if (!isReadonly() && !form.isReadonly()) {

            generateParameterRuleDependentTriggerJS(parentTag, getParameter(), getId(), getInputType());
        }

        StringBuffer buffer = new StringBuffer();
        // The range flag is fixed by the constructor and has no setter, so an instance built as a
        // single date always renders single-date markup.
        buffer.append(dateRange ? AbstractDIFTag.getWebUIHTMLGenerator().getDateRange(parentTag, form, this) : AbstractDIFTag.getWebUIHTMLGenerator().getDate(parentTag, form, this));

        // The id registered here, <id>_date, is the same component id the onChange script below
        // looks up.
        addExtComponentId(getId() + "_date");

        if (!isReadonly() && !form.isReadonly()) {

            // Checked only against the empty string. For id start the script calls
            // Ext.getCmp("start_date") and hooks the onChange code to its valid event.
            if (!"".equals(getOnChange()) && UILevel.RICH_CLIENT.equals(parentTag.getUILevel())) {

                StringBuffer snippetOnChange = new StringBuffer();
                snippetOnChange.append("var " + getId() + "toOnChange = Ext.getCmp(\"" + getId() + "_date\");\n");
                snippetOnChange.append(getId() + "toOnChange.on(\"valid\", function() {" + getOnChange() + "});\n  ");

                JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
                onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
                onChangeContribution.setScope(ScriptletScope.ON_LOAD);
                // Order 10 in the on-load scope, the same order the combo uses for its select
                // hook.
                onChangeContribution.setOrder(10);
                parentTag.getContributions().addContribution(onChangeContribution);
            }

            generateParameterRuleActionJS(parentTag, getParameter(), getInputType());
        }

        return buffer.toString();
    }

    @Override
    public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
        // Date inputs write nothing before the content.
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

    public String getBindToElement() {
        return bindToElement;
    }

    public void setBindToElement(String bindToElement) {
        this.bindToElement = bindToElement;
    }

    /**
     * Id of the range's end date input.
     */
    public String getDateEndId() {
        return dateEndId;
    }

    public void setDateEndId(String dateEndId) {
        this.dateEndId = dateEndId;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public boolean isRenderDialogWithNoInput() {
        return renderDialogWithNoInput;
    }

    public void setRenderDialogWithNoInput(boolean renderDialogWithNoInput) {
        this.renderDialogWithNoInput = renderDialogWithNoInput;
    }

    public boolean isShowCustomRange() {
        return showCustomRange;
    }

    public void setShowCustomRange(boolean showCustomRange) {
        this.showCustomRange = showCustomRange;
    }

    public boolean isShowFixedRanges() {
        return showFixedRanges;
    }

    public void setShowFixedRanges(boolean showFixedRanges) {
        this.showFixedRanges = showFixedRanges;
    }

    public boolean isSingleDate() {
        return singleDate;
    }

    public void setSingleDate(boolean singleDate) {
        this.singleDate = singleDate;
    }

    public boolean isTimePicker() {
        return timePicker;
    }

    public void setTimePicker(boolean timePicker) {
        this.timePicker = timePicker;
    }
}
