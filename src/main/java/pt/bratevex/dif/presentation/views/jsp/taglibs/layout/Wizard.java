package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.WizardStepItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXSubmitDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * <p>Tag for creating a wizard, like panels, in which you can have multiple steps.<br>
 * Each step is declared with a nested <code>wizard_step</code> tag that specifies the stage that composes it<br>
 * <p><b>When is this tag available?</b> JSP</p>
 * <p>
 * 
 * <p><b>Tag attributes</b> <table border='0'>
 * <tr><td><b>Attribute</b></td><td><b>Default</b></td><td><b>Description</b></td></tr>
 * <tr><td valign='top'>customMessageIDCancel</td><td valign='top'><i>null</i></td><td>Custom message ID for the cancel button of the form</td></tr>
 * <tr><td valign='top'>customMessageIDExit</td><td valign='top'><i>null</i></td><td>Custom message ID for the exit button when completing a wizard step</td></tr>
 * <tr><td valign='top'>customMessageIDFinish</td><td valign='top'><i>null</i></td><td>Custom message ID for the finish button of the form</td></tr>
 * <tr><td valign='top'>customMessageIDNext</td><td valign='top'><i>null</i></td><td>Custom message ID for the next button of the form</td></tr>
 * <tr><td valign='top'>customMessageIDPrevious</td><td valign='top'><i>null</i></td><td>Custom message ID for the previous button of the form</td></tr>
 * <tr><td valign='top'>definition</td><td valign='top'><i>null</i></td><td>Definition bean containing all the configurations for the tag</td></tr>
 * <tr><td valign='top'>description</td><td valign='top'><i>null</i></td><td>The wizard form description</td></tr>
 * <tr><td valign='top'>formLayout</td><td valign='top'><i>null</i></td><td>The layout for the step forms</td></tr>
 * <tr><td valign='top'>hasIndexPage</td><td valign='top'><i>null</i></td><td>Set to <code>true</code> if you want to display a welcome screen before your wizard. This first screen can have some text to help the user understand the next steps of the wizard</td></tr>
 * <tr><td valign='top'>height</td><td valign='top'><i>null</i></td><td>The height of the wizard</td></tr>
 * <tr><td valign='top'>indexLayout</td><td valign='top'><i>null</i></td><td>The layout for the index form</td></tr>
 * <tr><td valign='top'>name</td><td valign='top'><i><b>required</b></i></td><td>The unique name for the wizard in the page</td></tr>
 * <tr><td valign='top'>noRequiredIndicator</td><td valign='top'><i>false</i></td><td>Set to "true" if you want to hide the asterisk that appears next to the input field descriptions to indicate that the input field is required</td></tr>
 * <tr><td valign='top'>readonly</td><td valign='top'><i>false</i></td><td>If set to true, the wizard will appear as a read only element</td></tr>
 * <tr><td valign='top'>showCancel</td><td valign='top'><i>true</i></td><td>Display the cancel button in the wizard</td></tr>
 * <tr><td valign='top'>showExit</td><td valign='top'><i>true</i></td><td>Display the exit button in the wizard when completing a step</td></tr>
 * <tr><td valign='top'>showFinish</td><td valign='top'><i>true</i></td><td>Display the finish button in the wizard</td></tr>
 * <tr><td valign='top'>showIndex</td><td valign='top'><i>null</i></td><td>Indicates whether the index url button and the functionality can be used when doing a wizard forward</td></tr>
 * <tr><td valign='top'>showProgress</td><td valign='top'><i>true</i></td><td>Display the wizard progress on the top of the wizard</td></tr>
 * <tr><td valign='top'>showTitlePrefix</td><td valign='top'><i>true</i></td><td>Display the step number prefix in the title of each step that represents the number of the step</td></tr>
 * <tr><td valign='top'>titlePrefix</td><td valign='top'><i>null</i></td><td>Text to append before the step number if <code>showTitlePrefix</code> is set to <i>true</i></td></tr>
 * <tr><td valign='top'>topNavigation</td><td valign='top'><i>false</i></td><td>Display the navigation buttons at the top of the wizard</td></tr>
 * <tr><td valign='top'>wrapWithForm</td><td valign='top'><i>true</i></td><td>Automatically wrap the wizard in a form (if you are already wrapping your wizard in a form, set this attribute to <code>false</code>)</td></tr>
 * </table></p>
 * <p>
 * <p><p><b>Nested tags</b></p>
 * <ul>
 * <li><i>wizard_step</i> <i>(to add steps to the wizard)</i> Requires the <code>stageID</code> attribute indicating the stage of the step.</li>
 * </ul>
 * </p>
 * <p>
 * <p>
 * <p><p><b>Example</b></p>
 * <pre>
 * &lt;d2:wizard height="450" name="f0" description="Search student" title="Add a student" titlePrefix="Step " wrapWithForm="false" showIndex="false" topNavigation="true" showProgress="false" customMessageIDNext="next" showFinish="false" showExit="true" customMessageIDExit="exit" showCancel="false" hasIndexPage="false"&gt;
 * 	&lt;d2:wizard&#095;step stageID="MyFirstStage" description="My first step" /&gt;
 * 	&lt;d2:wizard&#095;step stageID="MySecondStage" description="My second step" /&gt;
 * &lt;/d2:wizard&gt;
 * </pre> *
 * </p>
 */
