/*
 * Renders a workflow state action as a submit action item inside its enclosing form, working at
 * the end tag. Unless the workflow is in read-only mode, it reads the workflowInstanceID request
 * parameter and loads that instance. It can prefix the action id with a sub-process keyword, then
 * asks the instance whether the action is available. When it is, it sets the item's id, type,
 * label and a JavaScript handler carrying the encrypted instance and action ids, and marks simple
 * actions in the page's WorkflowContext. It then leaves the rendering to ActionItem, and cleanUp
 * returns the three fields to their defaults.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowSubProcess;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ActionItem;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.definition.AvailableStateAction;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.StateDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class WorkflowStateActionItem extends ActionItem {

    private static final long serialVersionUID = -8582937917060335845L;

    /**
     * Name of a JavaScript function; when not blank, the generated submit code is wrapped in a
     * function and passed to this one instead of running directly.
     */
    private String            onClickHandler;

    /**
     * When true, the end tag prepends the keyword of the state action bound to the current state's
     * sub-process to stateActionId.
     */
    private boolean           prefixSubProcess = false;

    /**
     * Keyword of the state action to render; customDoEndTag may overwrite it with a prefixed
     * value, and that value is then used for the lookup and the encrypted handler arguments.
     */
    private String            stateActionId;

    @Override
    protected void cleanUp() {
        // Resetting all three fields keeps values, including a prefixed action id, from carrying
        // into a later use of the tag.
        this.stateActionId = null;
        prefixSubProcess = false;
        this.onClickHandler = null;
        super.cleanUp();
    }

    @Override
    protected void customDoEndTag() throws JspException {
        // In read-only mode the whole tag outputs nothing, so no workflow action can be submitted.
        if (!WorkflowManager.isWorkflowReadonlyMode(getStageInstance().getContext())) {
            // The handler code needs the form's name, so without an enclosing Form nothing is
            // rendered.
            Form form = findAncestorWithClass(Form.class);

            if (form != null) {
                form.setSubmitMaskText((String) WorkflowManager.getMessages(getLanguage()).get("pleaseWait"));

                // When the request has no workflowInstanceID, the method ends here and nothing is
                // rendered.
                String workflowInstanceID = StringUtils.toStringOrNull(getStageInstance().getContext().getRequest().getParameter(
                        "workflowInstanceID"));

                if (workflowInstanceID != null) {
                    try {
                        WorkflowAPIInstance workflowInstance = WorkflowManager.getInstance().getWorkflowInstance(
                                Long.valueOf(Long.parseLong(workflowInstanceID)), getStageInstance().getContext());
                        AbstractDIFTag.getTagMessages(WorkflowContext.class, getDIFSession().getLanguage());

                        if (this.isPrefixSubProcess()) {
                            StateDefinition initialProcessState;
                            // The state is taken from the instance's current state action when one
                            // is set, and otherwise from the instance's current state.
                            if (workflowInstance.getStateAction() != null) {
                                initialProcessState = workflowInstance.getStateAction().getStateDefinition();
                            } else {
                                initialProcessState = workflowInstance.getState();
                            }
                            WorkflowSubProcess subProcess = initialProcessState.getStateRecord().getWorkflowSubProcess();
                            if (subProcess != null) {
                                StateActionDefinition stateActionForProcess = workflowInstance.getWorkflow().getStateActionForSubProcess(
                                        subProcess.getName());
                                if (stateActionForProcess != null) {
                                    // For example, a sub-process action keyword "sp" and a
                                    // stateActionId "approve" give "spapprove", which the
                                    // availability lookup below then uses.
                                    this.setStateActionId(stateActionForProcess.getStateActionRecord().getKeyword() + this.getStateActionId());
                                }
                            }
                        }

                        AvailableStateAction stateAvailableAction = null;
                        // Any failure in the lookup is printed and recorded as a usage issue. The
                        // available action then stays null, and the tag renders nothing for it.
                        try {
                            stateAvailableAction = workflowInstance.getAvailableAction(new WorkflowExecutionContext(getStageInstance()
                                    .getContext()), this.getStateActionId());
                        } catch (Throwable e) {
                            e.printStackTrace();
                            UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.RUNTIME,
                                    "Error getting available workflowStateAction for " + workflowInstanceID + "." + this.getStateActionId(),
                                    e.getMessage(), new Exception(e));
                        }

                        if (stateAvailableAction != null) {
                            StateActionDefinition stateAction = stateAvailableAction.getStateActionDefinition();
                            // The item id is the action record's name turned into a variable name,
                            // so it differs from stateActionId.
                            String actionID = StringUtils.toVariableName(stateAction.getStateActionRecord().getName());
                            this.setId(actionID);
                            this.setType(ActionItemType.SUBMIT.toString());

                            // A non-blank label given on the tag wins; otherwise the action name
                            // is translated into the current language.
                            String stateActionLabel = StringUtils.isNotBlank(getLabel()) ? getLabel() : MessageUtils.getTranslation(this.getLanguage(),
                                    stateAction.getStateActionRecord().getName(),
                                    stateAction.getStateActionRecord().getNameTranslation());
                            this.setLabel(stateActionLabel);
                            String handlerCode;

                            // For actions that require a comment, the submit call takes value and
                            // valueTrans as extra arguments, and getCommentBodyForJSFunction wraps
                            // it in the comment-input code, for which the CKEditor library is
                            // added to the page contributions.
                            if (stateAction.getStateActionRecord().isMustComment()) {
                                handlerCode = "dif.html.Forms.submitFormWithWorkflowAction('" + form.getName() + "','" + DIFEncryptator.getEncryptator().encrypt(
                                        workflowInstanceID) + "','" + DIFEncryptator.getEncryptator().encrypt(this.getStateActionId())
                                        + "',value,valueTrans);";

                                AbstractWebUIJavascriptExtImpl webUI = (AbstractWebUIJavascriptExtImpl) getWebUIJavascriptAPI().getAPIImpl();
                                this.getContributions().addContributions(webUI.getExtLib(ExtDependencyLibs.CKEditor, getWebUIModeDescriptor()));
                                handlerCode = stateAction.getCommentBodyForJSFunction(this.getStateActionId(), workflowInstance,
                                        new WorkflowExecutionContext(getStageInstance().getContext()), handlerCode);

                                // This path clears any confirmation message, while the plain path
                                // below turns confirmation on.
                                this.setConfirmationMessage(null);
                            } else {
                                handlerCode = "dif.html.Forms.submitFormWithWorkflowAction('" + form.getName() + "','" + DIFEncryptator.getEncryptator().encrypt(
                                        workflowInstanceID) + "','" + DIFEncryptator.getEncryptator().encrypt(this.getStateActionId()) + "');";
                                this.setConfirmation(true);
                            }

                            // For example, an onClickHandler "check", an action keyword variable
                            // "approve" and a generated id "7" define workflowActionapprove7 =
                            // function(){...} on load, and the item's JavaScript becomes
                            // "check(workflowActionapprove7);".
                            if (StringUtils.isNotBlank(getOnClickHandler())) {
                                String onSuccessID = "workflowAction" + stateAction.getKeywordAsVariableName() + this.getComponentGeneratedId();
                                this.getContributions().addContribution(
                                        new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, onSuccessID + " = function(){\n"
                                                + handlerCode + "\n}"));
                                handlerCode = getOnClickHandler() + "(" + onSuccessID + ");";
                            }

                            this.setJavascript(handlerCode);
                            // An action with neither an onExecute stage nor an onExecute form
                            // definition for the language counts as a simple action.
                            if ((stateAction.getOnExecuteStageDefinition(getLanguage()) == null)
                                    && (stateAction.getOnExecuteFormDefinition(getLanguage()) == null)) // in case of a simple action
                            {
                                this.setShowAsWorkflowAction(true);

                                WorkflowContext workflowContext = getWorkflowContext();
                                if (workflowContext != null) {
                                    // The page's WorkflowContext is told not to show this action.
                                    workflowContext.doNotShowAction(stateAction);
                                }
                            }

                            // On the workflow instance stage, or when the request already carries
                            // the redirect parameter, the form posts back to the current stage
                            // with the encrypted instance id in a hidden field.
                            if (getMainRequest().getStage().equalsIgnoreCase("WorkflowInstanceStage")
                                    || (getDIFRequest().getParameterRawValue("redirecttoworkflowinstance") != null)) {
                                form.setDestinationStageID(getDIFRequest().getStage());
                                form.addInnerFormHTML("<input name=\"redirecttoworkflowinstance\" type=\"hidden\" value=\""
                                        + DIFEncryptator.getEncryptator().encrypt(workflowInstanceID) + "\"/>");
                            }

                            // The parent renders the item only when the action is available for
                            // this instance; otherwise the tag outputs nothing.
                            super.customDoEndTag();
                        }
                    } catch (WorkflowException | DataSetException | CryptoException | ConfigurationException e) {
                        e.printStackTrace();
                        UsageIssuesManagerImpl.getInstance().addIssue(IssueType.ERROR, IssueScope.RUNTIME,
                                "Error getting workflowStateAction for " + workflowInstanceID + "." + this.getStateActionId(),
                                e.getMessage(), e);
                    }

                }
            }
        }
    }

    public String getOnClickHandler() {
        return onClickHandler;
    }

    public void setOnClickHandler(String onClickHandler) {
        this.onClickHandler = onClickHandler;
    }

    public String getStateActionId() {
        return stateActionId;
    }

    public void setStateActionId(String stateActionId) {
        this.stateActionId = stateActionId;
    }

    public boolean isPrefixSubProcess() {
        return prefixSubProcess;
    }

    public void setPrefixSubProcess(boolean prefixSubProcess) {
        this.prefixSubProcess = prefixSubProcess;
    }

    /**
     * @return the workflow context of the page (the WorkflowContext tag kept in the request), or null
     */
    public WorkflowContext getWorkflowContext() {
        // Reads the WorkflowContext that is stored as an attribute of the main request; returns
        // null when no such attribute is set, in which case no action is hidden.
        return (WorkflowContext) getMainRequest().getAttribute(WorkflowContext.WORKFLOW_CONTEXT);
    }
}
