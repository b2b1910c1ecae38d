/*
 * Defines a JSP tag that renders a complete wizard. During its buffered body, nested WizardStep
 * tags call addWizardStep, and each call appends a WizardStepDefinition to stepList in the order
 * the steps close. When this tag ends, customDoEndTag copies its own attributes and the collected
 * steps into a WizardStepsDefinition. It then prints the markup that the web UI HTML generator
 * builds from that definition. The buffered body of this tag is never written itself, so only the
 * generator output and anything the steps printed elsewhere reach the page.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.WizardStepDefinition;

public class WizardSteps extends AbstractInnerDIFTag implements IWizardStepsContainer {

	private static final long						serialVersionUID		= 2084170864780209684L;
	private String									cancelButtonTitle;
	private String									cls;
	private String									customValidationJSFunction;
	private String									finishButtonTitle;
	private String									nextButtonTitle;
	private String									onCancelJSFunction;
	private String									onFinishJSFunction;
	private String									onStepChangeJSFunction;
	private String									onSubmitJSFunction;
	private String									onValidationJSFunction;
	private String									previousButtonTitle;
	/**
	 * Defaults to true, and cleanUp restores true rather than null.
	 */
	private Boolean									showNavigationButtons	= true;
	/**
	 * Filled only through addWizardStep while the body runs, so it is complete by the time
	 * customDoEndTag reads it.
	 */
	private ArrayList<WizardStepDefinition>	stepList				= new ArrayList<WizardStepDefinition>();
	private String									title;
	private String									titleCls;

	/**
	 * Called by each nested step from its end tag. The step's attribute values are read at that
	 * moment and stored in the definition, so the step's own cleanUp afterwards does not change
	 * what was recorded. The content is given both to the constructor and to setContent.
	 */
	public void addWizardStep(WizardStep step, String content) {
		WizardStepDefinition stepDef = new WizardStepDefinition(step.getId(), content);
		stepDef.setTitle(step.getTitle());
		stepDef.setContent(content);
		stepDef.setCls(step.getCls());
		stepDef.setPreviousButtonTitle(step.getPreviousButtonTitle());
		stepDef.setNextButtonTitle(step.getNextButtonTitle());
		stepDef.setCancelButtonTitle(step.getCancelButtonTitle());
		stepDef.setFinishButtonTitle(step.getFinishButtonTitle());
		this.stepList.add(stepDef);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#cleanUp()
	 */
	@Override
	protected void cleanUp() {
		super.cleanUp();
		this.title = null;
		this.cls = null;
		this.titleCls = null;

		this.previousButtonTitle = null;
		this.nextButtonTitle = null;
		this.cancelButtonTitle = null;
		this.finishButtonTitle = null;

		this.showNavigationButtons = true;
		this.onSubmitJSFunction = null;
		this.onStepChangeJSFunction = null;
		this.onValidationJSFunction = null;
		this.customValidationJSFunction = null;
		this.onCancelJSFunction = null;
		this.onFinishJSFunction = null;

		// A new list is assigned so that steps collected on one use of the tag instance do not
		// carry over into the next use.
		this.stepList = new ArrayList<WizardStepDefinition>();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#customDoEndTag
	 * ()
	 */
	@Override
	protected void customDoEndTag() throws JspException {
		// The definition is keyed by this tag's id and receives every attribute, including the six
		// JavaScript hook names.
		WizardStepsDefinition def = new WizardStepsDefinition(this.getId());
		def.setCls(this.getCls());
		def.setTitle(this.getTitle());
		def.setTitleCls(this.getTitleCls());

		def.setShowNavigationButtons(this.getShowNavigationButtons());

		def.setPreviousButtonTitle(this.getPreviousButtonTitle());
		def.setCancelButtonTitle(this.getCancelButtonTitle());
		def.setFinishButtonTitle(this.getFinishButtonTitle());
		def.setNextButtonTitle(this.getNextButtonTitle());

		// At this point the list holds one entry per nested step, in closing order; a wizard with
		// no step tags yields an empty list.
		def.setSteps(this.stepList);
		def.setOnStepChangeJSFunction(this.getOnStepChangeJSFunction());
		def.setOnSubmitJSFunction(this.getOnSubmitJSFunction());
		def.setOnValidationJSFunction(this.getOnValidationJSFunction());
		def.setCustomValidationJSFunction(this.getCustomValidationJSFunction());
		def.setOnCancelJSFunction(this.getOnCancelJSFunction());
		def.setOnFinishJSFunction(this.getOnFinishJSFunction());
		JspWriter out = this.pageContext.getOut();
		try {
			out.print(AbstractDIFTag.getWebUIHTMLGenerator().getWizardStepsHTML(this, def));
		} catch (IOException e) {
			// A write failure is only printed to the stack trace and is not rethrown, so the page
			// keeps rendering without the wizard markup.
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		super.doStartTag();
		// Buffering the body makes the nested WizardStep tags run before customDoEndTag, which is
		// the order addWizardStep relies on.
		return EVAL_BODY_BUFFERED;
	}

	public String getCancelButtonTitle() {
		return this.cancelButtonTitle;
	}

	public void setCancelButtonTitle(String cancelButtonTitle) {
		this.cancelButtonTitle = cancelButtonTitle;
	}

	public String getCls() {
		return this.cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public String getCustomValidationJSFunction() {
		return customValidationJSFunction;
	}

	public void setCustomValidationJSFunction(String customValidationJSFunction) {
		this.customValidationJSFunction = customValidationJSFunction;
	}

	public String getFinishButtonTitle() {
		return finishButtonTitle;
	}

	public void setFinishButtonTitle(String finishButtonTitle) {
		this.finishButtonTitle = finishButtonTitle;
	}

	public String getNextButtonTitle() {
		return this.nextButtonTitle;
	}

	public void setNextButtonTitle(String nextButtonTitle) {
		this.nextButtonTitle = nextButtonTitle;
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
		return this.onStepChangeJSFunction;
	}

	public void setOnStepChangeJSFunction(String onStepChangeJSFunction) {
		this.onStepChangeJSFunction = onStepChangeJSFunction;
	}

	public String getOnSubmitJSFunction() {
		return this.onSubmitJSFunction;
	}

	public void setOnSubmitJSFunction(String onSubmitJSFunction) {
		this.onSubmitJSFunction = onSubmitJSFunction;
	}

	public String getOnValidationJSFunction() {
		return onValidationJSFunction;
	}

	public void setOnValidationJSFunction(String onValidationJSFunction) {
		this.onValidationJSFunction = onValidationJSFunction;
	}

	public String getPreviousButtonTitle() {
		return this.previousButtonTitle;
	}

	public void setPreviousButtonTitle(String previousButtonTitle) {
		this.previousButtonTitle = previousButtonTitle;
	}

	public Boolean getShowNavigationButtons() {
		return this.showNavigationButtons;
	}

	public void setShowNavigationButtons(Boolean showNavigationButtons) {
		this.showNavigationButtons = showNavigationButtons;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleCls() {
		return titleCls;
	}

	public void setTitleCls(String titleCls) {
		this.titleCls = titleCls;
	}

}
