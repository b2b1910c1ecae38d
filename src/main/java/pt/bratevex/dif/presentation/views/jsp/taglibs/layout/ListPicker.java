/*
 * Renders a dialog holding a read-only, server-sorted grid of records and generates the JavaScript
 * that runs when the user picks one. Setters and the add methods collect configuration, nested
 * column tags and request parameters while the tag is processed. customDoEndTag then builds a
 * GridDefinition with the ID column first, then the description column, nested columns, an
 * optional hidden details column, columns parsed from a string and the select control. It emits a
 * select<id>ActionHandler function as an on-load script, stores the grid definition in the
 * document scratch pad, prints the grid HTML and finally delegates to Dialog. cleanUp restores
 * every field so a reused tag instance starts from defaults.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.model.DataSetRequestHelper;

import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.GridGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.IRequestParameterReceiver;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * A List Picker dialog. Shows a grid of records (ID, description and optional additional columns) inside a dialog and
 * lets the user select one of them, either navigating to a destination stage or running the JavaScript code given in
 * the tag body.
 */
public class ListPicker extends Dialog implements IGridColumnGroup, IRequestParameterReceiver {

	private static final long										serialVersionUID								= 1667081406872893095L;

	/**
	 * When set, customDoEndTag builds the ajax event from this class through DataSetRequestHelper,
	 * replacing any ajaxEvent given on the tag.
	 */
	private Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>>	dataSetBeanClass;

	/**
	 * Event the grid loads its records from; a value without ":" is qualified with the stage
	 * instance ID, e.g. "list" becomes "<stageID>:list".
	 */
	private String													ajaxEvent;

	private String													destinationStageID;

	/**
	 * Query string for the destination stage; each "$[id]" is replaced so the selected record's ID
	 * is inserted when the handler runs.
	 */
	private String													destinationStageParameters;

	/**
	 * Passed to the grid as a string; null stays null.
	 */
	private Long													recordsperpage;

	/**
	 * Hiding the ID column still adds it to the grid, so the select handlers can read the record
	 * ID from it.
	 */
	private Boolean													idColumnVisible									= true;

	private String													idColumnAlign									= null;

	private String													idColumnTitle									= null;

	/**
	 * Attribute read as the record ID, "id" when null; every select mechanism and the handler's
	 * fallback use it.
	 */
	private String													idColumnAlternativeAttributeName				= null;

	private String													descriptionColumnTitle							= null;

	private String													descriptionColumnAttribute						= null;

	/**
	 * When not blank, this attribute is added as a hidden column and shown beneath the description
	 * by a custom renderer.
	 */
	private String													descriptionDetailsColumnAttribute				= null;

	/**
	 * Comma-separated column definitions given as a string, separate from the additionalColumns
	 * list filled by nested column tags.
	 */
	private String													adicionalColumns								= null;

	private Boolean													closeOnSelect									= true;

	private String													selectLabel										= null;

	private String													selectCSSClass									= null;
	
	/**
	 * Chooses the select control: ACTION_LINK adds a link column, ROW_BUTTON a row action,
	 * DESCRIPTION_LINK turns the description into the link.
	 */
	private SelectElementType										selectElementType									= SelectElementType.ACTION_LINK;

	/**
	 * Width of the ID column, "70px" when null.
	 */
	private String													idColumnSize;

	/**
	 * Filled by addInnerElement from nested column tags, in tag order.
	 */
	private List<GridColumn>										additionalColumns								= new ArrayList<GridColumn>();

	/**
	 * Each entry is forwarded to the grid definition in customDoEndTag.
	 */
	private List<RequestParameterDefinition>						requestParameterDefinitionList					= new ArrayList<RequestParameterDefinition>();

	private String													groupByColumn									= null;
	private boolean													selectRowAnywhere								= true;
	private String													selectedDescriptionTemplateToReturn				= null;
	/**
	 * Added to the grid toolbar in customDoEndTag.
	 */
	private List<AbstractToolbarItemDefinition>						toolbarActions									= new ArrayList<AbstractToolbarItemDefinition>();

	/**
	 * Elements that are not GridColumn instances are ignored.
	 */
	@Override
	public void addInnerElement(IGridColumnElement element) {
		if (element instanceof GridColumn) {
			this.additionalColumns.add((GridColumn) element);
		}
	}

	@Override
	public void addRequestParameter(
			RequestParameterDefinition requestParameterDefinition) {
		requestParameterDefinitionList.add(requestParameterDefinition);
	}

