/*
 * Holds the settings for a list picker window: a WindowDefinition subclass that carries column,
 * selection, grouping, paging and navigation options as plain properties, plus an inner
 * GridDefinition. initialize does the real setup. It derives the window id from the picker field
 * id when none is given, builds the grid under that id and sends the default focus to the grid's
 * search field. It also turns on clean layout and installs a single localized "close" button. The
 * getters return stored values as they are, except isSelectRowAnywhere, which falls back to the
 * select element type when unset. The no-arg constructor leaves gridDefinition, parentTag and
 * pickerFieldID null until initialize is called.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ListPicker;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.SelectElementType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class ListPickerDefinition extends WindowDefinition {

	/**
	 * Kept apart from additionalColumnsList; neither setter updates the other, so a caller can set
	 * both and get two different views of the extra columns.
	 */
	private String									additionalColumns;

	/**
	 * Starts as an empty list rather than null. The getter returns this same list, so anything a
	 * caller adds to it changes this definition.
	 */
	private List<IGridColumnElement>				additionalColumnsList				= new ArrayList<IGridColumnElement>();

	private String									ajaxEvent;

	/**
	 * Defaults to true; being a Boolean, the setter can also store null, so readers of the getter
	 * must handle that case.
	 */
	private Boolean									closeOnSelect						= true;

	private Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>>	dataSetBeanClass;

	private boolean									dataSetIsEditable					= false;

	private String									descriptionColumnAlign;

	private String									descriptionColumnAttribute;

	private String									descriptionColumnTitle;

	private Boolean									descriptionColumnVisible			= true;

	private String									descriptionColumnWidth;

	private String									descriptionDetailsColumnAttribute;

	private Boolean									descriptionWordWrap;

	private String									destinationStageID;

	private String									destinationStageParameters;

	private String[]								firstColumns;

	/**
	 * Stays null until initialize creates it, and no setter exists for it, so the grid id always
	 * has the form window id + "Grid".
	 */
	private GridDefinition							gridDefinition						= null;

	private String									groupByColumn;

	private String									groupDir;

	private String									idColumnAlign;

	private String									idColumnAlternativeAttributeName;

	private String									idColumnSize;

	private String									idColumnTitle;

	private Boolean									idColumnVisible						= true;

	/**
	 * Defaults to false; like the other Boolean flags here, it can be set to null.
	 */
	private Boolean									loadOnShow							= false;

	private boolean									multiSelect							= false;

	private boolean									multiSelectClearOnEnter				= true;

	private boolean									multiSelectSelectAllOnEnter			= false;

	private String									onChange;

	/**
	 * Assigned only by initialize, which also dereferences it for the language and the stage
	 * context, so it must not be null there.
	 */
	private AbstractInnerDIFTag						parentTag;

	/**
	 * Assigned only by initialize; no setter exists for it.
	 */
	private String									pickerFieldID;

	private Long									recordsperpage;

	private Boolean									removeOnSelect						= false;

	/**
	 * Defaults to "dialog"; the setter stores any string without checks.
	 */
	private String									renderMode							= "dialog";

	/**
	 * Starts as an empty list and the getter returns this same list, so callers can add parameter
	 * definitions to it in place.
	 */
	private List<RequestParameterDefinition>		requestParameterDefinitionList		= new ArrayList<RequestParameterDefinition>();

	private String									selectCSSClass;

	/**
	 * Defaults to DESCRIPTION_LINK. Besides its own use, it decides isSelectRowAnywhere whenever
	 * selectRowAnywhere is still null.
	 */
	private SelectElementType						selectElementType					= SelectElementType.DESCRIPTION_LINK;

	private String									selectLabel;

	/**
	 * Public, so it can be written directly as well as through its setter; the same holds for
	 * selectableColumnValue and selectedHighlightValue.
	 */
	public String									selectableColumn;

	public String									selectableColumnValue;

	private String									selectedDescriptionTemplateToReturn;

	public String									selectedHighlightValue;

	/**
	 * Three states: null means "not set" and defers to selectElementType, while true or false
	 * override that default.
	 */
	private Boolean									selectRowAnywhere					= null;

	/**
	 * Protected, so subclasses can read and write it directly as well as through the accessors.
	 */
	protected boolean								startCollapsed						= false;

	/**
	 * Runs only the superclass constructor, so initialize must still be called before grid, parent
	 * tag or picker field id are used.
	 */
	public ListPickerDefinition() {
		super();
	}

	/**
	 * Java runs the implicit super() first, then delegates all setup to initialize, so both
	 * construction paths share the same steps.
	 */
	public ListPickerDefinition(String id, AbstractInnerDIFTag parentTag, String pickerFieldID) {
		initialize(id, parentTag, pickerFieldID);
	}

	/**
	 * @return the additionalColumns
	 */
	public String getAdditionalColumns() {

		return additionalColumns;
	}

	/**
	 * @return the additionalColumnsList
	 */
	public List<IGridColumnElement> getAdditionalColumnsList() {

		return additionalColumnsList;
	}

	/**
	 * @return the ajaxEvent
	 */
	public String getAjaxEvent() {

		return ajaxEvent;
	}

	public Boolean getCloseOnSelect() {
	
		return closeOnSelect;
	}

	/**
	 * @return the dataSetBeanClass
	 */
	public Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> getDataSetBeanClass() {

		return dataSetBeanClass;
	}

	/**
	 * @return the descriptionColumnAlign
	 */
	public String getDescriptionColumnAlign() {

		return descriptionColumnAlign;
	}

	/**
	 * @return the descriptionColumnAttribute
	 */
	public String getDescriptionColumnAttribute() {

		return descriptionColumnAttribute;
	}

	/**
	 * @return the descriptionColumnTitle
	 */
	public String getDescriptionColumnTitle() {

		return descriptionColumnTitle;
	}

	/**
	 * @return the descriptionColumnVisible
	 */
	public Boolean getDescriptionColumnVisible() {

		return descriptionColumnVisible;
	}

	/**
	 * @return the descriptionColumnWidth
	 */
	public String getDescriptionColumnWidth() {

		return descriptionColumnWidth;
	}

	/**
	 * @return the descriptionDetailsColumnAttribute
	 */
	public String getDescriptionDetailsColumnAttribute() {

		return descriptionDetailsColumnAttribute;
	}

	/**
	 * @return the descriptionWordWrap
	 */
	public Boolean getDescriptionWordWrap() {

		return descriptionWordWrap;
	}

	/**
	 * @return the destinationStageID
	 */
	public String getDestinationStageID() {

		return destinationStageID;
	}

	/**
	 * @return the destinationStageParameters
	 */
	public String getDestinationStageParameters() {

		return destinationStageParameters;
	}

	/**
	 * @return the firstColumns
	 */
	public String[] getFirstColumns() {

		// Returns the stored array itself; changing its elements changes this definition.
		return firstColumns;
	}

	/**
	 * @return the gridDefinition
	 */
	public GridDefinition getGridDefinition() {

		return gridDefinition;
	}

	/**
	 * @return the groupByColumn
	 */
	public String getGroupByColumn() {

		return groupByColumn;
	}

	/**
	 * @return the groupDir
	 */
	public String getGroupDir() {

		return groupDir;
	}

	/**
	 * @return the idColumnAlign
	 */
	public String getIdColumnAlign() {

		return idColumnAlign;
	}

	/**
	 * @return the idColumnAlternativeAttributeName
	 */
	public String getIdColumnAlternativeAttributeName() {

		return idColumnAlternativeAttributeName;
	}

	/**
	 * @return the idColumnSize
	 */
	public String getIdColumnSize() {

		return idColumnSize;
	}

	/**
	 * @return the idColumnTitle
	 */
	public String getIdColumnTitle() {

		return idColumnTitle;
	}

	/**
	 * @return the idColumnVisible
	 */
	public Boolean getIdColumnVisible() {

		return idColumnVisible;
	}

	/**
	 * @return the loadOnShow
	 */
	public Boolean getLoadOnShow() {

		return loadOnShow;
	}

	/**
	 * @return the onChange
	 */
	public String getOnChange() {

		return onChange;
	}

	public AbstractInnerDIFTag getParentTag() {

		return parentTag;
	}

	/**
	 * @return the pickerFieldID
	 */
	public String getPickerFieldID() {

		return pickerFieldID;
	}

	/**
	 * @return the recordsperpage
	 */
	public Long getRecordsperpage() {

		return recordsperpage;
	}

	/**
	 * @return the removeOnSelect
	 */
	public Boolean getRemoveOnSelect() {

		return removeOnSelect;
	}

	/**
	 * @return the renderMode
	 */
	public String getRenderMode() {

		return renderMode;
	}

	/**
	 * @return the requestParameterDefinitionList
	 */
	public List<RequestParameterDefinition> getRequestParameterDefinitionList() {

		return requestParameterDefinitionList;
	}

	/**
	 * @return the selectCSSClass
	 */
	public String getSelectCSSClass() {

		return selectCSSClass;
	}

	/**
	 * @return the selectElementType
	 */
	public SelectElementType getSelectElementType() {

		return selectElementType;
	}

	/**
	 * @return the selectLabel
	 */
	public String getSelectLabel() {

		return selectLabel;
	}

	/**
	 * @return the selectableColumn
	 */
	public String getSelectableColumn() {

		return selectableColumn;
	}

	/**
	 * @return the selectableColumnValue
	 */
	public String getSelectableColumnValue() {

		return selectableColumnValue;
	}

	/**
	 * @return the selectedDescriptionTemplateToReturn
	 */
	public String getSelectedDescriptionTemplateToReturn() {

		return selectedDescriptionTemplateToReturn;
	}

	/**
	 * 
	 * @return selectedHighlightValue
	 */
	public String getSelectedHighlightValue() {

		return selectedHighlightValue;
	}
	
	public boolean getStartCollapsed() {

		return startCollapsed;
	}

	/**
	 * Example: with id null and pickerFieldID "country", the window id becomes "countryPicker",
	 * the grid "countryPickerGrid" and the default focus "countryPickerGridsearchField". If
	 * pickerFieldID is also null, Java string concatenation yields "nullPicker". Calling it again
	 * builds a new grid and button map.
	 */
	public void initialize(String id, AbstractInnerDIFTag parentTag, String pickerFieldID) {

		// When id is null, it falls back to the picker field id plus "Picker".
		this.setId(StringUtils.nvl(id, pickerFieldID + "Picker"));
		this.parentTag = parentTag;
		this.pickerFieldID = pickerFieldID;

		// Reads getId() after setId rather than the id argument, because the argument may be null
		// and the resolved id is what the grid must share.
		gridDefinition = new GridDefinition(this.getId() + "Grid", this.parentTag);
		// The focus target is the grid id plus "searchField", so it only matches if the grid keeps
		// that naming for its search input.
		this.setDefaultFocus(this.getId() + "GridsearchField");
		this.setCleanLayout(true);

		// A LinkedHashMap keeps buttons in insertion order; here it holds one entry keyed "close".
		LinkedHashMap<String, WindowButtonDefinition> buttons = new LinkedHashMap<String, WindowButtonDefinition>();
		// The label is looked up under "close" in the ListPicker tag messages for the parent tag's
		// language; the third constructor argument is passed as null.
		buttons.put("close", new WindowButtonDefinition("close", AbstractDIFTag.getTagMessages(ListPicker.class, parentTag.getLanguage()).get("close"), null));

		// Needs parentTag.getStageInstance() to be non-null, because its context is passed along
		// with the buttons.
		this.setButtons(buttons, parentTag.getStageInstance().getContext());
	}

	public boolean isDataSetIsEditable() {
	
		return dataSetIsEditable;
	}

	/**
	 * @return the multiSelect
	 */
	public boolean isMultiSelect() {

		// Defaults to false; it is set only through setMultiSelect.
		return this.multiSelect;
	}

	/**
	 * Defaults to true, unlike multiSelectSelectAllOnEnter, which defaults to false.
	 */
	public boolean isMultiSelectClearOnEnter() {
	
		return multiSelectClearOnEnter;
	}

	public boolean isMultiSelectSelectAllOnEnter() {
	
		return multiSelectSelectAllOnEnter;
	}

	/**
	 * Example: with selectRowAnywhere unset and selectElementType ROW_BUTTON this returns true,
	 * while with the default DESCRIPTION_LINK it returns false. Once setSelectRowAnywhere has been
	 * called, its stored value wins whatever the element type.
	 */
	public boolean isSelectRowAnywhere() {

		// When not set explicitly, follows the row button select type
		if (this.selectRowAnywhere == null) {
			return this.getSelectElementType() == SelectElementType.ROW_BUTTON;
		}

		return this.selectRowAnywhere;
	}

	public void setAdditionalColumns(String additionalColumns) {

		this.additionalColumns = additionalColumns;
	}

	/**
	 * Replaces the whole list; passing null is stored as is, which ends the empty-list default.
	 */
	public void setAdditionalColumnsList(List<IGridColumnElement> additionalColumnsList) {

		this.additionalColumnsList = additionalColumnsList;
	}

	public void setAjaxEvent(String ajaxEvent) {

		this.ajaxEvent = ajaxEvent;
	}

	public void setCloseOnSelect(Boolean closeOnSelect) {
	
		this.closeOnSelect = closeOnSelect;
	}

	public void setDataSetBeanClass(Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> dataSetBeanClass) {

		this.dataSetBeanClass = dataSetBeanClass;
	}

	public void setDataSetIsEditable(boolean dataSetIsEditable) {
	
		this.dataSetIsEditable = dataSetIsEditable;
	}

	public void setDescriptionColumnAlign(String descriptionColumnAlign) {

		this.descriptionColumnAlign = descriptionColumnAlign;
	}

	public void setDescriptionColumnAttribute(String descriptionColumnAttribute) {

		this.descriptionColumnAttribute = descriptionColumnAttribute;
	}

	public void setDescriptionColumnTitle(String descriptionColumnTitle) {

		this.descriptionColumnTitle = descriptionColumnTitle;
	}

	public void setDescriptionColumnVisible(Boolean descriptionColumnVisible) {

		this.descriptionColumnVisible = descriptionColumnVisible;
	}

	public void setDescriptionColumnWidth(String descriptionColumnWidth) {

		this.descriptionColumnWidth = descriptionColumnWidth;
	}

	public void setDescriptionDetailsColumnAttribute(String descriptionDetailsColumnAttribute) {

		this.descriptionDetailsColumnAttribute = descriptionDetailsColumnAttribute;
	}

	public void setDescriptionWordWrap(Boolean descriptionWordWrap) {

		this.descriptionWordWrap = descriptionWordWrap;
	}

	public void setDestinationStageID(String destinationStageID) {

		this.destinationStageID = destinationStageID;
	}

	public void setDestinationStageParameters(String destinationStageParameters) {

		this.destinationStageParameters = destinationStageParameters;
	}

	public void setFirstColumns(String[] firstColumns) {

		this.firstColumns = firstColumns;
	}

	public void setGroupByColumn(String groupByColumn) {

		this.groupByColumn = groupByColumn;
	}

	public void setGroupDir(String groupDir) {

		this.groupDir = groupDir;
	}

	public void setIdColumnAlign(String idColumnAlign) {

		this.idColumnAlign = idColumnAlign;
	}

	public void setIdColumnAlternativeAttributeName(String idColumnAlternativeAttributeName) {

		this.idColumnAlternativeAttributeName = idColumnAlternativeAttributeName;
	}

	public void setIdColumnSize(String idColumnSize) {

		this.idColumnSize = idColumnSize;
	}

	public void setIdColumnTitle(String idColumnTitle) {

		this.idColumnTitle = idColumnTitle;
	}

	public void setIdColumnVisible(Boolean idColumnVisible) {

		this.idColumnVisible = idColumnVisible;
	}

	public void setLoadOnShow(Boolean loadOnShow) {

		this.loadOnShow = loadOnShow;
	}

	/**
	 * @param multiSelect
	 *            the multiSelect to set
	 */
	public void setMultiSelect(boolean multiSelect) {

		this.multiSelect = multiSelect;
	}

	public void setMultiSelectClearOnEnter(boolean multiSelectClearOnEnter) {
	
		this.multiSelectClearOnEnter = multiSelectClearOnEnter;
	}

	public void setMultiSelectSelectAllOnEnter(boolean multiSelectSelectAllOnEnter) {
	
		this.multiSelectSelectAllOnEnter = multiSelectSelectAllOnEnter;
	}

	public void setOnChange(String onChange) {

		this.onChange = onChange;
	}

	/**
	 * Stored as given; a null or non-positive value is not checked here.
	 */
	public void setRecordsperpage(Long recordsperpage) {

		this.recordsperpage = recordsperpage;
	}

	public void setRemoveOnSelect(Boolean removeOnSelect) {

		this.removeOnSelect = removeOnSelect;
	}

	public void setRenderMode(String renderMode) {

		this.renderMode = renderMode;
	}

	/**
	 * Replaces the list object, so references taken earlier from the getter no longer affect this
	 * definition.
	 */
	public void setRequestParameterDefinitionList(List<RequestParameterDefinition> requestParameterDefinitionList) {

		this.requestParameterDefinitionList = requestParameterDefinitionList;
	}

	public void setSelectableColumn(String selectableColumn) {

		this.selectableColumn = selectableColumn;
	}

	public void setSelectableColumnValue(String selectableColumnValue) {

		this.selectableColumnValue = selectableColumnValue;
	}

	public void setSelectCSSClass(String selectCSSClass) {

		this.selectCSSClass = selectCSSClass;
	}

	public void setSelectedDescriptionTemplateToReturn(String selectedDescriptionTemplateToReturn) {

		this.selectedDescriptionTemplateToReturn = selectedDescriptionTemplateToReturn;
	}

	/**
	 * @param selectedHighlightValue
	 *            the selectedHighlightValue to set
	 */
	public void setSelectedHighlightValue(String selectedHighlightValue) {

		this.selectedHighlightValue = selectedHighlightValue;
	}

	public void setSelectElementType(SelectElementType selectElementType) {

		this.selectElementType = selectElementType;
	}

	public void setSelectLabel(String selectLabel) {

		this.selectLabel = selectLabel;
	}

	/**
	 * Takes a primitive boolean, so once it is called the field can never be null again and the
	 * fallback to selectElementType stops applying.
	 */
	public void setSelectRowAnywhere(boolean selectRowAnywhere) {

		this.selectRowAnywhere = selectRowAnywhere;
	}
	
	/**
	 * Sets the same protected field that subclasses can also change directly.
	 */
	public void setStartCollapsed(boolean startCollapsed) {

		this.startCollapsed = startCollapsed;
	}
}
