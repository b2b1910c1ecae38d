/*
 * Serves as the base for form tags: nearly every form property and operation is forwarded to a
 * FormManager. A subclass builds that manager through initializeFormManager. getFormManager
 * creates it lazily on first use, so any getter or setter may trigger creation. Only configID, the
 * cached enclosing dialog and a list of post-render HTML fragments are kept on the tag itself.
 * cleanUp clears them and drops the manager, so the next access after reuse builds a fresh one.
 * setConfigID is the one setter that does not force creation: before the manager exists it only
 * records the value in the protected field.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Dialog;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormClientSideValidations;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXLoadDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXSubmitDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ComponentContributions;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public abstract class AbstractFormComponent extends AbstractInnerDIFTag implements IFormComponent {

	/**
	 * Key string exposed to subclasses; it is not referenced in this class.
	 */
	protected static final String	FORM_MANAGER_ATTR_ID				= "formManager";
	private static final long		serialVersionUID					= 5422467911906751062L;

	/**
	 * Protected so subclasses can read it, for example while building the manager in
	 * initializeFormManager.
	 */
	protected String				configID;
	/**
	 * Cache of the enclosing Dialog tag, filled by the first getDialog call that finds one.
	 */
	private Dialog					dialogParent						= null;
	/**
	 * Null until the first getFormManager call, and null again after cleanUp or resetFormManager.
	 */
	private FormManager				formManager							= null;
	/**
	 * HTML fragments collected for output after the form renders; blank fragments are never added.
	 */
	private List<String>			postRenderHTMLContent				= new ArrayList<String>();

	@Override
	public void addFieldToForm(AbstractInputDefinition inputDefinition) {
		// Like every delegating method here, this creates the manager first if it does not exist
		// yet.
		getFormManager().addFieldToForm(inputDefinition);
	}

	@Override
	public void addFieldToForm(AbstractInputDefinition inputDefinition, boolean rootField) {
		getFormManager().addFieldToForm(inputDefinition, rootField);
	}

	@Override
	public void addFootnote(FootnoteBean footnote) {
		getFormManager().addFootnote(footnote);
	}

	public void addPostRenderHTMLContent(String htmlContent) {
		// Null, empty and whitespace-only strings are skipped, so callers need not check before
		// adding.
		if (StringUtils.isNotBlank(htmlContent)) {
			postRenderHTMLContent.add(htmlContent);
		}
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		this.dialogParent = null;
		this.configID = null;
		// A new list is assigned rather than the old one cleared, so a list returned earlier by
		// getPostRenderHTMLContent keeps its contents.
		this.postRenderHTMLContent = new ArrayList<String>();
		resetFormManager();
	}

	@Override
	public void clearAllFootnotes() {
		getFormManager().clearAllFootnotes();
	}

	@Override
	public boolean containsFootnote(String id) {
		return getFormManager().containsFootnote(id);
	}

	@Override
	public List<String> getAllFieldNames() {
		return getFormManager().getAllFieldNames();
	}

	@Override
	public Map<String, AbstractInputDefinition> getAllFields() {
		return getFormManager().getAllFields();
	}

	@Override
	public List<ActionItemObject> getButtons() {
		return getFormManager().getButtons();
	}

	@Override
	public void setButtons(List<ActionItemObject> actionItems) {
		getFormManager().setButtons(actionItems);
	}

	@Override
	public ComponentContributions getButtonsSection() {
		return getFormManager().getButtonsSection();
	}

	@Override
	public String getClientValidationCustomCode() {
		return getFormManager().getClientValidationCustomCode();
	}

	@Override
	public void setClientValidationCustomCode(String clientValidationCustomCode) {
		getFormManager().setClientValidationCustomCode(clientValidationCustomCode);
	}

	@Override
	public Boolean getCollapsed() {
		return getFormManager().getCollapsed();
	}

	@Override
	public void setCollapsed(Boolean collapsed) {
		getFormManager().setCollapsed(collapsed);
	}

	public String getConfigID() {
		return configID;
	}

	public void setConfigID(String configID) {
		this.configID = configID;
		// Checks the field rather than calling getFormManager, so setting the config ID before
		// first use does not create the manager early.
		if (formManager != null) {
			getFormManager().setConfigID(configID);
		}
	}

	@Override
	public Boolean getConfirmation() {
		return getFormManager().getConfirmation();
	}

	public void setConfirmation(Boolean confirmation) {
		// Unlike setConfigID, this creates the manager if needed, so calling it before configID is
		// set builds the manager without that ID.
		getFormManager().setConfirmation(confirmation);
	}

	@Override
	public String getConfirmationMessage() {
		return getFormManager().getConfirmationMessage();
	}

	public void setConfirmationMessage(String confirmationMessage) {
		getFormManager().setConfirmationMessage(confirmationMessage);
	}

	@Override
	public ICustomFormDefinition getCustomFormDefinition() {
		return getFormManager().getCustomFormDefinition();
	}

	@Override
	public String getDestinationStageID() {
		return getFormManager().getDestinationStageID();
	}

	@Override
	public WindowDefinition getDialog() {
		// When no Dialog ancestor exists, the field stays null and the ancestor search repeats on
		// every call.
		if (dialogParent == null) {
			dialogParent = (Dialog) findAncestorWithClass(this, Dialog.class);
		}
		return dialogParent == null ? null : dialogParent.getWindowDefinition();
	}

	@Override
	public FootnoteBean getFootnote(String id) {
		return getFormManager().getFootnote(id);
	}

	@Override
	public int getFootnoteSequenceNumber() {
		return getFormManager().getFootnoteSequenceNumber();
	}

	@Override
	public List<FootnoteBean> getFootnotesList() {
		return getFormManager().getFootnotesList();
	}

	public FormManager getFormManager() {
		// If initializeFormManager throws, the stack trace is printed and null is returned; the
		// delegating methods then fail on the null manager, and the next call tries to create it
		// again.
		if (formManager == null) {
			try {
				formManager = initializeFormManager();
			} catch (InternalFrameworkException e) {
				e.printStackTrace();
			}
		}
		return formManager;
	}

	@Override
	public AbstractGridTag getGrid() {
		return getFormManager().getGrid();
	}

	@Override
	public void setGrid(AbstractGridTag grid) {
		getFormManager().setGrid(grid);
	}

	@Override
	public String getHelpCategory() {
		// Uses the manager's category first, then the stage name, then the stage ID converted by
		// camelCaseToString, e.g. a stage with a null name falls back to its ID.
		String category = getFormManager().getHelpCategory();
		if (category != null) {
			return category;
		}
		if (getStageInstance().getName() != null) {
			return getStageInstance().getName();
		} else {
			return StringUtils.camelCaseToString(getStageInstance().getID());
		}
	}

	@Override
	public boolean getIndentation() {
		return getFormManager().getIndentation();
	}

	@Override
	public void setIndentation(boolean state) {
		getFormManager().setIndentation(state);
	}

	@Override
	public Integer getLabelMinWidth() {
		return getFormManager().getLabelMinWidth();
	}

	@Override
	public Integer getLabelWidth() {
		return getFormManager().getLabelWidth();
	}

	@Override
	public String getLayout() {
		return getFormManager().getLayout();
	}

	@Override
	public String getMethod() {
		return getFormManager().getMethod();
	}

	@Override
	public String getMultiColumCellEnd() {
		return getFormManager().getMultiColumCellEnd();
	}

	@Override
	public String getMultiColumCellFullRowInit() {
		return getFormManager().getMultiColumCellFullRowInit();
	}

	@Override
	public String getMultiColumCellInit() {
		return getFormManager().getMultiColumCellInit();
	}

	@Override
	public String getName() {
		return getFormManager().getName();
	}

	public List<String> getPostRenderHTMLContent() {
		// Returns the live list, so changes the caller makes affect what this tag holds until
		// cleanUp replaces it.
		return postRenderHTMLContent;
	}

	@Override
	public Map<String, AbstractInputDefinition> getRootFields() {
		return getFormManager().getRootFields();
	}

	@Override
	public String getSubmitMaskText() {
		return getFormManager().getSubmitMaskText();
	}

	@Override
	public void setSubmitMaskText(String submitMaskText) {
		getFormManager().setSubmitMaskText(submitMaskText);
	}

	@Override
	public String getTitle() {
		return getFormManager().getTitle();
	}

	@Override
	public int getTotalFields() {
		return getFormManager().getTotalFields();
	}

	@Override
	public Boolean getValidationAllowSubmitWithErrors() {
		return getFormManager().getValidationAllowSubmitWithErrors();
	}

	@Override
	public void setValidationAllowSubmitWithErrors(Boolean validationAllowSubmitWithErrors) {
		getFormManager().setValidationAllowSubmitWithErrors(validationAllowSubmitWithErrors);
	}

	@Override
	public String getValidationAllowSubmitWithErrorsFunction() {
		return getFormManager().getValidationAllowSubmitWithErrorsFunction();
	}

	@Override
	public void setValidationAllowSubmitWithErrorsFunction(String validationAllowSubmitWithErrorsFunction) {
		getFormManager().setValidationAllowSubmitWithErrorsFunction(validationAllowSubmitWithErrorsFunction);
	}

	@Override
	public Boolean getValidationFunction() {
		return getFormManager().getValidationFunction();
	}

	public void setValidationFunction(Boolean validationFunction) {
		getFormManager().setValidationFunction(validationFunction);
	}

	@Override
	public FormClientSideValidations getValidationMode() {
		return getFormManager().getValidationMode();
	}

	public void setValidationMode(FormClientSideValidations validationMode) {
		getFormManager().setValidationMode(validationMode);
	}

	@Override
	public boolean hasFieldSets() {
		return getFormManager().hasFieldSets();
	}

	@Override
	public boolean hasFootnotes() {
		return getFormManager().hasFootnotes();
	}

	@Override
	public boolean hasPendingRow() {
		return getFormManager().hasPendingRow();
	}

	/**
	 * Subclasses decide how the manager is built; it is called each time the field is null when
	 * getFormManager runs.
	 */
	public abstract FormManager initializeFormManager() throws InternalFrameworkException;

	@Override
	public boolean isAutoComplete() {
		return getFormManager().isAutoComplete();
	}

	@Override
	public void setAutoComplete(boolean autoComplete) {
		getFormManager().setAutoComplete(autoComplete);
	}

	@Override
	public Boolean isBorder() {
		return getFormManager().isBorder();
	}

	@Override
	public boolean isFormConfigurable() {
		return getFormManager().isFormConfigurable();
	}

	@Override
	public boolean isInsideDialog() {
		// Relies on getDialog's ancestor search, so the answer depends on where the tag sits in
		// the page, not on manager state.
		return getDialog() != null;
	}

	@Override
	public boolean isMandatoryMessage() {
		return getFormManager().isMandatoryMessage();
	}

	@Override
	public void setMandatoryMessage(boolean mandatoryMessage) {
		getFormManager().setMandatoryMessage(mandatoryMessage);
	}

	@Override
	public Boolean isNoActions() {
		return getFormManager().isNoActions();
	}

	@Override
	public boolean isNoRequiredIndicator() {
		return getFormManager().isNoRequiredIndicator();
	}

	@Override
	public void setNoRequiredIndicator(boolean noRequiredIndicator) {
		getFormManager().setNoRequiredIndicator(noRequiredIndicator);
	}

	@Override
	public boolean isReadonly() {
		return getFormManager().isReadonly();
	}

	@Override
	public boolean isRenderFootnotes() {
		return getFormManager().isRenderFootnotes();
	}

	@Override
	public void reinitializeMultiColumnCounter() {
		getFormManager().reinitializeMultiColumnCounter();
	}

	protected void resetFormManager() {
		// Forces the next getFormManager call to build a new manager through
		// initializeFormManager.
		formManager = null;
	}

	@Override
	public void setButtonsSection(List<ActionItemObject> actionItems, ComponentContributions buttonsSection) {
		// The action items and the section that renders them are passed together to the manager.
		getFormManager().setButtonsSection(actionItems, buttonsSection);
	}

	@Override
	public void setNoActions(Boolean noActions) {
		getFormManager().setNoActions(noActions);
	}


	@Override
	public Boolean getAutoWidth() {
		return getFormManager().getAutoWidth();
	}

	public void setAutoWidth(Boolean autoWidth) {
		// Setter forwarded without an interface override, like setConfirmation and setLiveFilter;
		// each of them also creates the manager on first use.
		getFormManager().setAutoWidth(autoWidth);
	}

	@Override
	public String getFormDataUniqueID() {
		return getFormManager().getFormDataUniqueID();
	}

	@Override
	public Map<String, String> getIndexEntries() {
		return getFormManager().getIndexEntries();
	}

	@Override
	public List<String> getInnerFormHTML() {
		return getFormManager().getInnerFormHTML();
	}

	@Override
	public Boolean getLiveFilter() {
		return getFormManager().getLiveFilter();
	}

	public void setLiveFilter(Boolean liveFilter) {
		getFormManager().setLiveFilter(liveFilter);
	}

	@Override
	public FormOnAJAXLoadDefinition getOnAJAXLoadJSCode() {
		return getFormManager().getOnAJAXLoadJSCode();
	}

	@Override
	public void setOnAJAXSubmitJSCode(FormOnAJAXSubmitDefinition onAJAXSubmitJSCode) {
		getFormManager().setOnAJAXSubmitJSCode(onAJAXSubmitJSCode);
	}

	@Override
	public String getOnSubmit() {
		return getFormManager().getOnSubmit();
	}

	@Override
	public int getRowCount(boolean increment) {
		// The increment flag goes to the manager unchanged, so the manager decides whether this
		// call advances its row counter.
		return getFormManager().getRowCount(increment);
	}

	@Override
	public boolean getShowOddEvenLines() {
		return getFormManager().getShowOddEvenLines();
	}

	@Override
	public int getVisibleRootFieldsCount() {
		return getFormManager().getVisibleRootFieldsCount();
	}

	@Override
	public boolean hasIndex() {
		return getFormManager().hasIndex();
	}

	@Override
	public boolean isLockToPerformChanges() {
		return getFormManager().isLockToPerformChanges();
	}

	@Override
	public boolean isViewRecordsReadonly() {
		return getFormManager().isViewRecordsReadonly();
	}

	@Override
	public Class<? extends IBeanAttributes> getBeanClass() {
		return getFormManager().getBeanClass();
	}

	@Override
	public void setBeanClass(Class<? extends IBeanAttributes> beanClass) {
		getFormManager().setBeanClass(beanClass);
	}

	@Override
	public IDataSet<? extends IBeanAttributes> getBeanClassDataSet() {
		return getFormManager().getBeanClassDataSet();
	}

	@Override
	public void setBeanClassDataSet(IDataSet<? extends IBeanAttributes> beanClassDataSet) {
		// Forwards the data set paired with the bean class set through setBeanClass; both are kept
		// in the manager, not on the tag.
		getFormManager().setBeanClassDataSet(beanClassDataSet);
	}

	@Override
	public int getIndentationLevel() {
		return getFormManager().getIndentationLevel();
	}

	@Override
	public void setLayout(String layout) {
		// Layout is stored only in the manager, so after cleanUp it must be set again on the new
		// manager.
		getFormManager().setLayout(layout);
	}
}
