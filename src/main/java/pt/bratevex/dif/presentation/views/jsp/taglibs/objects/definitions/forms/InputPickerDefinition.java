/*
 * Renders a form picker field as three parts: a read-only visible text input that shows the
 * selected record's description, a hidden input that holds its id, and a list picker popup that
 * fills both. generateSpecificHTMLAfterContent builds a ListPickerDefinition from dataSetBeanClass
 * when no picker was set. It then copies this definition's settings onto an InputTextDefinition
 * and resolves the current value's description from a data set or from the picker's AJAX event.
 * Finally it registers JavaScript contributions for opening, clearing and selecting. Steps after
 * the picker block read getListPicker(), so they rely on a picker being set beforehand or built
 * there.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.DIFModel;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.SelectElementType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ListPickerDefinition;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.IBeanAttributesDBFunctions;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class InputPickerDefinition extends AbstractInputDefinition implements IFormInputWidthDefinition {
	
	/**
	 * When true, a clear icon is rendered that empties the field and calls the picker's select
	 * handler with a null id.
	 */
	private boolean											  allowDelete			   = false;
	/**
	 * Read only when no listPicker is set; it is instantiated to build one and to read that bean's
	 * description field.
	 */
	private Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> 	dataSetBeanClass;
	/**
	 * Passed unchanged to the picker built from dataSetBeanClass.
	 */
	private boolean											  dataSetIsEditable		   = false;
	/**
	 * Either set from outside or created on first render; its id names the browser functions
	 * func<id> and select<id>ActionHandler.
	 */
	private ListPickerDefinition									  listPicker;
	/**
	 * Shown only on editable fields; a null value falls back to the "select" tag message.
	 */
	private String											  placeHolder;
	private boolean 											  renderValueAsHTML		   = false;
	/**
	 * The same list instance, not a copy, is handed to a built picker.
	 */
	private List<RequestParameterDefinition> 					  requestParameterDefinitionList = new ArrayList<RequestParameterDefinition>();
	private String											  width					   = null;
	
	public InputPickerDefinition(IFormDefinition formDefinition) {
		
		super(formDefinition);

	}
	
	@Override
	public String generateSpecificHTMLAfterContent(final IDIF2TagExecutionContext parentTag, final IFormComponent form, boolean insideFormText) {
	
		// Dependent-trigger JavaScript for the parameter rule is generated before any HTML.
		generateParameterRuleDependentTriggerJS(parentTag, getParameter(), getId());
	
		StringBuilder buffer = new StringBuilder();
		
		// The label is resolved once and used both as the picker popup title and as the visible
		// input's label.
		String calculatedLabel = TagLibUtils.getLabel(parentTag.getStageInstance(), getId(), getLabel());
		
		// An explicitly set picker is used as it is; one is built only when none exists and a bean
		// class is known.
		if (getListPicker() == null && getDataSetBeanClass() != null) {		
			IBeanAttributesDataSet<? extends IBeanAttributes> beanInstance = null;
			try {			
				// The bean instance supplies the description field; reflection, configuration,
				// data set, encoding and JSP failures are all rethrown unchecked.
				beanInstance = getDataSetBeanClass().newInstance();				
				// The picker id is this id plus "Picker", so a field "client" gets "clientPicker"
				// and the browser function funcclientPicker().
				ListPickerDefinition listPickerDefinition = new ListPickerDefinition(getId() + "Picker", (AbstractInnerDIFTag) parentTag, getId());				
				
				listPickerDefinition.setDataSetBeanClass(getDataSetBeanClass());
				listPickerDefinition.setDataSetIsEditable(isDataSetIsEditable());
				listPickerDefinition.setRequestParameterDefinitionList(getRequestParameterDefinitionList());
				listPickerDefinition.setDescriptionColumnAttribute(beanInstance.getDescriptionField());
				
				// Each row gets a select button, and choosing a row closes the popup.
				listPickerDefinition.setSelectElementType(SelectElementType.ROW_BUTTON);
				listPickerDefinition.setCloseOnSelect(true);
				listPickerDefinition.setTitle(calculatedLabel);
				listPickerDefinition.setOnChange(getOnChange());
				
				// Large data sets page at 16 records; other data sets keep the picker's default
				// page size.
				if (DIFModel.isLargeDataset(getDataSetBeanClass()))
					listPickerDefinition.setRecordsperpage(16L);
				
				// Stored before rendering so the later steps of this method can use the new
				// picker.
				setListPicker(listPickerDefinition);
				buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getListPicker(listPickerDefinition, null));
			} catch (InstantiationException | IllegalAccessException | ConfigurationException | DataSetException | UnsupportedEncodingException | JspException e) {
				throw new RuntimeException(e);
			}				
		}
		
		// The visible field gets this id plus "Description", e.g. "clientDescription"; the click
		// handler and the select function below target that id.
		InputTextDefinition fakeInput = new InputTextDefinition(getFormDefinition());
				
		fakeInput.setId(getId() + "Description");
		// Editable fields use their own placeholder, or else the "select" message in the parent
		// tag's language.
		if (!isReadonly())
			fakeInput.setPlaceHolder(StringUtils.nvl(getPlaceHolder(), AbstractDIFTag.getTagMessages(parentTag.getLanguage()).get("select")));
		fakeInput.setCkEditorInputsIdList(getCkEditorInputsIdList());
		fakeInput.setCodeMirrorInputsIdList(getCodeMirrorInputsIdList());
		fakeInput.setExtComponentsIdList(getExtComponentsIdList());
		fakeInput.setContainerTabComponentID(getContainerTabComponentID());
		fakeInput.setContainerTabIndex(getContainerTabIndex());
		// The visible field takes this definition's class with the picker suffix, and the read-only
		// one too when the field or its form is read-only; this definition's own class is kept.
		fakeInput.setCssClass(StringUtils.nvl(getCssClass(), "") + " pickerFakeField");
		// Replaces the class set on the previous line and keeps the picker suffix.
		if (isReadonly() || getFormDefinition().isReadonly())
			fakeInput.setCssClass(StringUtils.nvl(getCssClass(), "") + " pickerFakeField inputreadonly");
		
		fakeInput.setDataSourceAttribute(getDataSourceAttribute());
		fakeInput.setDependencyRuleAdditionalElements(getDependencyRuleAdditionalElements());
		fakeInput.setDescription(getDescription());
		fakeInput.setFormContainerLayout(getFormContainerLayout());
		fakeInput.setFormHTMLInputName(getFormHTMLInputName());
		fakeInput.setGroupLabel(getGroupLabel());
		fakeInput.setHelpItemId(getHelpItemId());
		fakeInput.setHtmlCheckBoxIdList(getHtmlCheckBoxIdList());
		fakeInput.setHtmlElementsIdList(getHtmlElementsIdList());
		fakeInput.setHtmlInputsIdList(getHtmlInputsIdList());
		fakeInput.setHtmlPrefix(getHtmlPrefix());
		fakeInput.setHtmlRadioIdList(getHtmlRadioIdList());
		fakeInput.setHtmlSuffix(getHtmlSuffix());
		fakeInput.setLabel(calculatedLabel);
		fakeInput.setLabelCSSClass(getLabelCSSClass());
		fakeInput.setLabelWidth(getLabelWidth());
		fakeInput.setMandatoryField(isMandatoryField());		
		fakeInput.setNoTabIndex(isNoTabIndex());
		fakeInput.setParentDetailsForm(getParentDetailsForm());
		fakeInput.setParentFieldSet(getParentFieldSet());
		fakeInput.setParentInput(getParentInput());
		fakeInput.setParentWindowDefinition(getParentWindowDefinition());
		fakeInput.setReadonlyForUpdate(isReadonlyForUpdate());
		fakeInput.setTabIndex(getTabIndex());
		fakeInput.setWidth(getWidth());
		fakeInput.setSuffixCssClass("pickerFieldSuffix");
		
		// b collects the visible input's inner content in order: optional clear icon, inner
		// components, then the hidden input.
		StringBuilder b = new StringBuilder();
		
		if (isAllowDelete()) {
			String clearMessage = AbstractDIFTag.getTagMessages(parentTag.getLanguage()).get("clear");
			
			// Only the tabular layout wraps the clear icon in a floating div.
			if ("tabular".equals(getFormContainerLayout()))
				b.append("<div class=\"floatLeft\">");
			
			b.append("<img id=\"" + getId() + "ClearIcon\" src=\"img/spacer.gif\" class=\"clearIcon iconImageLinkForm\"");
			b.append(" alt=\"" + clearMessage + "\" title=\"" + clearMessage + "\" onclick=\"");
			// The onclick handler clears the field first and then calls the picker's select
			// handler with a null id and a true flag.
			b.append("dif.html.Forms.clearPickerField('" + getId() + "');");
			b.append("select" + getListPicker().getId() + "ActionHandler(null, true);");
			b.append("\"/>");
			
			if ("tabular".equals(getFormContainerLayout()))
				b.append("</div>");
		}
		//display inner components if present
		b.append(getInnerComponentContent());
				
		// The hidden input carries the real value under this id as both id and name, so the form
		// submits the id and not the description.
		b.append("<input type=\"hidden\" id=\"" + getId() + "\"");
		b.append(" name=\"" + getId() + "\"");
		// A blank value leaves the value attribute out; any other value is escaped before it is
		// written into the attribute.
		if (StringUtils.isNotBlank(getValue()))
			b.append(" value=\"" + escapeAttributeValue(getValue()) + "\"");
		b.append("/>");
		
		fakeInput.setInnerComponentContent(b.toString());
		
		// The visible field is always read-only, because its text changes only through the picker
		// or the clear icon.
		fakeInput.setReadonly(true);
		
		// Editable fields get a pointer cursor and normal text styling.
		if (!isReadonly() && !getFormDefinition().isReadonly())
			fakeInput.setCssClass(StringUtils.nvl(fakeInput.getCssClass(), "") + " pointerCursor inputForceNormaltext");		
		
		// The description is looked up only for a non-blank value; otherwise the visible field is
		// left empty.
		if (StringUtils.isNotBlank(getValue())) {
			String descriptionForID = null;
			try {
				
				IBeanAttributes record = null;
				
				// A picker with a bean class is looked up by id in that bean's data set; any other
				// picker runs its AJAX event to reach the data.
				if (getListPicker().getDataSetBeanClass() != null) { 
					IDataSet<? extends IBeanAttributes> dataSet = getListPicker().getDataSetBeanClass().newInstance().getDataSet();
					
					record = dataSet.get(getValue());
					
					// For a single-column id, the record gets an extra "id" field copied from the
					// id attribute.
					if (!dataSet.isCompositeID()) {
						if (record instanceof IBeanAttributesDBFunctions)
							((IBeanAttributesDBFunctions)record).addAdditionalField("id", record.getAttribute(dataSet.getIDFieldName()));
					}
				} else {
					
					// Responses that are not JSONResponseDataSetGrid leave record null, which
					// later renders as "n/a".
					IJSONResponse response = EventExecutionUtils.getAJAXResponse(parentTag.getStageInstance(), getListPicker().getAjaxEvent());
					if (response instanceof JSONResponseDataSetGrid) {
						JSONResponseDataSetGrid dataSetGridResponse = ((JSONResponseDataSetGrid) response);

						
						// With an alternative id column, the value is matched on that attribute;
						// without one, the executor looks the value up as an id.
						if (StringUtils.isNotBlank(getListPicker().getIdColumnAlternativeAttributeName())) {
							record = dataSetGridResponse.getRESTfulExecutor().getQuery().equals(getListPicker().getIdColumnAlternativeAttributeName(), getValue()).singleValue();							
						} else {
							record = dataSetGridResponse.getRESTfulExecutor().getRecordFromQuery(getValue());										
						}
						
						// Calculated Fields may be responsible for the retrieved column values
						if (!dataSetGridResponse.getCalculatedFields().isEmpty() && record instanceof IBeanAttributesDBFunctions) {
							Map<String, ICalcField> calculatedFields = dataSetGridResponse.getCalculatedFields();
							// Calculated-field instances are tracked so an instance mapped under
							// several keys is prepared once, while its value is still read for
							// each key.
							List<ICalcField> preparedCalcFields = new ArrayList<>();
							for (Map.Entry<String, ICalcField> calcFieldEntry :calculatedFields.entrySet()) {
								try {
									if (!preparedCalcFields.contains(calcFieldEntry.getValue())) {
										calcFieldEntry.getValue().prepareData(CollectionUtils.toList(new IBeanAttributes[] {record}));
										preparedCalcFields.add(calcFieldEntry.getValue());
									}
									((IBeanAttributesDBFunctions)record).addAdditionalField(calcFieldEntry.getKey(), calcFieldEntry.getValue().getValue(record, calcFieldEntry.getKey()));
								} catch (ConfigurationException e) {
									// A failing calculated field is logged as a warning and the
									// loop continues with the other fields.
									new BusinessException("Could not execute calculatedField on picker field description render")
										.addToExceptionContext("StageID", parentTag.getStageInstance().getID())
										.addToExceptionContext("PickerFieldID", getId())
										.addToExceptionContext("ajaxEvent", getListPicker().getAjaxEvent())
										.addToExceptionContext("calcFieldID", calcFieldEntry.getKey())
										.addToExceptionContext("calcFieldClass", calcFieldEntry.getValue().getClass().getCanonicalName())
										.log(LogLevel.WARN);
									e.printStackTrace();
								}
							}
						}
						// The grid's own data set decides whether the "id" field is added or
						// whether a direct lookup is tried.
						IDataSet dataSet = dataSetGridResponse.getDataSet();
						
						if (!dataSet.isCompositeID() && record instanceof IBeanAttributesDBFunctions) {
							((IBeanAttributesDBFunctions)record).addAdditionalField("id", record.getAttribute(dataSet.getIDFieldName()));
						} else if (!dataSet.isCompositeID() && record == null) {
							// No record found through the event query: fall back to a direct data set lookup
							try {
								if (StringUtils.isNotBlank(getListPicker().getIdColumnAlternativeAttributeName())) {
									record = dataSet.query().equals(getListPicker().getIdColumnAlternativeAttributeName(), getValue()).singleValue();
								} else {
									record = dataSet.get(getValue());
								}
							} catch (Exception e) {
								// A failed direct lookup is printed and record stays null.
								e.printStackTrace();
							}
						}
					}
				}
				
				// No record gives "n/a"; otherwise the description column is used, or the picker's
				// description template when one is set.
				if (record == null) {
					descriptionForID = "n/a";
				} else if (StringUtils.isBlank(getListPicker().getSelectedDescriptionTemplateToReturn())) {
					descriptionForID = record.getAttributeAsString(getListPicker().getDescriptionColumnAttribute());
				} else {					
					descriptionForID = TemplateUtils.parseTemplateLine(getListPicker().getSelectedDescriptionTemplateToReturn(), record);
					// unescape brackets left escaped by the template parsing
					descriptionForID = descriptionForID.replaceAll("\\\\\\[", "[").replaceAll("\\\\\\]", "]");
				}
				
				fakeInput.setValue(descriptionForID);
			} catch (DataSetException | IllegalAccessException | InstantiationException e) {
				// Data set and reflection failures are printed, and the visible field is left
				// without a value.
				e.printStackTrace();
			}
		}
		
		// Read-only fields, and fields on read-only forms, get no ellipsis button, click handler
		// or select function.
		if (!isReadonly() && !getFormDefinition().isReadonly()) {
		
			b = new StringBuilder();
			b.append("<a href=\"javascript:void(func" + getListPicker().getId() + "());\">");
			b.append("<img src=\"img/elipsis.png\">");
			b.append("</a>");
			
			fakeInput.setSuffix(b.toString());
	
			// The click handler checks the inputreadonly class in the browser each time it is
			// clicked, so a field made read-only later does not open the picker.
			parentTag.getContributions().addContributions(
					parentTag
							.getWebUIJavascriptAPI()
							.getAPIImpl()
							.getAttachToEvent(parentTag.getWebUIModeDescriptor(), getId() + "Description", "click",
									"function(e,t){if (!t.classList.contains('inputreadonly')) func" + getListPicker().getId() + "();}"));
			
			b = new StringBuilder();
			// For id "client" this defines pickerclientSelectValue, which writes the id into the
			// hidden input and the description, stripped of tags or null when undefined, into the
			// visible one.
			b.append("picker" + getId() + "SelectValue = function(id, description) {\n");
			b.append("    Ext.get(\"" + getId() + "\").dom.value = id;\n");
			b.append("    Ext.get(\"" + getId() + "Description\").dom.value = Ext.isDefined(description) ? Ext.util.Format.stripTags(description) : null;\n");
			b.append("}");
			
			parentTag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));		
		}
		
		// The visible input is appended after any picker HTML built above.
		buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(parentTag, form, fakeInput));				

		// In the rich client only, the onChange script is attached to keyup on the hidden input,
		// found by its id.
		if (!"".equals(getOnChange()) && UILevel.RICH_CLIENT.equals(parentTag.getUILevel())) {
			StringBuffer snippetOnChange = new StringBuffer();

			snippetOnChange.append("var " + getId() + "toOnChange = Ext.get(\"" + getId() + "\");\n");
			snippetOnChange.append(getId() + "toOnChange.on(\"keyup\", function() {" + getOnChange() + "});\n  ");
			
			JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
			onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
			onChangeContribution.setScope(ScriptletScope.ON_LOAD);
			parentTag.getContributions().addContribution(onChangeContribution);
		}
			
		// Parameter rule action JavaScript is generated after the HTML, using the PICKER input
		// type.
		generateParameterRuleActionJS(parentTag, getParameter(), getInputType());

		return buffer.toString();
	}
	
	/**
	 * A picker renders nothing before the content; all its output comes from the after-content
	 * step.
	 */
	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
		
		return "";
	}

	/**
	 * "&" is replaced first so the entities added afterwards are not escaped again. For example,
	 * a"b& becomes a&quot;b&amp;.
	 */
	private static String escapeAttributeValue(String value) {
		
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/**
	 * @return the dataSetBeanClass
	 */
	public Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> getDataSetBeanClass() {
	
		return dataSetBeanClass;
	}

	/**
	 * @param dataSetBeanClass the dataSetBeanClass to set
	 */
	public void setDataSetBeanClass(Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> dataSetBeanClass) {
	
		this.dataSetBeanClass = dataSetBeanClass;
	}

	/**
	 * Reported to the parameter rule JavaScript generated during rendering.
	 */
	@Override
	public InputType getInputType() {

		return InputType.PICKER;
	}

	/**
	 * @return the listPicker
	 */
	public ListPickerDefinition getListPicker() {
	
		// Null until set or built during rendering.
		return listPicker;
	}

	/**
	 * @param listPicker the listPicker to set
	 */
	public void setListPicker(ListPickerDefinition listPicker) {
	
		this.listPicker = listPicker;
	}

	/**
	 * @return the placeHolder
	 */
	public String getPlaceHolder() {
	
		return placeHolder;
	}

	/**
	 * @param placeHolder the placeHolder to set
	 */
	public void setPlaceHolder(String placeHolder) {
	
		this.placeHolder = placeHolder;
	}

	/**
	 * @return the requestParameterDefinitionList
	 */
	public List<RequestParameterDefinition> getRequestParameterDefinitionList() {
	
		// Returns the list itself, which is shared with any picker built from it.
		return requestParameterDefinitionList;
	}

	/**
	 * @param requestParameterDefinitionList the requestParameterDefinitionList to set
	 */
	public void setRequestParameterDefinitionList(List<RequestParameterDefinition> requestParameterDefinitionList) {
	
		this.requestParameterDefinitionList = requestParameterDefinitionList;
	}
		
	@Override
	public String getWidth() {
	
		return width;
	}

	@Override
	public void setWidth(String width) {
	
		this.width = width;
	}
	
	/**
	 * Checked during rendering to decide whether the clear icon is added.
	 */
	public boolean isAllowDelete() {
		return allowDelete;
	}

	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	/**
	 * Copied onto a picker built from dataSetBeanClass.
	 */
	public boolean isDataSetIsEditable() {
		return dataSetIsEditable;
	}

	public void setDataSetIsEditable(boolean dataSetIsEditable) {
		this.dataSetIsEditable = dataSetIsEditable;
	}

	public boolean isRenderValueAsHTML() {
		return renderValueAsHTML;
	}

	public void setRenderValueAsHTML(boolean renderValueAsHTML) {
		this.renderValueAsHTML = renderValueAsHTML;
	}

}
