/*
 * Describes a file-upload form input, or an image input when the reported input type is IMAGE, and
 * renders it through the shared web UI HTML generator. After rendering it marks the form as
 * multipart, which HTML forms need in order to send file contents. Parameter-rule scripts are
 * generated around the markup only for editable inputs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;

public class InputFileDefinition extends AbstractInputDefinition {

    private Boolean allowDelete    = false;
    private Long    docEntryId     = null;
    private String  maxDocumentSize;
    private String  mimeTypes;
    private Boolean showPreview    = true;
    /**
     * Kept as a string, unlike the combo's integer width.
     */
    private String  width          = null;

    public InputFileDefinition(IFormDefinition formDefinition) {
        super(formDefinition);
    }

    @Override
    public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

        if (!isReadonly() && !form.isReadonly()) {
            generateParameterRuleDependentTriggerJS(parentTag, getParameter(), getId(), getInputType());
        }

        StringBuffer buffer = new StringBuffer();

        try {
            // This class reports FILE, so the image branch is reached only through a type that
            // overrides getInputType. Such a type must be an InputImageDefinition, or the cast
            // throws ClassCastException.
            if (getInputType() == InputType.IMAGE) {
                buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputImage(parentTag, form, (InputImageDefinition) this));
            } else {
                buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputFile(parentTag, form, this));
            }
        } catch (ParameterException e) {
            e.printStackTrace();
        }

        // Set whether or not rendering succeeded, and even for read-only inputs.
        form.setMultiPartContent(true);

        // Here read-only is taken from the form definition, whereas the check at the top of this
        // method uses the form component.
        if (!isReadonly() && !getFormDefinition().isReadonly()) {
            generateParameterRuleActionJS(parentTag, getParameter(), getInputType());
        }

        return buffer.toString();
    }

    @Override
    public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
        return "";
    }

    public Boolean getAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(Boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public Long getDocEntryId() {
        return docEntryId;
    }

    public void setDocEntryId(Long docEntryId) {
        this.docEntryId = docEntryId;
    }

    @Override
    public InputType getInputType() {
        return InputType.FILE;
    }

    @Override
    public String getMaxDocumentSize() {
        return maxDocumentSize;
    }

    @Override
    public void setMaxDocumentSize(String maxDocumentSize) {
        this.maxDocumentSize = maxDocumentSize;
    }

    public String getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(String mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public Boolean getShowPreview() {
        return showPreview;
    }

    public void setShowPreview(Boolean showPreview) {
        this.showPreview = showPreview;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
