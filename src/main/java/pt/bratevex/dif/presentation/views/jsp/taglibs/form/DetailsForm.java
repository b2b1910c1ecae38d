/*
 * Renders a JSP details form that shows, edits or inserts the row selected in a grid, and
 * generates the browser-side JavaScript that ties the form to that grid. customDoStartTag first
 * narrows the insert and update flags from the read-only and workflow state. customDoEndTag looks
 * up the bound grid's definition in the document scratch pad under the grid ID plus "Definition"
 * and calls addDetailsForm. addDetailsForm emits named select, save and insert functions, builds a
 * window or panel container with its buttons, and splices toolbar, row-action and selection code
 * into the grid's generated script. outputGeneratedContent hands the rendered form to a grid or
 * calendar definition whose script is not generated yet, so that component can place the form
 * itself.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleDependent;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.UnsupportedAction;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Calendar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormEventDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHTMLEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.SignatureConfigurationEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IDetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.javascriptgenerators.ext.GridJavaScriptExtGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * <p>
 * This tag represents a details editing/inserting/read-only form.
 * </p>
 */
public class DetailsForm extends AbstractGridForm {

	private static final long	serialVersionUID	= -8737231240792771445L;

	/**
	 * Details form position in the window
	 */
	public static final String	POSITION_BOTTOM		= "bottom";

	/**
	 * Details form position in the window
	 */
	public static final String	POSITION_RIGHT		= "right";

	/**
	 * Details form position in the window
	 */
	public static final String	POSITION_WINDOW		= "window";

	/**
	 * Details form container DIV suffix in the window
	 */
	public static final String	WINDOW_ID_SUFFIX	= "DetailsContainer";

	/**
	 * Details form container window creator function suffix in the window
	 */
	public static final String	WINDOW_JS_FUNCTION_NAME_SUFFIX	= "WindowCreator";

