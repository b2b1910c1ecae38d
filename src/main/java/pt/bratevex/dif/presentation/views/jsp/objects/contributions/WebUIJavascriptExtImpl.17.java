package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.features.DIFFeature;
import pt.bratevex.dif.features.DIFFeatures;
import pt.bratevex.dif.features.IDIFFeature;
import pt.bratevex.dif.features.IDIFFeatureAlternativeAuthentication;
import pt.bratevex.dif.features.IDIFFeatureBaseAuthentication;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LoginRegisterWindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardPanelDefinition;
import pt.bratevex.dif.utils.RegistrationConfiguration;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

  @Override
  public List<IDocumentContribution> getWindowLoginRegister(ITagExecutionContext tag, LoginRegisterWindowDefinition definition) throws ConfigurationException {
    
    List<IDocumentContribution> list = getExtCSSContributions();

    list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
    list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
    
    String recoverPasswordURL = "";
    
    // Recovery needs allowRecoverPassword; an explicit URL wins over a stage ID. With neither,
    // recoverPasswordURL stays empty and is still emitted as ''.
    if (!StringUtils.isEmpty(HTTPControllerConfiguration.getInstance().getRecoveryPasswordURL()) && definition.getAllowRecoverPassword()) {
      recoverPasswordURL = HTTPControllerConfiguration.getInstance().getRecoveryPasswordURL();
    } else if (!StringUtils.isEmpty(HTTPControllerConfiguration.getInstance().getRecoveryPasswordID()) && definition.getAllowRecoverPassword()) {
      recoverPasswordURL = HttpUtils.getStageLink(HTTPControllerConfiguration.getInstance().getRecoveryPasswordID());
    }
    
    String registrationURL = null;
    
    // Registration link needs the global switch, a configured URL and the tag's permission;
    // otherwise it stays null and the key is omitted.
    if (
          HTTPControllerConfiguration.getInstance().getRegistrationActive() &&
          !StringUtils.isEmpty(HTTPControllerConfiguration.getInstance().getRegistrationURL()) &&
          definition.getAllowRegistration()
    ) {
      registrationURL = HTTPControllerConfiguration.getInstance().getRegistrationURL();
    }
    
    //List Remote Auth Providers
    List<Map<String, String>> providersList = new ArrayList<Map<String, String>>();
    for (IDIFFeature impl : DIFFeatures.getImplementations(DIFFeature.ALTERNATIVE_AUTHENTICATION)) {
      // Exclusive providers are left out of the list. The cast runs only after isActive succeeds.
      if (impl.isActive() && ! ((IDIFFeatureAlternativeAuthentication)impl).isExclusiveAuthentication()){
        IDIFFeatureAlternativeAuthentication altImpl = (IDIFFeatureAlternativeAuthentication)impl;
        Map<String, String> map = new HashMap<String, String>();
        
        map.put("id", altImpl.getId());
        map.put("name", altImpl.getName());
        // "url" is set only when the provider has a login URL, so the client may see entries
        // without it.
        if (StringUtils.isNotEmpty(altImpl.getLoginUrl())){
          map.put("url", altImpl.getLoginUrl());
        }
        providersList.add(map);
      }
    }

    //List Base Auth Providers
    for (IDIFFeature impl : DIFFeatures.getImplementations(DIFFeature.BASE_AUTHENTICATION)) {
      // Base providers map name to "id" and description to "name", the reverse of the getter names
      // in the loop above.
      if (impl.isActive() && !((IDIFFeatureBaseAuthentication)impl).isExclusiveAuthentication()){
        IDIFFeatureBaseAuthentication altImpl = (IDIFFeatureBaseAuthentication)impl;
        Map<String, String> map = new HashMap<String, String>();

        map.put("id", altImpl.getName());
        map.put("name", altImpl.getDescription());
        // The link goes through the login stage, carrying the stage to open after login and naming
        // this implementation in caimpl.
        map.put("url", 
            new StringBuilder()
            .append(AbstractDIFTag.getStageLink(AbstractDIFTag.getHttpControllerConfig().getLoginStageID()))
            .append("&afterloginstageid=").append(definition.getOnLoginStageID())
            .append("&")
            .append("loginparam").append("=true&")
            .append("caimpl")
            .append("=")
            .append(altImpl.getName())
            .toString()
            );
        if(altImpl.getCSSClass() != null) {
          map.put("cssClass", altImpl.getCSSClass());
        }
        providersList.add(map);
        
      }
    }
    
    StringBuffer buffer = new StringBuffer();
    
    buffer.append("Ext.create(dif.ioc.bindings.difloginregisterwindow,{\n");
    buffer.append(" id: 'loginRegister',\n");
    // The register form shows only if the tag asks for it and registration is active globally.
    buffer.append(" register: " + (definition.isIncludeRegisterForm() && AbstractDIFTag.getHttpControllerConfig().getRegistrationActive())+", \n");
    buffer.append(" loginURL: 'page?stage="+definition.getOnLoginStageID()+"',\n");
    
    // With a custom login URL the window asks for neither username nor password; otherwise each
    // field is asked for only when the registration config does not auto-generate it.
    if (StringUtils.isNotEmpty(definition.getCustomLoginUrl())) {
      
      buffer.append(" customLoginURL: '"+definition.getCustomLoginUrl()+"',\n");
      buffer.append(" requestUsername: " + false + ",\n");
      buffer.append(" requestPassword: " + false + ",\n");
    } else {
      buffer.append(" requestUsername: " + !RegistrationConfiguration.getInstance().isAutoGenerateUserName()+",\n");
      buffer.append(" requestPassword: " + !RegistrationConfiguration.getInstance().isAutoGenerateUserPass()+",\n");
    }
    
    buffer.append(" hasCaptcha: " + RegistrationConfiguration.getInstance().isHasCaptchaValidation()+",\n");
    
    buffer.append(" recoverPasswordURL: '"+recoverPasswordURL+"',\n");
    
    if (registrationURL != null) {
      buffer.append(" registrationURL: '"+registrationURL+"',\n");
    }
    
    // remoteAuthProviders is the last property, so it carries no trailing comma.
    buffer.append(" remoteAuthProviders: "+JSONArray.fromObject(providersList) +"\n");
    
    buffer.append("});\n");
          
    list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, buffer.toString()));
    
    return list;
    
  }
  
  @Override
  public List<IDocumentContribution> getWizardDialog(IDIF2TagExecutionContext tag, WizardPanelDefinition wizardDef, Map<String, String> messages) throws ConfigurationException {

    List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
    List<IDocumentContribution> bindContribList = null;

    list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
    list.addAll(getExtCSSContributions());

    list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));

    if (wizardDef.getBindTo() != null) {
      String[] param = wizardDef.getBindTo().split(":");
      String componentID = param[0];
      wizardDef.setAnimationTargetComponentID(componentID);

      // "comp:none" keeps comp as the animation target but skips the launch binding; a value
      // without ':' always gets the binding.
      if (param.length < 2 || !"none".equalsIgnoreCase(param[1])) {
        bindContribList = tag.getWebUIJavascriptAPI().getAPIImpl().getWindowLaunch(tag.getWebUIModeDescriptor(), wizardDef.getId(), wizardDef.getBindTo(), null);
      }
    }

    StringBuffer snippet = new StringBuffer();

    // Main window format definition
    snippet.append("extvar_" + wizardDef.getId() + "Cmp = Ext.create('dif.ui.WizardWindow', {\n");
    snippet.append("    title: '" + wizardDef.getTitle() + "',\n");
    snippet.append("    height: " + wizardDef.getHeight() + ",\n");
    snippet.append("    width: " + wizardDef.getWidth() + ",\n");

    if (wizardDef.getAnimationTargetComponentID() != null) {
      snippet.append("    animateTarget: '" + wizardDef.getAnimationTargetComponentID() + "',\n");
    }

    if (!wizardDef.getHandlers().isEmpty()) {
      boolean onCancel = wizardDef.getHandlers().containsKey("cancel");
      boolean onFinish = wizardDef.getHandlers().containsKey("finish");
      boolean canFinish = wizardDef.getHandlers().containsKey("canFinish");
      boolean canChangeStep = wizardDef.getHandlers().containsKey("canChangeStep");

      // The comma after cancel is written only when finish follows. The listeners block always
      // closes with a comma because items is always appended after it.
      if (onCancel || onFinish) {
        snippet.append("    listeners : {\n");
        if (onCancel) {
          snippet.append("        cancel : function(stepIndex, stepItem, wizard) {\n");
          snippet.append("            " + wizardDef.getHandlers().get("cancel") + "\n");
          snippet.append("        }" + (onFinish ? "," : "") + "\n");
        }
        if (onFinish) {
          snippet.append("        finish : function(stepIndex, stepItem, wizard) {\n");
          snippet.append("            " + wizardDef.getHandlers().get("finish") + "\n");
          snippet.append("        },\n");
        }
        snippet.append("    },\n");
      }

      if (canFinish) {
        snippet.append("    canFinish : function(stepIndex, stepItem, wizard) {\n");
        snippet.append("        " + wizardDef.getHandlers().get("canFinish") + "\n");
        snippet.append("    },\n");
      }

      if (canChangeStep) {
        snippet.append("    canChangeStep : function(currentStepIndex, nextStepIndex, wizard) {\n");
        snippet.append("        " + wizardDef.getHandlers().get("canChangeStep") + "\n");
        snippet.append("    },\n");
      }
    }

    String panelIDs = null;

    // Each panel's own contributions go into the list before the wizard script. Panels "a" and "b"
    // give panelIDs "aComp,bComp".
    for (PanelDefinition panel : wizardDef.getInnerPanels()) {
      list.addAll(getPanel(tag, panel, messages));

      if (panelIDs == null) {
        panelIDs = panel.getId() + "Comp";
      } else {
        panelIDs += ',' + panel.getId() + "Comp";
      }
    }

    // The actual panels definition needs to be the last thing defined
    snippet.append("    items: [" + panelIDs + "]\n");

    snippet.append("});\n");

    // Every call of the launcher resets the wizard to its first step before showing it.
    snippet.append("func" + wizardDef.getId() + " = function() { with (extvar_" + wizardDef.getId() + "Cmp) { setActiveStep(0); show(); }};");

    JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
    jsContribution.addJavaScriptSnippet(snippet.toString());
    jsContribution.setScope(ScriptletScope.ON_LOAD);
    list.add(jsContribution);

    // Launch-binding contributions are added only after the wizard script contribution.
    if (bindContribList != null) {
      list.addAll(bindContribList);
    }

    return list;
  }

  @Override
  public List<IDocumentContribution> getWizardStepsDefinition(ITagExecutionContext tag, WizardStepsDefinition wizardStepsDefinition) {

    String jsStr;
    List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

    list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
    list.addAll(getExtLib(ExtDependencyLibs.Zangdar, tag.getWebUIModeDescriptor()));
    
    StringBuffer panelListArray;

    // The session attribute key and the wrapper's wizardID share this stage-qualified value, so
    // the same wizard id on different stages keeps separate step state.
    String wizardID = tag.getStageID() + ":" + wizardStepsDefinition.getId();

    StringBuffer jsBuffer = new StringBuffer();
    jsBuffer.append(wizardStepsDefinition.getId() + "WrapperComp = Ext.create('dif.ui.ux.WizardWrapper', {\n");
    jsBuffer.append("    id: '" + wizardStepsDefinition.getId() + "',\n");
    jsBuffer.append("    securityToken: '" + tag.getSecurityToken() + "',\n");
    jsBuffer.append("    wizardID: '" + wizardID + "',\n");
    if (StringUtils.isNotBlank(wizardStepsDefinition.getOnSubmitJSFunction())) {
      jsBuffer.append("    onSubmit: " + wizardStepsDefinition.getOnSubmitJSFunction() + ",\n");
    }
    if (StringUtils.isNotBlank(wizardStepsDefinition.getOnValidationJSFunction())) {
      jsBuffer.append("    onValidation: " + wizardStepsDefinition.getOnValidationJSFunction() + ",\n");
    }
    if (StringUtils.isNotBlank(wizardStepsDefinition.getCustomValidationJSFunction())) {
      jsBuffer.append("    customValidation: " + wizardStepsDefinition.getCustomValidationJSFunction() + ",\n");
    }
    if (StringUtils.isNotBlank(wizardStepsDefinition.getOnStepChangeJSFunction())) {
      jsBuffer.append("    onStepChange: " + wizardStepsDefinition.getOnStepChangeJSFunction() + ",\n");
    }

    if (!wizardStepsDefinition.getInnerPanelsToRefresh().isEmpty()) {

      panelListArray = new StringBuffer();
      panelListArray.append("['");
      // Joining with "','" and wrapping in "['" and "']" gives a JS string array; ["p1","p2"]
      // becomes ['p1','p2'].
      panelListArray.append(CollectionUtils.listToSeparatedString(wizardStepsDefinition.getInnerPanelsToRefresh(), "','"));
      panelListArray.append("']");

      jsBuffer.append("    componentsToRefresh: " + panelListArray.toString() + ",\n");
    }

    jsBuffer.append("    breadcrumWithLink: " + wizardStepsDefinition.getBreadcrumbWithLink() + ",\n");
    jsBuffer.append("    hideWizardSteps: " + wizardStepsDefinition.getHideWizardSteps() + ",\n");
    jsBuffer.append("    targetElementId: '" + wizardStepsDefinition.getId() + "',\n");
    jsBuffer.append("    stepsHTMLElementId: '" + wizardStepsDefinition.getStepsHTMLElementId() + "'\n");

    jsBuffer.append("});\n");

    // Exposes the wrapper's inner wizard under the definition's script variable name.
    jsBuffer.append(wizardStepsDefinition.getJavaScriptVarID() + " = " + wizardStepsDefinition.getId() + "WrapperComp.zangdarWizard;\n");

    // Without an explicit active step, resume from the step index kept in the session
    if (wizardStepsDefinition.getActiveStep() == null) {
      // The session holds a zero-based step index while activeStep is one-based; a stored "2"
      // becomes activeStep 3 and is emitted below as goToStep(2). A non-numeric stored value makes
      // parseInt throw NumberFormatException.
      String wizardStep = StringUtils.toStringOrNull(tag.getDIFSession().getAttribute(wizardID + "pageContainerIndex"));

      if (StringUtils.isNotBlank(wizardStep)) {
        wizardStepsDefinition.setActiveStep(Integer.parseInt(wizardStep) + 1);
      }
    }

    // Converts the one-based activeStep back to the zero-based index goToStep takes.
    if (wizardStepsDefinition.getActiveStep() != null) {
      jsBuffer.append(wizardStepsDefinition.getId() + "WrapperComp.goToStep(" + (wizardStepsDefinition.getActiveStep() - 1) + ");\n");
    }

    // The null check comes first because unboxing a null Boolean would throw.
    if (wizardStepsDefinition.getHideWizardSteps() != null && wizardStepsDefinition.getHideWizardSteps()) {
      jsBuffer.append("if (Ext.getCmp('" + wizardStepsDefinition.getId() + "').zangdarWizard._steps.length <= 1)");
      jsBuffer.append("  Ext.get('steps-native" + wizardStepsDefinition.getId() + "').dom.style.display = 'none';");
    }

    jsStr = jsBuffer.toString();
    list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsStr));

    return list;
  }
}
