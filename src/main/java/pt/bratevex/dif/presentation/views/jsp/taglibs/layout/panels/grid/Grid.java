package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;


import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.model.ModelEntityAnalyzer;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseProxy;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Dialog;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tabs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GroupAction;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forstage.GridDefinitionForStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * A tag implementation of a grid.
 * 
 */

public class Grid extends AbstractGridTag implements IGridColumnGroup {

  private static final long      serialVersionUID         = 1992584408386046649L;

  /**
   * Flag that holds the value defining if stripe rows should be shown, default is true.
   */
  protected boolean              showStripeRows           = true;

  /**
   * JavaScript logic to be executed on grid data load
   */
  protected String               onLoad                   = null;

  /**
   * JavaScript logic to be executed before grid is rendered.
   */
  protected String               onWrite                  = null;

  /**
   * Enables or disables the auto-render mode for the grid
   */
  protected Boolean              autoRender               = null;

  /**
   * Enables the readonly mode for the grid
   */
  protected Boolean              readonly                 = null;
  
  /**
   * Replaces the readonly attribute inserting into the los of columns a readonly designed column.
   */
  protected Boolean 			 readonlyDatasource		  = null;

  private PanelAlignment         align                    = PanelAlignment.CENTER;

  /**
   * Enables the collapsed mode for the grid
   */
  private boolean                collapsed                = false;

  /**
   * Enables the collapsible property for the grid
   */
  private boolean                collapsible              = false;

  /**
   * The list of inner grid column elements defining the structure of the grid
   */
  private List<IGridColumnElement> columnElements           = new ArrayList<IGridColumnElement>();

  /**
   * The data list for the grid.
   */
  private Object                 data;

  /**
   * Enables the delete row() action.
   */
  private boolean                delRow                   = false;

  /**
   * The text to display on each draggable element in drag and drop mode
   */
  private String                 dragAndDropText          = null;

  /**
   * Enables the drag and drop grid mode
   */
  private boolean                enableDragAndDrop        = false;

  /**
   * Enables export to excel.
   */
  private Boolean                exportToExcel;

  /**
   * The definition entity for the grid. It is the object responsible for exposing the presentation logic for all of the
   * grid
   */
  private GridDefinition         gridDefinition;

  /**
   * The grid height in pixels
   */
  private Integer                height;

  /**
   * Sets if selection model is a multi-select
   */
  private boolean                multiSelect              = false;

  /**
   * The message to show on the top panel when the grid does not contain any data to display
   */
  private String                 noDataMessage;

  /**
   * Enables the plain mode for the grid, plain grid is a divisions-only, non-grid representation of the dataset
   */
  private boolean                plainHtml                = false;
  
  /**
   * Sets a readonly column for the grid. When the values of this property are s or t the row is readonly
   */
  private String				 readonlyColumn			  = null;

  /**
   * The number of records per page for the paging bar
   */
  private String                 recordsperpage;

  /**
   * Enables the rendering of footnotes. Default is true.
   */
  private boolean                renderFootnotes          = true;

  /**
   * Copied to the definition in doStartTag; defaults to true.
   */
  private boolean                renderHiddenColumns      = true;

  /**
   * The list of row actions to be defined for the grid
   */
  private List<RowActionDefinition> rowActions              = new ArrayList<RowActionDefinition>();

  /**
   * Enables the server-side sort mode for the grid (makes use of Ajax calls for grid reload)
   */
  private boolean                serversort;

  /**
   * Enables the grid shell border
   */
  private boolean                showBorder               = true;

  /**
   * Enables the grid shell header
   */
  private boolean                showHeader               = true;

  /**
   * Enables the show grid reset configuration button
   */
  private boolean                showResetConfigButton    = true;

  /**
   * Enables the rendering row lines
   */
  private boolean                showRowLines             = true;

  /**
   * If defined, server-side remote sorts will be made using the comma-separated list of column names. Otherwise
   * client-side local sort will be used
   */
  private String                 sortColumns              = null;

  /**
   * The full grid width in pixels
   */
  private String                 width;

  /**
   * Method for adding footnotes to this element. Used by form elements that can add footnotes to the parent PageStage.
   * 
   * @param footnotes
   *            the list of footnotes to add to the stage
   * 
   * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#addFootnotes(java.util.List)
   */
  @Override
  public void addFootnotes(List<FootnoteBean> footnotes) {

    // Each footnote goes through addFootnote one by one. An empty list adds nothing, and a null
    // list throws NullPointerException.
    for (FootnoteBean footnote : footnotes) {
      addFootnote(footnote);
    }
  }