	/**
	 * Resets each field to its declared default after the superclass cleanup, creating new lists
	 * instead of clearing the old ones, so settings and columns do not carry into the next use of
	 * the instance.
	 */
	@Override
	protected void cleanUp() {
		super.cleanUp();
		ajaxEvent = null;
		dataSetBeanClass = null;
		destinationStageID = null;
		destinationStageParameters = null;
		recordsperpage = null;
		idColumnVisible = true;
		idColumnAlign = null;
		idColumnTitle = null;
		idColumnSize = null;
		idColumnAlternativeAttributeName = null;
		descriptionColumnAttribute = null;
		descriptionColumnTitle = null;
		descriptionDetailsColumnAttribute = null;
		adicionalColumns = null;
		closeOnSelect = true;
		selectLabel = null;
		selectCSSClass = null;
		selectElementType = SelectElementType.ACTION_LINK;
		additionalColumns = new ArrayList<GridColumn>();
		requestParameterDefinitionList = new ArrayList<RequestParameterDefinition>();
		groupByColumn = null;
		selectRowAnywhere = true;
		selectedDescriptionTemplateToReturn = null;
		toolbarActions = new ArrayList<AbstractToolbarItemDefinition>();
	}

	@Override
	public void customDoEndTag() throws JspException {
		// The dialog renders a grid, so the grid CSS is contributed to the document.
		getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSGridStyle());
		
		// The body is read below as JavaScript for the selection handler; this flag is set before
		// the superclass end-tag processing runs.
		ignoreBodyContent = true;
		
		// Only the window definition receives the 750x500 defaults; the width and height values
		// read here stay null.
		if (getWidth() == null) {
			getWindowDefinition().setWidth(750);
		}
		
		if (getHeight() == null) {
			getWindowDefinition().setHeight(500);
		}