public class Wizard extends AbstractFormComponent implements IPanelContainer {
	
	private static final long serialVersionUID = 5053847238144664418L;
	private String customMessageIDCancel;
	private String customMessageIDExit;
	private String customMessageIDFinish;
	private String customMessageIDNext;
	private String customMessageIDPrevious;	
	private WizardDefinition definition;
	private String description;
	private String formLayout;
	private Boolean hasIndexPage;
	private Integer height;	
	private String indexLayout;
	/**
	 * Created in doStartTag and nulled in cleanUp. Nested step tags can only append to it while
	 * this tag is open.
	 */
	private List<WizardStepItem> items;
	private String name;
	private boolean noRequiredIndicator = false;
	private List<String> onRenderActions = new ArrayList<String>();
	private IPanelContainer panelContainer;
	private PanelContainerDefinition panelContainerDefinition = null;
	private boolean readonly = false;
	private boolean showCancel = true;
	private boolean showExit = true;
	private boolean showFinish = true;
	private Boolean showIndex;
	private boolean showProgress = true;
	private boolean showTitlePrefix = true;
	private String titlePrefix;
	private Boolean topNavigation = false;
	/**
	 * Effective definition: the supplied one, or one built from the tag attributes in doStartTag.
	 */
	private WizardDefinition wizard = null;
	/**
	 * Cached active step number. Null means it has not been computed yet for this use of the tag.
	 */
	private Integer wizardStep = null;
	/**
	 * Null means unset; the getter reads it as true.
	 */
	private Boolean wrapWithForm;	
	
	/**
	 * Adds each footnote in list order.
	 */
	public void addFootnotes(List<FootnoteBean> footnotes) {

		for (FootnoteBean footnote : footnotes) {
			this.addFootnote(footnote);
		}
		
	}
	
	public void addOnRenderAction(String actionJSCode){
		onRenderActions.add(actionJSCode);
	}
	
	public void addPanel(PanelDefinition panel) {
		panelContainer.addPanel(panel);
	}
 
	/**
	 * Add a wizard step
	 * 
	 * @param item the step to add
	 * @return the number of steps after adding this one
	 */
	public int addStep(WizardStepItem item) {
		items.add(item);
		return items.size();
	}
	
	/**
	 * Resets every field to its declared default before the superclass cleanup, so a reused tag
	 * instance starts like a new one.
	 */
	@Override
	public void cleanUp() {
				
		customMessageIDCancel = null;
		customMessageIDExit = null;
		customMessageIDFinish = null;
		customMessageIDNext = null;
		customMessageIDPrevious = null;
		definition = null;
		description = null;
		formLayout = null;
		hasIndexPage = null;
		height = null;
		indexLayout = null;
		items = null;
		name = null;
		noRequiredIndicator = false;
		// Replaced with an empty list rather than null, so addOnRenderAction keeps working after
		// cleanup.
		onRenderActions = new ArrayList<String>();
		panelContainer = null;
		panelContainerDefinition = null;
		readonly = false;
		showCancel = true;
		showExit = true;
		showFinish = true;
		showIndex = null;
		showProgress = true;		
		showTitlePrefix = true;
		titlePrefix = null;
		topNavigation = false;
		wizard = null;
		wizardStep = null;
		wrapWithForm = null;
		
		super.cleanUp();
	}
	