  /**
   * Adds the passed inner element (column, tree column or calculated column) to the list of inner columns
   * 
   * @param element
   *            the column, tree column, or calc column to add
   * 
   * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup#addInnerElement(pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement)
   */
  public void addInnerElement(IGridColumnElement element) {

    // Columns are stored on the grid definition, so this is only valid between doStartTag and
    // cleanUp; before that gridDefinition is null.
    getGridDefinition().addColumnElment(element);
  }

  /**
   * Adds a row action to the grid and thus registers the event to be easily accessed for the row action click event
   */
  public void addRowAction(RowActionDefinition rowAction) {

    // Row actions are collected on the tag and passed to the definition only in customDoEndTag.
    getRowActions().add(rowAction);
  }

  /**
   * Clean-up method for the grid tag. Performs grid tag customized clean-up operations (removing internal references)
   */
  @Override
  protected void cleanUp() {

    super.cleanUp();

    // Resets per-use state to the field defaults so a reused tag instance starts from the same
    // values as a new one.
    this.autoRender = null;
    this.ajaxEvent = null;
    this.groupColumn = null;
    this.groupDir = null;
    this.id = null;
    this.renderInnerContentOnTopPanel = true;
    this.title = null;
    this.setRenderInnerContentOnTopPanel(true);

    this.data = null;
    this.delRow = false;
    this.exportToExcel = null;
    this.dragAndDropText = null;
    this.enableDragAndDrop = false;
    this.gridDefinition = null;
    this.height = null;
    this.multiSelect = false;
    this.noDataMessage = null;
    this.plainHtml = false;
    this.readonly = null;
    this.readonlyColumn = null;
    this.recordsperpage = null;
    this.renderFootnotes = true;
    this.serversort = false;
    this.width = null;

    // New lists are created rather than cleared, so any earlier holder of the old lists keeps
    // their contents.
    this.columnElements = new ArrayList<IGridColumnElement>();
    this.rowActions = new ArrayList<RowActionDefinition>();
    this.toolbarActions = new ArrayList<>();

    this.showBorder = true;
    this.showHeader = true;
    this.showRowLines = true;
    this.showStripeRows = true;

    this.renderOnTopPanel = true;

    this.sortColumns = null;
    this.onLoad = null;
    this.onWrite = null;

  }

