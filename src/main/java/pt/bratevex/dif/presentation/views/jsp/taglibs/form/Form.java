/*
 * A JSP form tag whose settings are kept both in its own fields and in a FormManager. Most setters
 * write to both, and initializeFormManager builds a new manager from the current field values.
 * doStartTag checks the name in developer mode and picks a default for client-side validation. It
 * adapts to an enclosing wizard or to the accessibility UI level, registers CSS contributions, and
 * then defers to the superclass. customDoEndTag joins the injected start content, the body, an
 * optional generated captcha and hidden fields for the global request parameters. It wraps them in
 * form markup, appends the queued post-render HTML, outputs the result and exposes the manager as
 * the page attribute "formManager". Subclasses can change the prefix through
 * getContentToInjectOnStart and the output target through outputGeneratedContent.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXSubmitDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCaptchaDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class Form extends AbstractFormComponent {

	private static final long					serialVersionUID				= -3951913686362629877L;
	
	public static final String					DUMMY_FORM_LAYOUT_MANAGER_ONLY	= "DummyFormForLayoutManagerOnly";

	private boolean								allowFocusOnEnter				= true;
	private Boolean								border;
	private String								cancelStageID;
	private String								cssClass						= null;
	private String								destinationStageID				= null;
	private String								helpCategory;
	private Integer								labelMinWidth					= null;
	private Integer								labelWidth						= null;
	/**
	 * Default layout, the same value FieldSet.LAYOUT_POLL holds. cleanUp restores it.
	 */
	private String								layout							= "poll";
	private String								method;
	private String								name							= null;
	private boolean								noRequiredIndicator				= false;
	private boolean								noRequiredMessage				= false;
	private boolean								readonly						= false;
	private boolean								renderFootnotes					= true;
	private boolean								responsiveFieldset				= false;
	private boolean								saveAction						= false;
	private boolean								submitAction					= true;
	private String								title							= null;


	/**
	 * The component stage is rendered after the form.
	 */
	public void addComponentStageToRender(ComponentStageDefinition definition) throws JspException, UnsupportedEncodingException {

		// The stage HTML is queued. customDoEndTag joins the queue with newlines and appends it
		// after the form markup.
		addPostRenderHTMLContent(getWebUIHTMLGenerator().getComponentStage(pageContext, this, definition));

	}

	@Override
	public void addFootnotes(List<FootnoteBean> footnotes) {

		// Each footnote is added one at a time, so the list must not be null.
		for(FootnoteBean footnote : footnotes) {
			
			addFootnote(footnote);

		}

	}

	@Override
	public void cleanUp() {

		super.cleanUp();
		
		this.border = null;
		this.cssClass = null;
		this.destinationStageID = null;
		this.labelWidth = null;
		this.labelMinWidth= null;
		this.layout = "poll";
		this.name = null;
		this.readonly = false;
		this.renderFootnotes = true;
		this.saveAction = false;
		this.submitAction = true;
		this.title = null;
		this.noRequiredMessage = false;
		// Unlike the plain assignments above, these go through setters; setNoRequiredIndicator
		// also writes the value to the form manager.
		this.setNoRequiredIndicator(false);
		this.setResponsiveFieldset(false);
		
		super.cleanUp();
		
	}

	@Override
	protected void customDoEndTag() throws JspException {

		String content = getFormContent();

		// When the manager needs a captcha but no captcha input was declared, one is generated and
		// appended after the body. If generation fails, a JspException is thrown.
		if (getFormManager().hasCaptcha()) {
			
			// The first InputCaptchaDefinition among all registered fields ends the search. Only
			// when none is found is a captcha generated.
			boolean hasCaptchaDeclaredField = false;
			for (AbstractInputDefinition input : this.getAllFields().values()) {
				if (input instanceof InputCaptchaDefinition) {
					hasCaptchaDeclaredField = true;
					break;
				}
			}
			
			if (!hasCaptchaDeclaredField) {
				InputCaptchaDefinition captchaDefinition = new InputCaptchaDefinition(getFormManager());
				// The generated captcha takes the form's layout so it renders like the declared
				// inputs.
				captchaDefinition.setFormContainerLayout(getLayout());
				try {
					content += captchaDefinition.generateFullHTML(this, getFormManager(), false);
				} catch (ParameterException e) {
					throw new JspException("Could not generate the form captcha!", e);
				} catch (ConfigurationException e) {
					throw new JspException("Could not generate the form captcha!", e);
				}
			}
		}
		
		// The prefix is added after the captcha is appended. The final order is: injected start
		// content, body, generated captcha, hidden fields.
		content = getContentToInjectOnStart() + content;
		
		// One hidden field per global request parameter, appended after all the visible content.
		for (RequestParameterDefinition req : getGlobalRequestParams().values()) {
			
			content += AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(req.getParameterName(), req.getParameterValue());
			
		}
		
		// The required-fields message is shown unless noRequiredMessage is set.
		StringBuffer buffer = getWebUIHTMLGenerator().getForm(this, this, content, null, !noRequiredMessage, true, null, null, isResponsiveFieldset());

		// If the generator returns null, nothing is written and the post-render HTML is dropped,
		// but the manager is still published below.
		if (buffer != null) {
			
			if (! getPostRenderHTMLContent().isEmpty()) {
				
				buffer.append(CollectionUtils.listToSeparatedString(getPostRenderHTMLContent(), "\n"));
				
			}

			// Goes through the overridable hook, so a subclass can send the markup elsewhere
			// instead of the page.
			outputGeneratedContent(buffer);

		}

		// Set after output and whatever the generator returned, so later page code can read this
		// form's manager.
		pageContext.setAttribute("formManager", getFormManager());

	}

	@Override
	public int doStartTag() throws JspException {

		// An invalid name is reported as an error issue keyed "stageID:name", but rendering goes
		// on. Blank names and non-developer mode skip the check.
		if (DIFStartupConfiguration.getDeveloperMode() && StringUtils.isNotBlank(getName()) && !StringUtils.isValidVariableName(getName())) {
			getStageInstance().getContext().reportIssue(getStageID() + ":" + getName(), IssueType.ERROR, "Invalid form name (form \"" + getName() + "\").");
		}

		// An explicitly set validation function is kept. Otherwise validation is on when the
		// configuration default is on or the stage has validation logic for this form's name.
		if (getValidationFunction() == null) {
			
			setValidationFunction(PresentationConfiguration.getInstance().getFormClientSideValidationDefault() || getStageInstance().hasValidationLogicForForm(getName()));
			
		}

		Wizard wizardTag = getWizardTag();
		
		if (wizardTag != null) {
		
			// Inside a wizard, the wizard is told not to wrap with a form of its own. Readonly
			// follows the wizard definition, and because it goes through setReadonly the manager
			// is updated too.
			wizardTag.setWrapWithForm(false);
			this.setReadonly(wizardTag.getWizardProcessedDefinition().getReadonly());
			
		}

		// At the accessibility UI level a "twocol" layout, matched case-insensitively, becomes
		// "poll". The field is assigned directly rather than through setLayout.
		if (UILevel.ACCESSIBILITY.equals(getUILevel()) &&
			"twocol".equalsIgnoreCase(getLayout())) {
			
			this.layout = "poll";
			
		}		
		
		this.getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSFormStyle());
		this.getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());
		
		if (labelWidth != null) {
			
			// For example, labelWidth 120 gives the contribution "labelWidth120" with the rule
			// ".labelWidth120 { width: 120px }".
			CSSDocumentContribution contrib = new CSSDocumentContribution("labelWidth" + labelWidth);
			contrib.addClass(".labelWidth" + labelWidth + " { width: " + labelWidth + "px }");
			this.getDocumentTag().getContributions().addContribution(contrib);
			
		}
		
		if (labelMinWidth != null) {
			
			// For example, labelMinWidth 80 gives ".labelMinWidth80 { min-width: 80px }",
			// registered under "labelMinWidth80".
			CSSDocumentContribution contrib = new CSSDocumentContribution("labelMinWidth" + labelMinWidth);
			contrib.addClass(".labelMinWidth" + labelMinWidth + " { min-width: " + labelMinWidth + "px }");
			this.getDocumentTag().getContributions().addContribution(contrib);
			
		}		

		// Setup above runs before the superclass start, which decides how the body is evaluated.
		return super.doStartTag();

	}

	public String getCancelStageID() {

		return cancelStageID;

	}

	public void setCancelStageID(String cancelStageID) {
		
		// Like most setters here, this keeps the local field and the form manager in step, so
		// getFormManager must return a manager when the attribute is set.
		this.cancelStageID = cancelStageID;
		this.getFormManager().setCancelStageID(this.cancelStageID);
		
	}
	
	protected String getContentToInjectOnStart() {
		
		// Default hook: nothing is prepended. Subclasses can return markup to put before the body.
		return "";
		
	}

	public String getCssClass() {

		return this.cssClass;

	}


	public void setCssClass(String cssClass) {
		
		this.cssClass = cssClass;
		this.getFormManager().setCssClass(this.cssClass);
		
	}
	
	public FormOnAJAXSubmitDefinition getOnAJAXSubmitJSCode() {

		return getFormManager().getOnAJAXSubmitJSCode();

	}


	public Wizard getWizardTag() {

		// Nearest Wizard ancestor, or null outside a wizard.
		return (Wizard) findAncestorWithClass(this, Wizard.class);

	}

	public boolean hasCaptcha() {

		return getFormManager().hasCaptcha();

	}
	
	@Override
	public FormManager initializeFormManager() throws InternalFrameworkException {
		
		// A new manager built from the current field values, with the form name passed at
		// construction. configID and getDialog come from the superclass.
		FormManager formManager = new FormManager(this, name);
		
		// Set all form values
		formManager.setConfigID(configID);
		formManager.setMethod(method);
		formManager.setDestinationStageID(destinationStageID);
		formManager.setLayout(layout);
		formManager.setCssClass(cssClass);
		formManager.setTitle(title);
		formManager.setBorder(border);
		formManager.setReadonly(readonly);
		formManager.setCancelStageID(cancelStageID);
		formManager.setSaveAction(saveAction);
		formManager.setLabelWidth(labelWidth);
		formManager.setLabelMinWidth(labelMinWidth);
		formManager.setHelpCategory(helpCategory);
		formManager.setRenderFootnotes(renderFootnotes);
		formManager.setNoRequiredIndicator(noRequiredIndicator);
		formManager.setDialog(getDialog());
		formManager.setAllowFocusOnEnter(allowFocusOnEnter);
		formManager.setResponsiveFieldset(this.isResponsiveFieldset());
		
		return formManager;
		
	}

	public boolean isAllowFocusOnEnter() {
	
		return allowFocusOnEnter;
		
	}

	public void setAllowFocusOnEnter(boolean allowFocusOnEnter) {

		this.allowFocusOnEnter = allowFocusOnEnter;
		getFormManager().setAllowFocusOnEnter(allowFocusOnEnter);

	}
	
	@Override
	public boolean isDetailsForm() {

		return getFormManager().isDetailsForm();

	}
	
	@Override
	public boolean isFilterForm() {

		return getFormManager().isFilterForm();

	}
	
	/**
	 * The form asks for a lock: only the session that holds it may submit changes.
	 */
	public void setLockToPerformChanges(boolean lockToPerformChanges) {

		getFormManager().setLockToPerformChanges(lockToPerformChanges);

	}
	
	@Override
	public boolean isMultiPartContent() {

		return getFormManager().isMultiPartContent();

	}
	
	@Override
	public void setMultiPartContent(boolean hasMultiPartContent) {

		getFormManager().setMultiPartContent(hasMultiPartContent);

	}
	
	@Override
	public boolean isNoRequiredIndicator() {
	
		return noRequiredIndicator;
		
	}
	
	@Override
	public void setNoRequiredIndicator(boolean noRequiredIndicator) {

		this.noRequiredIndicator = noRequiredIndicator;
		getFormManager().setNoRequiredIndicator(this.noRequiredIndicator);
		
	}
	
	public boolean isNoRequiredMessage() {
		
		return noRequiredMessage;
		
	}
	
	public void setNoRequiredMessage(boolean noRequiredMessage) {
		
		// Stored only on the tag, not the manager. It is read in customDoEndTag when the form
		// markup is generated.
		this.noRequiredMessage = noRequiredMessage;
		
	}
	
	@Override
	public boolean isReadonly() {

		return this.readonly;

	}

	public void setReadonly(boolean readonly) {
		
		this.readonly = readonly;
		this.getFormManager().setReadonly(this.readonly);
		
	}
	
	@Override
	public boolean isResponsiveFieldset() {
		
		return responsiveFieldset;
		
	}
	
	@Override
	public void setResponsiveFieldset(boolean responsiveFieldset) {
		
		// Not written to the manager here. initializeFormManager and customDoEndTag read it from
		// the tag.
		this.responsiveFieldset = responsiveFieldset;
		
	}

	@Override
	public boolean isSaveAction() {

		return this.saveAction;

	}
	
	public void setSaveAction(boolean saveAction) {
		
		this.saveAction = saveAction;
		this.getFormManager().setSaveAction(this.saveAction);
		
	}
	
	@Override
	public boolean isSubmitAction() {
		
		return submitAction;
		
	}
	
	public void setSubmitAction(boolean submitAction) {
		
		this.submitAction = submitAction;
		this.getFormManager().setSubmitAction(this.submitAction);
		
	}
	
	/**
	 * Adds HTML inside the form, after its content.
	 */
	public void addInnerFormHTML(String html) {

		getFormManager().addInnerFormHTML(html);

	}

	/**
	 * The form's content: the tag's body.
	 */
	protected String getFormContent() {

		BodyContent bodyContent = getBodyContent();
		String content = "";
		// A tag with no evaluated body has no BodyContent, so the content is then the empty
		// string.
		if (bodyContent != null) {
			content = bodyContent.getString();
		}
		return content;

	}

	public void setOnSubmit(String onSubmit) {

		getFormManager().setOnSubmit(onSubmit);

	}

	protected void outputGeneratedContent(StringBuffer formGeneratedContent) throws JspException {

		try {

			JspWriter out = this.pageContext.getOut();
			// Default output goes to the page writer, and an IOException becomes a JspException.
			// FilterForm overrides this to hand the content to a grid.
			out.print(formGeneratedContent);

		} catch (IOException exception) {

			throw new JspException("Could not write to the page!", exception);

		}

	}

	/**
	 * Set if the form will show a border.
	 */
	public void setBorder(Boolean border) {
		
		this.border = border;
		this.getFormManager().setBorder(this.border);
		
	}

	/**
	 * Set this to point to the stage id to display the next page after the submission action associated with the form.
	 */
	public void setDestinationStageID(String destinationStageID) {

		this.destinationStageID = destinationStageID;
		this.getFormManager().setDestinationStageID(this.destinationStageID);

	}

	/**
	 * @param hasFieldSets
	 *            A boolean to indicate if the form has fieldsets
	 */
	public void setHasFieldSets(boolean hasFieldSets) {

		this.getFormManager().setHasFieldSets(hasFieldSets);

	}

	public void setHelpCategory(String helpCategory) {
		
		this.helpCategory = helpCategory;
		this.getFormManager().setHelpCategory(this.helpCategory);
		
	}
	
	/**
	 * @param labelMinWidth
	 *            the labelMinWidth to set (in pixels)
	 */
	public void setLabelMinWidth(Integer labelMinWidth) {

		this.labelMinWidth = labelMinWidth;
		this.getFormManager().setLabelMinWidth(this.labelMinWidth);

	}
	
	/**
	 * @param labelWidth
	 *            the labelWidth to set (in pixels)
	 */
	public void setLabelWidth(Integer labelWidth) {

		this.labelWidth = labelWidth;
		this.getFormManager().setLabelWidth(this.labelWidth);

	}

	/**
	 * Defines the type of layout to assume for the form. Options are:
	 * <ul>
	 * <li>poll: a stylized polling sheet in 1 column [Default]
	 * <li>tabular: a table like layout
	 * <li>free: a free layout task for the default form generator
	 * </ul>
	 */
	public void setLayout(String layout) {

		this.layout = layout;
		this.getFormManager().setLayout(this.layout);

	}

	/**
	 * Sets the web method to use for data submission.
	 */
	public void setMethod(String method) {

		this.method = method;
		this.getFormManager().setMethod(this.method);

	}

	/**
	 * A name to give the form tag
	 * 
	 * @param name
	 *            the form name
	 */
	public void setName(String name) {
		
		this.name = name;
		this.getFormManager().setName(this.name);
		
	}
	
	@Override
	public void setNoActions(Boolean noActions) {
	
		this.getFormManager().setNoActions(noActions);
		
	}
	
	public void setRenderFootnotes(boolean renderFootnotes) {
		
		this.renderFootnotes = renderFootnotes;
		this.getFormManager().setRenderFootnotes(this.renderFootnotes);
		
	}

	public void setTitle(String title) {

		this.title = title;
		this.getFormManager().setTitle(this.title);
		
	}
	
}
