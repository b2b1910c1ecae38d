/*
 * Holds the state of one form while its JSP tags render: the fields that inner tags register, its
 * footnotes, buttons, layout and validation options, and the cursors that drive table-based
 * layout. The constructor asks the stage instance whether a captcha feature is enabled for the
 * form name and whether any parameter is form-configurable and linked to it. Field tags call
 * addFieldToForm as they are processed, and rendering code then reads the collected maps and
 * counters. The multi-column methods share one column cursor and are meant to be called in
 * Init/End pairs. Every footnote call goes to a single FootnotesManager, so the form has one
 * shared numbering sequence.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.dem.managers.ICustomFormManager;
import pt.bratevex.dif.dem.objects.FeatureState;
import pt.bratevex.dif.dem.objects.FormFieldCustomization;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.DetailsForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormClientSideValidations;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXLoadDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXSubmitDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ComponentContributions;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

@SuppressWarnings("serial")
public class FormManager implements IFormComponent {

	/**
	 * Footnote calls on this form are forwarded here, so the sequence numbers and the list belong
	 * to this form alone.
	 */
	private final FootnotesManager 												footnotesManager				= new FootnotesManager();
	public Boolean 																collapsed 						= false;
	private List<ActionItemObject> 												actionItems;
	private List<String> 														allFieldNames 					= new ArrayList<String>();
	/**
	 * Keyed by input id in insertion order; fieldsets are never stored here.
	 */
	private Map<String, AbstractInputDefinition> 								allFields						= new LinkedHashMap<String, AbstractInputDefinition>();
	private boolean 															allowFocusOnEnter 				= true;
	private boolean 															autoComplete 					= true;
	private Boolean 															autoWidth;
	private Class<? extends IBeanAttributes> 									beanClass;
	private IDataSet<? extends IBeanAttributes> 								beanClassDataSet;
	private Boolean 															border;
	private ComponentContributions 												buttonsSection;
	private String 																cancelStageID;
	private String 																clientValidationCustomCode;
	/**
	 * Multi-column cursor. It is 1 when the next cell starts a new row, and 2 when a row has an
	 * open first cell or a full-width cell.
	 */
	private int 																column 							= 1;
	private String 																configID;
	private Boolean 															confirmation 					= false;
	private String 																confirmationMessage 			= null;
	private String 																cssClass 						= null;
	private ICustomFormDefinition												customFormDefinition 			= null;
	private String 																destinationStageID 				= null;
	private boolean 															detailsForm 					= false;
	private boolean 															detailsformInDialog 			= false;
	private WindowDefinition													dialog 									= null;
	private boolean 															filterForm 						= false;
	private boolean 															formConfigurable 				= false;
	private String 																formDataUniqueID;
	private AbstractGridTag 													grid 									= null;
	private boolean 															hasCaptcha;
	private boolean 															hasFieldSets 					= false;
	private boolean 															hasMultiPartContent;
	private String 																helpCategory;
	private Map<String, String> 												indexEntries 					= new LinkedHashMap<String, String>();
	private boolean												 				indentationMode 				= false;
	/**
	 * Never drops below zero; setIndentation(true) raises it by one and setIndentation(false)
	 * lowers it by one.
	 */
	private int 																indentationLevel 				= 0;
	/**
	 * Counts every non-fieldset field added, including duplicates and fields without an id, so it
	 * can exceed the size of allFields.
	 */
	private int 																innerFieldsCounter 				= 0;
	private List<String> 														innerFormHTML 					= new ArrayList<String>();
	private Integer 															labelMinWidth 					= null;
	private Integer 															labelWidth 						= null;
	private String 																layout 							= "poll";
	private Boolean 															liveFilter;
	private boolean 															lockToPerformChanges;
	private boolean 															mandatoryMessage;
	private String 																method;
	private String 																name;
	/**
	 * Null means undecided; in that case isNoActions works the value out from the fields'
	 * auto-submit settings.
	 */
	private Boolean 															noActions 						= false;
	private boolean 															noRequiredIndicator 			= false;
	private FormOnAJAXLoadDefinition 											onAJAXLoadJSCode;
	private FormOnAJAXSubmitDefinition 											onAJAXSubmitJSCode;
	private String 																onSubmit;
	private boolean 															readonly 						= false;
	private boolean 															renderFootnotes 				= true;
	private boolean 															responsiveFieldset 				= false;
	/**
	 * Unordered, unlike allFields, and it may contain fieldsets.
	 */
	private Map<String, AbstractInputDefinition>                 				rootFields 						= new HashMap<String, AbstractInputDefinition>();
	private int 																rowCount 						= 0;
	private boolean 															saveAction 						= false;
	private boolean 															showOddEvenLines;
	private boolean 															submitAction 					= false;
	private String 																submitMaskText 					= null;
	private IDIF2TagExecutionContext 											tag;
	private String 																title 							= null;
	private boolean 															viewRecordsReadonly;
	private Boolean 															validationAllowSubmitWithErrors = false;
	private String 																validationAllowSubmitWithErrorsFunction = null;
	/**
	 * The default comes from the presentation configuration singleton when this manager is built.
	 */
	private Boolean 															validationFunction 				= PresentationConfiguration.getInstance().getFormClientSideValidationDefault();
	private FormClientSideValidations 											validationMode 					= FormClientSideValidations.BOTH;


	public FormManager(IDIF2TagExecutionContext tag, String name) throws InternalFrameworkException {
		super();
		this.tag = tag;
		this.name = name;
		
		// Forms created for a DetailsForm tag start with actions turned off.
		if (tag instanceof DetailsForm) {
			this.noActions = true;
		}
		
		try {
			// The feature key ends with the form name, so each form on a stage is checked
			// separately.
			this.hasCaptcha = tag.getStageInstance().isFeatureEnabled("captcha_field_present:"+name);
			
			for (IParameter<?> parameter : tag.getStageInstance().getParameters().getAllAvailableParameters().getParameters().values()) {
				// The name match ignores case, and one linked parameter is enough to make the form
				// configurable.
				if (parameter.isFormConfigurable() && parameter.getFormLinked().equalsIgnoreCase(name)) {
					this.formConfigurable = true;
				}
			}
		} catch (ParameterException e) {
			// A parameter failure is printed and construction continues. If the failure happens
			// during the captcha lookup, the parameter scan is skipped and the form stays
			// non-configurable.
			e.printStackTrace();
		}
	}


	@Override
	public void addFieldToForm(AbstractInputDefinition inputDefinition) {
		// Fields added without a flag count as root fields.
		addFieldToForm(inputDefinition, true);
	}


	@Override
	public void addFieldToForm(AbstractInputDefinition input, boolean rootField) {
		
		// A fieldset only sets the flag; it adds nothing to the counter, the name list or
		// allFields, but it can still become a root field below.
		if (input.getInputType() == InputType.FIELDSET) {
			hasFieldSets = true;
		} else {
			innerFieldsCounter++;
			// An input without an id is left out of the name list but is still stored in allFields
			// under a null key, which LinkedHashMap allows; a second such input replaces the
			// first.
			if (input.getId() != null) {
				allFieldNames.add(input.getId());
			}
			// A repeated id replaces the earlier definition in the map, while the name list keeps
			// both entries. For example, adding ids a, b, a gives names [a, b, a], two map entries
			// and a counter of 3.
			allFields.put(input.getId(), input);
		}
		
		if (rootField) {
			rootFields.put(input.getId(), input);
		}
	}

	
	@Override
	public void addFootnote(FootnoteBean footnote) {
		this.footnotesManager.addFootnote(footnote);
	}


	@Override
	public void addFootnotes(List<FootnoteBean> footnotes) {
		// Each note goes through addFootnote, so all of them end up in the shared footnotes
		// manager.
		for (FootnoteBean footnote : footnotes) {
			this.addFootnote(footnote);
		}
	}


	@Override
	public void clearAllFootnotes() {
		this.footnotesManager.clearAllFootnotes();
	}


	@Override
	public boolean containsFootnote(String id) {
		return this.footnotesManager.containsFootnote(id);
	}


	@Override
	public List<String> getAllFieldNames() {
		return allFieldNames;
	}


	@Override
	public Map<String, AbstractInputDefinition> getAllFields() {
		return allFields;
	}


	@Override
	public List<ActionItemObject> getButtons() {
		return actionItems;
	}


	@Override
	public void setButtons(List<ActionItemObject> actionItems) {
		this.actionItems = actionItems;
	}
	
	
	@Override
	public ComponentContributions getButtonsSection() {
		return buttonsSection;
	}


	@Override
	public String getCancelStageID() {
		return cancelStageID;
	}


	public void setCancelStageID(String cancelStageID) {
		this.cancelStageID = cancelStageID;
	}


	@Override
	public String getClientValidationCustomCode() {
		return clientValidationCustomCode; 
	}


	@Override
	public void setClientValidationCustomCode(String clientValidationCustomCode) {
		this.clientValidationCustomCode = clientValidationCustomCode;
	}


	@Override
	public Boolean getCollapsed() {
		return collapsed;
	}


	@Override
	public void setCollapsed(Boolean collapsed) {
		this.collapsed = collapsed;
	}


	public String getConfigID() {
		return configID;
	}


	public void setConfigID(String configID) {
		this.configID = configID;
	}


	@Override
	public Boolean getConfirmation() {
		return confirmation;
	}


	public void setConfirmation(Boolean confirmation) {
		this.confirmation = confirmation;
	}


	@Override
	public String getConfirmationMessage() {
		return confirmationMessage;
	}


	public void setConfirmationMessage(String confirmationMessage) {
		this.confirmationMessage = confirmationMessage;
	}


	@Override
	public String getCssClass() {
		return cssClass;
	}


	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}


	@Override
	public ICustomFormDefinition getCustomFormDefinition() {
		
		// The definition is loaded once and cached, but a null lookup result is not cached, so
		// later calls query the registry again. A form that is not configurable never does the
		// lookup and gets null.
		if (this.customFormDefinition == null && isFormConfigurable()) {
			// The lookup is keyed by the current stage id, the form name and the optional config
			// id.
			this.customFormDefinition = DIFIoCRegistry.getRegistry().getImplementation(ICustomFormManager.class).getConfiguration(tag.getStageInstance().getID(), name, getConfigID());
			/* If we retrieved a custom form configuration, apply the customized mandatory state to the fields */
			if (customFormDefinition != null) {
				for (FormFieldCustomization customField: customFormDefinition.getCustomizedParameters().values()) {
					// DEFAULT leaves the parameter's required flag as declared. ON makes it
					// required, and any other non-default state makes it not required.
					if (customField.getMandatory() != FeatureState.DEFAULT) {
						// A failure on one field is printed, and the loop moves on to the next
						// customized field.
						try {
							IEditableParameter parameter = (IEditableParameter) tag.getStageInstance().getParameters().getStageParameters().getParameter(customField.getFieldID());
							if (parameter != null) {
								parameter.setRequired(customField.getMandatory() == FeatureState.ON);
							}
						} catch (ParameterException e) { e.printStackTrace(); }
					}
				}
			}
		}
		
		return this.customFormDefinition;
	}


	@Override
	public String getDestinationStageID() {
		
		// Defaults lazily to the stage of the main response. The default is stored, so it is
		// computed once unless the setter puts null back.
		if (this.destinationStageID == null) {
			this.destinationStageID = tag.getMainResponse().getStageInstance().getID(); 
		}
		
		return this.destinationStageID;
	}
	
	
	public void setDestinationStageID(String destinationStageID) {
		this.destinationStageID = destinationStageID;
	}


	@Override
	public WindowDefinition getDialog() {
		return dialog;
	}


	public void setDialog(WindowDefinition dialog) {
		this.dialog = dialog;
	}


	@Override
	public FootnoteBean getFootnote(String id) {
		return this.footnotesManager.getFootnote(id);
	}


	@Override
	public int getFootnoteSequenceNumber() {
		return this.footnotesManager.getFootnoteSequenceNumber();
	}


	@Override
	public List<FootnoteBean> getFootnotesList() {
		return this.footnotesManager.getFootnotesList();
	}


	@Override
	public AbstractGridTag getGrid() {
		return this.grid;
	}


	@Override
	public void setGrid(AbstractGridTag grid) {
		this.grid = grid;
	}


	@Override
	public String getHelpCategory() {
		
		// Resolution order: the explicit help category, then the title, then the stage's message
		// for the form name, then a text built from the camel-case form name. Only the explicit
		// value is stored; the fallbacks are worked out again on each call.
		if (this.helpCategory == null) {
			if (title != null) {
				return title;
			}
			String stageCustomMessageForFormName = getTag().getStageInstance().getMessage(this.name);
			return StringUtils.nvl(stageCustomMessageForFormName, StringUtils.camelCaseToString(this.name));
		}
		return this.helpCategory;
	}


	public void setHelpCategory(String helpCategory) {
		this.helpCategory = helpCategory;
	}


	@Override
	public boolean getIndentation() {
		return this.indentationMode;
	}


	@Override
	public void setIndentation(boolean state) {
		// The mode flag records only the last call, while the level is clamped at zero. For
		// example, true, true, false leaves level 1, and false at level 0 keeps it at 0.
		this.indentationMode = state;
		// Each nested indentation goes one level deeper.
		this.indentationLevel = Math.max(0, this.indentationLevel + (state ? 1 : -1));
	}


	@Override
	public Integer getLabelMinWidth() {
		return labelMinWidth;
	}


	public void setLabelMinWidth(Integer labelMinWidth) {
		this.labelMinWidth = labelMinWidth;
	}


	@Override
	public Integer getLabelWidth() {
		return labelWidth;
	}


	public void setLabelWidth(Integer labelWidth) {
		this.labelWidth = labelWidth;
	}


	@Override
	public String getLayout() {
		return layout;
	}


	public void setLayout(String layout) {
		this.layout = layout;
	}


	@Override
	public String getMethod() {
		// Null and empty both fall back to post, so the rendered form always has a method.
		if (method == null || "".equals(method)) {
			return "post";
		} else {
			return method;
		}
	}


	public void setMethod(String method) {
		this.method = method;
	}

	
	@Override
	public String getMultiColumCellEnd() {
		// In column 1 this closes only the cell and moves the cursor to column 2; in column 2 it
		// closes the cell and the row and resets to 1. Example: Init gives <tr><td>, End gives
		// </td>, Init gives the padded cell, End gives </td></tr>.
		if (column==1) {
			column++;
			return "</td>";
		} else {
			column = 1;
			return "</td></tr>";
		}
	}


	@Override
	public String getMultiColumCellFullRowInit() {
		String temp = "";
		// Any row already open is closed first. Setting the cursor to 2 makes the next
		// getMultiColumCellEnd close this full-width row and reset to column 1.
		if (column>1) {
			temp = "</tr>";
		}

		column = 2;
		return temp + "<tr><td colspan=\"2\">";
	}

	
	@Override
	public String getMultiColumCellInit() {
		// This does not move the cursor; only getMultiColumCellEnd, the full-row method and
		// reinitializeMultiColumnCounter change it.
		if (column==1) {
			return "<tr><td>";
		} else {
			return "<td class=\"leftPad25\">";
		}
	}


	@Override
	public String getName() {
		return this.name;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}


	@Override
	public FormOnAJAXSubmitDefinition getOnAJAXSubmitJSCode() {
		return onAJAXSubmitJSCode;
	}


	public void setOnAJAXSubmitJSCode(FormOnAJAXSubmitDefinition onAJAXSubmitJSCode) {
		this.onAJAXSubmitJSCode = onAJAXSubmitJSCode;
	}


	@Override
	public Map<String, AbstractInputDefinition> getRootFields() {
		return this.rootFields;
	}


	@Override
	public String getSubmitMaskText() {
		return submitMaskText;
	}


	@Override
	public void setSubmitMaskText(String submitMaskText) {
		this.submitMaskText = submitMaskText;
	}


	public IDIF2TagExecutionContext getTag() {
		return tag;
	}


	public void setTag(AbstractInnerDIFTag tag) {
		this.tag = tag;
	}


	@Override
	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	@Override
	public int getTotalFields() {
		return innerFieldsCounter;
	}


	@Override
	public Boolean getValidationAllowSubmitWithErrors() {
		return validationAllowSubmitWithErrors;
	}


	@Override
	public void setValidationAllowSubmitWithErrors(Boolean validationAllowSubmitWithErrors) {
		this.validationAllowSubmitWithErrors = validationAllowSubmitWithErrors;
	}


	@Override
	public String getValidationAllowSubmitWithErrorsFunction() {
		return validationAllowSubmitWithErrorsFunction;
	}


	@Override
	public void setValidationAllowSubmitWithErrorsFunction(String validationAllowSubmitWithErrorsFunction) {
		this.validationAllowSubmitWithErrorsFunction = validationAllowSubmitWithErrorsFunction;
	}


	@Override
	public Boolean getValidationFunction() {
		return validationFunction;
	}


	public void setValidationFunction(Boolean validationFunction) {
		this.validationFunction = validationFunction;
	}


	@Override
	public FormClientSideValidations getValidationMode() {
		return validationMode;
	}


	public void setValidationMode(FormClientSideValidations validationMode) {
		this.validationMode = validationMode;
	}


	@Override
	public boolean hasCaptcha() {
		return hasCaptcha;
	}


	@Override
	public boolean hasFieldSets() {
		return hasFieldSets;
	}


	@Override
	public boolean hasFootnotes() {
		return this.footnotesManager.hasFootnotes();
	}


	@Override
	public boolean hasPendingRow() {
		// True while a row has been opened and not yet closed by a second-column end, for example
		// after an odd number of single-cell pairs.
		return column != 1;
	}


	public boolean isAllowFocusOnEnter() {
		return allowFocusOnEnter;
	}


	public void setAllowFocusOnEnter(boolean allowFocusOnEnter) {
		this.allowFocusOnEnter = allowFocusOnEnter;
	}


	@Override
	public boolean isAutoComplete() {
		return autoComplete;
	}


	@Override
	public void setAutoComplete(boolean autoComplete) {
		this.autoComplete = autoComplete;
	}


	@Override
	public Boolean isBorder() {
		// With no explicit setting, a border is shown exactly when the form has a title.
		return border == null ? getTitle() != null : border;
	}


	@Override
	public boolean isDetailsForm() {
		return detailsForm;
	}


	public void setDetailsForm(boolean detailsForm) {
		this.detailsForm = detailsForm;
	}


	@Override
	public boolean isFilterForm() {
		return filterForm;
	}


	public void setFilterForm(boolean filterForm) {
		this.filterForm = filterForm;
	}


	@Override
	public boolean isFormConfigurable() {
		return formConfigurable;
	}


	@Override
	public boolean isInsideDialog() {
		// True when either a dialog window is attached or setDetailsformInDialog has been called.
		return (getDialog() != null) || detailsformInDialog;
	}


	@Override
	public boolean isMandatoryMessage() {
		return mandatoryMessage;
	}


	@Override
	public void setMandatoryMessage(boolean mandatoryMessage) {
		this.mandatoryMessage = mandatoryMessage;
	}


	@Override
	public boolean isMultiPartContent() {
		return hasMultiPartContent;
	}


	@Override
	public void setMultiPartContent(boolean hasMultiPartContent) {
		this.hasMultiPartContent = hasMultiPartContent;
	}


	@Override
	public Boolean isNoActions() {
		// Reached only after noActions was set to null, since it starts as false (true for details
		// forms). The loop stops at the first field whose auto-submit is false; otherwise
		// noActions ends with the last field's value. For example, fields with true and then null
		// leave null, which becomes false. The result is stored, so the scan runs once.
		if (noActions == null) {
			for (AbstractInputDefinition formInput : getAllFields().values()) {
				noActions = formInput.getAutoSubmit();
				if (noActions != null && !noActions) {
					break;
				}
			}
			if (noActions == null) {
				noActions = false;
			}
		}
		return noActions;
	}


	@Override
	public boolean isNoRequiredIndicator() {
		return noRequiredIndicator;
	}


	@Override
	public void setNoRequiredIndicator(boolean noRequiredIndicator) {
		this.noRequiredIndicator = noRequiredIndicator;
	}


	@Override
	public boolean isReadonly() {
		return readonly;
	}


	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}


	@Override
	public boolean isRenderFootnotes() {
		return renderFootnotes;
	}


	public void setRenderFootnotes(boolean renderFootnotes) {
		this.renderFootnotes = renderFootnotes;
	}


	@Override
	public boolean isResponsiveFieldset() {
		return responsiveFieldset;
	}


	@Override
	public void setResponsiveFieldset(boolean responsiveFieldset) {
		this.responsiveFieldset = responsiveFieldset;
	}


	@Override
	public boolean isSaveAction() {
		return saveAction;
	}


	public void setSaveAction(boolean saveAction) {
		this.saveAction = saveAction;
	}


	@Override
	public boolean isSubmitAction() {
		return submitAction;
	}


	public void setSubmitAction(boolean submitAction) {
		this.submitAction = submitAction;
	}


	@Override
	public void reinitializeMultiColumnCounter() {
		// Resets the cursor so the next getMultiColumCellInit opens a new row; no closing markup
		// is emitted for a row left open.
		column = 1;
	}


	public void setBorder(Boolean border) {
		this.border = border;
	}


	@Override
	public void setButtonsSection(List<ActionItemObject> actionItems, ComponentContributions buttonsSection) {
		// Sets the list and the section together, whereas setButtons changes only the list.
		this.actionItems = actionItems;
		this.buttonsSection = buttonsSection;
	}


	@Override
	public void setHasFieldSets(boolean hasFieldSets) {
		this.hasFieldSets = hasFieldSets;
	}


	@Override
	public void setNoActions(Boolean noActions) {
		this.noActions = noActions;
	}

	public void addInnerFormHTML(String html) {
		innerFormHTML.add(html);
	}

	@Override
	public Boolean getAutoWidth() {
		return autoWidth;
	}

	public void setAutoWidth(Boolean autoWidth) {
		this.autoWidth = autoWidth;
	}

	@Override
	public String getFormDataUniqueID() {
		return formDataUniqueID;
	}

	@Override
	public Map<String, String> getIndexEntries() {
		return indexEntries;
	}

	@Override
	public List<String> getInnerFormHTML() {
		return innerFormHTML;
	}

	@Override
	public Boolean getLiveFilter() {
		return liveFilter;
	}

	public void setLiveFilter(Boolean liveFilter) {
		this.liveFilter = liveFilter;
	}

	@Override
	public FormOnAJAXLoadDefinition getOnAJAXLoadJSCode() {
		return onAJAXLoadJSCode;
	}

	public void setOnAJAXLoadJSCode(FormOnAJAXLoadDefinition onAJAXLoadJSCode) {
		this.onAJAXLoadJSCode = onAJAXLoadJSCode;
	}

	@Override
	public String getOnSubmit() {
		return onSubmit;
	}

	public void setOnSubmit(String onSubmit) {
		this.onSubmit = onSubmit;
	}

	/**
	 * The number of form rows rendered so far; counts one more row when increment is true.
	 */
	@Override
	public int getRowCount(boolean increment) {
		// Pre-increment: the first counting call returns 1, and a later non-counting call returns
		// that same value.
		return increment ? ++rowCount : rowCount;
	}

	@Override
	public boolean getShowOddEvenLines() {
		return showOddEvenLines;
	}

	/**
	 * Root fields that are not hidden inputs.
	 */
	@Override
	public int getVisibleRootFieldsCount() {
		int count = 0;
		// Fieldsets added as root fields are counted too, because only HIDDEN is excluded.
		for (AbstractInputDefinition field : rootFields.values()) {
			if (field.getInputType() != InputType.HIDDEN)
				count++;
		}
		return count;
	}

	@Override
	public boolean hasIndex() {
		return !indexEntries.isEmpty();
	}

	@Override
	public boolean isLockToPerformChanges() {
		return lockToPerformChanges;
	}

	public void setLockToPerformChanges(boolean lockToPerformChanges) {
		this.lockToPerformChanges = lockToPerformChanges;
	}

	@Override
	public boolean isViewRecordsReadonly() {
		return viewRecordsReadonly;
	}

	/**
	 * A details form shown in a window counts as inside a dialog.
	 */
	public void setDetailsformInDialog() {
		this.detailsformInDialog = true;
	}

	@Override
	public Class<? extends IBeanAttributes> getBeanClass() {
		return beanClass;
	}

	@Override
	public void setBeanClass(Class<? extends IBeanAttributes> beanClass) {
		this.beanClass = beanClass;
	}

	@Override
	public IDataSet<? extends IBeanAttributes> getBeanClassDataSet() {
		return beanClassDataSet;
	}

	@Override
	public void setBeanClassDataSet(IDataSet<? extends IBeanAttributes> beanClassDataSet) {
		this.beanClassDataSet = beanClassDataSet;
	}

	@Override
	public int getIndentationLevel() {
		return indentationLevel;
	}
}