	/**
	 * Runs after the body, so every nested step has already registered through addStep before
	 * rendering.
	 */
	@Override
	protected void customDoEndTag() throws JspException {

		// Copies the tag's wrapWithForm (unset reads as true) onto the effective definition, so a
		// supplied definition also follows the tag attribute.
		if (this.getWrapWithForm() != wizard.getWrapWithForm())
			wizard.setWrapWithForm(this.getWrapWithForm());
		
		try {
			
			JspWriter out = pageContext.getOut();
			
			// Stays empty when the body was skipped or produced no buffer.
			String content = "";
			BodyContent bodyContent = getBodyContent();		
			
			if (bodyContent != null)
				content = bodyContent.getString();
			
			// In the content-driven case the steps collected from nested tags are handed to the
			// built definition. A supplied definition keeps its own items.
			if (getDefinition() == null)
				wizard.setItems(getItems());
						
			out.println(getWebUIHTMLGenerator().getWizard(this, wizard, this, content, this).toString());
						
			// The scrolling panel contribution is only added in rich client mode and only when a
			// height is set. Its element IDs derive from the name: a wizard named "f0" uses
			// "f0content" and "f0content_inner".
			if (UILevel.RICH_CLIENT.equals(getUILevel())) {
				
				if (wizard.getHeight() != null) {
					this.getDocumentTag().getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getPanel(getWebUIModeDescriptor(), wizard.getName() + "content", wizard.getName() + "content_inner", null, wizard.getHeight(), "contentnoauto", null));
				}				
				
			}
			
		} catch (IOException exception) {
			
			// Write and configuration failures both surface as a JspException with the same
			// message.
			throw new JspException("Could not write to the page!", exception);
			
		} catch (ConfigurationException e) {
			
			throw new JspException("Could not write to the page!", e);
			
		} 
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		
		// Only defaulted when no validation function was set. It is on if the global client-side
		// default is on or the stage has validation logic for this form name.
		if (this.getValidationFunction() == null)
			this.setValidationFunction(PresentationConfiguration.getInstance().getFormClientSideValidationDefault() || getStageInstance().hasValidationLogicForForm(getName()));
		
		// Reset for each use of the tag, so steps from an earlier use are not counted and the
		// active step is computed again.
		wizardStep = null;
		items = new ArrayList<WizardStepItem>();
		