		addButton("close", getTagMessage("close"), null);

		
		if (getDataSetBeanClass() != null) {
      
      // Registers the dataset class under the "DataSetBundleID" key before its ajax event is
      // built.
      authorizeItem("DataSetBundleID", getDataSetBeanClass());
      
			// A failure here is only printed; ajaxEvent then keeps the value set on the tag, if
			// any.
			try {
				DataSetRequestHelper requestHelper = new DataSetRequestHelper(getStageInstance().getID(),
						DataSetRequestHelper.Type.Grid, getDataSetBeanClass());
							
				setAjaxEvent(requestHelper.getAjaxEvent());	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (CryptoException e) {
				e.printStackTrace();
			}						
		}
		
		// An event already holding ":" is taken as qualified and left unchanged.
		if (getAjaxEvent() != null && !getAjaxEvent().contains(":")) {
			setAjaxEvent(getStageInstance().getID() + ":" + getAjaxEvent());
		}
		
		// The grid ID is the dialog ID plus "Grid", e.g. "picker" gives "pickerGrid"; the
		// generated JavaScript below refers to pickerGrid_grid and pickerGrid_grid_config.
		GridDefinition gridDefinition = new GridDefinition(this.getId() + "Grid", this);
		gridDefinition.setAjaxEvent(getAjaxEvent());
		gridDefinition.setRecordsperpage(StringUtils.toStringOrNull(getRecordsperpage()));
		// A picker only selects records, so sorting is server side, editing and Excel export are
		// off and the reset-config button is hidden.
		gridDefinition.setServersort(true);
		gridDefinition.setReadonly(true);
		gridDefinition.setExportToExcel(false);
		gridDefinition.setShowBorder(false);
		gridDefinition.setShowResetConfigButton(false);
		gridDefinition.setRenderOnTopPanel(true);
		gridDefinition.setGroupColumn(groupByColumn);
		gridDefinition.addToolbarItems(toolbarActions);

		for (RequestParameterDefinition requestParameterDefinition : requestParameterDefinitionList) {
			gridDefinition.addRequestParameter(requestParameterDefinition);
		}

		// The ID column is always added first, even when hidden, which keeps the description at
		// index 1 for the renderer set further down.
		GridColumn idColumn = new GridColumn();
		idColumn.setAttribute(StringUtils.nvl(getIdColumnAlternativeAttributeName(), "id"));
		idColumn.setTitle(StringUtils.nvl(getIdColumnTitle(), "ID"));
		idColumn.setAlign(getIdColumnAlign());
		idColumn.setHidden(!getIdColumnVisible());
		idColumn.setWidth(StringUtils.nvl(getIdColumnSize(), "70px"));
		gridDefinition.addColumnElment(idColumn);

		GridColumn descColumn = new GridColumn();
		descColumn.setAttribute(StringUtils.nvl(getDescriptionColumnAttribute(), "description"));
		// Without an explicit title, the localized "description" tag message is used.
		descColumn.setTitle(StringUtils.nvl(getDescriptionColumnTitle(), getTagMessage("description")));
		descColumn.setWidth("100");
		// With default attributes and dialog ID "picker" the URL format becomes
		// "javascript:selectpickerActionHandler($[id])|$[description]".
		if (getSelectElementType() == SelectElementType.DESCRIPTION_LINK) {
			descColumn.setType("url");
			descColumn.setUrlFormat("javascript:select" + getId() + "ActionHandler($["
					+ idColumn.getAttribute() + "])|$[" + descColumn.getAttribute() + "]");
		}
		gridDefinition.addColumnElment(descColumn);

		// Nested-tag columns follow the description and precede the details column and the
		// string-defined columns.
		for (GridColumn additionalColumn : additionalColumns) {
			gridDefinition.addColumnElment(additionalColumn);
		}
		
		// The details column is hidden; its value is only read through the record by the renderer
		// assigned next.
		if (StringUtils.isNotBlank(getDescriptionDetailsColumnAttribute())) {
			GridColumn descDetailsColumn = new GridColumn();
			descDetailsColumn.setAttribute(getDescriptionDetailsColumnAttribute());
			descDetailsColumn.setHidden(true);
			gridDefinition.addColumnElment(descDetailsColumn);
			
			// Replaces the renderer of columns[1], the description column, to show its value in
			// bold with the details attribute on a second line.
			gridDefinition.setGridJSConfig(getId() 
					+ "Grid_grid_config.columns[1].renderer = function (value,m,record) {"
					+ "return '<b>'+value+'</b><br/>'+record.get('" + getDescriptionDetailsColumnAttribute() + "');}\n");	      	      
		}
		
		// Example: "name:Name:120px,code" adds a "name" column titled "Name" 120px wide and a
		// "code" column with no title or width.
		if (StringUtils.isNotBlank(getAdicionalColumns())) {
			// Each definition has the form "attribute[:title[:width]]"
			for (String columnDef : getAdicionalColumns().split(",")) {
				String[] parts = columnDef.split(":");
				
				GridColumn adicionalColumn = new GridColumn();
				adicionalColumn.setAttribute(parts[0]);
				if (parts.length > 1) {
					adicionalColumn.setTitle(parts[1]);
				}
				if (parts.length > 2) {
					adicionalColumn.setWidth(parts[2]);
				}
				
				gridDefinition.addColumnElment(adicionalColumn);
			}
		}

		// The row action calls the handler with the row record's ID attribute; its icon class
		// defaults to "yesIcon".
		if (getSelectElementType() == SelectElementType.ROW_BUTTON) {
			gridDefinition.addRowAction(new RowActionDefinition(getTagMessage("select"), StringUtils.nvl(
					getSelectCSSClass(), "yesIcon"), "function(v,rw,c,i,e,r){select" + getId()
					+ "ActionHandler(r.get('" + idColumn.getAttribute() + "'));}", 
					null));
		}		else 
		
			if (getSelectElementType() == SelectElementType.ACTION_LINK) {
			// The link column has an empty attribute and title; its link text is selectLabel or
			// the localized "select" message.
			GridColumn actionColumn = new GridColumn();
			actionColumn.setAttribute("");
			actionColumn.setTitle("");
			actionColumn.setWidth("70px");
			actionColumn.setType("url");
			actionColumn.setUrlFormat("javascript:select" + getId() + "ActionHandler($["
					+ idColumn.getAttribute() + "])|"
					+ StringUtils.nvl(getSelectLabel(), getTagMessage("select")));
			gridDefinition.addColumnElment(actionColumn);
		}

		// Body text is trimmed and passed through processJavaScriptCode before it is placed in the
		// handler.
		String innerJSCode = getBodyContent() == null ? null : getBodyContent().getString();
		if (innerJSCode != null) {
			innerJSCode = processJavaScriptCode(innerJSCode.trim());
		}

		// Defines the global select<id>ActionHandler(id); called without an ID, it takes the first
		// record of the grid's current selection.
		StringBuilder b = new StringBuilder();
		b.append("select" + getId() + "ActionHandler = function(id) {\n");
		b.append("    if (id == null || !Ext.isDefined(id)) {\n");
		b.append("        var record = " + this.getId()
				+ "Grid_grid.getSelectionModel().getSelection()[0]\n");
		b.append("        id = record.get('" + idColumn.getAttribute() + "');\n");
		b.append("    }\n");

		// A destination stage takes precedence: when both it and body code are given, the body
		// code is not emitted.
		if (StringUtils.isNotBlank(getDestinationStageID())) {
			// Example: parameters "code=$[id]" become "code='+id+'", which, inside the
			// single-quoted navigateTo argument, concatenates the runtime ID.
			String stageURL = TagLibUtils.getStageLinkWithParameters(getDestinationStageID(), StringUtils
					.nvl(getDestinationStageParameters(), "").replace("$[id]", "'+id+'"));
			b.append("    dif.Util.navigateTo('" + stageURL + "');\n");
		} else if (StringUtils.isNotBlank(innerJSCode)) {
			b.append(innerJSCode);
			b.append("\n");
		}
		// With closeOnSelect, the dialog component with this tag's ID is closed after the
		// navigation or body code.
		if (getCloseOnSelect()) {
			b.append("    Ext.getCmp('" + this.getId() + "').close();\n");
		}
		b.append("}\n");

		// The handler is emitted as an on-load scriptlet so it exists before the grid's links or
		// row actions call it.
		getContributions().addContribution(
				new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));

