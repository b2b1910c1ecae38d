package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.ArrayList;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.WizardStepDefinition;

/**
 * Settings for a step wizard: button titles, names of JavaScript callbacks, and the HTML ids the
 * wizard binds to.
 */
public class WizardStepsDefinition {

	private String	cancelButtonTitle;
	private String	cls;
	private String	customValidationJSFunction;
	private String	finishButtonTitle;
	private String	javaScriptVarID;
	private String	mainHTMLElementID;
	private String	nextButtonTitle;
	private String	onCancelJSFunction;
	private String	onFinishJSFunction;
	private String	onStepChangeJSFunction;
	private String	onSubmitJSFunction;
	private String	onValidationJSFunction;
	private String	previousButtonTitle;
	/**
	 * Navigation buttons are on unless turned off. Being a Boolean, it can also be set to null.
	 */
	private Boolean	showNavigationButtons = true;
	/**
	 * Starts empty, and getSteps returns this same list, so steps can be appended through the
	 * getter. setSteps replaces it.
	 */
	private ArrayList<WizardStepDefinition>	steps = new ArrayList<WizardStepDefinition>();
	private String	stepsHTMLElementId;
	private String	title;
	private String	titleCls;
	private Integer	activeStep;
	private Long	breadCrumbHeight;
	private Boolean	breadcrumbWithLink;
	private String	height;
	private Boolean	hideWizardSteps;
	private ArrayList<String>	innerPanelsToRefresh = new ArrayList<String>();
	private Long	maxWidth;
	private Long	minHeight;
	private Long	minWidth;
	private String	onAfterProcessSuccess;
	private boolean	preventUserNextAction;
	private String	width;

	/**
	 * Construtor que preenche alguns parâmetros automaticamente tendo em conta
	 * o identificador principal do elemento
	 * @param mainHTMLElementID
	 */
	public WizardStepsDefinition(String mainHTMLElementID) {

		// The other two ids are derived from the main one. For example, "wiz1" gives "wiz1comp"
		// and "steps-nativewiz1". A null id gives "nullcomp" and "steps-nativenull", because
		// string concatenation turns null into "null".
		this.mainHTMLElementID = mainHTMLElementID;
		this.javaScriptVarID = mainHTMLElementID+"comp"; // var temporária que vai ter o objecto de steps no javascript
		this.stepsHTMLElementId = "steps-native"+mainHTMLElementID;
	}
	
	/**
	 * @return the cancelButtonTitle
	 */
	public String getCancelButtonTitle() {

		return this.cancelButtonTitle;
	}


	/**
	 * @param cancelButtonTitle
	 *            the cancelButtonTitle to set
	 */
	public void setCancelButtonTitle(String cancelButtonTitle) {

		this.cancelButtonTitle = cancelButtonTitle;
	}


	/**
	 * @return the cls
	 */
	public String getCls() {

		return this.cls;
	}


	/**
	 * @param cls
	 *            the cls to set
	 */
	public void setCls(String cls) {

		this.cls = cls;
	}


	/**
	 * @return the customValidationJSFunction
	 */
	public String getCustomValidationJSFunction() {

		return this.customValidationJSFunction;
	}


	/**
	 * @param customValidationJSFunction
	 *            the customValidationJSFunction to set
	 */
	public void setCustomValidationJSFunction(String customValidationJSFunction) {

		this.customValidationJSFunction = customValidationJSFunction;
	}


	/**
	 * @return the finishButtonTitle
	 */
	public String getFinishButtonTitle() {

		return this.finishButtonTitle;
	}


	/**
	 * @param finishButtonTitle
	 *            the finishButtonTitle to set
	 */
	public void setFinishButtonTitle(String finishButtonTitle) {

		this.finishButtonTitle = finishButtonTitle;
	}


	/**
	 * @return the javaScriptVarID
	 */
	public String getJavaScriptVarID() {

		return this.javaScriptVarID;
	}


	/**
	 * @param javaScriptVarID
	 *            the javaScriptVarID to set
	 */
	public void setJavaScriptVarID(String javaScriptVarID) {

		// Overrides the name derived in the constructor and leaves the main element id unchanged.
		this.javaScriptVarID = javaScriptVarID;
	}


	/**
	 * @return the mainHTMLElementID
	 */
	public String getMainHTMLElementID() {

		return this.mainHTMLElementID;
	}


	/**
	 * @param mainHTMLElementID
	 *            the mainHTMLElementID to set
	 */
	public void setMainHTMLElementID(String mainHTMLElementID) {

		// Changing the main id later does not update javaScriptVarID or stepsHTMLElementId. They
		// keep the values derived in the constructor.
		this.mainHTMLElementID = mainHTMLElementID;
	}


	/**
	 * @return the nextButtonTitle
	 */
	public String getNextButtonTitle() {

		return this.nextButtonTitle;
	}


	/**
	 * @param nextButtonTitle
	 *            the nextButtonTitle to set
	 */
	public void setNextButtonTitle(String nextButtonTitle) {

		this.nextButtonTitle = nextButtonTitle;
	}


	/**
	 * @return the onCancelJSFunction
	 */
	public String getOnCancelJSFunction() {

		return this.onCancelJSFunction;
	}


