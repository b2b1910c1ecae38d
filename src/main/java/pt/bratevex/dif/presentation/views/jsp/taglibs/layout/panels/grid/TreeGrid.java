package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Grid tag that builds a <code>GridDefinition</code> from its attributes and inner columns and renders it, wrapped in
 * a <code>GridPanelDefinition</code>, through the WebUI HTML generator.
 * <p>
 * When nested in a wizard and no <code>readonly</code> attribute was given, the readonly mode is taken from the
 * wizard. This grid tag has support for footnotes.
 * </p>
 */
public class TreeGrid extends AbstractGridTag implements IGridColumnGroup {

	/**
	 * autoRender and readonly are nullable so that "not given" can be told apart from false.
	 * isAutoRender and isReadonly both read null as true.
	 */
	private static final long			serialVersionUID	= -2100138397303704335L;
	protected Boolean					autoRender			= null;
	protected Boolean					readonly			= null;
	protected Boolean					readonlyDatasource	= null;
	private PanelAlignment				align				= PanelAlignment.CENTER;
	private boolean						collapsed			= false;
	private boolean						collapsible			= false;
	private List<IGridColumnElement>	columnElements		= new ArrayList<IGridColumnElement>();
	private boolean						delRow				= false;
	private String						dragAndDropText		= null;
	private boolean						enableDragAndDrop	= false;
	private boolean						exportToExcel		= false;
	private GridDefinition				gridDefinition;
	private Integer						height;
	private boolean						multiSelect			= false;
	private String						noDataMessage;
	private boolean						plainHtml			= false;
	private String						readonlyColumn;
	private String						recordsperpage;
	private boolean						renderFootnotes		= true;
	private List<RowActionDefinition>	rowActions			= new ArrayList<RowActionDefinition>();
	private boolean						serversort;
	private boolean						showBorder			= true;
	private boolean						showHeader			= true;
	private boolean						showResetConfigButton = true;
	private boolean 					showRowLines		= true;
	private String						width;

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup#addFootnotes(java.util.List)
	 */
	@Override
	public void addFootnotes(List<FootnoteBean> footnotes) {

		for (FootnoteBean footnote : footnotes) {
			this.addFootnote(footnote);
		}
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup#addInnerElement(pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement)
	 */
	@Override
	public void addInnerElement(IGridColumnElement element) {

		this.getGridDefinition().addColumnElment(element);
	}

	/**
	 * Adds a row action to the grid
	 * 
	 * @param rowAction
	 */
	public void addRowAction(RowActionDefinition rowAction) {

		getRowActions().add(rowAction);
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag#cleanUp()
	 */
	@Override
	protected void cleanUp() {

		// Resets per-use state so that a reused handler instance does not carry attribute values
		// from a previous use. Fields not listed here keep their last value.
		super.cleanUp();
		this.autoRender = null;
		this.ajaxEvent = null;
		this.groupColumn = null;
		this.groupDir = null;
		this.id = null;
		this.renderInnerContentOnTopPanel = true;
		this.title = null;
		this.setRenderInnerContentOnTopPanel(true);
		this.delRow = false;
		this.exportToExcel = false;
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
		// New lists are created instead of calling clear(), so a list reference handed out during
		// a previous use is not emptied.
		this.columnElements = new ArrayList<IGridColumnElement>();
		this.rowActions = new ArrayList<RowActionDefinition>();
		this.toolbarActions = new ArrayList<>();
		this.showBorder = true;
		this.showHeader = true;
		this.showRowLines = true;
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag#customDoEndTag()
	 */
	@Override
	protected void customDoEndTag() throws JspException {

		super.customDoEndTag();

		// Toolbar items and row actions are added at end tag, after the body has been evaluated,
		// so items registered while processing the body are included.
		this.getGridDefinition().addToolbarItems(this.getToolbarItems());

		this.getGridDefinition().addRowActions(this.getRowActions());

		JspWriter out = this.pageContext.getOut();

		try {
			GridPanelDefinition<GridDefinition> panelDefinition = new GridPanelDefinition<GridDefinition>(this.getGridDefinition());
			panelDefinition.setAlign(this.getAlign());

			// The grid and its alignment are rendered as a single panel. A write or configuration
			// failure is rethrown as a JspException.
			out.print(AbstractDIFTag.getWebUIHTMLGenerator().getGrid(this, panelDefinition, this.isPlainHtml(), this.isRenderFootnotes()));
			
		} catch (IOException e) {

			throw new JspException(e);
		} catch (ConfigurationException e) {
			throw new JspException(e);
		}
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {

		Wizard wizardTag = getWizardTag();
		if (wizardTag != null) {
			// A grid nested in a wizard turns off the wizard's form wrapping.
			wizardTag.setWrapWithForm(false);
			// Read the wizard to retrieve readonly field mode.
			if (this.readonly == null) {
				// The wizard's mode is copied only when no readonly attribute was given, so an
				// explicit attribute always wins.
				this.setReadonly(wizardTag.getWizardProcessedDefinition().getReadonly());
			}
		}

		// A fresh manager per start tag keeps footnotes from one use out of the next.
		super.theFootnotesManager = new FootnotesManager();

		// An event name without ':' is qualified with the stage instance ID. For example, "save"
		// becomes "<stageID>:save". Names already containing ':' are kept unchanged.
		if (super.getAjaxEvent() != null && !super.getAjaxEvent().contains(":")) {
			super.setAjaxEvent(this.getStageInstance().getID() + ":" + super.getAjaxEvent());
		}

		// Renders resource
		this.getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSGridStyle());

		// Configures the grid definition
		this.gridDefinition = new GridDefinition(this.getId(), this);
		this.gridDefinition.setTitle(this.getTitle());
		this.gridDefinition.setAjaxEvent(this.getAjaxEvent());
		this.gridDefinition.setNoDataMessage(this.getNoDataMessage());
		this.gridDefinition.setGroupColumn(this.getGroupColumn());
		this.gridDefinition.setGroupDir(this.getGroupDir());
		this.gridDefinition.setGroupColumnOrderAttribute(this.getGroupColumnOrderAttribute());
		this.gridDefinition.setRecordsperpage(this.getRecordsperpage());
		// Giving recordsperpage always turns on server sorting, whatever the serversort attribute
		// says.
		this.gridDefinition.setServersort((this.getRecordsperpage() != null) || this.isServersort());
		this.gridDefinition.setMultiSelect(this.isMultiSelect());
		this.gridDefinition.setReadonly(this.isReadonly());
		this.gridDefinition.setReadonlyColumn(this.getReadonlyColumn());
		// This is true only when both readonlyDatasource and readonly were explicitly set to true.
		this.gridDefinition.setReadonlyDatasource(this.getReadonlyDatasource());
		this.gridDefinition.setDelRow(this.isDelRow());
		this.gridDefinition.setWidth(this.getWidth());
		// The Integer height is passed as a string. Null stays null rather than becoming "null".
		this.gridDefinition.setHeight(this.getHeight() == null ? null : this.getHeight().toString());
		this.gridDefinition.setGridTag(this);
		this.gridDefinition.setAutoRenderGrid(this.isAutoRender());
		this.gridDefinition.setEnableDragAndDrop(this.isEnableDragAndDrop());
		// The drag and drop group is derived from the id. For example, id "list" gives
		// "grid-dd-list", so grids sharing an id share a group.
		this.gridDefinition.setDragAndDropGroup("grid-dd-" + this.getId());
		this.gridDefinition.setDragAndDropText(this.getDragAndDropText());
		this.gridDefinition.setRenderInnerContentOnTopPanel(this.isRenderInnerContentOnTopPanel());
		this.gridDefinition.setExportToExcel(this.isExportToExcel());
		this.gridDefinition.setCollapsed(this.isCollapsed());
		this.gridDefinition.setCollapsible(this.isCollapsible());
		this.gridDefinition.setShowBorder(this.isShowBorder());
		this.gridDefinition.setShowHeader(this.isShowHeader());
		this.gridDefinition.setShowRowLines(this.isShowRowLines());
		this.gridDefinition.setShowResetConfigButton(this.isShowResetConfigButton());

		// The readonly column is added as a hidden column so its attribute is part of the grid
		// data. It is added here, before any column from the body.
		if (this.getReadonlyColumn() != null) {
			GridColumn readonlyCol = new GridColumn();
			readonlyCol.setAttribute(this.getReadonlyColumn());
			readonlyCol.setHidden(true);
			this.gridDefinition.addColumnElment(readonlyCol);
		}

		// The body is buffered so inner column and footnote tags run before customDoEndTag renders
		// the grid.
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	/**
	 * Returns the align.
	 * 
	 * @return the align
	 */
	public PanelAlignment getAlign() {

		return this.align;
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag#getDefinition()
	 */
	@Override
	public AbstractGridDefinition getDefinition() {

		return this.gridDefinition;
	}

	/**
	 * @return the dragAndDropText
	 */
	public String getDragAndDropText() {

		return this.dragAndDropText;
	}

	/**
	 * @return the gridDefinition
	 */
	public GridDefinition getGridDefinition() {

		return this.gridDefinition;
	}

	/**
	 * Gets the grid height.
	 * 
	 * @return the height of the grid
	 */
	public Integer getHeight() {

		return this.height;
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup#getInnerElements()
	 */
	@Override
	public List<IGridColumnElement> getInnerElements() {

		return this.columnElements;
	}

	/**
	 * @return the noDataMessage
	 */
	public String getNoDataMessage() {

		return this.noDataMessage;
	}

	/**
	 * @return the readonlyColumn
	 */
	public String getReadonlyColumn() {

		return this.readonlyColumn;
	}

	/**
	 * Indicates whether the data source backing this Grid is static.
	 * <p>
	 * Returns <code>true</code> only when both the <code>readonlyDatasource</code> and the <code>readonly</code>
	 * properties have been explicitly set to <code>true</code>.
	 * 
	 * @return <code>true</code> if the backing data source should be treated as static, <code>false</code> otherwise.
	 */
	public Boolean getReadonlyDatasource() {

		// The null checks matter here. With readonlyDatasource true and readonly never set, this
		// gives false even though isReadonly would report true.
		return (this.readonlyDatasource != null && this.readonlyDatasource && this.readonly != null && this.readonly);
	}

	/**
	 * @return the recordsperpage
	 */
	public String getRecordsperpage() {

		return this.recordsperpage;
	}

	/**
	 * @return the rowActions
	 */
	public List<RowActionDefinition> getRowActions() {

		return this.rowActions;
	}

	/**
	 * Gets the grid width
	 * 
	 * @return the width of the grid
	 */
	public String getWidth() {

		return this.width;
	}

	/**
	 * Returns the enclosing wizard tag, if any.
	 * 
	 * @return the enclosing wizard tag or <code>null</code>
	 */
	public Wizard getWizardTag() {

		// This is null when the tag is not nested in a Wizard.
		return ((Wizard) this.findAncestorWithClass(this, Wizard.class));
	}

	/**
	 * @return the autoRender
	 */
	public boolean isAutoRender() {

		// An unset value means auto render.
		return this.autoRender == null ? true : this.autoRender.booleanValue();
	}

	/**
	 * Returns the collapsed.
	 * 
	 * @return the collapsed
	 */
	public boolean isCollapsed() {

		return this.collapsed;
	}

	/**
	 * Returns the collapsible.
	 * 
	 * @return the collapsible
	 */
	public boolean isCollapsible() {

		return this.collapsible;
	}

	/**
	 * @return the delRow
	 */
	public boolean isDelRow() {

		return this.delRow;
	}

	/**
	 * @return the enableDragAndDrop
	 */
	public boolean isEnableDragAndDrop() {

		return this.enableDragAndDrop;
	}

	/**
	 * @return the exportToExcel
	 */
	public boolean isExportToExcel() {

		return this.exportToExcel;
	}

	/**
	 * @return the multiSelect
	 */
	public boolean isMultiSelect() {

		return this.multiSelect;
	}

	/**
	 * @return the plainHtml
	 */
	public boolean isPlainHtml() {

		return this.plainHtml;
	}

	/**
	 * @return the readonly
	 */
	public boolean isReadonly() {

		// An unset value means readonly. getReadonlyDatasource does not apply this default.
		return this.readonly == null ? true : this.readonly.booleanValue();
	}

	/**
	 * @return the renderFootnotes
	 */
	public boolean isRenderFootnotes() {

		return this.renderFootnotes;
	}

	/**
	 * @return the serversort
	 */
	public boolean isServersort() {

		return this.serversort;
	}

	/**
	 * Returns the showBorder.
	 * 
	 * @return the showBorder
	 */
	public boolean isShowBorder() {

		return this.showBorder;
	}

	/**
	 * Returns the showHeader.
	 * 
	 * @return the showHeader
	 */
	public boolean isShowHeader() {

		return this.showHeader;
	}

	/**
	 * Returns whether to show the reset grid configuration button.
	 * 
	 * @return the showResetConfigButton
	 */
	public boolean isShowResetConfigButton() {

		return this.showResetConfigButton;
	}

	
	/**
	 * Returns whether or not row lines should be displayed
	 * 
	 * @return the showRowLines
	 */
	public boolean isShowRowLines() {

		return this.showRowLines;
	}

	/**
	 * @param autoRender the autoRender to set
	 */
	public void setAutoRender(boolean autoRender) {

		this.autoRender = autoRender;
	}

	/**
	 * Sets the align.
	 * 
	 * @param align the align to set
	 */
	public void setAlign(PanelAlignment align) {

		this.align = align;
	}

	/**
	 * Sets the collapsed.
	 * 
	 * @param collapsed the collapsed to set
	 */
	public void setCollapsed(boolean collapsed) {

		this.collapsed = collapsed;
	}

	/**
	 * Sets the collapsible.
	 * 
	 * @param collapsible the collapsible to set
	 */
	public void setCollapsible(boolean collapsible) {

		this.collapsible = collapsible;
	}

	/**
	 * @param delRow the delRow to set
	 */
	public void setDelRow(boolean delRow) {

		this.delRow = delRow;
	}

	/**
	 * @param dragAndDropText the dragAndDropText to set
	 */
	public void setDragAndDropText(String dragAndDropText) {

		this.dragAndDropText = dragAndDropText;
	}

	/**
	 * @param enableDragAndDrop the enableDragAndDrop to set
	 */
	public void setEnableDragAndDrop(boolean enableDragAndDrop) {

		this.enableDragAndDrop = enableDragAndDrop;
	}

	/**
	 * @param exportToExcel the exportToExcel to set
	 */
	public void setExportToExcel(boolean exportToExcel) {

		this.exportToExcel = exportToExcel;
	}

	/**
	 * Sets the grid height.
	 * 
	 * @param height the height to be set for the grid
	 */
	public void setHeight(Integer height) {

		this.height = height;
	}

	/**
	 * @param multiSelect the multiSelect to set
	 */
	public void setMultiSelect(boolean multiSelect) {

		this.multiSelect = multiSelect;
	}

	/**
	 * @param noDataMessage the noDataMessage to set
	 */
	public void setNoDataMessage(String noDataMessage) {

		this.noDataMessage = noDataMessage;
	}

	/**
	 * @param plainHtml the plainHtml to set
	 */
	public void setPlainHtml(boolean plainHtml) {

		this.plainHtml = plainHtml;
	}

	/**
	 * Sets the readonly
	 * 
	 * @param readonly the readonly to set
	 */
	public void setReadonly(boolean readonly) {

		this.readonly = readonly;
	}

	/**
	 * @param readonlyColumn the readonlyColumn to set
	 */
	public void setReadonlyColumn(String readonlyColumn) {

		this.readonlyColumn = readonlyColumn;
	}

	/**
	 * Sets the readonlyDatasource property. This should be set to <code>true</code> when the backing Data Source is
	 * static.
	 * 
	 * @param readonlyDatasource the readonlyDatasource to set
	 */
	public void setReadonlyDatasource(Boolean readonlyDatasource) {

		this.readonlyDatasource = readonlyDatasource;
	}

	/**
	 * @param recordsperpage the recordsperpage to set
	 */
	public void setRecordsperpage(String recordsperpage) {

		this.recordsperpage = recordsperpage;
	}

	/**
	 * @param renderFootnotes the renderFootnotes to set
	 */
	public void setRenderFootnotes(boolean renderFootnotes) {

		this.renderFootnotes = renderFootnotes;
	}

	/**
	 * @param rowActions the rowActions to set
	 */
	public void setRowActions(List<RowActionDefinition> rowActions) {

		this.rowActions = rowActions;
	}

	/**
	 * @param serversort the serversort to set
	 */
	public void setServersort(boolean serversort) {

		this.serversort = serversort;
	}

	/**
	 * Sets the showBorder.
	 * 
	 * @param showBorder the showBorder to set
	 */
	public void setShowBorder(boolean showBorder) {

		this.showBorder = showBorder;
	}

	/**
	 * Sets the showHeader.
	 * 
	 * @param showHeader the showHeader to set
	 */
	public void setShowHeader(boolean showHeader) {

		this.showHeader = showHeader;
	}

	/**
	 * Sets the showResetConfigButton.
	 * 
	 * @param showResetConfigButton the showResetConfigButton to set
	 */
	public void setShowResetConfigButton(boolean showResetConfigButton) {

		this.showResetConfigButton = showResetConfigButton;
	}

	
	/**
	 * Sets showRowLines
	 * 
	 * @param showRowLines the showRowLines to set
	 */
	public void setShowRowLines(boolean showRowLines) {

		this.showRowLines = showRowLines;
	}

	/**
	 * Sets the grid width
	 * 
	 * @param width the width to be set for the grid
	 */
	public void setWidth(String width) {

		this.width = width;
	}

}