		// Stored under "<id>GridDefinition", e.g. "pickerGridDefinition", so other code on the
		// page can find the grid definition.
		this.getDocumentTag().getScratchPad().put(gridDefinition.getId() + "Definition", gridDefinition);

		GridPanelDefinition<GridDefinition> gridPanelDefinition = new GridPanelDefinition<GridDefinition>(
				gridDefinition);
		gridPanelDefinition.setAlign(PanelAlignment.CENTER);
		addPanel(gridPanelDefinition);

		// Grid HTML is printed before the superclass end tag runs; configuration and I/O failures
		// are only printed and the page continues.
		JspWriter out = pageContext.getOut();
		try {
			out.print(GridGenerator.getGrid(this, gridPanelDefinition, false, false, gridPanelDefinition));
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Called last so the dialog is rendered with the close button, panel and contributions
		// added above.
		super.customDoEndTag();

	}

	@Override
	public int doStartTag() throws JspException {
		// Marks the dialog as a panel container before the superclass start-tag handling.
		setPanelContainer(true);
		return super.doStartTag();
	}

	/**
	 * @return the adicionalColumns
	 */
	public String getAdicionalColumns() {
		return adicionalColumns;
	}

	/**
	 * @return the ajaxEvent
	 */
	public String getAjaxEvent() {
		return ajaxEvent;
	}