	/**
	 * @param onCancelJSFunction
	 *            the onCancelJSFunction to set
	 */
	public void setOnCancelJSFunction(String onCancelJSFunction) {

		this.onCancelJSFunction = onCancelJSFunction;
	}


	/**
	 * @return the onFinishJSFunction
	 */
	public String getOnFinishJSFunction() {

		return this.onFinishJSFunction;
	}


	/**
	 * @param onFinishJSFunction
	 *            the onFinishJSFunction to set
	 */
	public void setOnFinishJSFunction(String onFinishJSFunction) {

		this.onFinishJSFunction = onFinishJSFunction;
	}


	/**
	 * @return the onStepChangeJSFunction
	 */
	public String getOnStepChangeJSFunction() {

		return this.onStepChangeJSFunction;
	}


	/**
	 * @param onStepChangeJSFunction
	 *            the onStepChangeJSFunction to set
	 */
	public void setOnStepChangeJSFunction(String onStepChangeJSFunction) {

		this.onStepChangeJSFunction = onStepChangeJSFunction;
	}


	/**
	 * @return the onSubmitJSFunction
	 */
	public String getOnSubmitJSFunction() {

		return this.onSubmitJSFunction;
	}


	/**
	 * @param onSubmitJSFunction
	 *            the onSubmitJSFunction to set
	 */
	public void setOnSubmitJSFunction(String onSubmitJSFunction) {

		this.onSubmitJSFunction = onSubmitJSFunction;
	}


	/**
	 * @return the onValidationJSFunction
	 */
	public String getOnValidationJSFunction() {

		return this.onValidationJSFunction;
	}


	/**
	 * @param onValidationJSFunction
	 *            the onValidationJSFunction to set
	 */
	public void setOnValidationJSFunction(String onValidationJSFunction) {

		this.onValidationJSFunction = onValidationJSFunction;
	}


	/**
	 * @return the previousButtonTitle
	 */
	public String getPreviousButtonTitle() {

		return this.previousButtonTitle;
	}


	/**
	 * @param previousButtonTitle
	 *            the previousButtonTitle to set
	 */
	public void setPreviousButtonTitle(String previousButtonTitle) {

		this.previousButtonTitle = previousButtonTitle;
	}


	/**
	 * @return the showNavigationButtons
	 */
	public Boolean getShowNavigationButtons() {

		return this.showNavigationButtons;
	}


	/**
	 * @param showNavigationButtons
	 *            the showNavigationButtons to set
	 */
	public void setShowNavigationButtons(Boolean showNavigationButtons) {

		this.showNavigationButtons = showNavigationButtons;
	}


	/**
	 * @return the steps
	 */
	public ArrayList<WizardStepDefinition> getSteps() {

		return this.steps;
	}


	/**
	 * @param steps
	 *            the steps to set
	 */
	public void setSteps(ArrayList<WizardStepDefinition> steps) {

		this.steps = steps;
	}


	/**
	 * @return the stepsHTMLElementId
	 */
	public String getStepsHTMLElementId() {

		return this.stepsHTMLElementId;
	}


	/**
	 * @param stepsHTMLElementId
	 *            the stepsHTMLElementId to set
	 */
	public void setStepsHTMLElementId(String stepsHTMLElementId) {

		// Overrides the id derived in the constructor. The main element id is not touched.
		this.stepsHTMLElementId = stepsHTMLElementId;
	}


	/**
	 * @return the title
	 */
	public String getTitle() {

		return this.title;
	}


	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {

		this.title = title;
	}


	/**
	 * @return the titleCls
	 */
	public String getTitleCls() {

		return this.titleCls;
	}


	/**
	 * @param titleCls
	 *            the titleCls to set
	 */
	public void setTitleCls(String titleCls) {

		this.titleCls = titleCls;
	}


	public Integer getActiveStep() {
		return this.activeStep;
	}

	public void setActiveStep(Integer activeStep) {
		this.activeStep = activeStep;
	}

	public Long getBreadCrumbHeight() {
		return this.breadCrumbHeight;
	}

	public Boolean getBreadcrumbWithLink() {
		return this.breadcrumbWithLink;
	}

	public String getHeight() {
		return this.height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public Boolean getHideWizardSteps() {
		return this.hideWizardSteps;
	}

	public ArrayList<String> getInnerPanelsToRefresh() {
		return this.innerPanelsToRefresh;
	}

	public Long getMaxWidth() {
		return this.maxWidth;
	}

	public void setMaxWidth(Long maxWidth) {
		this.maxWidth = maxWidth;
	}

	public Long getMinHeight() {
		return this.minHeight;
	}

	public void setMinHeight(Long minHeight) {
		this.minHeight = minHeight;
	}

	public Long getMinWidth() {
		return this.minWidth;
	}

	public void setMinWidth(Long minWidth) {
		this.minWidth = minWidth;
	}

	public String getOnAfterProcessSuccess() {
		return this.onAfterProcessSuccess;
	}

	public void setOnAfterProcessSuccess(String onAfterProcessSuccess) {
		this.onAfterProcessSuccess = onAfterProcessSuccess;
	}

	public boolean isPreventUserNextAction() {
		return this.preventUserNextAction;
	}

	public String getWidth() {
		return this.width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

}
