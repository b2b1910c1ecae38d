/*
 * Renders the workflow action buttons for one workflow instance as a JSP tag that extends the form
 * actions tag. At end-tag time it takes the instance id from its own attribute or from an
 * enclosing WorkflowContext tag. WorkflowActionsDefinition then computes the buttons and the
 * header hidden fields, and the header is printed first. With a form, rendering goes to the
 * inherited FormActions logic. Without one, the tag registers a toggleFreeze AJAX request whose
 * success script flips the freeze button label, then prints the buttons and its own body. Any
 * failure, including a missing instance id, is rethrown as a JspException.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FormActions;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;

public class WorkflowActions extends FormActions {

    private static final long serialVersionUID = 3342146044982971233L;

    /**
     * Instance id given as a tag attribute; when it is null, the enclosing WorkflowContext
     * supplies it.
     */
    private Long              workflowInstanceId;

    @Override
    protected void cleanUp() {
        super.cleanUp();
        id = null;
        workflowInstanceId = null;
    }

    @Override
    protected void customDoEndTag() throws JspException {
        WorkflowContext workflowContext = (WorkflowContext) findAncestorWithClass(this, WorkflowContext.class);

        // The buttons layout is always forced on here, whatever value was set before.
        setButtonsLayout(true);

        Long workflowInstanceId = getWorkflowInstanceId();
        // The tag's own attribute wins; the enclosing context is only a fallback, and either one
        // may be absent.
        if (workflowInstanceId == null && workflowContext != null && workflowContext.getWorkflowInstanceId() != null) {
            workflowInstanceId = workflowContext.getWorkflowInstanceId();
        }

        AbstractDIFTag.getTagMessages(WorkflowContext.class, getDIFSession().getLanguage());

        try {
            // Thrown inside the try so that it reaches the caller wrapped as a JspException, like
            // every other failure below.
            if (workflowInstanceId == null) {
                throw new Exception("Could not determine workflowInstanceId");
            }

            WorkflowAPIInstance workflowInstance = WorkflowManager.getInstance().getWorkflowInstance(workflowInstanceId, getStageInstance().getContext());
            JspWriter out = pageContext.getOut();

            // Custom actions and actions to skip come only from an enclosing WorkflowContext; with
            // no such ancestor both are null, so no extra buttons are added and nothing is
            // skipped.
            WorkflowActionsDefinition def = new WorkflowActionsDefinition(workflowInstance, this);
            def.setForm(getFormComponent());
            def.setCustomActions(workflowContext != null ? workflowContext.getCustomActions() : null);
            def.setActionsToSkip(workflowContext != null ? workflowContext.getActionsToSkip() : null);
            def.calculateItems();
            // The header holds the hidden workflow fields, which exist only when a form is set,
            // and is printed before the buttons that fill them.
            out.print(def.getHeaderHTMLContent());
            
            // The computed buttons are merged into this tag's own item list, so both the inherited
            // rendering and the getActions call below see them.
            getItems().addAll(def.getItems());
            if (def.getForm() != null) {
                super.customDoEndTag();
            } else {
                AJAXRequestDefinition toggleFreezeAJAXEvent = new AJAXRequestDefinition(this);
                toggleFreezeAJAXEvent.setId("toggleFreeze");
                toggleFreezeAJAXEvent.setShowEstimatedTime(false);
                // The event is bound to the current stage, e.g. a stage with id "ReviewStage"
                // gives the event "ReviewStage:toggleFreeze".
                toggleFreezeAJAXEvent.setAjaxEvent(getStageInstance().getID() + ":toggleFreeze");
                toggleFreezeAJAXEvent.setShowCallMask(true);

                // Only the language code "pt" gets Portuguese labels; every other language gets
                // English.
                String language = getStageInstance().getContext().getLanguage();
                String freezeMessage = null;
                String unFreezeMessage = null;
                if("pt".equals(language)){
                    freezeMessage = "Congelar versão";
                    unFreezeMessage = "Descongelar versão";
                } else {
                    freezeMessage = "Freeze version";
                    unFreezeMessage = "Unfreeze version";
                }


                // The success script decides which label to show by comparing the button's current
                // innerHTML with freezeMessage. These strings and the "pt" check must stay
                // identical to the toggle labels set in WorkflowActionsDefinition.calculateItems.
                String javascriptString = "var toggleFreeze = Ext.get('toggleFreezeAction');\n"+
                        "if(response.result.toggleSucess){\n"+
                        "   if(toggleFreeze.dom.innerHTML === '"+freezeMessage+"'){\n"+
                        "     toggleFreeze.dom.innerHTML = '"+unFreezeMessage+"';\n"+
                        "      toggleFreeze.dom.title = '"+unFreezeMessage+"';\n"+
                        "      Ext.get('freezeVersion').dom.classList.remove('hide');\n"+
                        "   }else {\n"+
                        "      toggleFreeze.dom.innerHTML = '"+freezeMessage+"';\n"+
                        "      toggleFreeze.dom.title = '"+freezeMessage+"';\n"+
                        "      Ext.get('freezeVersion').dom.classList.add('hide');\n}}";

                AJAXRequestActionDefinition ajaxRequestSuccessDefinition = new AJAXRequestActionDefinition(
                        toggleFreezeAJAXEvent, "SuccessToggle",
                        AJAXRequestActionType.JAVA_SCRIPT_CONTENT, javascriptString, null, null);
                toggleFreezeAJAXEvent.setSuccessAction(ajaxRequestSuccessDefinition);
                // The request script is added to the document contributions instead of being
                // written to the output stream.
                getDocumentTag().getContributions().addContributions(
                        getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(this, toggleFreezeAJAXEvent));

                out.print(getWebUIHTMLGenerator().getActions(this, getCssClass(), getAlign(), isButtonsLayout(), false,
                        false, getItems(), null));

                // Without a form the buttons are printed here and the buffered tag body is echoed
                // after them; a null body content means there is nothing to echo.
                BodyContent bodyContent = getBodyContent();
                if (bodyContent != null) {
                    out.print(bodyContent.getString());
                }

            }
        } catch (Throwable e) {
            throw new JspException("Could not write to the page!", e);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public Long getWorkflowInstanceId() {
        return workflowInstanceId;
    }

    public void setWorkflowInstanceId(Long workflowInstanceId) {
        this.workflowInstanceId = workflowInstanceId;
    }

}