	/**
	 * Inner method to create and populate the details form associated with
	 * the grid of the same manager
	 * Method should be called only once. Target grid that provides row selection must be specified in
	 * detailsForm definition.
	 * @param tag JSP tag
	 * @param definition definition of the grid
	 * @param parentPanel parent panel
	 * @param detailsDef definition of the details form
	 * @param detailsFormManager customized form manager for the details form.
	 * @throws InstantiationException internal error
	 * @throws IllegalAccessException internal error
	 */
	public static void addDetailsForm(IDIF2TagExecutionContext tag, IDetailsFormDefinition definition,
									  AbstractPanelDefinition parentPanel, DetailsFormDefinition detailsDef,
									  FormManager detailsFormManager) throws InstantiationException, IllegalAccessException {

		// The caller's noActions value is kept before the shared definition is forced to true.
		// Only this saved value decides, near the end, whether standalone save and cancel action
		// buttons are built when there is neither a window nor a panel.
		final boolean requestedNoActions = detailsDef.getNoActions();
		detailsDef.setNoActions(true);

		// Only the Ext-based implementation offers the toolbar-item and row-action generators used
		// further down. A different API implementation makes this cast throw ClassCastException.
		AbstractWebUIJavascriptExtImpl extJSJavaScriptAPIImpl =
			(AbstractWebUIJavascriptExtImpl) tag.getWebUIJavascriptAPI().getAPIImpl();

		for (AbstractInputDefinition input : detailsFormManager.getAllFields().values()) {
			if (input.getInputType() == InputType.COMBOBOX && !input.isReadonly()) {
				InputComboDefinition combo = (InputComboDefinition) input;
				if (combo.getAjaxEvent() != null && combo.getOptionsperpage() == null && !combo.isReadonly()) {
					// no options per page defined for this combo, and it is not readonly
					if (!combo.isConvertJSONToOptions()) {
						StringBuffer comboInit = new StringBuffer();
						comboInit.append("extvar_" + combo.getId() + "_store.load();");
					}
				}
			}
		}

		// code injected before the grid definition and before the grid render
		StringBuffer gridInitializeAddOnCode = new StringBuffer();
		// Collects code that must run after the grid exists but before it renders, such as the
		// row-selection binding. It is spliced in just before the grid's render call near the end.
		StringBuffer gridEndBindingsAddOnCode = new StringBuffer();
		// When the caller is itself a grid tag, that grid builds its own buttons, row actions and
		// bindings. Most of the code injection below is then skipped, or the definition's toolbar
		// list is edited directly instead.
		boolean insideGridTag = tag instanceof AbstractGridTag;
		// The grid's already-generated script is copied into a mutable buffer so that code can be
		// inserted at offsets found by text search. When the grid has no generated contribution,
		// jsGridCode stays null and the final injection step does nothing.
		JavaScriptDocumentContribution gridContrib = definition.getGeneratedJSGridCode();
		StringBuffer jsGridCode = null;
		if (gridContrib != null) {
			jsGridCode = new StringBuffer(gridContrib.getContributionSource());
		}

		// on a readonly grid, select the first row after the grid is loaded
		if (definition.isReadonly()) {
			// On a read-only grid the first row is selected whenever the store loads, so the form
			// always shows a record. The generated code covers both orders: if the grid has
			// already rendered it selects at once, otherwise it waits for afterrender. The
			// getTotalCount() > 0 guard leaves an empty store with no selection.
			StringBuffer codeBuffer = new StringBuffer();
			codeBuffer.append(definition.getId() + "_grid.store.on('load',function() {\n");
			codeBuffer.append("    if (" + definition.getId() + "_grid.rendered) {\n");  // grid is already rendered
			codeBuffer.append("        if(" + definition.getId() + "_grid.getStore().getTotalCount() > 0) " + definition
				.getId() + "_grid.getSelectionModel().select(0);\n");
			codeBuffer.append("    } else\n");              // grid is not rendered; it will later
			codeBuffer.append("        " + definition.getId() + "_grid.on('afterrender',function() { \n");
			codeBuffer.append("             if(" + definition.getId() + "_grid.getStore().getTotalCount() > 0) " + definition
				.getId() + "_grid.getSelectionModel().select(0); });\n");
			codeBuffer.append("});\n");
			tag.getContributions()
			   .addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, codeBuffer.toString(), 1));
		}

		// Create the details form using a container panel
		boolean isWindow = POSITION_WINDOW.equalsIgnoreCase(detailsDef.getFormPosition());
		// Holds the Ext component ID of the window or panel that contains the form. The generated
		// select and insert functions use it in Ext.getCmp calls to attach the grid and record and
		// to set the title.
		String parentContainerComponentID = null;
		WindowDefinition windowDef = null;
		PanelDefinition detailsPanel = null;

		// create window container if necessary
		if (isWindow) {
			// Every name is derived from the tag ID. For a tag "users" this gives the window
			// "usersDetailsWindowComp", the creator function "usersWindowCreator" and the content
			// element "usersDetailsContainer".
			parentContainerComponentID = tag.getId() + "DetailsWindowComp";
			windowDef = new WindowDefinition();
			windowDef.setCleanLayout(true);
			windowDef.setWidth(detailsDef.getWidth());
			windowDef.setHeight(detailsDef.getHeight());
			windowDef.setId(parentContainerComponentID);
			windowDef.setWindowCreatorJSFunctionName(tag.getId() + WINDOW_JS_FUNCTION_NAME_SUFFIX);
			windowDef.setContentElementID(tag.getId() + WINDOW_ID_SUFFIX);
			windowDef.setTitle(detailsDef.getTitle());
			windowDef.setAutoResizeToContent(true);
			windowDef.addEvents(detailsDef.getWindowEvents());

			// sets the details form dialog in the associated manager
			detailsFormManager.setDialog(windowDef);
		} else {
			// otherwise, use a panel container to place the details form on
			parentContainerComponentID = tag.getId() + "DetailsPanelComp";
			// The details panel is taken to be the last inner panel of the parent, so a non-null
			// parent must have at least one inner panel. addDetailsForm is called in this file
			// with a null parent, which leaves detailsPanel null.
			if (parentPanel != null) {
				detailsPanel = parentPanel.getInnerPanels().get(parentPanel.getInnerPanels()
																							 .size() - 1);
			}

			// The last inner panel is used only if its ID is the tag ID plus "DetailsPanelComp".
			// Any other panel is dropped, and no panel buttons or open/close code are produced.
			if (detailsPanel != null && !detailsPanel.getId().equals(tag.getId() + "DetailsPanelComp")) {
				detailsPanel = null;
			}

			if (detailsPanel != null) {
				// The panel starts collapsed unless startVisible is set. Its width is only
				// overridden when a width was given.
				detailsPanel.setCollapsed(!detailsDef.isStartVisible());
				detailsPanel.setCanCollapse(detailsDef.isCollapsible());
				if (detailsDef.getWidth() != null) {
					detailsPanel.setWidth(detailsDef.getWidth().toString());
				}
			}
		}

		// process the events
		boolean onInsertInit = false;
		boolean onInsert = false;
		boolean onSelectInit = false;
		boolean onSelect = false;
		boolean beforeInsert = false;
		boolean beforeInsertCommit = false;
		boolean afterInsert = false;
		boolean beforeUpdate = false;
		boolean beforeUpdateCommit = false;
		boolean afterUpdate = false;
		boolean onCancel = false;

		// Each declared event turns into a HEAD function named grid ID + "Details" + the type's
		// string form. It takes (grid, record), plus newValues for BEFORE_INSERT and
		// BEFORE_UPDATE, and its body is the event's code as given.
		for (DetailsFormEventDefinition eventDef : detailsDef.getEvents()) {
			StringBuffer eventBuffer = new StringBuffer();
			String eventMethodParams = "grid, record";
			if (eventDef.getType() == DetailFormEventType.BEFORE_INSERT
				|| eventDef.getType() == DetailFormEventType.BEFORE_UPDATE) {
				eventMethodParams = eventMethodParams + ", newValues";
			}
			eventBuffer.append("function " + definition.getId() + "Details" + eventDef.getType() + "(" + eventMethodParams
							   + ") {\n");
			eventBuffer.append(eventDef.getEventCode());
			eventBuffer.append("\n}\n");

			tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, eventBuffer
					.toString()));

			// These flags record which event types have a generated function. The code built later
			// emits calls only for those types, so it never calls a function that was never
			// defined.
			onInsertInit = onInsertInit || eventDef.getType() == DetailFormEventType.ON_INSERT_INIT;
			onInsert = onInsert || eventDef.getType() == DetailFormEventType.ON_INSERT;
			onSelectInit = onSelectInit || eventDef.getType() == DetailFormEventType.ON_SELECT_INIT;
			onSelect = onSelect || eventDef.getType() == DetailFormEventType.ON_SELECT;
			beforeInsert = beforeInsert || eventDef.getType() == DetailFormEventType.BEFORE_INSERT;
			beforeInsertCommit = beforeInsertCommit || eventDef.getType() == DetailFormEventType.BEFORE_INSERT_COMMIT;
			afterInsert = afterInsert || eventDef.getType() == DetailFormEventType.AFTER_INSERT;
			beforeUpdate = beforeUpdate || eventDef.getType() == DetailFormEventType.BEFORE_UPDATE;
			beforeUpdateCommit = beforeUpdateCommit || eventDef.getType() == DetailFormEventType.BEFORE_UPDATE_COMMIT;
			afterUpdate = afterUpdate || eventDef.getType() == DetailFormEventType.AFTER_UPDATE;
			onCancel = onCancel || eventDef.getType() == DetailFormEventType.ON_CANCEL;
		}

		// Loads the Grid tag's localized messages for the tag's language. The keys used below
		// include editMode, viewMode, insertMode, save, cancel, close and add, plus their
		// tooltips.
		Map<String, String> gridMessages = AbstractDIFTag.getTagMessages(Grid.class, tag.getLanguage());
		// Builds the shared call suffix. For grid "users" it is "usersDetails(users_grid,
		// users_grid.getSelectionModel().getSelection()[0], true)", and prefixing "save" or
		// "insert" turns it into the button handler call on the selected row.
		String methodCallTermination = definition.getId() + "Details(" + definition.getId() + "_grid, " + definition
			.getId() + "_grid.getSelectionModel().getSelection()[0], true)";
		String saveMethod = "save" + methodCallTermination;
		String cancelMethod = "";
		String hideColumnsMethods = "";
		String showColumnsMethod = "";
		String closePanelMethod = "";
		String openPanelMethod = "";
		// the code to close and open the details panel
		if (!isWindow && detailsPanel != null) {
			// Generated only for an embedded panel. The closing code collapses the component named
			// grid ID + "DetailsPanelCompComp" if it is expanded and clears the form object's UI
			// errors. The opening code expands it if it is collapsed.
			closePanelMethod = "\nwith (" + definition.getId() + "DetailsPanelCompComp) {\n" +
							   "   if (!collapsed)\n" +
							   "       toggleCollapse();\n" +
							   "    get" + detailsDef.getName() + "FormObject().clearUIErrors();\n" +
							   "}";

			openPanelMethod = "\nwith (" + definition.getId() + "DetailsPanelCompComp)\n" +
							  "   if (collapsed)\n" +
							  "        toggleCollapse();";

			// hidden columns are only necessary when removing from the grid
			if ((detailsDef.isInsert() || detailsDef.isUpdate()) && detailsDef.getHideGridColumns() != null) {
				// The column list is split on commas only, with no trimming, so "name, email"
				// looks for " email". The select function hides these columns and the save
				// function shows them again.
				String[] columns = detailsDef.getHideGridColumns().split(",");
				hideColumnsMethods = hideColumnsMethods +
									 generateColumnHandlingCode((IGridDefinition) definition, columns, false);
				showColumnsMethod = showColumnsMethod +
									generateColumnHandlingCode((IGridDefinition) definition, columns, true);
			}
		}

		//select method
		StringBuffer methodSourceCode = new StringBuffer();
		// The select function is called with the grid and a record. It empties storedValues if
		// that global exists, hides the configured columns, marks the form as not in insert mode,
		// and runs the select-init hook and the generator's initialization code. It does the rest
		// only for a non-null record.
		methodSourceCode.append("function select" + definition.getId() + "Details(grid, record) {\n");
		methodSourceCode.append("    if(typeof storedValues !== 'undefined'){\n");
		methodSourceCode.append("       storedValues = {};\n");
		methodSourceCode.append("    }\n\n");
		methodSourceCode.append("    var valueToSet;\n");
		methodSourceCode.append(hideColumnsMethods);


		// The hidden insert_mode field is the switch that the save function reads to choose
		// between creating a new record and updating the selected one. Selecting a row always sets
		// it back to 'false'.
		methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + "insert_mode" + ".value = 'false';\n");

		if (onSelectInit) {
			// Call generated Select Init method
			methodSourceCode.append("        " + definition.getId() + "Details" + DetailFormEventType.ON_SELECT_INIT +
									"(grid, record);\n");
		}

		//Call JS code to set values to fields
		FormFieldSelectJavaScriptGenerator fieldsSelectGenerator =
			new FormFieldSelectJavaScriptGenerator(detailsFormManager,
													FormFieldSelectJavaScriptGenerator.RenderMode.DETAILS_FORM,
													definition.getColumns());

		// The same generator, built with the grid columns, produces both the field initialization
		// code here and, further down, the code that copies record values into the fields.
		methodSourceCode.append(fieldsSelectGenerator.generateInitializationCode("    "));

		methodSourceCode.append("    if (record != null) {\n");
		// The window is created before any field is filled, because its fields must exist first.
		// The grid and record are stored on the window component so that its button handler can
		// pass them to the save function.
		if (isWindow) {
			// ensures the window is created before populating it
			methodSourceCode.append("        " + definition.getId() + "WindowCreator();\n");

			// stores references to the grid and selected record
			methodSourceCode.append("        Ext.getCmp('" + parentContainerComponentID + "').grid=grid;\n");
			methodSourceCode.append("        Ext.getCmp('" + parentContainerComponentID + "').record=record;\n");
		}

		// set the details form title as being on edit or view mode
		if ((isWindow || detailsPanel != null) && StringUtils.isBlank(detailsDef.getTitle())) {
			methodSourceCode.append("        Ext.getCmp('" + parentContainerComponentID + "').setTitle('" +
									gridMessages.get(detailsDef.isUpdate() ? "editMode" : "viewMode") + "');\n");
		}

		// The template "record.data.${fieldName}" and the placeholder name "fieldName" are passed
		// to the generator, which builds each field's read from the selected record.
		methodSourceCode.append(fieldsSelectGenerator.generateAssignValuesCode("    ", "record.data.${fieldName}", "fieldName"));

		if (onSelect) {
			// Call generated Select method
			methodSourceCode.append("        " + definition.getId() + "Details" + DetailFormEventType.ON_SELECT +
									"(grid, record);\n");
		}
		methodSourceCode.append("    }\n");

		methodSourceCode.append("}\n");
		tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, methodSourceCode
				.toString()));

		// check if can update or insert, which defines save and cancel or only close actions
		if (!detailsDef.isInsert() && !detailsDef.isUpdate()) {
			if (windowDef != null) {
				// window needs an action - in case of update or insert, one has already been defined
				StringBuffer windowButtonHandler = new StringBuffer();
				windowButtonHandler.append("function " + parentContainerComponentID + "Handler(btn) { btn.up('window').close(); }\n");
				tag.getContributions()
				   .addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, windowButtonHandler
						   .toString()));

				// add the close button
				windowDef.setButtons(gridMessages.get("close") + ":" + gridMessages.get("closeTip"));
				windowDef.setSubmitJSFunctionName(parentContainerComponentID + "Handler");
			} else if (detailsPanel != null) {
				// if it is not collapsible, then an inner panel will show no action for reading only
				if (detailsDef == null || (detailsDef != null && detailsDef.isCollapsible())) {
					// adds close to panel
					detailsPanel.addToolbarAction(
						new ButtonDefinition(
							gridMessages.get("close"),
							gridMessages.get("closeTip"),
							"closeIcon",
							closePanelMethod));
				}
			}
		} else {
			// only inserting or also updating

			//Handler
			methodSourceCode = new StringBuffer();
			// The save function returns false when performValidation is true and the
			// required-field check fails. That check is only emitted when the manager reports a
			// validation function, and it lets callers such as the window handler and
			// hideAfterSave skip closing.
			methodSourceCode.append("function save" + definition.getId() + "Details(grid, record, performValidation){\n");

			if (detailsFormManager.getValidationFunction()) {
				methodSourceCode.append("    if (performValidation && !validateForm" + detailsFormManager.getName()
										+ "RequiredFields())\n");
				methodSourceCode.append("        return false;\n");
			}

			// newValues is built only when a before-insert or before-update hook exists, because
			// only those hooks receive it. Only editable inputs bound to a grid column are
			// included, keyed by input ID and read according to type. Field groups are skipped.
			if (beforeInsert || beforeUpdate) {
				// creates an array with all fields to be passed
				// to the beforeUpdate and beforeInsert methods
				methodSourceCode.append("    newValues = [];\n");
				for (AbstractInputDefinition input : detailsFormManager.getAllFields().values()) {
					if (definition.getColumn(input.getDataSourceAttribute()) != null && !input.isReadonly()) {
						if (input.getInputType() == InputType.MEMO && input instanceof InputHTMLEditorDefinition) {
							methodSourceCode.append(
								"    newValues." + input.getId() + " = CKEDITOR.instances." + input
									.getId() + ".getData();\n");
						} else if (input.getInputType() == InputType.DATE) {
							methodSourceCode.append("    newValues." + input.getId() + " = extvar_" + input.getId() +
													".getValue();\n");
						} else if (input.getInputType() == InputType.COMBOBOX) {
							InputComboDefinition comboDefinition = (InputComboDefinition) input;
							if (comboDefinition.isMultiSelect()) {
								// For multi-select combos the selected values are joined with
								// JavaScript's default comma separator, so ["a","b"] is stored as
								// "a,b".
								methodSourceCode.append("    newValues." + input.getId() + " = extvar_" + input.getId() +
														".getValue().join();\n");
							} else {
								methodSourceCode.append("    newValues." + input.getId() + " = extvar_" + input.getId() +
														".getValue();\n");
							}
						} else if (input.getInputType() == InputType.CHECKBOX) {
							methodSourceCode.append("    newValues." + input.getId() + " =  document.forms." +
													detailsDef.getName() + "." + input.getId() + ".checked;\n");
						} else if (input.getInputType() == InputType.RADIO) {
							methodSourceCode.append(
								"    newValues." + input.getId() + " =  dif.html.Forms.getRadioValue('" + detailsDef
									.getName() + "','" + input.getId() + "');\n");
						} else if (input.getInputType() != InputType.FIELD_GROUP) {
							methodSourceCode.append("    newValues." + input.getId() + " =  document.forms." +
													detailsDef.getName() + "." + input.getId() + ".value;\n");
						}
					}
				}
			}

			// on insert mode
			methodSourceCode.append("    if ('true' == document.forms." + detailsDef.getName() + "." + "insert_mode"
									+ ".value) {\n");

			// Any hook result that is null or undefined counts as approval, because undefined ==
			// null is true in JavaScript. A hook that returns nothing therefore lets the insert go
			// ahead, and only a falsy non-null result such as false cancels it.
			if (beforeInsert) {
				methodSourceCode.append("        result = " + definition.getId() + "Details" +
										DetailFormEventType.BEFORE_INSERT + "(grid, record, newValues);\n");
				methodSourceCode.append("        if (result == null || result) {\n");
			}
			// create new record
			methodSourceCode.append("            newRecord = new grid.store.model;\n");

			// Dots in data source attributes become underscores to match record field names, so
			// "person.name" is written to "person_name". Only editable inputs that map to a grid
			// column are copied.
			for (AbstractInputDefinition input : detailsFormManager.getAllFields().values()) {
				if (definition.getColumn(input.getDataSourceAttribute()) != null && !input.isReadonly()) {
					if (input.getInputType() == InputType.MEMO && input instanceof InputHTMLEditorDefinition) {
						methodSourceCode.append(
							"            newRecord.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") +
							"',CKEDITOR.instances." + input.getId() + ".getData());\n");
					} else if (input.getInputType() == InputType.DATE) {
						methodSourceCode.append(
							"            newRecord.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") +
							"',dif.Util.nvl(extvar_" + input.getId() + ".getValue(),null));\n");
					} else if (input.getInputType() == InputType.COMBOBOX) {
						InputComboDefinition comboDefinition = (InputComboDefinition) input;
						if (comboDefinition.isMultiSelect()) {
							methodSourceCode.append("            newRecord.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") +
													"',extvar_" + input.getId() + ".getValue().join());\n");
						} else {
							methodSourceCode.append(
								"            newRecord.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") +
								"',dif.Util.nvl(extvar_" + input.getId() + ".getValue(),null));\n");
						}
					} else if (input.getInputType() == InputType.CHECKBOX) {
						methodSourceCode.append(
							"            newRecord.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") +
							"',document.forms." + detailsDef.getName() + "." + input.getId() + ".checked);\n");
					} else if (input.getInputType() == InputType.RADIO) {
						methodSourceCode.append(
							"            newRecord.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") +
							"', dif.html.Forms.getRadioValue('" + detailsDef.getName() + "','" + input
								.getId() + "'));\n");
					} else if (input.getInputType() == InputType.CODEMIRROR) {
                        methodSourceCode.append("            newRecord.set('" + input.getDataSourceAttribute().replaceAll("\\." , "_") +
                            "',dif.Util.nvl(var_" + input.getId() + ".getValue(),null));\n");
					} else if (input.getInputType() != InputType.FIELD_GROUP) {
						methodSourceCode.append("            newRecord.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_")
												+ "',dif.Util.nvl(document.forms." + detailsDef.getName() + "." + input
														.getId()
												+ ".value,null));\n");
					}
				}
			}

			// The before-insert-commit hook gets the filled newRecord before it enters the store,
			// so it can still change values.
			if (beforeInsertCommit) {
				methodSourceCode.append("        " + definition.getId() + "Details" +
										DetailFormEventType.BEFORE_INSERT_COMMIT + "(grid, newRecord);\n");
			}

			// insert record to DataStore
			methodSourceCode.append("            grid.store.insert(0, newRecord);\n");

			// The after-insert hook receives the originally selected record, not newRecord.
			if (afterInsert) {
				methodSourceCode.append("        " + definition.getId() + "Details" + DetailFormEventType.AFTER_INSERT +
										"(grid, record);\n");
			}

			// Closes the if-block opened by the before-insert check. The open and close conditions
			// must stay the same or the generated braces no longer match.
			if (beforeInsert) {
				methodSourceCode.append("        }\n");
			}
			methodSourceCode.append("    } else {\n");

			// The before-update hook follows the same null-or-truthy rule as the before-insert
			// hook. The update is skipped only for a falsy non-null result.
			if (beforeUpdate) {
				methodSourceCode.append("        result = " + definition.getId() + "Details" +
										DetailFormEventType.BEFORE_UPDATE + "(grid, record, newValues);\n");
				methodSourceCode.append("        if (result == null || result) {\n");
			}

			// update an existing record
			methodSourceCode.append("            record.beginEdit();\n");

			for (AbstractInputDefinition input : detailsFormManager.getAllFields().values()) {
				// Unlike the insert loop, inputs without a matching grid column are skipped only
				// inside a grid tag. For a bound grid, every editable input is written to the
				// record whether or not it has a column.
				if (!(insideGridTag && definition.getColumn(input.getDataSourceAttribute()) == null)) {
					if (!input.isReadonly()) {
						if (input.getInputType() == InputType.MEMO && input instanceof InputHTMLEditorDefinition) {
							methodSourceCode.append("            record.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_")
													+ "',CKEDITOR.instances." + input.getId() + ".getData());\n");
						} else if (input.getInputType() == InputType.DATE) {
							methodSourceCode.append("            record.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_")
													+ "',dif.Util.nvl(extvar_" + input.getId() + ".getValue(),null));\n");
						} else if (input.getInputType() == InputType.COMBOBOX) {
							InputComboDefinition comboDefinition = (InputComboDefinition) input;
							if (comboDefinition.isMultiSelect()) {
								methodSourceCode.append(
									"            record.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") +
									"',extvar_" + input.getId() + ".getValue().join());\n");
							} else {
								methodSourceCode.append(
									"            record.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") +
									"',dif.Util.nvl(extvar_" + input.getId() + ".getValue(),null));\n");
							}
						} else if (input.getInputType() == InputType.CHECKBOX) {
							methodSourceCode.append(
								"            record.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") +
								"',document.forms." + detailsDef.getName() + "." + input.getId() + ".checked);\n");
						} else if (input.getInputType() == InputType.RADIO) {
							methodSourceCode.append(
								"            record.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") +
								"', dif.html.Forms.getRadioValue('" + detailsDef.getName() + "','" + input
									.getId() + "'));\n");
						} else if (input.getInputType() == InputType.CODEMIRROR) {
                            methodSourceCode.append("            record.set('" + input.getDataSourceAttribute().replaceAll("\\." , "_") +
                                "',dif.Util.nvl(var_" + input.getId() + ".getValue(),null));\n");	
                        } else if (input.getInputType() != InputType.FIELD_GROUP) {
							methodSourceCode.append(
								"            record.set('" + input.getDataSourceAttribute().replaceAll("\\.", "_") + "'," +
								"dif.Util.nvl(document.forms." + detailsDef.getName() + "." + input.getId() + ".value,null));\n");
						}
					}
				}
			}

			// The before-update-commit hook runs while the record is still in edit mode, before
			// endEdit applies the changes.
			if (beforeUpdateCommit) {
				methodSourceCode.append("        " + definition.getId() + "Details" +
										DetailFormEventType.BEFORE_UPDATE_COMMIT + "(grid, record);\n");
			}

			methodSourceCode.append("            record.endEdit();\n");

			if (afterUpdate) {
				methodSourceCode.append("            " + definition.getId() + "Details" +
										DetailFormEventType.AFTER_UPDATE + "(grid, record);\n");
			}

			if (beforeUpdate) {
				methodSourceCode.append("        }\n");
			}
			methodSourceCode.append("    }\n");

			// Columns hidden by the select function are shown again after a save. The final return
			// true is what lets the window handler and the hideAfterSave wrapper close the form.
			methodSourceCode.append(showColumnsMethod);
			methodSourceCode.append("    return true;\n");

			methodSourceCode.append("}");
			tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, methodSourceCode
					.toString()));

			// Cancel
			if (onCancel) {
				// The cancel code starts with "; " and then calls the on-cancel hook, so it can
				// follow other statements. For an embedded panel, the panel-closing code may be
				// appended later.
				cancelMethod = cancelMethod + "; " + definition.getId() + "Details" + DetailFormEventType.ON_CANCEL + "();";
			}

			// The window handler tells buttons apart by their localized label text. The save
			// branch and its "} else {" are emitted only when the form is writable or not limited
			// to read-only viewing. The closing brace further down uses the same condition, and
			// the two must stay identical.
			if (windowDef != null) {
				// a window was created
				StringBuffer windowButtonHandler = new StringBuffer();
				windowButtonHandler.append("function " + parentContainerComponentID + "Handler(btn) {\n");

				windowButtonHandler.append("    var window = btn.up('window');\n");
				if (!detailsFormManager.isReadonly() ||
					(detailsFormManager.isReadonly() && !detailsFormManager.isViewRecordsReadonly())) {
					// if we save, just close
					windowButtonHandler.append("    if (btn.getText() == '" + gridMessages.get("save") + "') {\n");

					// After a successful save, a new or dirty record masks the window and
					// registers one-shot listeners. A proxy exception or a window close removes
					// the mask, and a store write closes the window. An unchanged record just
					// closes the window.
					windowButtonHandler.append("        if (" + "save" + definition.getId()
											   + "Details(window.grid,window.record,true)){ \n");
					windowButtonHandler.append("            if(" +
											   "'true' == document.forms." + detailsDef.getName() + "." + "insert_mode"
											   + ".value" +
											   " || window.record.dirty){\n");
					windowButtonHandler
						.append("                       window.getEl().mask('" + gridMessages.get("aGravarDados") +
								"'); \n");
					// Handler for exception
					windowButtonHandler
						.append("                       window.grid.store.proxy.on('exception', function(store, operation, eOpts){\n");
					windowButtonHandler.append("                btn.up('window').unmask();\n");
					windowButtonHandler.append("            },this, { single: true });\n");
					// Handler for window close
					windowButtonHandler
						.append("            window.on('close', function(store, operation, eOpts){\n");
					windowButtonHandler.append("                btn.up('window').unmask();\n");
					windowButtonHandler.append("            },this, { single: true });\n");
					// Handler for write operation
					windowButtonHandler
						.append("                       window.grid.store.on('write', function(store, operation, eOpts){\n");
					windowButtonHandler.append("                btn.up('window').close();\n");
					windowButtonHandler.append("            },this, { single: true });\n");
					windowButtonHandler.append("        } else {\n");
					windowButtonHandler.append("                window.close();\n");
					windowButtonHandler.append("        }\n");
					windowButtonHandler.append("    }\n");
					windowButtonHandler.append("} else {\n");
				}
				// any other action just calls the cancel method, then closes
				windowButtonHandler
					.append("        if (btn.getText() == '" + gridMessages.get("cancel") + "' || btn.getText() == '" + gridMessages
						.get("close") + "')\n");
				windowButtonHandler.append("            " + cancelMethod + "\n");
				windowButtonHandler.append("        window.close();\n");
				windowButtonHandler.append("    }\n");
				if (!detailsFormManager.isReadonly() ||
					(detailsFormManager.isReadonly() && !detailsFormManager.isViewRecordsReadonly())) {
					windowButtonHandler.append("}\n");
				}
				tag.getContributions()
				   .addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, windowButtonHandler
						   .toString()));

				// add the save/cancel buttons
				if (detailsFormManager.isReadonly() && detailsFormManager.isViewRecordsReadonly()) {
					windowDef.setButtons("close:" + gridMessages.get("close"));
				}
				else if (!detailsFormManager.isReadonly()) {
					windowDef.setButtons(
						"save:" + gridMessages.get("save") + "," + "cancel:" + gridMessages.get("cancel"));
				}

				windowDef.setSubmitJSFunctionName(parentContainerComponentID + "Handler");
			} else if (detailsPanel != null) {
				// an embedded form is being used

				if (detailsDef.isHideAfterSave()) {
					saveMethod = "if (" + saveMethod + ") " + closePanelMethod;
					cancelMethod = cancelMethod + closePanelMethod;
				} else {
					saveMethod = saveMethod + ";";
				}

				detailsPanel.addToolbarAction(
					new ButtonDefinition(
						gridMessages.get("save"),
						gridMessages.get("saveTip"),
						"saveIcon",
						saveMethod));
				detailsPanel.addToolbarAction(
					new ButtonDefinition(
						gridMessages.get("cancel"),
						gridMessages.get("cancelTip"),
						"cancelIcon",
						cancelMethod));
				
			} // no grid tag which creates it's own buttons. Otherwise, buttons will be added there.
			else if (!insideGridTag && !requestedNoActions) {

				List<ActionItemObject> buttons = new ArrayList<ActionItemObject>();

				ActionItemObject button = new ActionItemObject(
					tag,
					ActionItemType.SAVE.toString(),
					"save" + detailsFormManager.getName(),
					gridMessages.get("save"),
					gridMessages.get("saveTip"));

				button.setJavaScriptFunction(saveMethod);
				buttons.add(button);

				button = new ActionItemObject(
					tag,
					ActionItemType.CANCEL.toString(),
					"cancel" + detailsFormManager.getName(),
					gridMessages.get("cancel"),
					gridMessages.get("cancelTip"));

				button.setJavaScriptFunction(cancelMethod);
				buttons.add(button);

				detailsFormManager.setButtonsSection(
					buttons,
					getWebUIHTMLGenerator().getFormActions(tag, "actionsbuttons", null, buttons));
			}

			//if insert is enabled
			if (detailsDef.isInsert()) {

				//New Record

				methodSourceCode = new StringBuffer();
				// The insert function shows the window if needed and sets the insert title. It
				// runs the insert-init hook, adjusts read-only states, sets insert_mode to 'true',
				// clears every bound field, fires the dependent-rule triggers and finally the
				// insert hook.
				methodSourceCode.append("function insert" + definition.getId() + "Details(grid, record){\n");

				if (isWindow) {
					// ensures the window is created before populating it
					methodSourceCode.append("        " + definition.getId() + "WindowCreator();\n");

					// stores references to the grid and selected record
					methodSourceCode.append("        Ext.getCmp('" + parentContainerComponentID + "').grid=grid;\n");
					methodSourceCode.append("        Ext.getCmp('" + parentContainerComponentID + "').record=record;\n");
				}

				// set the details form as being on insert mode
				if ((isWindow || detailsPanel != null) && StringUtils.isBlank(detailsDef.getTitle())) {
					methodSourceCode.append(
						"        Ext.getCmp('" + parentContainerComponentID + "').setTitle('" + gridMessages
							.get("insertMode") + "');\n");
				}

				if (onInsertInit) {
					methodSourceCode.append(
						"        " + definition.getId() + "Details" + DetailFormEventType.ON_INSERT_INIT +
						"(grid, record);\n");
				}

				// Read-only single-select combos are locked, with a guard in case their Ext
				// variable is missing. Inputs that are editable but flagged read-only for update
				// are unlocked in a way that depends on their type, so they can be filled in when
				// inserting.
				for (AbstractInputDefinition input : detailsFormManager.getAllFields().values()) {
					if (input.getInputType() == InputType.COMBOBOX && !((InputComboDefinition) input)
						.isMultiSelect() && input.isReadonly()) {
						methodSourceCode
							.append("    if (typeof extvar_" + input.getId() + " != 'undefined') extvar_" +
									input.getId() + ".setReadOnly(true);\n");
						methodSourceCode
							.append("    if (typeof extvar_" + input.getId() + " != 'undefined') extvar_" +
									input.getId() + ".inputEl.addCls('inputreadonly');\n");
					} else if (!input.isReadonly() && input.isReadonlyForUpdate()) {
						if (input.getInputType() == InputType.DATE ||
							(input.getInputType() == InputType.COMBOBOX && !((InputComboDefinition) input)
								.isMultiSelect())) {
							methodSourceCode.append("    extvar_" + input.getId() + ".setReadOnly(false);\n");
							methodSourceCode
								.append("    extvar_" + input.getId() + ".inputEl.removeCls('inputreadonly');\n");
						} else if (input.getInputType() == InputType.TEXT) {
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
								.getId() + ".readOnly = false;\n");
						} else if (input.getInputType() == InputType.PICKER) {
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
								.getId() + "Description.classList.remove('inputreadonly');\n");
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
								.getId() + "Description.classList.add('inputForceNormaltext');\n");
							methodSourceCode.append(
								"    Ext.get(" + input.getId() + "DescriptionSuffix).dom.classList.remove('hide');\n");
							// The Clear Icon may not be present
							methodSourceCode.append(" if(Ext.get('" + input.getId() + "ClearIcon'))\n");
							methodSourceCode.append(
								"    Ext.get(" + input.getId() + "ClearIcon).dom.classList.remove('hide');\n");
						} else if (input.getInputType() == InputType.RADIO) {
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
								.getId() + ".forEach(function(radio){radio.disabled = false;});\n");
						}

					}
					// HTML editors are rendered on demand when no CKEditor instance exists yet,
					// and CodeMirror inputs are emptied.
					if (definition.getColumn(input.getDataSourceAttribute()) != null) {
						if (input.getInputType() == InputType.MEMO && input instanceof InputHTMLEditorDefinition) {
							methodSourceCode.append(
								"    if (!Ext.isDefined(CKEDITOR.instances." + input.getId() + "))\n");
							methodSourceCode.append("        renderHtmlEditor" + input.getId() + "();\n");
						} else if (input.getInputType() == InputType.CODEMIRROR) {
                            methodSourceCode.append("     var_" + input.getId() + ".setValue('');\n");
                        }
					}
				}

				methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + "insert_mode" + ".value = 'true';\n");

				// Radio resets and radio-driven dependent triggers go into a separate buffer that
				// is appended after all other clearing, so they run last. Each radio option's
				// element ID is the input ID plus the option key, for example "gender" + "M" gives
				// "genderM".
				StringBuffer radioInputEventsCode = new StringBuffer();
				for (AbstractInputDefinition input : detailsFormManager.getAllFields().values()) {
					if (definition.getColumn(input.getDataSourceAttribute()) != null) {
						// A read-only memo is cleared through its element's innerHTML, because it
						// has no editable value to reset.
						if (input.isReadonly() && input.getInputType() == InputType.MEMO) {
							methodSourceCode.append("    Ext.get('" + input.getId() + "').dom.innerHTML = '';\n");
						} else if (input.getInputType() == InputType.MEMO && input instanceof InputHTMLEditorDefinition) {
							methodSourceCode.append("    if (!Ext.isDefined(CKEDITOR.instances." + input.getId() + "))\n");
							methodSourceCode.append("        renderHtmlEditor" + input.getId() + "();\n");

							methodSourceCode.append("    CKEDITOR.instances." + input.getId() + ".setData('');\n");
						} else if (input.getInputType() == InputType.RADIO) {
							InputRadioDefinition inputRadio = (InputRadioDefinition) input;
							for (Option<?> option : inputRadio.getOptions()) {
								radioInputEventsCode.append("    Ext.get(\"" + input.getId() + option.getKey() +
															"\").dom.checked = false;\n");
							}
						} else if (input.getInputType() == InputType.COMBOBOX) {
							methodSourceCode.append("    extvar_" + input.getId() + ".setValue('');\n");
						} else if (input.getInputType() == InputType.DATE && !input.isReadonly()) {
							methodSourceCode.append("    extvar_" + input.getId() + ".setValue('');\n");
						} else if (input.getExtendedType() == InputType.TIME) {
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
									.getId() +
													".setValue(null);\n");
						} else if (input.getInputType() == InputType.CHECKBOX) {
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
									.getId() +
													".checked = '';\n");
						} else if (input instanceof SignatureConfigurationEditorDefinition) {
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
									.getId() +
													".value = '';\n");
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
									.getId() +
													"desc.value = '';\n");
							methodSourceCode.append("    if (Ext.get('" + input.getId() + "EditLink')){ \n");
							methodSourceCode.append("       Ext.get('" + input.getId() +
													"EditLink').dom.style.display= 'none';\n");
							methodSourceCode.append("    } \n");
							methodSourceCode.append("    if (Ext.get('" + input.getId() + "ClearLink')){ \n");
							methodSourceCode.append("    Ext.get('" + input.getId() +
													"ClearLink').dom.style.display= 'none';\n");
							methodSourceCode.append("    } \n");
						} else if (input.getInputType() == InputType.PICKER) {
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
									.getId() +
													".value = '';\n");
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
									.getId() +
													"Description.value = '';\n");
						} else if (input.getInputType() != InputType.FIELD_GROUP) {
							methodSourceCode.append("    document.forms." + detailsDef.getName() + "." + input
									.getId() +
													".value = '';\n");
						}
					}
					//Call rule trigger functions of the dependent parameters
					if (input.getParameter() != null && input.getParameter().getRules() != null) {
						// The trigger index counts only dependent rules of this input. Rules
						// [dependent, other, dependent] on parameter "CITY" call
						// parameterCityDependentRuleTrigger0(null) and
						// parameterCityDependentRuleTrigger1(null), with the ID lowercased and
						// then given an upper-case first letter.
						int triggerNumber = 0;
						for (IParameterRule<?> rule : input.getParameter().getRules()) {
							if (rule instanceof ParameterRuleDependent) {
								if (input.getInputType() == InputType.RADIO) {
									radioInputEventsCode.append(
										"        " + "parameter" + StringUtils
											.toUpperFirstChar(input.getParameter().getId().toLowerCase()) +
										"DependentRuleTrigger" + triggerNumber + "(null);\n");
								} else {
									methodSourceCode.append(
										"        " + "parameter" + StringUtils
											.toUpperFirstChar(input.getParameter().getId().toLowerCase()) +
										"DependentRuleTrigger" + triggerNumber + "(null);\n");
								}
								triggerNumber++;
							}
						}
					}
				}

				methodSourceCode.append(radioInputEventsCode);

				if (onInsert) {
					methodSourceCode.append("        " + definition.getId() + "Details" +
											DetailFormEventType.ON_INSERT + "(grid, record);\n");
				}

				methodSourceCode.append("}");
				tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD,
					methodSourceCode.toString()));

				// Inserting also expands an embedded details panel. openPanelMethod is empty for
				// windows and for forms without a panel.
				String insertMethod = "insert" + methodCallTermination + openPanelMethod;

				// The add button is labelled with insertLabel when set, otherwise with the
				// localized "add". Inside a grid tag it is put first in the definition's toolbar
				// items. Otherwise it is pushed into the grid's existing toolbar array, or a whole
				// toolbar declaration is generated when none exists.
				if (!detailsDef.isHideInsertButton()) {
					// adds insert to grid
					ButtonDefinition addButton = new ButtonDefinition(
						StringUtils.nvl(detailsDef.getInsertLabel(), gridMessages.get("add")),
						gridMessages.get("addTooltip"),
						"addIcon",
						insertMethod);
					addButton.setId(tag.getId() + "AddRecordButton");

					if (insideGridTag) {
						definition.getToolbarItems().add(0, addButton);
					} else {
						// check if a toolbar already exists in the grid, if it does, add a new button to it
						// verifies this by checking if there are any toolbar items
						boolean toolbarExists = !definition.getToolbarItems().isEmpty()
												|| (!definition.isReadonly() && definition.isNewRow());
						// A toolbar is assumed to exist when the grid already has toolbar items,
						// or when it is writable with new-row enabled. Only then does the
						// <gridId>_toolbar array that the push targets get declared.
						if (toolbarExists) {
							gridInitializeAddOnCode
								.append(definition.getId() + "_toolbar.push(\n");
							gridInitializeAddOnCode
								.append(extJSJavaScriptAPIImpl.getToolbarItemJS(addButton, tag));
							gridInitializeAddOnCode.append(");\n");
						} else {
							// no toolbar exists in grid, add our own
							List<AbstractToolbarItemDefinition> toolbarItems =
								new ArrayList<AbstractToolbarItemDefinition>();
							toolbarItems.add(addButton);

							gridInitializeAddOnCode
								.append(
									GridJavaScriptExtGenerator.getToolbarDeclaration(tag,
										(IGridDefinition) definition,
										toolbarItems));
						}
					}
				}
			}

			//if update is enabled
			if (detailsDef.isUpdate()) {

				//Update Record

				RowActionDefinition editRowAction = GridJavaScriptExtGenerator.
					getFormDetailsEditRowAction(
						definition.getId(),
						(!isWindow && detailsPanel != null ? detailsPanel.getId() : null),
						gridMessages.get("editRow"));
				// Row-action code is spliced in only for a grid generated outside this tag. With
				// no row actions yet, a new column holding the edit action is unshifted into the
				// config, and the action is left out when a bindToGridID is set. When row actions
				// already exist, the edit button is added to the first column.
				if (!insideGridTag && gridContrib != null && jsGridCode != null) {
					// add the code only if this is a generated grid
					if (definition.getRowActions().isEmpty()) {
						// this is the normal case: we can create the rowactions as they are on the initial code
						List<RowActionDefinition> actions = new ArrayList<RowActionDefinition>();
						// if it is a multiple bind, edit row action will already exist
						if (StringUtils.isBlank(detailsDef.getBindToGridID())) {
							actions.add(editRowAction);
						}
						gridInitializeAddOnCode.append("with (" + definition.getId() + "_config) {\n");
						gridInitializeAddOnCode.append("    if (columns == undefined || columns == null) columns = [];\n");
						gridInitializeAddOnCode.append("    columns.unshift(\n");
						gridInitializeAddOnCode
							.append(
								extJSJavaScriptAPIImpl.getRowActionsJS(
									actions,
									definition,
									tag,
									"        "));
						gridInitializeAddOnCode.append("    );\n");
						gridInitializeAddOnCode.append("}\n");
					} else {
						// in this case, add the action to the existing RowAction plugin
						int rowActionDefinitionIndex =
							jsGridCode.indexOf("extvar_" + definition.getId() + "_grid = Ext" +
											   ".create(");
						if (rowActionDefinitionIndex != -1) {
							// found the call to Ext.create, insert the new RowAction before it
							StringBuffer rowActionBuffer = new StringBuffer();
							rowActionBuffer.append(definition.getId() + "_config.columns[0].unshift(\n");
							rowActionBuffer
								.append(
									extJSJavaScriptAPIImpl.getRowActionButtonJS(
										editRowAction,
										"        "));
							rowActionBuffer.append(");\n");
							jsGridCode.insert(rowActionDefinitionIndex, rowActionBuffer);
						} else {
							// cant find Ext.create
							DIFLogger.getLogger().warn("Cannot find the RowActionsPlugin. This should not happen!");
						}
					}
				}
			}
		}

		// The window definition, now complete with buttons and handler name, is turned into page
		// contributions only here, after all of its settings are made.
		if (isWindow && windowDef != null) {
			tag.getContributions()
			   .addContributions(
				   tag.getWebUIJavascriptAPI().getAPIImpl().getWindow(tag, windowDef));
		}

		// add selection binding
		if (!insideGridTag && (!definition.isReadonly() || !definition.isReadonlyDatasource())) {
			gridEndBindingsAddOnCode
				.append(GridJavaScriptExtGenerator.bindGridRowSelectToDetailsFormSelectMethod(definition
							.getId()));
		}

		// inject the add-on code in the grid code
		if (!insideGridTag && (gridInitializeAddOnCode.length() > 0 || gridEndBindingsAddOnCode.length() > 0)
			&& gridContrib != null && jsGridCode != null) {
			jsGridCode.append("\n");
			if (gridInitializeAddOnCode.length() > 0) {
				//inserts the code just before the grid definition:
				int definitionIndex =
					jsGridCode.indexOf(definition.getId() + "_grid = new ");
				if (definitionIndex != -1) {
					jsGridCode.insert(definitionIndex, gridInitializeAddOnCode.toString());
				} else {
					jsGridCode.append(gridInitializeAddOnCode.toString());
				}
			}
			if (gridEndBindingsAddOnCode.length() > 0) {
				//inserts the code just before the grid render:
				int renderIndex = jsGridCode.indexOf(definition.getId() + "_grid.render(");
				if (renderIndex != -1) {
					jsGridCode.insert(renderIndex, gridEndBindingsAddOnCode.toString());
				} else {
					jsGridCode.append(gridEndBindingsAddOnCode.toString());
				}
			}
			gridContrib.getJavaScriptCodeSnippets().clear();
			gridContrib.addJavaScriptSnippet(jsGridCode.toString());
		}
	}

	/**
	 * Returns one setVisible call per listed attribute that matches a grid column exactly.
	 */
	private static String generateColumnHandlingCode(IGridDefinition gridDefinition, String[] columns,
													 boolean visible) {
		StringBuffer columnsSnippet = new StringBuffer();
		List<String> columnsToHide = Arrays.asList(columns);
		// pos counts every column element, not only plain columns, so it matches the index in the
		// grid's columns array. With elements [row action, name, email] and "email" listed, this
		// gives "users_grid.columns[2].setVisible(false );".
		int pos = 0;
		for (IGridColumnElement column : gridDefinition.getColumnElements()) {
			if (column.getElementType() == IGridColumnElement.ElementType.COLUMN) {
				GridColumn columnDef = (GridColumn) column;
				if (columnsToHide.contains(columnDef.getAttribute())) {
					columnsSnippet.append("    " + gridDefinition.getId() + "_grid.columns[" + pos + "].setVisible" +
										  "(" + visible + " );\n");
				}
			}
			pos++;
		}
		return columnsSnippet.toString();
	}

	/**
	 *  Associates JavaScript code with a window event
	 * @param event Window event type
	 * @param eventCode Function name (without parentheses) or JavaScript code-block to call on the event
	 */
	public void addWindowEvent(String event, String eventCode) {
		// Several code entries may be registered for one event, and they are kept in the order
		// they were added. A missing list is created on first use, and put stores the list back
		// under the event.
		List<String> jsCodeList = windowEvents.get(event);
		if (jsCodeList == null) {
			jsCodeList = new ArrayList<String>();
		}
		jsCodeList.add(eventCode);
		windowEvents.put(event, jsCodeList);
	}

	/** *************** instance variables *************** */

	private String							bindToGridID;

	/**
	 * Defaults here must match those restored in cleanUp: collapsible true, window position,
	 * hideAfterSave true, and everything else false or null.
	 */
	private boolean							collapsible			= true;

	private List<DetailsFormEventDefinition>	events				= new ArrayList<DetailsFormEventDefinition>();

	/**
	 * Built lazily by getFormDefinition from the tag's attributes and then reused. addDetailsForm
	 * changes its noActions flag.
	 */
	private DetailsFormDefinition			formDefinition		= null;

	private String							formPosition		= POSITION_WINDOW;

	private Integer							height;

	private boolean							hideAfterSave		= true;

	private String							hideGridColumns;

	private boolean							hideInsertButton	= false;

	private boolean							insert				= false;

	private String 							insertLabel;

	private boolean							startVisible		= false;

	private boolean							update				= false;

	private String 							updateDisabledJSCode;

	private Integer							width;

	/**
	 * Maps a window event name to the code entries registered for it. The map is handed to the
	 * form definition itself, not copied.
	 */
	private Map<String, List<String>>		windowEvents		= new HashMap<String, List<String>>();

	/** *************** overrided methods and functions *************** */

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#cleanUp()
	 */
	@Override
	public void cleanUp() {

		// Restores every attribute to its field default, in case the container reuses this handler
		// instance for another tag. New collections are created instead of clearing the old ones,
		// because the old ones were handed to the cached definition.
		super.cleanUp();

		formDefinition = null;
		insert = false;
		insertLabel = null;
		update = false;
		updateDisabledJSCode = null;
		hideInsertButton = false;
		formPosition = POSITION_WINDOW;
		height = null;
		width = null;
		startVisible = false;
		hideAfterSave = true;
		hideGridColumns = null;
		bindToGridID = null;
		windowEvents = new HashMap<String, List<String>>();
		collapsible = true;
		events = new ArrayList<DetailsFormEventDefinition>();
	}

	@Override
	protected void customDoEndTag() throws JspException {

		String gridAjaxEvent = null;

		// if bound to a grid, add the details form to it
		if (getBindToGridID() != null) {
			// The bound grid must have stored its definition in the scratch pad under its ID plus
			// "Definition" before this tag ends. Otherwise the warning below is logged and no
			// JavaScript is generated.
			GridDefinition grid = (GridDefinition) getDocumentTag().getScratchPad().get(
				getBindToGridID() + "Definition");
			if (grid != null) {
				gridAjaxEvent = grid.getAjaxEvent();
				// The form is added when the grid's script already exists or when this tag is not
				// inside a grid. Validation is turned on first, and the reflective instantiation
				// errors are wrapped as JspException.
				if (grid.getGeneratedJSGridCode() != null || getGrid() == null) {
					setValidationFunction(true);

					try {
						addDetailsForm(this, grid, null, getFormDefinition(), getFormManager());
					} catch (InstantiationException | IllegalAccessException e) {
						throw new JspException(e);
					}
				}
			} else {
				DIFLogger.getLogger()
						 .warn("The grid with the ID \"" + getBindToGridID() + "\" is not defined, or is defined " +
							   "after the <dif:detailsForm> component!");
			}
		}

		// The enclosing grid's ajax event is used as a fallback only when the bound grid gave
		// none.
		if (StringUtils.isBlank(gridAjaxEvent) && getGrid() != null) {
			gridAjaxEvent = getGrid().getAjaxEvent();
		}

		// in IDE mode and specified ajaxevent, get the event and calls it to set up types
		if (getIDEMode() &&
			StringUtils.isNotBlank(gridAjaxEvent)) {
			// this is an IDE mode call
			// we, then, want to execute the Ajax Method
			// and retrieve the DataSet class of the form
			IJSONResponse response = EventExecutionUtils.getAJAXResponse(this, gridAjaxEvent);
			// In IDE mode the grid's ajax event is run once to obtain its data set. The bean class
			// comes from a new data instance, and both are set on the form.
			if (response != null && response instanceof JSONResponseDataSetGrid) {
				IDataSet dataSet = ((JSONResponseDataSetGrid) response).getDataSet();
				Class<? extends IBeanAttributes> beanClass = dataSet.newDataInstance().getClass();
				setBeanClassDataSet(dataSet);
				setBeanClass(beanClass);
			}
		}

		super.customDoEndTag();

		// clean scratchpad
		getDocumentTag().getScratchPad().put(getBindToGridID() + "Definition", null);
	}

	@Override
	public int customDoStartTag() throws JspException {

		try {
			// Appends " detailsForm" to any existing CSS class. With no class the result has a
			// leading space.
			setCssClass(StringUtils.nvl(getCssClass(), "") + " detailsForm");
			// A read-only form never inserts, and update then just mirrors viewRecordsReadonly. A
			// read-only workflow stage or stage access makes the form read-only unless forced,
			// turns insert off, and turns update off unless viewRecordsReadonly is set. These
			// flags must be settled before getFormDefinition reads them.
			if (isReadonly()) {
				setInsert(false);
				setUpdate(isViewRecordsReadonly());
			} else if ((WorkflowManager.isWorkflowStageReadonlyMode(getStageInstance().getContext())
						|| isStageAccessReadonly()) && !isForceFormNotReadonly()) {
				setReadonly(true);
				setInsert(false);
				if (!isViewRecordsReadonly()) {
					setUpdate(false);
				}
			}
		} catch (DataSetException | ConfigurationException | WorkflowException | IdentityManagerException e) {
			throw new JspException(e);
		}

		return super.customDoStartTag();
	}

	/**
	 * The ID of the grid component on the page that this details form
	 * should be bound to, i.e., the grid to which this details form provides
	 * insert/update operations against.
	 * @return
	 */
	public String getBindToGridID() {

		return bindToGridID;
	}

	public void setBindToGridID(String bindToGridID) {

		this.bindToGridID = bindToGridID;
	}

	public List<DetailsFormEventDefinition> getEvents() {

		return events;
	}

	public void setEvents(List<DetailsFormEventDefinition> events) {

		this.events = events;
	}

	public DetailsFormDefinition getFormDefinition() {

		// Built once from the attributes as they stand at first call, so later attribute changes
		// are not picked up until cleanUp clears the cache. The events list and the windowEvents
		// map are shared with the definition, not copied.
		if (formDefinition == null) {
			formDefinition = new DetailsFormDefinition(getName());
			formDefinition.setTitle(getTitle());
			formDefinition.setInsert(isInsert());
			formDefinition.setInsertLabel(getInsertLabel());
			formDefinition.setUpdate(isUpdate());
			formDefinition.setHideInsertButton(isHideInsertButton());
			formDefinition.setFormPosition(getFormPosition());
			formDefinition.setHeight(getHeight());
			formDefinition.setWidth(getWidth());
			formDefinition.setHideAfterSave(isHideAfterSave());
			formDefinition.setHideGridColumns(getHideGridColumns());
			formDefinition.setStartVisible(isStartVisible());
			formDefinition.setEvents(getEvents());
			formDefinition.setBindToGridID(getBindToGridID());
			formDefinition.setNoActions(isNoActions());
			formDefinition.setWindowEvents(windowEvents);
			formDefinition.setCollapsible(isCollapsible());
		}

		return formDefinition;
	}

	/**
	 * The position of the details form in the page (see {@link #POSITION_BOTTOM}, {@link #POSITION_RIGHT}
	 * and {@link #POSITION_WINDOW}).
	 * @return The position of the details form
	 */
	public String getFormPosition() {

		return formPosition;
	}

	public void setFormPosition(String formPosition) {

		this.formPosition = formPosition;
	}

	public Integer getHeight() {

		return height;
	}

	public void setHeight(Integer height) {

		this.height = height;
	}

	/**
	 * Determines whether to hide a set of columns from the grid when the details form is open, to allow
	 * better organization of the information on the page. Separate multiple columns by comma. The default
	 * value is <b>null</b>, which means that no column will be ever be hidden.
	 * @return
	 */
	public String getHideGridColumns() {

		return hideGridColumns;
	}

	public void setHideGridColumns(String hiddenGridColumns) {

		this.hideGridColumns = hiddenGridColumns;
	}

	/**
	 * Label of the insert button
	 */
	public String getInsertLabel() {
		return insertLabel;
	}
	
	/**
	 * Set the label of the insert button
	 */
	public void setInsertLabel(String insertLabel) {
		this.insertLabel = insertLabel;
	}

	/**
	 * Returns the JavaScript code associated to edit row action default disabled state
	 * @return
	 */
	public String getUpdateDisabledJSCode() {
		return updateDisabledJSCode;
	}

	/**
	 * Sets the JavaScript code associated to edit row action default disabled state
	 * @param value
	 */
	public void setUpdateDisabledJSCode(String value) {
		this.updateDisabledJSCode = value;
	}

	public Integer getWidth() {

		return width;
	}

	public void setWidth(Integer width) {

		this.width = width;
	}

	@Override
	public FormManager initializeFormManager() throws InternalFrameworkException {

		// The dialog setting here uses a case-sensitive match on "window", while addDetailsForm
		// matches the position ignoring case.
		FormManager form = super.initializeFormManager();
		form.setDetailsForm(true);
		if (POSITION_WINDOW.equals(getFormPosition())) {
			form.setDetailsformInDialog();
		}
		return form;
	}

	/**
	 * Whether it is possible to collapse the details form
	 * @return
	 */
	public boolean isCollapsible() {
		return collapsible;
	}

	/**
	 * Set whether it is possible to collapse the details form.
	 * @param collapsible
	 */
	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}
	
	/**
	 * Whether the form panel must be hidden just after save
	 * @return
	 */
	public boolean isHideAfterSave() {

		return hideAfterSave;
	}

	public void setHideAfterSave(boolean hideAfterSave) {

		this.hideAfterSave = hideAfterSave;
	}

	public boolean isHideInsertButton() {

		return hideInsertButton;
	}

	public void setHideInsertButton(boolean hideInsertButton) {

		this.hideInsertButton = hideInsertButton;
	}

	/**
	 * Whether to present a create button to associate an "add" button to the grid to allow insertion of records using
	 * the details form associated with it
	 * @return
	 */
	public boolean isInsert() {

		return insert;
	}

	public void setInsert(boolean insert) {

		this.insert = insert;
	}

	/**
	 * Whether the details form should be visible when it is loaded
	 * @return
	 */
	public boolean isStartVisible() {

		return startVisible;
	}

	public void setStartVisible(boolean startVisible) {

		this.startVisible = startVisible;
	}

	/**
	 * Whether the component shows the update mechanism
	 * @return
	 */
	public boolean isUpdate() {

		return update;
	}

	public void setUpdate(boolean makeUpdatable) {

		this.update = makeUpdatable;
	}

	@Override
	protected void outputGeneratedContent(StringBuffer formGeneratedContent) throws JspException {

		// The parent is found in this order: an enclosing grid tag with a GridDefinition, then a
		// grid definition in the scratch pad, then an enclosing calendar. A scratch-pad grid
		// counts as not yet generated only when it has no generated script.
		IDetailsFormDefinition def = null;
		boolean parentComHasNotBeenGeneratedYet = false;
		boolean insideGridTagWithDefinition = getGridAbstractTag() != null
											  && getGridAbstractTag().getDefinition() instanceof GridDefinition;

		if (insideGridTagWithDefinition) {
			// details form is rendered inside a grid tag, which will be the "parent"

			def = (IDetailsFormDefinition) getGridAbstractTag().getDefinition();
			parentComHasNotBeenGeneratedYet = true;
		} else if (getDocumentTag().getScratchPad().get(getBindToGridID() + "Definition") != null) {
			// details form is bound to a previously defined grid, which will be the "parent"

			Object defObj = getDocumentTag().getScratchPad().get(getBindToGridID() + "Definition");
			if (defObj instanceof GridDefinition) {
				def = (GridDefinition) defObj;
				parentComHasNotBeenGeneratedYet = def.getGeneratedJSGridCode() == null;
			}
		}

		//Calendar Tag?
		if (def == null) {
			Calendar calendarTag = (Calendar) findAncestorWithClass(this, Calendar.class);
			if (calendarTag != null) {
				def = calendarTag.getDefinition();
				parentComHasNotBeenGeneratedYet = true;
			}
		}

		// A parent that has not rendered yet receives the form markup, its manager and its
		// settings, so it can embed the form and its new-row and edit-row actions. setEditRow may
		// throw UnsupportedAction, which is wrapped as JspException.
		if (parentComHasNotBeenGeneratedYet && def != null) {
			// set the necessary information in the grid definition
			def.setDetailsFormPresent(true);
			def.setDetailsFormFieldNames(this.getFormManager().getAllFieldNames());
			def.setDetailsFormContent(formGeneratedContent.toString());
			def.setDetailsFormManager(this.getFormManager());
			def.setDetailsFormName(this.getFormManager().getName());
			def.setDetailsFormDefinition(getFormDefinition());
			def.setDetailsFormPanelContainerPresent(insideGridTagWithDefinition);
			def.setNewRow(isInsert());
			try {
				def.setEditRow(isUpdate());
				def.setEditRowDisabledJSCode(getUpdateDisabledJSCode());
			} catch (UnsupportedAction e) {
				throw new JspException(e);
			}
		}

		// Inside a grid tag the grid outputs the stored form content itself, so the form is
		// written here only in every other case.
		if (!insideGridTagWithDefinition) {
			super.outputGeneratedContent(formGeneratedContent);
		}
	}

}
