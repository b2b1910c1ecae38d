package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FormActions;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IndicatorPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.JobInfo;
import pt.bratevex.dif.utils.http.JSONUtils;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

    @Override
    public List<IDocumentContribution> getIndicator(IDIF2TagExecutionContext tag, IndicatorPanelDefinition indicatorDef) throws ConfigurationException {
        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

        list.addAll(getExtLib(ExtDependencyLibs.ExtComboBoxMultiSelect, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.DDM, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.CodeMirrorSQL, tag.getWebUIModeDescriptor()));

        StringBuffer dashBoardDef = new StringBuffer();

        String managerObjectID = "indicatorComponentDashBoardProvider" + indicatorDef.getManagerID();

        if (StringUtils.isNotBlank(indicatorDef.getDedicatedManager())) {
            managerObjectID += indicatorDef.getDedicatedManager();
        }

        JavaScriptDocumentContribution dashBoarddeclaration = new JavaScriptDocumentContribution("js:" + managerObjectID);

        dashBoardDef.append(managerObjectID + " = Ext.create('ddm.DashboardManager', {\n");

        dashBoardDef.append("    managerID: '" + indicatorDef.getManagerID() + "',\n");
        if (!indicatorDef.getProfiles().isEmpty()) {
            dashBoardDef.append("    activeProfiles : {\n");
            boolean firstProfile = true;
            for (Map.Entry<String, String> profileEntry : indicatorDef.getProfiles().entrySet()) {
                if (firstProfile) {
                    firstProfile = false;
                } else {
                    dashBoardDef.append(",\n");
                }

                dashBoardDef.append("        '" + profileEntry.getKey() + "' : '" + profileEntry.getValue() + "'");
            }
            dashBoardDef.append("},\n");
        }
        dashBoardDef.append("    doNotRender: true");

        dashBoardDef.append("});");

        dashBoarddeclaration.addJavaScriptSnippet(dashBoardDef.toString());

        list.add(dashBoarddeclaration);

        StringBuffer panelBuffer = new StringBuffer();

        if (!indicatorDef.isEditorMode() && !indicatorDef.getAllowChartChanges()) {

            if (StringUtils.isNotBlank(indicatorDef.getCustomFunctionToCreate())) {
                panelBuffer.append(indicatorDef.getCustomFunctionToCreate() + " = function(prefix, dataURL, customParams) {\n");

                panelBuffer.append("  var " + indicatorDef.getGeneratedElementID() + "IndicatorDef = " + managerObjectID + ".getChartInPanel(dif.Util.nvl(prefix,'" + indicatorDef.getIndicatorPanelPrefixID() + "'), '" + indicatorDef.getAreaID() + "', '" + indicatorDef.getIndicatorID() + "', 1, " + indicatorDef.getAllowChartChanges() + ", dataURL, customParams,dif.Util.nvl(prefix,null));\n");
                panelBuffer.append("  " + indicatorDef.getGeneratedElementID() + "IndicatorDef.region = 'center';\n");
                panelBuffer.append("  return " + indicatorDef.getGeneratedElementID() + "IndicatorDef;\n");
                panelBuffer.append("};\n");
                list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, panelBuffer.toString()));

            } else {
                panelBuffer.append(indicatorDef.getGeneratedElementID() + "IndicatorDef = " + managerObjectID + ".getChartInPanel('" + indicatorDef.getIndicatorPanelPrefixID() + "', '" + indicatorDef.getAreaID() + "', '" + indicatorDef.getIndicatorID() + "', 1, " + indicatorDef.getAllowChartChanges() + ");\n");
                panelBuffer.append(indicatorDef.getGeneratedElementID() + "IndicatorDef.region = 'center';\n");
                if (StringUtils.isNotBlank(indicatorDef.getParameters())) {
                    Map<String, String> parametersMap = CollectionUtils.keyValueStringToMap(indicatorDef.getParameters());

                    for (Map.Entry<String, String> paramEntry : parametersMap.entrySet()) {

                        panelBuffer.append(indicatorDef.getGeneratedElementID() + "IndicatorDef.items[0].store.proxy.extraParams['" + paramEntry.getKey() + "'] = '" + paramEntry.getValue() + "'\n");

                    }

                }

                list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, panelBuffer.toString()));

                if (!indicatorDef.getRenderDeferedToFunctionCall()) {
                    indicatorDef.setType(PanelType.SIMPLE);
                    indicatorDef.addPanel(new PanelDefinition(indicatorDef.getGeneratedElementID() + "IndicatorDef", true));
                    if (StringUtils.isBlank(indicatorDef.getCssClass()))
                        indicatorDef.setCssClass("backgwhite");

                    list.addAll(getPanel(tag, indicatorDef, tag.getTagMessages()));

                }
            }
        } else {

            if (indicatorDef.getRenderDeferedToFunctionCall()) {
                panelBuffer.append("createIndicator" + indicatorDef.getId() + " = function(options) {");
            }

            String componentGeneratedID = indicatorDef.getGeneratedElementID();
            indicatorDef.setGeneratedElementID(componentGeneratedID + "LayoutProps");
            list.addAll(getAbstractPanelDefinition(tag, indicatorDef, getPanelAlignment(indicatorDef, indicatorDef.getParentPanel(), "    ").toString(), tag.getTagMessages(), false));

            indicatorDef.setGeneratedElementID(componentGeneratedID);

            if (indicatorDef.isEditorMode()) {
                list.addAll(getExtLib(ExtDependencyLibs.CodeMirrorSQL, tag.getWebUIModeDescriptor()));
                panelBuffer.append(indicatorDef.getGeneratedElementID() + " = " + managerObjectID + ".createIndicatorEditorPanel('" + indicatorDef.getIndicatorPanelPrefixID() + "', '" + indicatorDef.getAreaID() + "', '" + indicatorDef.getIndicatorID() + "', " + indicatorDef.getGeneratedElementID() + "LayoutPropsConfig, null, null);\n");
            } else {
                String parsedParameters = "null";

                if (StringUtils.isNotBlank(indicatorDef.getParameters())) {
                    parsedParameters = JSONUtils.mapToJson(CollectionUtils.stringToKeyValueMap(indicatorDef.getParameters()));
                }

                panelBuffer.append(indicatorDef.getGeneratedElementID() + " = " + managerObjectID + ".createIndicatorPanel('" + indicatorDef.getIndicatorPanelPrefixID() + "', '" + indicatorDef.getAreaID() + "', '" + indicatorDef.getIndicatorID() + "', true, " + indicatorDef.getGeneratedElementID() + "LayoutPropsConfig, "+parsedParameters+");\n");
            }
            if (indicatorDef.getRenderDeferedToFunctionCall()) {
                panelBuffer.append("}");
            }

            list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, panelBuffer.toString()));
        }

        return list;
    }

    @Override
    public List<IDocumentContribution> getInfoTip(ITagExecutionContext tag, String element, String message, String placement, boolean alwaysVisible) {

        return getInfoTip(tag, element, message, placement, alwaysVisible, null);

    }

    @Override
    public List<IDocumentContribution> getInfoTip(ITagExecutionContext tag, String element, String message, String placement, boolean alwaysVisible, String trigger) {
        List<IDocumentContribution> result = new ArrayList<IDocumentContribution>();

        JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
        StringBuffer theSnippet = new StringBuffer();

        String elementExpression;
        if (element.startsWith("js:")) {
            elementExpression = element.substring(3);
        } else {
            elementExpression = "document.getElementById('" + element + "')";
        }
        String elementComponentID = tag.getComponentGeneratedId();

        if (alwaysVisible) {
            theSnippet.append("var elPopper = document.createElement('div');\n");
            theSnippet.append("elPopper.innerHTML = '" + message + "<div class=\"popper__arrow\" x-arrow></div>';\n");
            theSnippet.append("elPopper.className=\"popper\";\n");
            theSnippet.append("document.getElementsByTagName('body')[0].appendChild(elPopper);\n");
            theSnippet.append("\n");
            theSnippet.append("var " + elementComponentID + "Popper = new Popper(" + elementExpression + ", elPopper, {\n");
            theSnippet.append("     placement: '" + placement + "',\n");
            theSnippet.append("});\n");
        } else {
            if (trigger == null) {
                trigger = "hover";
            }
            theSnippet.append("var " + elementComponentID + "Popper = new Tooltip(" + elementExpression + ", {\n");
            theSnippet.append("     title: '" + message + "',\n");
            theSnippet.append("     html: true,\n");
            theSnippet.append("     trigger: '" + trigger + "',\n");
            theSnippet.append("     placement: '" + placement + "',\n");
            theSnippet.append("});\n");
        }

        contrib.addJavaScriptSnippet(theSnippet.toString());
        contrib.setScope(ScriptletScope.ON_LOAD);

        result.add(contrib);
        result.addAll(getExtLib(ExtDependencyLibs.Poppers, tag.getWebUIModeDescriptor()));

        return result;
    }

    @Override
    public List<IDocumentContribution> getInputCheckListController(ITagExecutionContext tag, InputCheckListDefinition inputCheckListDefinition) {

        List<IDocumentContribution> list = getExtCSSContributions();

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));

        list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

        StringBuilder snippet = new StringBuilder();
        snippet.append("var cl = Ext.create('dif.ui.ux.CheckListController', {");

        if (inputCheckListDefinition.getMinimumSelections() != null) {
            snippet.append("minSelections:" + inputCheckListDefinition.getMinimumSelections().longValue());

            if (inputCheckListDefinition.getMaximumSelections() != null) {
                snippet.append(",");
            }
        }

        if (inputCheckListDefinition.getMaximumSelections() != null) {
            snippet.append("maxSelections:" + inputCheckListDefinition.getMaximumSelections().longValue());

        }

        snippet.append("});\n");

        for (InputCheckDefinition input : inputCheckListDefinition.getItems()) {
            snippet.append("cl.addCheck(document.getElementById('" + input.getId() + "'));\n");
        }

        list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString()));

        return list;
    }

    @Override
    public List<IDocumentContribution> getInputSelectOnClick(ITagExecutionContext tag, String componentID) {

        return getInputSelectOnClick(tag, componentID, null);
    }

    @Override
    public List<IDocumentContribution> getInputSelectOnClick(ITagExecutionContext tag, String componentID, String hintText) {
        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

        StringBuffer functionBody = new StringBuffer();
        if (hintText != null && !"".equals(hintText)) {
            functionBody.append("with (Ext.get('" + componentID + "').dom)\n");
            functionBody.append("  if (value == '" + hintText + "') value = '';\n");
            functionBody.append("  else select();");
        } else {
            functionBody.append("Ext.get('" + componentID + "').dom.select();");
        }

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();

        jsContribution.addJavaScriptSnippet("Ext.get('" + componentID + "').on('click',function (){" + functionBody + "});");

        if ("Microsoft Internet Explorer".equals(tag.getBrowserInfo().getName())) {
            jsContribution.addJavaScriptSnippet("Ext.get('" + componentID + "').on('focus',function (){" + functionBody + "});");
        }

        jsContribution.setScope(ScriptletScope.ON_LOAD);

        list.add(jsContribution);

        return list;
    }

    @Override
    public List<IDocumentContribution> getJSActionWithConfirmation(ITagExecutionContext tag, String linkID, String jsAction, String confirmationMessage, boolean attachToElement, boolean newWindow) {
        List<IDocumentContribution> list = getExtCSSContributions();

        Map<String, String> messages = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());

        String messageTitle = messages.get("confirmationTitle");

        if (confirmationMessage == null) {
            confirmationMessage = messages.get("confirmationText");
        }

        String execJSCode = "funcMsg" + linkID;

        if (tag instanceof FormActions) {
            FormActions formActionsTag = ((FormActions) tag);

            ActionItemObject actionItem = null;
            for (ActionItemObject item : formActionsTag.getItems()) {
                if (item.getID().equals(linkID)) {
                    actionItem = item;
                    break;
                }
            }

            if (formActionsTag.getFormComponent() != null && formActionsTag.getFormComponent().getValidationFunction() != null && formActionsTag.getFormComponent().getValidationFunction()) {
                if (actionItem == null || (actionItem.getType() != ActionItemType.CANCEL && StringUtils.isBlank(actionItem.getStageID()) && StringUtils.isBlank(actionItem.getUrl()))) {
                    execJSCode = "function() {if (validateForm" + formActionsTag.getFormComponent().getName() + "RequiredFields(funcMsg" + linkID + ",e.target)) funcMsg" + linkID + "(); return false;}";
                }
            }
        }

        list.addAll(getMessageBox(tag.getWebUIModeDescriptor(), messageTitle, confirmationMessage, null, "question", "yesno", "funcMsg" + linkID, "function(btn){if(btn == 'yes'){ " + jsAction + ";}}", tag.getLanguage(), null));

        if (attachToElement) {
            list.addAll(getAttachToEvent(tag.getWebUIModeDescriptor(), linkID, "click", execJSCode));
        }

        return list;
    }

    @Override
    public List<IDocumentContribution> getJSEngineInitContribution(WebUIModeDescriptor uiModeDescriptor) {
        return getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor);

    }

    @Override
    public List<IDocumentContribution> getJobInfo(AbstractDIFTag tag, String targetDivContainerElement, Long jobID, Boolean allowActions) {
        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

        String securityToken = tag.getDocumentTag().getSecurityToken();
        if (StringUtils.isBlank(securityToken)) {
            securityToken = Document.generateSecurityToken();
            tag.getDIFSession().addSecurityToken(securityToken);
        }

        AJAXRequestDefinition ajaxReq = new AJAXRequestDefinition(tag);
        ajaxReq.setId(tag.getId() + "AjaxRequest");
        ajaxReq.setAjaxEvent("difservicesutil:getJobInfo");
        ajaxReq.setHandleErrors(true);

        Map<String, String> jobInfoMessages = AbstractDIFTag.getTagMessages(JobInfo.class, tag.getLanguage());

        StringBuilder b = new StringBuilder();
        b.append("  Ext.get('" + tag.getId() + "id').dom.innerHTML = response.id;\n");
        b.append("  Ext.get('" + tag.getId() + "name').dom.innerHTML = response.name;\n");
        b.append("  Ext.get('" + tag.getId() + "appName').dom.innerHTML = response.appName;\n");
        b.append("  Ext.get('" + tag.getId() + "description').dom.innerHTML = response.description;\n");
        b.append("  Ext.get('" + tag.getId() + "type').dom.innerHTML = response.type;\n");
        b.append("  var triggerSettings = '';\n");
        b.append("  triggerSettings += (response.active ?\n");
        b.append("      '<img class=\"iconImageInlineGridLeft playIcon\" src=\"img/spacer.gif\"/>" + jobInfoMessages.get("active") + "' :\n");
        b.append("      '<img class=\"iconImageInlineGridLeft pauseIcon\" src=\"img/spacer.gif\"/>" + jobInfoMessages.get("inactive") + "');\n");
        b.append("  if (response.runTimeOfDay) triggerSettings += ' | " + jobInfoMessages.get("trigger") + " ' + response.runTimeOfDay;\n");
        b.append("  if (response.runIntervalInSeconds) triggerSettings += ' | " + jobInfoMessages.get("every") + " ' + response.runIntervalInSeconds;\n");
        b.append("  Ext.get('" + tag.getId() + "triggerSettings').dom.innerHTML = triggerSettings;\n");
        b.append("  var executions = '<img class=\"iconImageInlineGridLeft logfileIcon\" src=\"img/spacer.gif\"/>" + jobInfoMessages.get("executed") + " ';\n");
        b.append("  executions += response.totalExecutions;\n");
        b.append("  executions += response.totalExecutions == 1 ? ' " + jobInfoMessages.get("time") + "' : ' " + jobInfoMessages.get("times") + "';\n");
        b.append("  if (response.lastRunDate) executions += ' | " + jobInfoMessages.get("lastRun") + ": ' + response.lastRunDate;\n");
        b.append("  Ext.get('" + tag.getId() + "executions').dom.innerHTML = executions;\n");
        b.append("  if (!response.isRunning && window." + tag.getId() + "updateJobStatusTask) {\n");
        b.append("      Ext.TaskManager.stop(" + tag.getId() + "updateJobStatusTask);\n");
        b.append("      Ext.get('" + tag.getId() + "executionStatus').dom.innerHTML = '';\n");
        b.append("  }\n");

        ajaxReq.setSuccessAction(new AJAXRequestActionDefinition(ajaxReq, null, AJAXRequestActionType.JAVA_SCRIPT_CONTENT, b.toString(), null, null));

        list.addAll(getAJAXRequest(tag, ajaxReq));

        b = new StringBuilder();
        b.append(tag.getId() + "func = function(jobID) {\n");
        if (jobID != null && jobID > 0) {
            b.append("  if (!Ext.isDefined(jobID) || jobID == null) jobID = " + jobID + ";\n");
        }
        b.append("  if (!Ext.isDefined(jobID) || jobID == null) {\n");
        b.append("      Ext.get('job_" + tag.getId() + "_container').dom.style.display = 'none';\n");
        b.append("  } else {\n");
        b.append("      " + tag.getId() + "AjaxRequestfunc({jobID:jobID,securityToken:'" + securityToken + "'});\n");
        b.append("      Ext.get('job_" + tag.getId() + "_container').dom.style.display = '';\n");
        b.append("  }\n");
        b.append("}\n");
        if (jobID != null && jobID > 0) {
            b.append(tag.getId() + "func();\n");
        }
        list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));

        return list;
    }

    @Override
    public List<IDocumentContribution> getLinkWithConfirmation(ITagExecutionContext tag, String linkID, String url, String confirmationMessage, boolean attachToElement, boolean newWindow) {

        if (url != null) {
            if (!url.startsWith("js:")) {
                if (newWindow) {
                    url = "window.open('" + url + "', '_blank')";
                } else {
                    url = "window.location.href = '" + url + "'";
                }
            } else {
                url = url.substring(3).trim();
            }
        }

        return getJSActionWithConfirmation(tag, linkID, url, confirmationMessage, attachToElement, newWindow);

    }

}