  /**
   * Custom tag end handling, encodes the grid panel definition based on the print method
   * 
   * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractUIDIFTag#customDoEndTag()
   */
  @Override
  protected void customDoEndTag() throws JspException {

    // Parent end handling runs first, before the IDE helper and the grid output.
    super.customDoEndTag();

    // IDE mode only: builds a window listing generated <column> tags for the grid's data bean,
    // plus a toolbar button to open it.
    if (getIDEMode()) {

      // The response of the grid's Ajax event is expected to be a JSONResponseDataSetGrid. A null
      // response skips the whole IDE block.
      JSONResponseDataSetGrid response = (JSONResponseDataSetGrid) EventExecutionUtils.getAJAXResponse(this, getAjaxEvent());

      if (response != null) {

        IDataSet dataSet = response.getDataSet();

        @SuppressWarnings("unchecked")
        Class<? extends IBeanAttributes> beanClass = (Class<? extends IBeanAttributes>) dataSet.newDataInstance().getClass();

        List<GridColumn> autoColumns = new ArrayList<GridColumn>();

        try {

          autoColumns = ModelEntityAnalyzer.buildColumnList(getStageInstance().getContext(), beanClass, dataSet, false, null, null, null, null);

        } catch (InstantiationException e) {

          e.printStackTrace();
        } catch (IllegalAccessException | NoSuchFieldException | DataSetException e) {

          e.printStackTrace();
        }

        StringBuilder b = new StringBuilder();

        // The function name embeds the grid id so that several grids on one page do not overwrite
        // each other's function; for id "users" it is exportAutoColumnsCodeForGridusers. The
        // export button below calls the same name.
        b.append("exportAutoColumnsCodeForGrid" + this.getGridDefinition().getId() + " = function() {");
        b.append("    var code = '<h3 class=\"panelTitle\">DIF: Integrated Development Environment</h3>\\n';");

        b.append("    code += '<h3>Grid columns auto generated</h3>\\n';");

        b.append("    code += '<p>Copy the code bellow inside of the tag:</p>\\n<code>';");

        // htmlEncode makes the generated tag markup show as text in the window instead of being
        // parsed as HTML.
        b.append("    code += Ext.String.htmlEncode('<grid id=\"" + this.getGridDefinition().getId() + "\" ...></grid>');");

        b.append("    code += '</code><br/>\\n';");

        b.append("    code += '<code>\\n';");

        for (GridColumn column : autoColumns) {

          b.append("    code += Ext.String.htmlEncode('<column");

          b.append(" attribute=\"" + column.getAttribute() + "\"");

          if (StringUtils.isNotBlank(column.getTitle())) {

            b.append(" title=\"" + column.getTitle() + "\"");
          }

          if (StringUtils.isNotBlank(column.getWidth())) {

            b.append(" width=\"" + column.getWidth() + "\"");
          }

          if (StringUtils.isNotBlank(column.getAlign())) {

            b.append(" align=\"" + column.getAlign() + "\"");
          }

          if (StringUtils.isNotBlank(column.getSuffix())) {

            b.append(" suffix=\"" + column.getSuffix() + "\"");
          }

          // Only non-default values are written: sortable appears only when false.
          if (!column.isSortable()) {

            b.append(" sortable=\"" + column.isSortable() + "\"");
          }

          if (column.isHidden()) {

            b.append(" hidden=\"" + column.isHidden() + "\"");
          }

          // readonly is written only where the column differs from the grid's own readonly
          // setting.
          if (this.getGridDefinition().isReadonly() != column.isReadonly()) {

            b.append(" readonly=\"" + column.isReadonly() + "\"");
          }

          if (column.getWordWrap()) {

            b.append(" wordWrap=\"true\"");
          }

          if (StringUtils.isNotBlank(column.getType())) {

            // The type is emitted as a JSP expression that references a Column.TYPE_ constant
            // built from the camel-case type name.
            b.append(" type=\"<%=Column.TYPE_" + StringUtils.fromCamelCase(column.getType()) + "%>\"");
          }

          if (StringUtils.isNotBlank(column.getOptionsCheckValues())) {

            b.append(" optionCheckValues=\"" + column.getOptionsCheckValues() + "\"");
          }

          if (StringUtils.isNotBlank(column.getOptionsAjaxEvent())) {

            b.append(" optionAjaxEvent=\"" + column.getOptionsAjaxEvent() + "\"");
          }

          if (column.getOptionsAddNull()) {

            b.append(" optionAddNull=\"" + column.getOptionsAddNull() + "\"");
          }

          if (column.getOptionsListWidth() != null) {

            b.append(" optionListWidth=\"" + column.getOptionsListWidth() + "\"");
          }

          b.append(" />\\n');");
        }

        b.append("    code += '</code>';\n");

        b.append("    var codeWindowDef = {\n");
        b.append("        padding: 20, autoSizeToWindowSize: true, autoSizeMaxWidth: null,\n");
        b.append("        html:code, closeAction:'destroy',\n");
        b.append("        html:code, closeAction:'destroy',\n");
        b.append("        fbar: {\n");
        b.append("            layout: {\n");
        b.append("                pack: 'center'\n");
        b.append("            },\n");
        b.append("            items: [{\n");
        b.append("                type: 'button',\n");
        b.append("                text: 'OK',\n");
        b.append("                handler: function(btn) {btn.up('window').close();},\n");
        b.append("                hideMode: 'offsets'\n");
        b.append("            }]\n");
        b.append("        }\n");
        b.append("    };\n");

        b.append("    var codeWindow = Ext.create('dif.ui.ux.CleanWindow'," + "codeWindowDef);");

        b.append("    codeWindow.show();\n");
        b.append("    codeWindow.adjustWindowToScreenSize();\n");

        b.append("}");

        // ON_LOAD scope defines the function when the page loads, before the toolbar button that
        // calls it can be clicked.
        getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));

        ButtonDefinition button = new ButtonDefinition(getComponentGeneratedId(),
            "Export columns",
            null,
            "devIcon",
            "exportAutoColumnsCodeForGrid" + this.getGridDefinition().getId() + "();");

        button.setDisabled(false);
        button.setButtonCssClass("devButton");

        // Must happen before addToolbarItems below, or the button would not be rendered.
        addToolbarAction(button);

      }
    }

    // Toolbar items and row actions are handed over only now, after the body, so that items added
    // by inner tags and the IDE button above are included. Anything added later does not reach the
    // definition.
    getGridDefinition().addToolbarItems(getToolbarItems());
    getGridDefinition().addRowActions(getRowActions());

    // Inside a Dialog with no explicit exportToExcel, the definition is given the unset (null)
    // value again. This overrides whatever was set on the definition since doStartTag.
    if (isExportToExcel() == null && findAncestorWithClass(Dialog.class) != null) {

      gridDefinition.setExportToExcel(exportToExcel);
    }

    JspWriter out = pageContext.getOut();

    try {

      // The panel wraps the grid definition and adds the alignment, which is not part of
      // GridDefinition.
      GridPanelDefinition<GridDefinition> panelDefinition = new GridPanelDefinition<GridDefinition>(getGridDefinition());
      panelDefinition.setAlign(getAlign());

      // IO and configuration errors are rethrown as a JspException.
      out.print(AbstractDIFTag.getWebUIHTMLGenerator()
          .getGrid(this, panelDefinition, isPlainHtml(), isRenderFootnotes()));

    } catch (IOException e) {

      throw new JspException(e);

    } catch (ConfigurationException e) {

      throw new JspException(e);
    }

  }

  /**
   * Start tag for a grid tag, initializes the grid definition and related components, sets up the Ajax event if
   * available and returns BodyTag.EVAL_BODY_BUFFERED for processing the inner tags
   * 
   * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {

    Wizard wizardTag = getWizardTag();

    if (wizardTag != null) {

      wizardTag.setWrapWithForm(false);

      // The wizard's readonly value is inherited only when the grid tag did not set readonly
      // itself.
      if (readonly == null) {

        setReadonly(wizardTag.getWizardProcessedDefinition().getReadonly());
      }
    }

    Dialog dialogTag = findAncestorWithClass(Dialog.class);

    // Must run before the grid definition is built below, because
    // setShowBorder/setShowResetConfigButton only reach the definition through the copies made
    // when it is built.
    if (dialogTag != null && dialogTag.isCleanLayout()) {

      setShowBorder(false);
      setShowResetConfigButton(false);
    }

    // A new footnotes manager is created on every start, so footnotes from an earlier use of a
    // reused tag instance are not carried over.
    super.theFootnotesManager = new FootnotesManager();

    // An unqualified event name is prefixed with the current stage ID, so "loadData" becomes
    // "<stageId>:loadData". A name that already contains ":" is kept as is.
    if (super.getAjaxEvent() != null && !super.getAjaxEvent().contains(":")) {

      super.setAjaxEvent(getStageInstance().getID() + ":" + super.getAjaxEvent());
    }

    getDocumentTag().getContributions()
                    .addContributions(Document.getWebUIStyleProvider().getCSSGridStyle());

    // Create an instance of the grid definition
    this.gridDefinition = new GridDefinition(getId(), this);
    this.gridDefinition.setTitle(getTitle());

    this.gridDefinition.setDataList(getData());
    this.gridDefinition.setAjaxEvent(getAjaxEvent());

    this.gridDefinition.setNoDataMessage(getNoDataMessage());
    this.gridDefinition.setGroupColumn(getGroupColumn());
    this.gridDefinition.setGroupDir(getGroupDir());
    this.gridDefinition.setGroupColumnOrderAttribute(getGroupColumnOrderAttribute());
    this.gridDefinition.setRecordsperpage(getRecordsperpage());
    // Any non-null recordsperpage forces server-side sorting, even when serversort is false,
    // because paged data can only be sorted on the server.
    this.gridDefinition.setServersort(getRecordsperpage() != null || isServersort());
    this.gridDefinition.setMultiSelect(isMultiSelect());
    this.gridDefinition.setReadonly(isReadonly());
    this.gridDefinition.setReadonlyColumn(this.getReadonlyColumn());
    this.gridDefinition.setReadonlyDatasource(this.getReadonlyDatasource());
    this.gridDefinition.setDelRow(isDelRow());
    this.gridDefinition.setWidth(getWidth());
    // Height is stored as a String on the definition; null stays null rather than becoming "null".
    this.gridDefinition.setHeight((getHeight() == null) ? null : getHeight().toString());

    this.gridDefinition.setGridTag(this);
    this.gridDefinition.setAutoRenderGrid(isAutoRender());

    this.gridDefinition.setEnableDragAndDrop(isEnableDragAndDrop());
    // The drag-and-drop group is derived from the grid id, for example id "users" gives
    // "grid-dd-users".
    this.gridDefinition.setDragAndDropGroup("grid-dd-" + getId());
    this.gridDefinition.setDragAndDropText(getDragAndDropText());

    this.gridDefinition.setRenderInnerContentOnTopPanel(isRenderInnerContentOnTopPanel());
    this.gridDefinition.setExportToExcel(isExportToExcel());
    this.gridDefinition.setCollapsed(isCollapsed());
    this.gridDefinition.setCollapsible(isCollapsible());
    this.gridDefinition.setShowBorder(isShowBorder());
    this.gridDefinition.setShowHeader(isShowHeader());
    this.gridDefinition.setShowRowLines(isShowRowLines());
    this.gridDefinition.setShowStripeRows(isShowStripeRows());
    this.gridDefinition.setShowResetConfigButton(isShowResetConfigButton());
    this.gridDefinition.setRenderOnTopPanel(getRenderOnTopPanel());
    this.gridDefinition.setClientSorts(getSortColumns());
    this.gridDefinition.setRenderHiddenColumns(isRenderHiddenColumns());
    this.gridDefinition.setOnLoad(getOnLoad());
    this.gridDefinition.setOnWrite(getOnWrite());
    this.gridDefinition.setCssClass(getCssClass());

    Tabs parentTabPanel = getTabsContainerTag();

    // Null when the grid has no Tabs ancestor.
    this.gridDefinition.setParentTabsPanelId(parentTabPanel == null ? null : parentTabPanel.getId());

    // The readonly column is added as a hidden column so its per-row value is present in the grid
    // data. It is added here, before the body is evaluated, so it comes before any inner column
    // tag.
    if (getReadonlyColumn() != null) {

      GridColumn readonlyCol = new GridColumn();
      readonlyCol.setAttribute(getReadonlyColumn());
      readonlyCol.setHidden(true);
      this.gridDefinition.addColumnElment(readonlyCol);
    }
    // Buffered body evaluation lets inner column and action tags run and register with this grid
    // before customDoEndTag renders it.
    return BodyTag.EVAL_BODY_BUFFERED;
  }

  /**
   * Returns the grid panel alignment
   * 
   * @return the align
   */
  public PanelAlignment getAlign() {

    return align;
  }

  /**
   * Returns the data list for the grid
   * 
   * @return the data the data list for the grid
   */
  public Object getData() {

    return data;
  }

  /**
   * Returns the grid definition bean
   * 
   * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#getDefinition()
   */
  @Override
  public AbstractGridDefinition getDefinition() {

    // Null before doStartTag and after cleanUp.
    return this.gridDefinition;
  }

  /**
   * Returns a grid definition for the stage, helpful for data processing and client message generation
   * 
   * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag#getDefinitionForStage()
   */
  @Override
  protected GridDefinitionForStage getDefinitionForStage() {

    GridDefinitionForStage def = super.getDefinitionForStage();

    // Read-only state is read back from the definition, so the null-means-true default of
    // isReadonly() applies here too.
    def.setReadonly(getGridDefinition().isReadonly());
    // Uses the tag's combined readonlyDatasource value, which needs readonly to be TRUE as well.
    def.setReadonlyDatasource(this.getReadonlyDatasource());
    def.setReadonlyColumn(getGridDefinition().getReadonlyColumn());
    def.setCalcFields(getGridDefinition().getCalculatedFields());

    return def;
  }

  /**
   * Returns the text that is will be displayed on the draggable element in drag and drop mode
   * 
   * @return the dragAndDropText
   */
  public String getDragAndDropText() {

    return dragAndDropText;
  }

  public void addGroupAction(GroupAction groupAction) {

    getGridDefinition().getGroupActions().add(groupAction);
  }

  public JSONResponseProxy getJSONEventResponse() {

    return new JSONResponseProxy(getStageInstance(), getAjaxEvent());
  }

  /**
   * Returns the grid definition bean
   * 
   * @return the gridDefinition the grid definition entity
   */
  public GridDefinition getGridDefinition() {

    return gridDefinition;
  }

  /**
   * Returns the grid height in pixels
   * 
   * @return the height in pixels
   */
  public Integer getHeight() {

    return height;
  }

  /**
   * Returns the list of inner columns of the grid (this is only the first level of columns, not all columns of a
   * multi-level header grid)
   * 
   * @return the list inner columns
   * 
   * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup#getInnerElements()
   */
  public List<IGridColumnElement> getInnerElements() {

    return this.columnElements;
  }

  /**
   * Returns the no-data message to present to the user for empty data-sets
   * 
   * @return the noDataMessage the no-data message
   */
  public String getNoDataMessage() {

    return noDataMessage;
  }

  /**
   * Returns the JavaScript inline logic to be executed on grid data load
   * 
   * @return the onLoad JavaScript inline logic
   */
  public String getOnLoad() {

    return onLoad;
  }

  /**
   * Returns the JavaScript inline logic to be executed before the grid is rendered
   * 
   * @return the onWrite JavaScript inline logic
   */
  public String getOnWrite() {

    return onWrite;
  }

  /**
   * Returns the readonly column for the grid, if any
   * @return the readonly column for the grid, if any
   */
  public String getReadonlyColumn() {
  
  	return readonlyColumn;
  }

  /**
   * Sets the readonly column for the grid
   * @param readonlyColumn the readonly column for the grid
   */
  public void setReadonlyColumn(String readonlyColumn) {
  
  	this.readonlyColumn = readonlyColumn;
  }
  
  /**
   * 
   * @return replaces the readonly attribute inserting into the los of grid columns a readonly designed column.
   */
  public Boolean getReadonlyDatasource() {
  	
  	// Only true when both readonlyDatasource and readonly were explicitly set to TRUE. Here a null
  	// counts as false, unlike isReadonly(), where a null readonly means true.
  	return readonlyDatasource != null && readonlyDatasource && readonly != null && readonly;
  }
 
  /**
   * Sets if the grid has/uses a readonly datasource
   * @param readonlyDatasource
   */
  public void setReadonlyDatasource(Boolean readonlyDatasource) {
  
  	this.readonlyDatasource = readonlyDatasource;
  }
  
  /**
   * Returns the number of records per page for the grid (syntax is [number of records]|[records per page ...])
   * 
   * @return the recordsperpage the number of records per page for the grid
   */
  public String getRecordsperpage() {

    return recordsperpage;
  }

  /**
   * Returns the list of row actions defined for the grid
   * 
   * @return the rowActions list of row actions defined for the grid
   */
  public List<RowActionDefinition> getRowActions() {

    return rowActions;
  }

  /**
   * Returns the flag that defines if stripeRows should be shown for the grid
   * 
   * @return the flag that defines if stripeRows should be shown
   */
  public Boolean getShowStripeRows() {

    return showStripeRows;
  }

  /**
   * Gets the sort columns definition, see the {@link #setSortColumns(String)}
   * 
   * @return the sortColumns the sort columns definition
   */
  public String getSortColumns() {

    return sortColumns;
  }

  /**
   * Returns the grid width in pixels
   * 
   * @return the width in pixels
   */
  public String getWidth() {

    return width;
  }

  /**
   * Returns the wizard tag, if any, that the grid has for ancestor
   * 
   * @return the wizard tag the grid has as ancestor (or null, if none exists)
   */
  public Wizard getWizardTag() {

    // Null when the grid is not nested inside a Wizard tag.
    return (Wizard) AbstractDIFTag.findAncestorWithClass(this, Wizard.class);
  }

  /**
   * Returns the flag enabling auto-render mode for this grid
   * 
   * @return the flag enabling auto-render mode for this grid
   */
  public boolean isAutoRender() {

    // An unset autoRender defaults to true.
    return this.autoRender == null ? true : this.autoRender.booleanValue();
  }

  /**
   * Returns the flag enabling the collapsed mode for this grid
   * 
   * @return the flag enabling the collapsed mode for this grid
   */
  public boolean isCollapsed() {

    return collapsed;
  }

  /**
   * Returns the flag defining if this grid is collapsible
   * 
   * @return the flag defining if this grid is collapsible
   */
  public boolean isCollapsible() {

    return collapsible;
  }

  /**
   * Returns the flag defining if the delRow() action is enabled for the grid
   * 
   * @return the flag defining if the delRow() action is enabled for the grid
   */
  public boolean isDelRow() {

    return delRow;
  }

  /**
   * @return the enableDragAndDrop
   */
  public boolean isEnableDragAndDrop() {

    return enableDragAndDrop;
  }

  /**
   * Returns the flag that enabled the export to excel mode for the grid.
   * 
   * @return the exportToExcel flag that enabled the export to excel mode for the grid, or null if not set.
   */
  public Boolean isExportToExcel() {

    return exportToExcel;
  }

  /**
   * Returns the flag for the multi-select mode of the grid
   * 
   * @return the flag for the multi-select mode.
   */
  public boolean isMultiSelect() {

    return multiSelect;
  }

  /**
   * Returns the flag that enables the plain-html (non-grid) mode of the grid
   * 
   * @return the flag that enables the plain-html (non-grid) mode
   */
  public boolean isPlainHtml() {

    return plainHtml;
  }

  /**
   * Returns the flag defining if the grid is read-only
   * 
   * @return the flag defining if the grid is read-only
   */
  public boolean isReadonly() {

    // An unset readonly defaults to true, so a grid is read-only unless readonly="false" is given
    // or a wizard ancestor supplies a value in doStartTag.
    return readonly == null ? true : readonly.booleanValue();
  }

  /**
   * Sets the flag defining if the grid is read-only (null leaves it unset)
   * 
   * @param readonly
   *          the flag defining if the grid is read-only
   */
  public void setReadonly(Boolean readonly) {

    this.readonly = readonly;
  }

  /**
   * Returns the flag defining if the grid should render its footnotes
   * 
   * @return the flag defining if the grid should render its footnotes
   */
  public boolean isRenderFootnotes() {

    return renderFootnotes;
  }

  public boolean isRenderHiddenColumns() {

    return renderHiddenColumns;
  }

  /**
   * Returns the flag defining if the grid should use server-side sorts (remote)
   * 
   * @return the flag defining if the grid should use server-side sorts (remote)
   */
  public boolean isServersort() {

    return serversort;
  }

  /**
   * Returns the flag defining if the grid must show it borders
   * 
   * @return the flag defining if the grid must show it borders
   */
  public boolean isShowBorder() {

    return showBorder;
  }

  /**
   * Returns the flag defining if the grid must show it header
   * 
   * @return the flag defining if the grid must show it header
   */
  public boolean isShowHeader() {

    return showHeader;
  }

  /**
   * Returns the flag defining if the grid should show the reset configuration button
   * 
   * @return the flag defining if the grid should show the reset configuration button
   */
  public boolean isShowResetConfigButton() {

    return showResetConfigButton;
  }

  /**
   * Returns the flag defining if the grid must show its row lines
   * 
   * @return the flag defining if the grid must show its row lines
   */
  public boolean isShowRowLines() {

    return showRowLines;
  }

  /**
   * Returns the flag defining if the grid must show stripe rows
   * 
   * @return the flag defining if the grid must show stripe rows
   */
  public boolean isShowStripeRows() {

    return this.showStripeRows;
  }

  /**
   * Sets the grid panel alignment
   * 
   * @param align
   *            the alignment to set
   */
  public void setAlign(PanelAlignment align) {

    this.align = align;
  }

  /**
   * Enables the auto-render mode for the grid
   * 
   * @param autoRender
   *            flag enabling the auto-render mode for the grid
   */
  public void setAutoRender(boolean autoRender) {

    this.autoRender = autoRender;
  }

  /**
   * Sets the collapsed mode for the grid
   * 
   * @param collapsed
   *            Sets the collapsed mode for the grid
   */
  public void setCollapsed(boolean collapsed) {

    this.collapsed = collapsed;
  }

  /**
   * Sets the collapsible flag for the grid
   * 
   * @param collapsible
   *            flag
   */
  public void setCollapsible(boolean collapsible) {

    this.collapsible = collapsible;
  }

  /**
   * Sets the delRow() action flag
   * 
   * @param delRow
   *            flag defining the delRow() action is enabled for the grid
   */
  public void setDelRow(boolean delRow) {

    this.delRow = delRow;
  }

  /**
   * @param enableDragAndDrop
   *            the enableDragAndDrop to set
   */
  public void setEnableDragAndDrop(boolean enableDragAndDrop) {

    this.enableDragAndDrop = enableDragAndDrop;
  }

  /**
   * Enables the export to excel mode for the grid.
   * 
   * @param exportToExcel
   *            flag to enable/disable the export to excel mode for the grid
   */
  public void setExportToExcel(boolean exportToExcel) {

    // Takes a primitive, so once set the flag cannot return to null (unset) until cleanUp.
    this.exportToExcel = exportToExcel;
  }

  /**
   * Sets the height in pixels
   * 
   * @param height
   *            the height to set
   */
  public void setHeight(Integer height) {

    this.height = height;
  }

  /**
   * Sets the no-data message to present to the user for empty data-sets
   * 
   * @param noDataMessage
   *            the no-data message to set
   */
  public void setNoDataMessage(String noDataMessage) {

    this.noDataMessage = noDataMessage;
  }

  /**
   * Sets the JavaScript inline logic to be executed on grid data load
   * 
   * @param onLoad
   *            the onLoad JavaScript inline logic to set
   */
  public void setOnLoad(String onLoad) {

    this.onLoad = onLoad;
  }

  /**
   * Sets the JavaScript inline logic to be executed before grid rendering
   * 
   * @param onWrite
   *            the onWrite JavaScript inline logic to set
   */
  public void setOnWrite(String onWrite) {

    this.onWrite = onWrite;
  }

  /**
   * Sets the number of records per page for the grid (syntax is [number of records]|[records per page ...])
   * 
   * @param recordsperpage
   *            the recordsperpage to set
   */
  public void setRecordsperpage(String recordsperpage) {

    this.recordsperpage = recordsperpage;
  }

  /**
   * Sets the row actions for this grid
   * 
   * @param rowActions
   *            the row actions to set
   */
  public void setRowActions(List<RowActionDefinition> rowActions) {

    // Replaces the list; later addRowAction calls add to the list passed in here.
    this.rowActions = rowActions;
  }

  /**
   * This attribute defines the sorts columns for the grid. This means that if defined, a server-side sort must be made
   * (by changing the order of the data-set). Otherwise a client-side sort will be made (space delimited item list, item
   * syntax is enum:[class name]:[sort column property] )
   * 
   * @param sortColumns
   *            the sortColumns to set
   */
  public void setSortColumns(String sortColumns) {

    this.sortColumns = sortColumns;
  }

  /**
   * Sets the flag defining if the grid should use server-sides sorting
   * 
   * @param serversort
   *            flag defining if the grid should use server-sides sorting
   */
  public void setServersort(boolean serversort) {

    this.serversort = serversort;
  }

  /**
   * Sets the flag defining if the grid must show its borders
   * 
   * @param showBorder
   *            flag defining if the grid must show its borders
   */
  public void setShowBorder(boolean showBorder) {

    this.showBorder = showBorder;
  }

  /**
   * Sets the flag defining if the grid must show its header
   * 
   * @param showHeader
   *            flag defining if the grid must show its header
   */
  public void setShowHeader(boolean showHeader) {

    this.showHeader = showHeader;
  }

  /**
   * Sets the flag defining if the grid should show the reset configuration button. Default is true.
   * 
   * @param showResetConfigButton
   *            the flag defining if the grid should show the reset configuration button.
   */
  public void setShowResetConfigButton(boolean showResetConfigButton) {

    this.showResetConfigButton = showResetConfigButton;
  }

  /**
   * Sets the flag defining if the grid must show its row lines
   * 
   * @param showRowLines
   *            flag defining if the grid must show its row lines
   */
  public void setShowRowLines(boolean showRowLines) {

    this.showRowLines = showRowLines;
  }

  /**
   * Enables the stripeRows mode for the grid
   */
  public void setShowStripeRows(Boolean showStripeRows) {

    // Unboxing a null argument throws NullPointerException.
    this.showStripeRows = showStripeRows;
  }

  /**
   * Sets the flag indicating if the grid should show stripe rows
   * 
   * @param showStripeRows
   *            the showStripeRows to set
   */
  public void setShowStripeRows(boolean showStripeRows) {

    this.showStripeRows = showStripeRows;
  }

  /**
   * Sets the grid width in pixels
   * 
   * @param width
   *            in pixels
   */
  public void setWidth(String width) {

    this.width = width;
  }
}