	/**
	 * @return the closeOnSelect
	 */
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
	 * @return the descriptionDetailsColumnAttribute
	 */
	public String getDescriptionDetailsColumnAttribute() {
		return descriptionDetailsColumnAttribute;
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
	 * Returns a new list, so callers can change it without touching the tag; only nested-tag
	 * columns are included, not string-defined ones.
	 */
	@Override
	public List<IGridColumnElement> getInnerElements() {
		List<IGridColumnElement> list = new ArrayList<IGridColumnElement>();
		list.addAll(additionalColumns);
		return list;
	}

	/**
	 * @return the recordsperpage
	 */
	public Long getRecordsperpage() {
		return recordsperpage;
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
	 * @param adicionalColumns the adicionalColumns to set
	 */
	public void setAdicionalColumns(String adicionalColumns) {
		this.adicionalColumns = adicionalColumns;
	}

	/**
	 * @param ajaxEvent the ajaxEvent to set
	 */
	public void setAjaxEvent(String ajaxEvent) {
		this.ajaxEvent = ajaxEvent;
	}

	/**
	 * @param closeOnSelect the closeOnSelect to set
	 */
	public void setCloseOnSelect(Boolean closeOnSelect) {
		this.closeOnSelect = closeOnSelect;
	}

	/**
	 * @param dataSetBeanClass the dataSetBeanClass to set
	 */
	public void setDataSetBeanClass(
			Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> dataSetBeanClass) {
		this.dataSetBeanClass = dataSetBeanClass;
	}

	/**
	 * @param descriptionColumnAttribute the descriptionColumnAttribute to set
	 */
	public void setDescriptionColumnAttribute(String descriptionColumnAttribute) {
		this.descriptionColumnAttribute = descriptionColumnAttribute;
	}

	/**
	 * @param descriptionColumnTitle the descriptionColumnTitle to set
	 */
	public void setDescriptionColumnTitle(String descriptionColumnTitle) {
		this.descriptionColumnTitle = descriptionColumnTitle;
	}

	/**
	 * @param descriptionDetailsColumnAttribute the descriptionDetailsColumnAttribute to set
	 */
	public void setDescriptionDetailsColumnAttribute(String descriptionDetailsColumnAttribute) {
		this.descriptionDetailsColumnAttribute = descriptionDetailsColumnAttribute;
	}

	/**
	 * @param destinationStageID the destinationStageID to set
	 */
	public void setDestinationStageID(String destinationStageID) {
		this.destinationStageID = destinationStageID;
	}

	/**
	 * @param destinationStageParameters the destinationStageParameters to set
	 */
	public void setDestinationStageParameters(String destinationStageParameters) {
		this.destinationStageParameters = destinationStageParameters;
	}

	/**
	 * @param idColumnAlign the idColumnAlign to set
	 */
	public void setIdColumnAlign(String idColumnAlign) {
		this.idColumnAlign = idColumnAlign;
	}

	/**
	 * @param idColumnAlternativeAttributeName the idColumnAlternativeAttributeName to set
	 */
	public void setIdColumnAlternativeAttributeName(String idColumnAlternativeAttributeName) {
		this.idColumnAlternativeAttributeName = idColumnAlternativeAttributeName;
	}

	/**
	 * @param idColumnSize the idColumnSize to set
	 */
	public void setIdColumnSize(String idColumnSize) {
		this.idColumnSize = idColumnSize;
	}

	/**
	 * @param idColumnTitle the idColumnTitle to set
	 */
	public void setIdColumnTitle(String idColumnTitle) {
		this.idColumnTitle = idColumnTitle;
	}

	/**
	 * @param idColumnVisible the idColumnVisible to set
	 */
	public void setIdColumnVisible(Boolean idColumnVisible) {
		this.idColumnVisible = idColumnVisible;
	}

	/**
	 * @param recordsperpage the recordsperpage to set
	 */
	public void setRecordsperpage(Long recordsperpage) {
		this.recordsperpage = recordsperpage;
	}

	/**
	 * @param selectCSSClass the selectCSSClass to set
	 */
	public void setSelectCSSClass(String selectCSSClass) {
		this.selectCSSClass = selectCSSClass;
	}

	/**
	 * @param selectElementType the selectElementType to set
	 */
	public void setSelectElementType(SelectElementType selectElementType) {
		this.selectElementType = selectElementType;
	}

	/**
	 * @param selectLabel the selectLabel to set
	 */
	public void setSelectLabel(String selectLabel) {
		this.selectLabel = selectLabel;
	}

	/**
	 * Adds an action to the toolbar of the picker's grid.
	 */
	public void addToolbarAction(AbstractToolbarItemDefinition toolbarAction) {
		toolbarActions.add(toolbarAction);
	}

	/**
	 * Writes straight to the window definition; no field of this class keeps the value.
	 */
	public void setAutoResizeToContent(boolean autoResizeToContent) {
		getWindowDefinition().setAutoResizeToContent(autoResizeToContent);
	}

	/**
	 * @param groupByColumn the column the picker's grid groups its records by
	 */
	public void setGroupByColumn(String groupByColumn) {
		this.groupByColumn = groupByColumn;
	}

	/**
	 * Only sets the height field, unlike setWidthIfNull, which also updates the window definition.
	 */
	public void setHeightIfNull(int height) {
		if (getHeight() == null)
			setHeight(height);
	}

	public void setSelectRowAnywhere(boolean selectRowAnywhere) {
		this.selectRowAnywhere = selectRowAnywhere;
	}

	/**
	 * @param selectedDescriptionTemplateToReturn the template (e.g. "${name} (${id})") of the description returned for the selected record
	 */
	public void setSelectedDescriptionTemplateToReturn(String selectedDescriptionTemplateToReturn) {
		this.selectedDescriptionTemplateToReturn = selectedDescriptionTemplateToReturn;
	}

	/**
	 * After this call customDoEndTag sees a non-null width and skips its 750 default.
	 */
	public void setWidthIfNull(int width) {
		// The window definition already holds the width it was built with.
		if (getWidth() == null) {
			setWidth(width);
			getWindowDefinition().setWidth(width);
		}
	}
}
