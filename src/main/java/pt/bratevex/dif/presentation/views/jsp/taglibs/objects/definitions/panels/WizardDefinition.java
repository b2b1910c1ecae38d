/*
 * Holds the configuration of a multi-step wizard and works out which step a request should show.
 * The configuration covers its name, ordered step items, active step, which buttons appear, label
 * overrides and index layout. The static getWizardActiveStepNumber reads step, navigation and
 * form-submission parameters from the request. When no step parameter was sent, it derives the
 * step by matching the request stage against the step items and writes the derived values back
 * into the request, then applies a jump target or a previous/next action. Nullable properties
 * resolve to defaults when read, and getCanFinish falls back on isLastStep, so the active step
 * must be set before either is read.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.WizardStepItem;
import pt.bratevex.utils.common.StringUtils;

public class WizardDefinition {

	/**
	 * Request parameter names read by getWizardActiveStepNumber; the link-arrival branch writes
	 * the step and jump-target parameters back into the request under these names.
	 */
	public final static String HTML_STEP_PARAMETER = "_wiz_step";
	public final static String HTML_EXECUTION_STATE_PARAMETER = "_wiz_executed_step";
	public final static String HTML_ACTION_PARAMETER = "_wiz_nav_action";
	public final static String HTML_TO_STEP_PARAMETER = "_wiz_nav_tostep";
	public final static String HTML_SUBMIT_ACTION = "submitAction";
	/**
	 * Language-independent action codes: when the request carries ORIGINAL_ACTION_PARAM, its value
	 * is compared with these instead of the localized button labels.
	 */
	public static final String ORIGINAL_ACTION_NEXT = "next";
	public static final String ORIGINAL_ACTION_PREVIOUS = "previous";
	public static final String ORIGINAL_ACTION_PARAM = "_originalActionParam";
	public static final String ORIGINAL_ACTION_CANCEL = "cancel";
	public static final String ORIGINAL_ACTION_EXIT = "exit";
	public static final String ORIGINAL_ACTION_FINISH = "finish";

	/**
	 * Values for indexLayout; getIndexLayout returns LEFT_INDEX_LAYOUT when none was set.
	 */
	public final static String LEFT_INDEX_LAYOUT = "left";
	public final static String TOP_INDEX_LAYOUT = "top";
	public final static String IMAGE_INDEX_LAYOUT = "imageIndexLayout";
	public final static int TOP_INDEX_MAX_CHARS = 100;
	public final static int TOP_INDEX_SINGLE_MAX_CHARS = 30;

	/**
	 * 1-based number of the step being shown; stays null until a value is given through the
	 * three-argument constructor or setActiveStep.
	 */
	private Integer activeStep;
	/**
	 * Nullable Booleans here mean "not set", and their getters substitute a default on read
	 * instead of storing one.
	 */
	private Boolean canCancel;
	private Boolean canFinish;
	private boolean contentDrivenWizard = false;
	private String customMessageCancel;
	private String customMessageExit;
	private String customMessageFinish;
	private String customMessageNext;
	private String customMessagePrevious;
	private String description;
	private String finishConfirmationText = null;
	private String formLayout;
	private Boolean hasIndexPage;
	private Integer height;
	private String indexLayout;
	private List<WizardStepItem> items;
	private String name;
	private boolean noRequiredIndicator = false;
	private Boolean readonly = false;
	private boolean showCancel = true;
	private boolean showExit = true;
	private boolean showFinish = true;
	private Boolean showFutureStepsIndex = true;
	private Boolean showIndex;
	private boolean showNext = true;
	private boolean showPrevious = true;
	private boolean showProgress = true;
	private boolean showTitlePrefix = true;
	private String submitMaskText = null;
	private String title;
	private String titlePrefix;
	private Boolean topNavigation = false;
	private Boolean wrapWithForm = true;

	/**
	 * Leaves activeStep null, so setActiveStep must run before getActiveStep, isLastStep or
	 * getCanFinish (without an explicit value) are used.
	 */
	public WizardDefinition(String name, List<WizardStepItem> items) {
		this.items = items;
		this.name = name;
		this.activeStep = null;
		this.submitMaskText = null;
	}

	public WizardDefinition(String name, List<WizardStepItem> items, int activeStep) {
		this.items = items;
		this.name = name;
		this.activeStep = activeStep;
		this.submitMaskText = null;
	}

	/**
	 * Returns the 1-based step for wizardName, starting from 1, which is also the result when the
	 * request is not a submission of this wizard; a null hasIndex or canNavigate counts as false.
	 */
	public static int getWizardActiveStepNumber(IDIFRequest request, String wizardName, Boolean hasIndex, Boolean canNavigate, WizardDefinition wizardDef) {
		int step = 1;
		Object stepParameter = request.getParameter(HTML_STEP_PARAMETER);
		Object actionParameter = request.getParameter(HTML_ACTION_PARAMETER);
		Object wizardRequest = request.getParameter("_formsubmitname");
		Object submitStage = request.getParameter("_formsubmitstage");
		Object toStep = request.getParameter(HTML_TO_STEP_PARAMETER);

		hasIndex = (hasIndex == null ? false : hasIndex.booleanValue());
		canNavigate = (canNavigate == null ? false : canNavigate.booleanValue());

		// Get the localized messages for previous/next operations
		Map<String, String> messages = AbstractDIFTag.getTagMessages(Wizard.class, request.getSession().getLanguage());
		// Localized previous/next labels, used to recognise which button submitted the form when
		// no language-independent action code is present.
		String previousWithLocale = messages.get(WizardDefinition.ORIGINAL_ACTION_PREVIOUS);
		String nextWithLocale = messages.get(WizardDefinition.ORIGINAL_ACTION_NEXT);

		// Apply the properties set in servlet
		if (wizardDef != null) {
			// Labels set on the definition replace the localized ones, so comparisons below match
			// the text the buttons actually showed.
			previousWithLocale = StringUtils.nvl(wizardDef.getCustomMessagePrevious(), previousWithLocale);
			nextWithLocale = StringUtils.nvl(wizardDef.getCustomMessageNext(), nextWithLocale);
			// With no step parameter the request arrived by a link rather than a wizard form post,
			// so the step must come from the request stage.
			if (stepParameter == null) {
				// Arriving from links, evaluate the correct step from the url stage
				int wizSize = wizardDef.getItems().size();
				// The first item whose stage id equals the request stage decides the step, e.g. a
				// match at index 2 gives step 3; with no match stepParameter stays null.
				for (int i = 0; i < wizSize; i++) {
					if (request.getStage().equals(wizardDef.getItems().get(i).getStageId())) {
						actionParameter = request.getParameter("_wiz_nav_action");
						stepParameter = i + 1;
						break;
					}
				}
				// With an index page, step 2 is moved back to step 1 when there is no submit stage
				// or it equals the current stage; the Integer cast holds because the loop stored
				// an int.
				if (wizardDef.getHasIndexPage() && stepParameter != null && ((Integer) stepParameter).intValue() == 2) {
					Object submitStage2 = request.getParameter("_formsubmitstage");
					if ((submitStage2 == null) || ((request.getStage()).equalsIgnoreCase(submitStage2.toString())))
						stepParameter = 1;
				}
				// Writes the derived step, jump target and form identity into the request and
				// re-reads them, so the check below treats this link arrival as a submission of
				// this wizard.
				request.addParameter(HTML_STEP_PARAMETER, stepParameter);
				request.addParameter(HTML_TO_STEP_PARAMETER, stepParameter);
				request.addParameter("_formsubmitname", wizardDef.getName());
				request.addParameter("_formsubmitstage", request.getStage());
				stepParameter = request.getParameter(HTML_STEP_PARAMETER);
				actionParameter = request.getParameter(HTML_ACTION_PARAMETER);
				wizardRequest = wizardDef.getName();
				submitStage = request.getStage();
			}
		}

		// Navigation is applied only when the request carries a step, names this wizard
		// (case-insensitive) and has a submit stage; a non-numeric step makes Integer.parseInt
		// throw.
		if ((stepParameter != null) && (wizardRequest != null) && (wizardName.equalsIgnoreCase(wizardRequest.toString())) && (submitStage != null)) {
			step = Integer.parseInt(stepParameter.toString());

			// The step may move only when free navigation is allowed, or when an index page exists
			// and the index (step 1) is being shown.
			if (canNavigate || (hasIndex && (step == 1))) {

				if (toStep != null) {
					// An explicit jump target takes precedence over any action; only the text
					// before the first space is parsed, e.g. "4 Details" gives 4.
					step = Integer.parseInt(toStep.toString().split(" ")[0]);
				} else if (actionParameter != null) {
					String actionValue = actionParameter.toString();

					boolean isNext, isPrevious;

					Object originalActionParam = request.getParameter(ORIGINAL_ACTION_PARAM);

					// Without the language-independent code, the action is identified by comparing
					// the submitted button text with the labels, ignoring case.
					if (originalActionParam == null) {
						isNext = actionValue.equalsIgnoreCase(nextWithLocale);
						isPrevious = actionValue.equalsIgnoreCase(previousWithLocale);
					} else {
						isNext = ORIGINAL_ACTION_NEXT.equals(originalActionParam.toString());
						isPrevious = ORIGINAL_ACTION_PREVIOUS.equals(originalActionParam.toString());
					}

					// Example: step 3 with previous gives 2; previous on step 1 stays 1. Next
					// increments only while the step is below 90, and is not checked against the
					// number of items.
					if ((isPrevious) && (step > 1)) {
						--step;
					} else if ((isNext) && (step < 90)) {
						++step;
					}
				}
			}
		}
		return step;
	}

	/**
	 * Unboxes activeStep, so this throws NullPointerException when no active step was set.
	 */
	public int getActiveStep() {
		return activeStep;
	}

	public void setActiveStep(int activeStep) {
		this.activeStep = activeStep;
	}

	public Boolean getCanCancel() {
		if (this.canCancel == null)
			return true;
		return this.canCancel;
	}

	public void setCanCancel(Boolean canCancel) {
		this.canCancel = canCancel;
	}

	/**
	 * When not set explicitly, finishing is allowed only on the last step.
	 */
	public Boolean getCanFinish() {
		if (this.canFinish == null)
			return isLastStep();
		return this.canFinish;
	}

	public void setCanFinish(Boolean canFinish) {
		this.canFinish = canFinish;
	}

	public String getCustomMessageCancel() {
		return customMessageCancel;
	}

	public void setCustomMessageCancel(String customMessageCancel) {
		this.customMessageCancel = customMessageCancel;
	}

	public String getCustomMessageExit() {
		return customMessageExit;
	}

	public void setCustomMessageExit(String customMessageExit) {
		this.customMessageExit = customMessageExit;
	}

	public String getCustomMessageFinish() {
		return customMessageFinish;
	}

	public void setCustomMessageFinish(String customMessageFinish) {
		this.customMessageFinish = customMessageFinish;
	}

	public String getCustomMessageNext() {
		return customMessageNext;
	}

	public void setCustomMessageNext(String customMessageNext) {
		this.customMessageNext = customMessageNext;
	}

	public String getCustomMessagePrevious() {
		return customMessagePrevious;
	}

	public void setCustomMessagePrevious(String customMessagePrevious) {
		this.customMessagePrevious = customMessagePrevious;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFinishConfirmationText() {
		return finishConfirmationText;
	}

	public void setFinishConfirmationText(String finishConfirmationText) {
		this.finishConfirmationText = finishConfirmationText;
	}

	public String getFormLayout() {
		return formLayout;
	}

	public void setFormLayout(String formLayout) {
		this.formLayout = formLayout;
	}

	/**
	 * When not set explicitly, the wizard has an index page exactly when a description is present.
	 */
	public Boolean getHasIndexPage() {
		if (this.hasIndexPage == null)
			return getDescription() != null ? true : false;

		return this.hasIndexPage;
	}

	public void setHasIndexPage(Boolean hasIndexPage) {
		this.hasIndexPage = hasIndexPage;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public String getIndexLayout() {
		if (this.indexLayout == null)
			return LEFT_INDEX_LAYOUT;
		return indexLayout;
	}

	public void setIndexLayout(String indexLayout) {
		this.indexLayout = indexLayout;
	}

	public List<WizardStepItem> getItems() {
		return items;
	}

	public void setItems(List<WizardStepItem> items) {
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getReadonly() {
		return readonly;
	}

	public void setReadonly(Boolean readonly) {
		this.readonly = readonly;
	}

	public Boolean getShowFutureStepsIndex() {
		// Unset means future steps are listed in the index.
		return showFutureStepsIndex == null ? true : showFutureStepsIndex.booleanValue();
	}

	public void setShowFutureStepsIndex(Boolean showFutureStepsIndex) {
		this.showFutureStepsIndex = showFutureStepsIndex;
	}

	public Boolean getShowIndex() {
		// Unset means no index is shown.
		if (this.showIndex == null)
			return false;
		return this.showIndex;
	}

	public void setShowIndex(Boolean showIndex) {
		this.showIndex = showIndex;
	}

	public String getSubmitMaskText() {
		return submitMaskText;
	}

	public void setSubmitMaskText(String submitMaskText) {
		this.submitMaskText = submitMaskText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlePrefix() {
		return titlePrefix;
	}

	public void setTitlePrefix(String titlePrefix) {
		this.titlePrefix = titlePrefix;
	}

	public Boolean getTopNavigation() {
		return topNavigation;
	}

	public void setTopNavigation(Boolean topNavigation) {
		this.topNavigation = topNavigation;
	}

	public Boolean getWrapWithForm() {
		return wrapWithForm;
	}

	public void setWrapWithForm(Boolean wrapWithForm) {
		this.wrapWithForm = wrapWithForm;
	}

	public boolean isContentDrivenWizard() {
		return contentDrivenWizard;
	}

	public void setContentDrivenWizard(boolean contentDrivenWizard) {
		this.contentDrivenWizard = contentDrivenWizard;
	}

	/**
	 * True when the active step equals the item count, e.g. step 4 of 4 items; requires activeStep
	 * and items to be set.
	 */
	public Boolean isLastStep() {
		return (getActiveStep() == this.items.size());
	}

	public boolean isNoRequiredIndicator() {
		return noRequiredIndicator;
	}

	public void setNoRequiredIndicator(boolean noRequiredIndicator) {
		this.noRequiredIndicator = noRequiredIndicator;
	}

	public boolean isShowCancel() {
		return showCancel;
	}

	public void setShowCancel(boolean showCancel) {
		this.showCancel = showCancel;
	}

	public boolean isShowExit() {
		return showExit;
	}

	public void setShowExit(boolean showExit) {
		this.showExit = showExit;
	}

	public boolean isShowFinish() {
		return showFinish;
	}

	public void setShowFinish(boolean showFinish) {
		this.showFinish = showFinish;
	}

	public boolean isShowNext() {
		return showNext;
	}

	public void setShowNext(boolean showNext) {
		this.showNext = showNext;
	}

	public boolean isShowPrevious() {
		return showPrevious;
	}

	public void setShowPrevious(boolean showPrevious) {
		this.showPrevious = showPrevious;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public boolean isShowTitlePrefix() {
		return showTitlePrefix;
	}

	public void setShowTitlePrefix(boolean showTitlePrefix) {
		this.showTitlePrefix = showTitlePrefix;
	}
}
