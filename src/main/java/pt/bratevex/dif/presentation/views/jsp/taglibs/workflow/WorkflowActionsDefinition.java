/*
 * Builds the list of action buttons for one workflow instance, plus the hidden form fields and
 * JavaScript those buttons need. Callers configure it through chainable setters (form, custom
 * actions, actions to skip, group and hidden filters) and then call calculateItems, getItems or
 * render. The first of these calls builds the list and later calls reuse it, so configuration must
 * be complete before then. Each available state action becomes a direct button, a comment-dialog
 * button or a button that opens an action form dialog. A freeze or unfreeze toggle is appended
 * when the rules allow it, and ids stay unique within the document through the document tag's
 * scratch pad.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowStateAction;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHiddenDefinition;
import pt.bratevex.dif.rules.DIFWorkflowRules;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.workflow.IWorkflow;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.definition.AvailableStateAction;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.EscapeUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class WorkflowActionsDefinition {

    /**
     * Tag whose stage context, language, request, document and contributions the generated buttons
     * and scripts are bound to.
     */
    private final AbstractInnerDIFTag                 tagExecutionContext;

    private WorkflowAPIInstance                workflowAPIInstance;

    private String                             cssClass;

    private String                             align;

    private boolean                            buttonsLayout;

    /**
     * Extra buttons supplied by the caller; each one is turned into a proxy that clicks the
     * caller's original element.
     */
    private List<ActionItemObject>             customActions       = null;

    /**
     * State actions left out of the result; List.contains matches them by equals.
     */
    private List<StateActionDefinition>        actionsToSkip;

    /**
     * Stays null until calculateItems runs; a non-null list is what marks the computation as done.
     */
    private List<ActionItemObject>             items               = null;

    /**
     * Hidden-field HTML, filled only when a form is set; the caller prints it ahead of the
     * buttons.
     */
    private StringBuilder                      headerHTMLContent   = new StringBuilder();

    /**
     * With a form, workflow buttons are SUBMIT items that fill hidden fields; without one, they
     * are CUSTOM items that call generated JavaScript handlers.
     */
    private IFormComponent                     form;

    /**
     * When false, actions whose record is marked hidden are left out.
     */
    private boolean                            showHidden;

    /**
     * Null means no group restriction; otherwise only actions of the listed groups are kept.
     */
    private List<String>                       groupsToShow;

    /**
     * Null means no group is excluded; listed groups are removed even if they also appear in
     * groupsToShow.
     */
    private List<String>                       groupsToHide;

    public WorkflowActionsDefinition(WorkflowAPIInstance workflowAPIInstance, AbstractInnerDIFTag tagExecutionContext) throws DataSetException, ConfigurationException, WorkflowException {
        // Only stores its arguments; all the work is deferred to calculateItems.
        this.tagExecutionContext = tagExecutionContext;
        this.workflowAPIInstance = workflowAPIInstance;
    }

    public void calculateItems() throws Throwable {
        // The null check makes this run only once, so changing the form, filters or custom actions
        // afterwards does not change the result.
        if (items == null) {
            headerHTMLContent = new StringBuilder();

            items = new ArrayList<ActionItemObject>();

            List<AvailableStateAction> actions = workflowAPIInstance.getAvailableActions(
                    new WorkflowExecutionContext(tagExecutionContext.getStageInstance().getContext()), true);

            ActionItemType actionItemType = ActionItemType.SUBMIT;

            if (form == null) {
                actionItemType = ActionItemType.CUSTOM;
            }

            // Actions are ordered by record name with String.compareTo, which is case-sensitive,
            // e.g. "Approve" sorts before "approve" and "reject". Custom actions are added first,
            // so they always come before all workflow actions.
            Collections.sort(actions, new Comparator<AvailableStateAction>() {

                @Override
                public int compare(AvailableStateAction o1, AvailableStateAction o2) {
                    return o1.getStateActionDefinition().getStateActionRecord().getName()
                            .compareTo(o2.getStateActionDefinition().getStateActionRecord().getName());
                }
            });

            if (getCustomActions() != null) {
                for (ActionItemObject item : getCustomActions()) {

                    item.bindToNewTag(tagExecutionContext);
                    // A back action with no target stage is dropped instead of being proxied.
                    if (ActionItemType.BACK.equals(item.getType()) && StringUtils.isBlank(item.getStageID())) {
                        continue;
                    }
                    // The click-through script must capture the item's current ID before setID
                    // below replaces it with a generated one; swapping the two steps would make
                    // the button click itself.
                    item
                            .setJavascript("Ext.get('" + item.getID() + "').dom.click();");

                    item.setID(tagExecutionContext.getDocumentTag().getComponentGeneratedId());
                    item.setType(ActionItemType.CUSTOM.name());
                    item.setShowAsWorkflowAction(false);

                    items.add(item);
                }
            }

            for (AvailableStateAction availableStateAction : actions) {

                StateActionDefinition stateActionDefinition = availableStateAction.getStateActionDefinition();
                WorkflowStateAction stateRecord = stateActionDefinition.getStateActionRecord();

                AbstractDIFTag difTag = null;
                boolean show = true;

                // The three filters combine with AND, e.g. a visible action in group "A" is still
                // dropped when groupsToShow is ["A","B"] and groupsToHide is ["A"].
                show = show && (showHidden || !stateRecord.isHidden());
                show = show && (groupsToShow == null || groupsToShow.contains(stateRecord.getGroupId()));
                show = show && (groupsToHide == null || !groupsToHide.contains(stateRecord.getGroupId()));

                if (show) {

                    // Only an AbstractDIFTag reaches the document scratch pad; for other tags, ids
                    // are not made unique.
                    if (tagExecutionContext instanceof AbstractDIFTag) {
                        difTag = (AbstractDIFTag) tagExecutionContext;
                    }

                    if (actionsToSkip != null && actionsToSkip.contains(stateActionDefinition)) {
                        continue;
                    }

                    // The button id comes from the record name, while the label prefers the
                    // translated button name and falls back to the translated record name when
                    // that is blank.
                    String actionID = StringUtils.toVariableName(stateActionDefinition.getStateActionRecord().getName());
                    String name = MessageUtils.getTranslation(
                            tagExecutionContext.getLanguage(),
                            stateActionDefinition.getStateActionRecord().getButtonName(),
                            stateActionDefinition.getStateActionRecord().getButtonNameTranslation());

                    if (StringUtils.isBlank(name)) {
                        name = MessageUtils.getTranslation(
                                tagExecutionContext.getLanguage(),
                                stateActionDefinition.getStateActionRecord().getName(),
                                stateActionDefinition.getStateActionRecord().getNameTranslation());
                    }

                    // Keep the action id unique within the document
                    while (difTag != null && difTag.getDocumentTag().getScratchPad().containsKey(actionID)) {
                        // e.g. if "approve" and "approve1" are already registered, the loop stops
                        // at "approve11".
                        actionID += "1";
                    }
                    if (difTag != null) {
                        // Registering the id reserves it for later buttons in the same document,
                        // including the freeze toggle below.
                        difTag.getDocumentTag().getScratchPad().put(actionID, actionID);
                    }

                    // Actions with neither an on-execute stage nor an on-execute form run
                    // directly; the others open a form dialog in the else branch.
                    if (stateActionDefinition
                            .getOnExecuteStageDefinition(tagExecutionContext.getLanguage()) == null
                            && stateActionDefinition.getOnExecuteFormDefinition(tagExecutionContext.getLanguage()) == null) {
                        ActionItemObject action = new ActionItemObject(tagExecutionContext, actionItemType.name(),
                                actionID, name, name);

                        // A disabled action gets neither a script nor a confirmation.
                        action.setDisabled(!availableStateAction.isEnabled());

                        if (!action.isDisabled()) {

                            // Actions that require a comment open a comment editor. The handler
                            // code spliced into it reads variables named value and valueTrans.
                            if (stateActionDefinition.getStateActionRecord().isMustComment()) {

                                StringBuilder handlerCode = new StringBuilder();
                                // With a form, the comment is copied into the hidden justification
                                // fields and the function named "submit" plus the form name is
                                // called. Without one, the generated handle function posts the
                                // comment.
                                if (form != null) {
                                    handlerCode.append("    Ext.get('workflowjustification').dom.value = value;\n");
                                    handlerCode.append("    Ext.get('workflowjustificationTranslation').dom.value = valueTrans;\n");
                                    handlerCode.append("    dif.ui.effects.Page.enableMask('" + WorkflowManager.getMessages(tagExecutionContext.getLanguage()).get("pleaseWait") + "');\n");
                                    handlerCode.append("    submit" + form.getName() + "();\n");

                                } else {
                                    handlerCode.append("    dif.ui.effects.Page.enableMask('" + WorkflowManager.getMessages(tagExecutionContext.getLanguage()).get("pleaseWait") + "');\n");
                                    handlerCode.append("    handle" + actionID + " (value, valueTrans);\n");
                                }
                                AbstractWebUIJavascriptExtImpl webUI = (AbstractWebUIJavascriptExtImpl) tagExecutionContext.getWebUIJavascriptAPI().getAPIImpl();
                                // The comment editor needs the CKEditor library, so it is added to
                                // the page contributions.
                                tagExecutionContext.getContributions().addContributions(webUI.getExtLib(ExtDependencyLibs.CKEditor, tagExecutionContext.getWebUIModeDescriptor()));
                                action.setJavascript(stateActionDefinition
                                        .getCommentBodyForJSFunction(actionID, workflowAPIInstance,
                                                new WorkflowExecutionContext(tagExecutionContext.getStageInstance()
                                                        .getContext()), handlerCode.toString()));
                            } else {
                                // Actions without a comment only ask for confirmation before
                                // running.
                                action.setConfirmation(true);
                            }
                        }

                        // Three hidden fields are added to the form and printed into the header.
                        // workflowAction carries the record name; the two justification fields
                        // start empty and are filled by the comment handler.
                        if (form != null) {
                            InputHiddenDefinition hiddenField = new InputHiddenDefinition(form);
                            hiddenField.setId("workflowAction");
                            form.addFieldToForm(hiddenField, true);
                            headerHTMLContent.append(AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(
                                    hiddenField.getId(), stateActionDefinition.getStateActionRecord().getName()));

                            hiddenField = new InputHiddenDefinition(form);
                            hiddenField.setId("workflowjustification");
                            form.addFieldToForm(hiddenField, true);
                            headerHTMLContent.append(AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(
                                    hiddenField.getId(), ""));

                            hiddenField = new InputHiddenDefinition(form);
                            hiddenField.setId("workflowjustificationTranslation");
                            form.addFieldToForm(hiddenField, true);
                            headerHTMLContent.append(AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(
                                    hiddenField.getId(), ""));
                        } else {
                            // Without a form, each action gets its own head-scoped function,
                            // "handle" plus the action id, that re-sends the current request
                            // parameters as a POST to the current stage.
                            JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution(
                                    " handle" + actionID);
                            StringBuffer buffer = new StringBuffer();
                            buffer.append("function handle" + actionID + "(workflowJustification, workflowJustificationTranslation){\n");
                            // Here the action is identified by its keyword, not by its name as in
                            // the form branch.
                            String params = "workflowAction=" + stateActionDefinition.getStateActionRecord().getKeyword();
                            for (Map.Entry<String, Object> param : tagExecutionContext.getDIFRequest().getParameters().entrySet()) {
                                // Current request parameters are carried over, except framework
                                // form fields, the workflow fields this request sets anew and
                                // uploaded document entries; keys are compared case-insensitively.
                                if (!(param.getKey().equalsIgnoreCase("_formsubmitstage") || param.getKey()
                                        .equalsIgnoreCase("_formsubmitname") || param.getKey().equalsIgnoreCase("_formvalidation") || param
                                                .getKey().equalsIgnoreCase("_formsubmitnameconfigbusinessid")
                                        || param.getKey().equalsIgnoreCase("_formfieldnames")
                                        || param.getKey().equalsIgnoreCase("submitAction") || param.getKey().equalsIgnoreCase("stage")
                                        || param.getKey().equalsIgnoreCase("wfHash") || param.getKey().equalsIgnoreCase("workflowAction") 
                                        || param.getKey().equalsIgnoreCase("workflowJustification") || param.getKey().equalsIgnoreCase("workflowJustificationTranslation")
                                        || param.getKey().equalsIgnoreCase("_formfieldnames_aslist") || param.getKey().equalsIgnoreCase("workflowinstanceidhash")) 
                                        && (! (param.getValue() instanceof DocumentRepositoryEntry))) {
                                    // Each value is made single-line first, then HTML-escaped and
                                    // JavaScript-escaped. For example, "a", CR, LF, "b" becomes a,
                                    // backslash, n, b before escaping, and a null value gives an
                                    // empty one.
                                    params += "&" + param.getKey() + "=";
                                    params += param.getValue() == null ? "" : StringEscapeUtils
                                            .escapeJavaScript(StringEscapeUtils.escapeHtml(param.getValue().toString()
                                                    .replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n")));
                                }
                            }
                            String url = TagLibUtils.getStageLinkWithParameters(tagExecutionContext.getStageID(), params);
                            // The justification text travels as POST fields rather than in the
                            // URL.
                            buffer.append("  dif.Util.navigateToPOST('"+EscapeUtils.toJavascriptString(url)+"',true,{workflowjustification: workflowJustification,workflowjustificationtranslation: workflowJustificationTranslation});\n");
                            buffer.append("}\n");
                            javascriptContrib.addJavaScriptSnippet(buffer.toString());
                            javascriptContrib.setScope(ScriptletScope.HEAD);
                            tagExecutionContext.getContributions().addContribution(javascriptContrib);

                            // An action that needs a comment already got its script from the
                            // comment dialog, whose handler calls this function; other actions
                            // call it directly with empty justifications.
                            if (!stateActionDefinition.getStateActionRecord().isMustComment()) {
                                action.setJavascript("handle" + actionID + "('','');");
                            }
                        }

                        items.add(action);
                    } else {
                        // The button only calls the dialog function named "funcactionFormDialog"
                        // plus the record id. The OpenForm suffix is added after the id was
                        // reserved and is not reserved itself.
                        ActionItemObject action = new ActionItemObject(tagExecutionContext,
                                ActionItemType.CUSTOM.name(), actionID + "OpenForm", name, name);

                        action.setJavascript("funcactionFormDialog"
                                + stateActionDefinition.getStateActionRecord().getId() + "();");

                        items.add(action);
                    }

                }
            }
            DIFWorkflowRules difWorkflowRules = DIFWorkflowRules.getInstance();
            IWorkflow workflowImplementation = workflowAPIInstance.getWorkflow().getWorkflowImplementation();
            WorkflowExecutionContext workflowContext = new WorkflowExecutionContext(tagExecutionContext.getStageInstance().getContext());

            // Each direction needs both the framework rules and the workflow implementation to
            // agree; because && short-circuits, the implementation is only asked when the rule
            // succeeds.
            boolean showUnfreezeAction = difWorkflowRules.canUnfreezeWorkflowInstance(workflowAPIInstance, workflowContext).isSuccess() && // dif action
                    workflowImplementation.canUnfreezeWorkflowInstance(workflowAPIInstance, workflowContext); // impldef



            boolean showFreezeAction = (difWorkflowRules.canFreezeWorkflowInstance(workflowAPIInstance, workflowContext).isSuccess() && // dif action
                    workflowImplementation.canFreezeWorkflowInstance(workflowAPIInstance, workflowContext)); // implemdef


            // One button serves both directions. If freezing is allowed it shows the freeze label,
            // otherwise the unfreeze label; e.g. when only unfreezing is allowed in English, it
            // shows "Unfreeze version".
            if(showFreezeAction || showUnfreezeAction){
                String freezeMessage = "pt".equals(tagExecutionContext.getLanguage()) ? "Congelar versão" : "Freeze version";
                String unFreezeMessage = "pt".equals(tagExecutionContext.getLanguage()) ? "Descongelar versão" : "Unfreeze version";
                // This base id matches the element id that the toggle success script in
                // WorkflowActions looks up; it is made unique the same way as the state action
                // ids.
                String toggleActionId = "toggleFreezeAction";
                AbstractDIFTag difTag = null;
                if (tagExecutionContext instanceof AbstractDIFTag) {
                    difTag = (AbstractDIFTag) tagExecutionContext;
                }
                while (difTag != null && difTag.getDocumentTag().getScratchPad().containsKey(toggleActionId)) {
                    toggleActionId += "1";
                }
                if (difTag != null) {
                    difTag.getDocumentTag().getScratchPad().put(toggleActionId, toggleActionId);
                }
                ActionItemObject toggleFreezeAction = new ActionItemObject(tagExecutionContext, null, toggleActionId, showFreezeAction ? freezeMessage : unFreezeMessage, showFreezeAction ? freezeMessage : unFreezeMessage);
                toggleFreezeAction.setJavascript("toggleFreezefunc();");
                items.add(toggleFreezeAction);
            }

        }

    }


    public List<StateActionDefinition> getActionsToSkip() {
        return actionsToSkip;
    }

    /**
     * Setters return this so that configuration can be chained before the first calculation.
     */
    public WorkflowActionsDefinition setActionsToSkip(List<StateActionDefinition> actionsToSkip) {
        this.actionsToSkip = actionsToSkip;
        return this;
    }

    public String getAlign() {
        return align;
    }

    public WorkflowActionsDefinition setAlign(String align) {
        this.align = align;
        return this;
    }

    public String getCssClass() {
        return cssClass;
    }
    public WorkflowActionsDefinition setCssClass(String cssClass) {
        this.cssClass = cssClass;
        return this;
    }

    public List<ActionItemObject> getCustomActions() {
        return customActions;
    }

    public WorkflowActionsDefinition setCustomActions(List<ActionItemObject> customActions) {
        this.customActions = customActions;
        return this;
    }

    public IFormComponent getForm() {
        return form;
    }

    public WorkflowActionsDefinition setForm(IFormComponent form) {
        this.form = form;
        return this;
    }

    public StringBuilder getHeaderHTMLContent() {
        return headerHTMLContent;
    }

    /**
     * Triggers the one-time calculation, so after a successful call the returned list is never
     * null.
     */
    public List<ActionItemObject> getItems() throws Throwable {
        calculateItems();
        return items;
    }

    /**
     * Arrays.asList gives a fixed-size view over the arguments; calling this with no arguments
     * excludes no group.
     */
    public WorkflowActionsDefinition hideGroups(String... groups) {
        groupsToHide = Arrays.asList(groups);
        return this;
    }

    public boolean isButtonsLayout() {
        return buttonsLayout;
    }

    public WorkflowActionsDefinition setButtonsLayout(boolean buttonsLayout) {
        this.buttonsLayout = buttonsLayout;
        return this;
    }
    
    /**
     * Unlike the tag path, this uses the object's own cssClass, align and buttonsLayout and
     * returns the header and buttons as one string; the second calculation inside getItems does
     * nothing.
     */
    public String render() throws Throwable{
        StringBuilder b = new StringBuilder();

        calculateItems();

        b.append(getHeaderHTMLContent());
        b.append("\n");
        b.append(AbstractDIFTag.getWebUIHTMLGenerator()
                      .getActions(tagExecutionContext, getCssClass(), getAlign(), isButtonsLayout(), false, false,
                                  getItems(), null));
        return b.toString();
    }

    public WorkflowActionsDefinition showHidden() {
        // Once set it cannot be cleared, and it only matters before the first calculation.
        showHidden = true;

        return this;
    }

    public WorkflowActionsDefinition showOnlyGroups(String... groups) {
        // Calling this with no arguments leaves an empty list, which filters out every workflow
        // action.
        groupsToShow = Arrays.asList(groups);

        return this;
    }

}
