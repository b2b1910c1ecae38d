/*
 * Builds a wizard form that collects filter input in caller-supplied steps and then runs a server
 * process, showing its progress and results. addWizardStep collects the steps in call order. At
 * end tag, customDoEndTag builds a WizardStepsDefinition from them and the attributes, then
 * appends a processing step and a results step. It registers JavaScript that submits the form and
 * polls the process, and renders the wizard HTML into formContentGenerated before calling the
 * FilterForm end tag, which reads it back through getFormContent. The generated scripts find each
 * other by names prefixed with getName(): leaving the last user step submits the form, the submit
 * callback starts polling, and the status handler fills the panels and moves on to the results
 * step.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.math.NumberUtils;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.controller.objects.Breadcrumb;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIJavascript;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FilterForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AnimatedProgressBarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXSubmitDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.WizardStepDefinition;
import pt.bratevex.utils.common.StringUtils;

public class WizardRunProcess extends FilterForm implements IWizardStepsContainer {

	private static final long               serialVersionUID            = 342462029511300901L;
	
	private String		                    cancelButtonTitle;
	private String		                    finishButtonTitle;
	/**
	 * Holds the rendered wizard HTML between customDoEndTag and the parent's call to
	 * getFormContent; empty until then and after cleanUp.
	 */
	private String                          formContentGenerated        = "";
	private String                          height;
	private Long                            minHeight;
	private Long                            minWidth;
	/**
	 * JavaScript statements appended verbatim to the generated Success function, so they run after
	 * the progress bar is animated to full.
	 */
	private String                          onAfterProcessSuccess;
	private String                          onCancelJSFunction;
	private String                          onFinishJSFunction;
  /**
   * Name of a JavaScript function, called with (nextStep, oldStep, direction, form) at the start
   * of the generated step-change handler.
   */
  private String                          onStepChangeJSFunction;
	private String                          onValidationJSFunction;
	/**
	 * When true the wizard is placed on step 1 each time it renders; it is unboxed, so null throws
	 * a NullPointerException.
	 */
	private Boolean                         resetWizardStepsOnEnter     = true;
	/**
	 * User steps in the order their addWizardStep calls arrive; the processing and results steps
	 * are appended to the definition after them.
	 */
	private ArrayList<WizardStepDefinition>	stepList                    = new ArrayList<WizardStepDefinition>();
	private String                          width;
	
	@Override
	public void addWizardStep(WizardStep step, String content) {
		
		// Each call appends, so step order follows the order in which the steps are added.
		stepList.add(new WizardStepDefinition(step, content));
				
	}
	
	@Override
	public void cleanUp() {
		
		formContentGenerated = "";
		// A fresh list, so steps from an earlier use of this instance never reach the next wizard.
		stepList = new ArrayList<WizardStepDefinition>();
		cancelButtonTitle = null;
		finishButtonTitle = null;
		onValidationJSFunction = null;
		onAfterProcessSuccess = null;
		onStepChangeJSFunction = null;
		onCancelJSFunction = null;
		onFinishJSFunction = null;
		minWidth = null;
		width = null;
		minHeight = null;
		height = null;
		resetWizardStepsOnEnter = true;
		
	}

	@Override
	protected void customDoEndTag() throws JspException {

		setAutoWidth(false);
		
		// The scripts refer to the wizard components under names built from the same getName()
		// prefix, so the name must be unique on the page.
		WizardStepsDefinition def = new WizardStepsDefinition(getName() + "Wiz");
		
		def.setTitle(getTitle());
		if (getResetWizardStepsOnEnter())
		  def.setActiveStep(1);
		def.setShowNavigationButtons(true);
		// Falls back to the "close" tag message when no cancel title was given.
		def.setCancelButtonTitle(StringUtils.nvl(getCancelButtonTitle(), getTagMessage("close")));
		def.setFinishButtonTitle(getFinishButtonTitle());
		def.setSteps(stepList);
		// The definition always uses the generated getName()+"StepChanged" handler, which calls
		// the user's onStepChangeJSFunction itself; wiring the user function directly would skip
		// the submit logic.
		def.setOnStepChangeJSFunction(getName() + "StepChanged");
		def.setOnValidationJSFunction(getOnValidationJSFunction());
		def.setWidth(getWidth());
		def.setMinWidth(getMinWidth());
		def.setHeight(getHeight());
		def.setMinHeight(getMinHeight());
		
    // With neither width nor minWidth given, the wizard stretches to 100% within 800 to 1200;
    // otherwise the given values, already set above, are kept.
    if (StringUtils.isBlank(getWidth()) && (getMinWidth() == null)) {
      def.setMinWidth(800L);
      def.setWidth("100%");
      def.setMaxWidth(1200L);
    } else {
      def.setWidth(getWidth());
      def.setMinWidth(getMinWidth());      
    }
    
    // A blank or numeric height below 450 becomes "450": "300" gives "450", "600" stays, and a
    // non-numeric value such as "50%" is kept as written.
    if (StringUtils.isBlank(getHeight()) || ((NumberUtils.isNumber(getHeight())) && NumberUtils.createNumber(getHeight()).doubleValue() < 450))
      def.setHeight("450");
		
		String backStageURL = null;
		// Fewer than two history entries fall back to the home stage; otherwise the entry before
		// the last is used with its parameters. Example: stages A, B, C with B's parameter "id=5"
		// give "B&id=5".
		List<Breadcrumb> listBreadCrumbs = getDIFSession().getNavigationHistory().getHistoryLastAccessed();
		if (listBreadCrumbs.isEmpty() || listBreadCrumbs.size() < 2) {
			backStageURL = HTTPControllerConfiguration.getInstance().getHomeStageID();
		} else {
			Breadcrumb previousBreadcrumb = listBreadCrumbs.get(listBreadCrumbs.size() - 2);
			backStageURL = previousBreadcrumb.getStageID();
			if (StringUtils.isNotBlank(previousBreadcrumb.getParameterPassed()))
				backStageURL += "&" + previousBreadcrumb.getParameterPassed();
		}
		
		// Without a custom cancel function, cancel navigates to the stage computed above.
		if (StringUtils.isBlank(getOnCancelJSFunction()))
			def.setOnCancelJSFunction("dif.Util.navigateTo('page?stage=" + backStageURL + "',true,false);");
		else
			def.setOnCancelJSFunction(getOnCancelJSFunction());
		
		def.setOnFinishJSFunction(getOnFinishJSFunction());
		
		// Stored on the definition because generateJSMethods reads it from there when building the
		// Success function.
		def.setOnAfterProcessSuccess(getOnAfterProcessSuccess());
		
		// Form setup
		setLayout("free");
		// The form shows no action buttons of its own; the wizard navigation buttons drive it, and
		// the mask text is shown while the submit starts the process.
		setNoActions(true);
		setSubmitMaskText(getTagMessage("startingProcess"));
		
		StringBuilder b = new StringBuilder();
		// After the AJAX submit, the form calls the FiltersSubmited function generated in
		// generateJSMethods with the server result.
		b.append(getName() + "FiltersSubmited(result);");
		getFormManager().setOnAJAXSubmitJSCode(new FormOnAJAXSubmitDefinition(b.toString(), "result", true));
		
		// The fixed steps must be appended before generateJSMethods, because its step-index test
		// is computed from the final step count.
		generateCommonWizardSteps(def);
		
		generateJSMethods(def);
		
		// Rendered before super.customDoEndTag because the parent obtains the form body through
		// getFormContent.
		formContentGenerated = AbstractDIFTag.getWebUIHTMLGenerator().getWizardStepsHTML(this, def).toString();
		
		super.customDoEndTag();
		
	}

	/**
	 * Appends the processing step and the results step after the user steps. Their element ids,
	 * prefixed with getName(), are the ones the generated scripts clear and fill. The results step
	 * has its next button disabled.
	 */
	private void generateCommonWizardSteps(WizardStepsDefinition def) {
		
		StringBuilder b;
		
		b = new StringBuilder();
		b.append("<div class=\"processExecution\">");
		b.append("  <div class=\"processExecutionLeft\">");
		b.append("      <div class=\"progressBar\">");
		b.append("          <div id=\"" + getName() + "ProgressBar\"></div>");
		b.append("          <h4 id=\"" + getName() + "Action\"></h4>");
		b.append("          <p id =\"" + getName() + "Counter\"></p>");
		b.append("          <p id =\"" + getName() + "TimeRemaining\"></p>");
		b.append("      </div>");
		b.append("  </div>");
		b.append("  <div class=\"processExecutionRight\">");
		b.append("    <h4>" + getTagMessage("executionLog") + "</h4>");
		b.append("    <div class=\"executionLog\" id=\""+getName()+"executionLog\"/>");
		b.append("  </div>");
		b.append("</div>");
		WizardStepDefinition processing = new WizardStepDefinition(getName()+"ProcessingStep", b.toString());
		processing.setTitle(getTagMessage("processingTitle"));
		def.getSteps().add(processing);		

		b = new StringBuilder();
		b.append("<div class=\"processResults\">");
		b.append("  <div class=\"processResultsLeft\"><img src=\"img/icon_results.png\"/></div>");
		b.append("  <div class=\"processResultsRight\">");
		b.append("    <div id=\"" + getName() + "Summary\"></div>");
		b.append("    <h4>" + getTagMessage("resultsTitle") + "</h4>");
		b.append("    <div id=\"" + getName() + "processResultsList\"></div>");
		b.append("  </div>");
		b.append("</div>");
		WizardStepDefinition results = new WizardStepDefinition(getName()+"ResultsStep", b.toString());
		results.setTitle(getTagMessage("resultsTitle"));
		results.setNext(false);
		def.getSteps().add(results);		
		
	}

	/**
	 * Builds the JavaScript contributions: the animated progress bar, the polling AJAX request,
	 * and four functions (StepChanged, UpdateRunningStatus, FiltersSubmited, Success) that call
	 * each other by their generated names.
	 */
	private void generateJSMethods(WizardStepsDefinition def) {
		
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		IWebUIJavascript jsAPI = getWebUIJavascriptAPI().getAPIImpl();
		
		// The scripts below drive this bar as var_<name>ProgressBar, using set, animate(pct) and
		// animate(1).
		list.addAll(
			jsAPI.getAnimatedProgressBar(
				new AnimatedProgressBarDefinition(getName() + "ProgressBar").setTextSize(50L), 
				getWebUIModeDescriptor()
			)
		);
		
		// Polling request for the server process stage. Each status update goes to the
		// UpdateRunningStatus handler, and success runs the generated Success function.
		AJAXRequestDefinition serverProcessAJAXRequest = new AJAXRequestDefinition(this);
		serverProcessAJAXRequest.setId(getName() + "ServerProcessRefreshEvent");
		serverProcessAJAXRequest.setAjaxEvent("difservicesutil:serverProcessStage");
		serverProcessAJAXRequest.setServerProcess(true);
		serverProcessAJAXRequest.setShowProgressBar(true);
		serverProcessAJAXRequest.setShowEstimatedTime(true);
		serverProcessAJAXRequest.setCustomHandler(getName()+"UpdateRunningStatus");
		serverProcessAJAXRequest.setSuccessAction(
		                new AJAXRequestActionDefinition(
		                    serverProcessAJAXRequest,
		                    "Success",
		                    AJAXRequestActionType.JAVA_SCRIPT_CONTENT,
		                    getName() + "Success();",
		                    null,
		                    null)
			);
		
		list.addAll(jsAPI.getAJAXRequest(this, serverProcessAJAXRequest));
		
		StringBuilder b = new StringBuilder();

		b.append(getName()+"StepChanged = function(nextStep,oldStep,direction,form) {\n");
    if (StringUtils.isNotBlank(getOnStepChangeJSFunction()))
      b.append("    " + getOnStepChangeJSFunction() + "(nextStep,oldStep,direction,form);\n");
		// size()-3 is the zero-based index of the last user step: with two user steps plus
		// processing and results the list holds four, giving 1. Only a forward move off that step
		// starts the process.
		b.append("    if (direction == 1 && oldStep.index == " + (def.getSteps().size()-3) + ") {\n");
    // The wizard first stays on the old step, clears the panels and resets the bar. actionIfValid
    // then moves to the processing step and submits; it runs directly when the validation call
    // returns true and is also handed to that call.
    b.append("        " + getName()+"WizWrapperComp.goToStep(oldStep.index);\n");
		b.append("        Ext.get('"+getName()+"executionLog').dom.innerHTML = '';\n");
		b.append("        Ext.get('"+getName()+"Action').dom.innerHTML = '';\n");
		b.append("        Ext.get('"+getName()+"Counter').dom.innerHTML = '';\n");
		b.append("        Ext.get('"+getName()+"TimeRemaining').dom.innerHTML = '';\n");
		b.append("        var_"+getName()+"ProgressBar.set(0);\n");
		b.append("        let actionIfValid = function(){\n");
		b.append("           " + getName()+"WizWrapperComp.goToStep(nextStep.index);\n");
		b.append("           submit"+getName()+"();\n");
		b.append("        };\n");
		b.append("        if (validateForm"+getName()+"RequiredFields(actionIfValid)) actionIfValid();\n");
		b.append("    }\n");
		b.append("}\n");
		
		// Counter text appears only when both counts are truthy, so a current count of 0 shows
		// blank. Log lines are appended with <br/> separators and the log scrolls to the bottom.
		// When pct is 1 and result items exist, the wizard advances to the results step after 2000
		// ms.
		b.append(getName()+"UpdateRunningStatus = function(result, pct, pctDesc, currentActionDescription, timeElapsed) {\n");
		b.append("    if (pct) var_" + getName() + "ProgressBar.animate(pct);\n");
		b.append("    else var_" + getName() + "ProgressBar.animate(0);\n");
		b.append("    if (currentActionDescription)\n");
		b.append("         Ext.get('" + getName() + "Action').dom.innerHTML = currentActionDescription;\n");
		b.append("    else Ext.get('" + getName() + "Action').dom.innerHTML = '';\n");
		b.append("    if (result.currentCount && result.totalCount)\n");
		b.append("        Ext.get('" + getName() + "Counter').dom.innerHTML = result.currentCount +' / '+ result.totalCount;\n");
    b.append("    else Ext.get('" + getName() + "Counter').dom.innerHTML = '';\n");
    b.append("    if (timeElapsed)\n");
    b.append("         Ext.get('" + getName() + "TimeRemaining').dom.innerHTML = timeElapsed;\n");
    b.append("    else Ext.get('" + getName() + "TimeRemaining').dom.innerHTML = '';\n");
		b.append("    if (result.logLines && result.logLines.length > 0) {\n");
		b.append("        with (Ext.get('" + getName() + "executionLog').dom) {\n");
		b.append("            if (innerHTML.trim() == '') innerHTML = result.logLines.join('<br/>');\n");
		b.append("            else innerHTML = innerHTML + '<br/>' + result.logLines.join('<br/>');\n");
		b.append("            scrollTop = scrollHeight;\n");
		b.append("        }\n");
		b.append("    }\n");
		b.append("    if (result.summaryHTML)\n");
		b.append("      Ext.get('" + getName() + "Summary').dom.innerHTML = result.summaryHTML;\n");
		b.append("    if (result.resultItems)\n");
		b.append("      Ext.get('" + getName() + "processResultsList').dom.innerHTML = result.resultItems;\n");
		b.append("    if (pct == 1 && result.resultItems)\n");
		b.append("        setTimeout(function () {" + getName() + "Wizcomp.next();}, 2000);\n");
		b.append("}\n");
		
		// On a successful submit, the initial status is shown and polling starts with a process id
		// built from the stage ID and the security token. Otherwise the wizard goes back one step
		// and shows the localized alert.
		b.append(getName()+"FiltersSubmited = function(result) {\n");
		b.append("    if (result.result && result.success) {\n");
		b.append("        "+getName()+"UpdateRunningStatus(result.result);\n");
		b.append("        "+getName()+"ServerProcessRefreshEventfunc({" +
                          "processID:'" + getStageID() + "ProcessSessionID'," +
		                      "securityToken:'" + getSecurityToken() + "'" +
        		          "});\n");
		b.append("    }\n");
		b.append("    else {\n");
    b.append("        " + getName()+"Wizcomp.prev();\n");
		b.append("        alertify.alert('" + getTagMessage("couldNotStartProcess") + "',"); 
		b.append(      "'" + getTagMessage("couldNotStartProcessDesc") + " ');\n");
		b.append("    }\n");
		b.append("}\n");
		
		// Fills the bar to full on success, then runs onAfterProcessSuccess when it is set.
		b.append(getName()+"Success = function() {\n");
		b.append("    var_" + getName() + "ProgressBar.animate(1);\n");
    if (StringUtils.isNotBlank(def.getOnAfterProcessSuccess()))
		  b.append("    " + def.getOnAfterProcessSuccess() + "\n");
	  b.append("}\n");	
		
		// All generated functions are registered in ON_LOAD scope together with the bar and
		// request contributions.
		list.add(
			new JavaScriptDocumentContribution(
			    ScriptletScope.ON_LOAD,
				b.toString()
			)
		);
		
		getContributions().addContributions(list);
		
	}

	public String getCancelButtonTitle() {
		return cancelButtonTitle;
	}

	public void setCancelButtonTitle(String cancelButtonTitle) {
		this.cancelButtonTitle = cancelButtonTitle;
	}

	public String getFinishButtonTitle() {
		return finishButtonTitle;
	}

	public void setFinishButtonTitle(String finishButtonTitle) {
		this.finishButtonTitle = finishButtonTitle;
	}

	/**
	 * Returns the wizard HTML rendered in customDoEndTag, or an empty string before that.
	 */
	@Override
	protected String getFormContent() {
		
		return formContentGenerated;
		
	}

	/**
	 * Kept as a string so non-numeric values such as percentages pass through the 450 minimum
	 * check unchanged.
	 */
	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public Long getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(Long minHeight) {
		this.minHeight = minHeight;
	}

	public Long getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(Long minWidth) {
		this.minWidth = minWidth;
	}

	public String getOnAfterProcessSuccess() {
		return onAfterProcessSuccess;
	}

	public void setOnAfterProcessSuccess(String onAfterProcessSuccess) {
		this.onAfterProcessSuccess = onAfterProcessSuccess;
	}

	public String getOnCancelJSFunction() {
		return onCancelJSFunction;
	}

	public void setOnCancelJSFunction(String onCancelJSFunction) {
		this.onCancelJSFunction = onCancelJSFunction;
	}

	public String getOnFinishJSFunction() {
		return onFinishJSFunction;
	}

	public void setOnFinishJSFunction(String onFinishJSFunction) {
		this.onFinishJSFunction = onFinishJSFunction;
	}

  public String getOnStepChangeJSFunction() {
    return onStepChangeJSFunction;
  }

  public void setOnStepChangeJSFunction(String onStepChangeJSFunction) {
    this.onStepChangeJSFunction = onStepChangeJSFunction;
  }

  public String getOnValidationJSFunction() {
		return onValidationJSFunction;
	}

	public void setOnValidationJSFunction(String onValidationJSFunction) {
		this.onValidationJSFunction = onValidationJSFunction;
	}

	public Boolean getResetWizardStepsOnEnter() {
		return resetWizardStepsOnEnter;
	}

	public void setResetWizardStepsOnEnter(Boolean resetWizardStepsOnEnter) {
		this.resetWizardStepsOnEnter = resetWizardStepsOnEnter;
	}

	public String getWidth() {
		return width;
	}

	/**
	 * A blank width together with a null minWidth selects the 100% default with the 800 to 1200
	 * bounds.
	 */
	public void setWidth(String width) {
		this.width = width;
	}
	
}