		// Contributions
		getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());
		getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSFormStyle());
		getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());
		
		if (getDefinition() == null) {
			
			// The active step is computed before wizard is assigned. The getter therefore falls
			// back to getDefinition(), which is null on this branch, and the no-errors argument it
			// passes becomes true.
			wizard = new WizardDefinition(getName(), items, getWizardActiveStepNumber());
			wizard.setContentDrivenWizard(true);			
			wizard.setTitle(getTitle());
			wizard.setDescription(getDescription());
			wizard.setHasIndexPage(getHasIndexPage());
			wizard.setIndexLayout(getIndexLayout());
			wizard.setFormLayout(getFormLayout());		
			wizard.setShowIndex(getShowIndex());
			wizard.setShowFinish(isShowFinish());
			wizard.setShowCancel(isShowCancel());
			wizard.setShowExit(isShowExit());
			wizard.setShowProgress(isShowProgress());
			wizard.setHeight(getHeight());
			wizard.setReadonly(this.isReadonly());
			wizard.setTopNavigation(this.getTopNavigation());
			wizard.setWrapWithForm(this.getWrapWithForm());						
			wizard.setShowTitlePrefix(this.isShowTitlePrefix());
			wizard.setTitlePrefix(this.getTitlePrefix());
			wizard.setNoRequiredIndicator(noRequiredIndicator);					
			wizard.setSubmitMaskText(this.getSubmitMaskText());
			
			if (this.getCustomMessageIDPrevious() != null)
				wizard.setCustomMessageCancel(getStageInstance().getMessage(this.getCustomMessageIDPrevious()));
			
			if (this.getCustomMessageIDNext() != null)
				wizard.setCustomMessageCancel(getStageInstance().getMessage(this.getCustomMessageIDNext()));
			
			if (this.getCustomMessageIDCancel() != null)
				wizard.setCustomMessageCancel(getStageInstance().getMessage(this.getCustomMessageIDCancel()));
			
			if (this.getCustomMessageIDFinish() != null)
				wizard.setCustomMessageFinish(getStageInstance().getMessage(this.getCustomMessageIDFinish()));
			
			if (this.getCustomMessageIDExit() != null)
				wizard.setCustomMessageExit(getStageInstance().getMessage(this.getCustomMessageIDExit()));
			
			// The index step goes first in the list, so nested wizard_step tags are numbered from
			// 2.
			if (wizard.getHasIndexPage())
				items.add(new WizardStepItem(getTagMessages().get("index"), null, null, true, true, false));			
			
		} else {
			
			wizard = getDefinition();
			
			// A supplied definition must carry the same name as the tag. Only formLayout from the
			// tag overrides it.
			if (!this.getName().equals(wizard.getName()))
				throw new JspException("The wizard tag name attribute does not match the definition name attribute!");
			
			if (this.getFormLayout() != null)
				wizard.setFormLayout(this.getFormLayout());
			
		}		
		
		// The form manager is configured from the effective definition, not from the tag
		// attributes, so a supplied definition's values win.
		getFormManager().setTitle(wizard.getTitle());
		getFormManager().setBorder(false);
		getFormManager().setReadonly(wizard.getReadonly());
		getFormManager().setNoRequiredIndicator(wizard.isNoRequiredIndicator());
		getFormManager().setSubmitMaskText(wizard.getSubmitMaskText());
		
		// The tag's own readonly flag is aligned with the definition, so later readers of
		// isReadonly see the same value.
		this.setReadonly(wizard.getReadonly());
		
		if (wizard.getFormLayout() != null)
			getFormManager().setLayout(wizard.getFormLayout());	
		
		// Exposes the form manager to the body and nested tags under the page attribute
		// "formManager".
		pageContext.setAttribute("formManager", getFormManager());
		
		// With a supplied definition that has an index page, step 1 is that index page, so the
		// nested step tags are not evaluated. A content-driven wizard always evaluates its body,
		// because its steps come from there.
		if (getDefinition() != null && wizard.getHasIndexPage() && wizard.getActiveStep() == 1)
			return BodyTag.SKIP_BODY;
		else
			return BodyTag.EVAL_BODY_BUFFERED;
		
	}
	
	public Boolean getBindToParentPanel() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormComponent#getCancelStageID()
	 */
	@Override
	public String getCancelStageID() {
		return null;
	}
	
	public String getCssClass() {
		return null;
	}
	
	public String getCustomMessageIDCancel() {
		return customMessageIDCancel;
	}
	
	public void setCustomMessageIDCancel(String customMessageIDCancel) {
		this.customMessageIDCancel = customMessageIDCancel;
	}
	
	public String getCustomMessageIDExit() {
		return customMessageIDExit;
	}	
	
	public void setCustomMessageIDExit(String customMessageIDExit) {
		this.customMessageIDExit = customMessageIDExit;
	}
	
	public String getCustomMessageIDFinish() {
		return customMessageIDFinish;
	}
	
	public void setCustomMessageIDFinish(String customMessageIDFinish) {
		this.customMessageIDFinish = customMessageIDFinish;
	}
	
	public String getCustomMessageIDNext() {
		return customMessageIDNext;
	}

	public void setCustomMessageIDNext(String customMessageIDNext) {
		this.customMessageIDNext = customMessageIDNext;
	}

	public String getCustomMessageIDPrevious() {
		return customMessageIDPrevious;
	}

	public void setCustomMessageIDPrevious(String customMessageIDPrevious) {
		this.customMessageIDPrevious = customMessageIDPrevious;
	}

	/**
	 * @return the definition
	 */
	public WizardDefinition getDefinition() {
		return definition;
	}
	
	public void setDefinition(WizardDefinition definition) {
		this.definition = definition;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getFormLayout() {
		return formLayout;
	}
	
	public void setFormLayout(String formLayout) {
		this.formLayout = formLayout;
	}
	
	public Boolean getHasIndexPage() {
		return hasIndexPage;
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
	
	/**
	 * @return the indexLayout
	 */
	public String getIndexLayout() {
		return indexLayout;
	}
	
	public void setIndexLayout(String indexLayout) {
		this.indexLayout = indexLayout;
	}
	
	/**
	 * @return the items
	 */
	public List<WizardStepItem> getItems() {
		return items;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public FormOnAJAXSubmitDefinition getOnAJAXSubmitJSCode() {
		return null;
	}	

	/**
	 * Created lazily on first access, keyed by the tag id. cleanUp drops it so the next use builds
	 * a new one.
	 */
	public PanelContainerDefinition getPanelContainerDefinition() {
		
		if (panelContainerDefinition == null) {

			panelContainerDefinition = new PanelContainerDefinition(getId());

		}		
		
		return panelContainerDefinition;
	}		
	
	public Boolean getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(Boolean showIndex) {
		this.showIndex = showIndex;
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

	/**
	 * Computed once per use and then cached. Each WizardStage compares its step number against
	 * this value to decide whether to include its stage.
	 */
	public int getWizardActiveStepNumber() {
					
		if (wizardStep == null) {
				
			WizardDefinition def = (wizard == null ? getDefinition() : wizard);
		
			wizardStep = WizardDefinition.getWizardActiveStepNumber(getDIFRequest(), getName(), this.getHasIndexPage(), (def == null || !getStageInstance().getParameterErrors().hasErrorsForForm(def.getName())), def);

		}
		
		return wizardStep;
				
	}		
	
	public WizardDefinition getWizardProcessedDefinition() {
		return wizard;
	}
	
	/**
	 * An unset value reads as true, matching the documented default.
	 */
	public Boolean getWrapWithForm() {
		if (wrapWithForm == null)
			return true;
		else
			return wrapWithForm;
	}

	public void setWrapWithForm(Boolean wrapWithForm) {
		this.wrapWithForm = wrapWithForm;
	}

	public boolean hasCaptcha() {
		return getFormManager().hasCaptcha();
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormComponent#initializeFormManager()
	 */
	@Override
	public FormManager initializeFormManager() throws InternalFrameworkException {
				
		FormManager formManager = new FormManager(this, getName());
				
		formManager.setConfigID(this.getConfigID());
		formManager.setRenderFootnotes(false);				
		
		return formManager;
		
	}
	
	public boolean isDetailsForm() {
		return getFormManager().isDetailsForm();
	}
	
	public boolean isFilterForm() {
		return getFormManager().isFilterForm();
	}
	
	public boolean isMultiPartContent() {
		return getFormManager().isMultiPartContent();
	}

	public void setMultiPartContent(boolean hasMultiPartContent) {
		getFormManager().setMultiPartContent(hasMultiPartContent);
	}	
	
	public boolean isNoRequiredIndicator() {
		return noRequiredIndicator;
	}
	
	public boolean isPanelContainer() {
		return false;
	}

	public boolean isReadonly() {
		return readonly;
	}
	
	
	public boolean isResponsiveFieldset() {
		return false;
	}
	
	public void setResponsiveFieldset(boolean responsiveFieldset) {
		
	}	

	public boolean isSaveAction() {
		return false;
	}

	public boolean isShowCancel() {
		return showCancel;
	}

	public boolean isShowExit() {
		return showExit;
	}

	public boolean isShowFinish() {
		return showFinish;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public boolean isShowTitlePrefix() {
		return showTitlePrefix;
	}

	public boolean isSubmitAction() {
		return true;
	}
	
	public void setHasFieldSets(boolean value) {
		getFormManager().setHasFieldSets(value);
	}	
	
	public void setName(String name) {
		this.name = name;
	}

	public void setNoRequiredIndicator(boolean noRequiredIndicator) {
		this.noRequiredIndicator = noRequiredIndicator;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public void setShowCancel(boolean showCancel) {
		this.showCancel = showCancel;
	}

	public void setShowExit(boolean showExit) {
		this.showExit = showExit;
	}

	public void setShowFinish(boolean showFinish) {
		this.showFinish = showFinish;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void setShowTitlePrefix(boolean showTitlePrefix) {
		this.showTitlePrefix = showTitlePrefix;
	}	
	
	/**
	 * The title is held by the form manager. doStartTag sets it again from the effective
	 * definition.
	 */
	public void setTitle(String title) {
		getFormManager().setTitle(title);
	}	
	
}
