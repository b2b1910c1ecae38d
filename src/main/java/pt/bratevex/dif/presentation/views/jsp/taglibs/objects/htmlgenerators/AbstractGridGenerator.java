/*
 * Builds the page markup and JavaScript contributions that show a data grid. renderGrid is the
 * entry point. In rich-client mode it writes calculated-field HTML, may create a parent panel, and
 * puts filter and details form content ahead of the grid. It then hands off to the image or normal
 * inner renderer, which registers the grid panel and its scripts. In any other UI level it writes
 * a static HTML table through getHTMLGrid. Column headers come from a tree of columns and groups
 * that getElementsAtGivenLevel, getDeeperLevelRowGroup and getRowColSpan flatten level by level,
 * with NULL_ELEMENT filling slots that have no cell of their own.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.TagSupport;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributionType;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractGridForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.DetailsForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tabs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.FileUpload;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcFieldSummary;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ColumnDataType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumnGroup;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement.ElementType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ToolbarItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ImageGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Abstract grid generator.
 *
 */
public abstract class AbstractGridGenerator {

	/**
	 * Shared placeholder built from null arguments. Code compares against it only by identity
	 * (==), never by content. It fills the slot that a plain column or an earlier placeholder
	 * occupies at a header level above its own.
	 */
	public static final IGridColumnElement			NULL_ELEMENT		= new GridColumnGroup(null, null);
	/**
	 * Passed as the CSS class of the filter panel that renderGrid asks renderFormContent to build.
	 */
	public static final String						SEARCHBOX_CSS_CLASS	= "searchbox";									//CSS class of search box

	/**
	 * Encodes a value for use as a URL query parameter value
	 * 
	 * @param value
	 * @return the encoded value
	 */
	private static String encodeURLValue(Object value) {
		// A null value gives an empty string, so callers still append "name=" with nothing after
		// it.
		if (value == null) {
			return "";
		}
		try {
			// Form-style encoding of the value's toString, so "a b&c" becomes "a+b%26c" and cannot
			// split the query string.
			return URLEncoder.encode(value.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run; it returns an empty string rather than throwing.
			return "";
		}
	}

	/**
	 * Adds the details form
	 * 
	 * @param tag
	 * @param gridDefinition
	 * @param parentPanel
	 * @param buffer
	 */
	private static void addDetailsForm(IDIF2TagExecutionContext tag, GridDefinition gridDefinition, AbstractPanelDefinition parentPanel, StringBuffer buffer) throws ConfigurationException {
		// The definition is dereferenced without a null check, so this method is reached only from
		// innerRenderNormalGrid when getDetailsFormPresent() is true.
		DetailsFormDefinition detailsDef = gridDefinition.getDetailsFormDefinition();
		// A "window" position renders the content with no panel. Any other position renders it in
		// a panel aligned BOTTOM for "bottom" and RIGHT otherwise, so null or "left" both give
		// RIGHT. Inserting at index 0 puts the form markup ahead of everything already in the
		// buffer.
		if ("window".equalsIgnoreCase(detailsDef.getFormPosition())) {
			//Render in HTML
			buffer.insert(0, renderFormContent(tag, gridDefinition, gridDefinition.getDetailsFormContent(), parentPanel, false, null, "Details", null, false));
		} else {
			//Render inner HTML
			PanelAlignment align = "bottom".equalsIgnoreCase(detailsDef.getFormPosition()) ? PanelAlignment.BOTTOM : PanelAlignment.RIGHT;
			// Called after renderGrid has inserted the filter content at index 0, so in the final
			// buffer the details content sits ahead of the filter content.
			buffer.insert(0, renderFormContent(tag, gridDefinition, gridDefinition.getDetailsFormContent(), parentPanel, true, align, "Details", null, false));
		}
		// The markup is placed first, and then DetailsForm registers the form with its manager.
		// Instantiation and access failures are wrapped in ConfigurationException so callers deal
		// with a single exception type.
		try {
			DetailsForm.addDetailsForm(tag, gridDefinition, parentPanel, detailsDef, gridDefinition.getDetailsFormManager());
		} catch (InstantiationException | IllegalAccessException e) {
			throw new ConfigurationException(e);
		}
	}

	/**
	 * Create a listener on the tree panel which will load the grid with the appropriate set of data 
	 * @param tag
	 * @param treeID
	 * @param gridID
	 */
	protected static void bindTreeSelectNodeEventToGridRefresh(ITagExecutionContext tag, String treeID, String gridID) {
        
		// Builds a head-scope script that declares a global for the grid's store and a function
		// named changeNode plus the tree id. The function only reads that global, so the store
		// must be assigned to extvar_<gridID>_store before a node change calls it. It then sends
		// the node id as the selecteditem parameter and reloads the store.
		StringBuffer jsScriptlet = new StringBuffer();

		jsScriptlet.append("var extvar_" + gridID + "_store;\n");
		jsScriptlet.append("rules_grid = null;\n");
		jsScriptlet.append("function changeNode" + treeID + "(node) {\n");
		jsScriptlet.append("    store = extvar_" + gridID + "_store\n");
		// Creates extraParams when the proxy has none, so the assignment on the next line does not
		// fail on a null object.
		jsScriptlet.append("    if (store.proxy.extraParams == null) store.proxy.extraParams = {};\n");
		jsScriptlet.append("    store.proxy.extraParams.selecteditem = node.getId();\n");
		jsScriptlet.append("    store.load();\n");
		jsScriptlet.append("}\n\n");

		// HEAD scope places the function declaration in the page head, so scripts later in the
		// page can name it as a tree listener.
		JavaScriptDocumentContribution jsContrib = new JavaScriptDocumentContribution();
		jsContrib.setScope(ScriptletScope.HEAD);
		jsContrib.addJavaScriptSnippet(jsScriptlet.toString());
        
		tag.getContributions().addContribution(jsContrib);
	}

	/**
	 * Builds a grouped row structure
	 * @param rowGroups
	 * @param grid
	 */
	protected static void buildRowGroups(Map<String, String> rowGroups, GridDefinition grid) {
		// Walks header levels upward from 0, storing one JavaScript array literal per level under
		// the key "<gridId>_line<level>". Example: for [A, G(B, C)], level 0 gives "[{hidden:
		// true}, {header: 'G', colspan: 2, align: 'center'}]" under id_line0. Level 1 gives [NULL,
		// B, C], which holds no group, so the loop stops with a single entry.
		int level = 0;
		boolean foundValues = true;
		while (foundValues) {
			String rowList = "[";
			boolean first = true;
			List<IGridColumnElement> elements = getElementsAtGivenLevel(grid.getColumnElements(), level);
			// Only level 0 can return null, for an empty or placeholder-only list. From level 1
			// on, the loop ends only through the hasGroupColumn check below.
			foundValues = elements != null;
			String rowID = grid.getId() + "_line" + level;
			if (foundValues) {
				boolean hasGroupColumn = false;
				if (elements != null) {
					for (IGridColumnElement element : elements) {
						if (first) {
							first = false;
						} else {
							rowList += ", ";
						}
						// The identity test comes first, so the placeholder is hidden whatever
						// element type it reports. Plain columns are hidden too, because only
						// groups form extra header rows.
						if (element == NULL_ELEMENT || (element.getElementType() == ElementType.COLUMN)) {
							rowList += "{hidden: true}";
						} else {
							rowList += "{header: '" + element.getTitle() + "', colspan: " + getRowColSpan(element) + ", align: 'center'}";
							hasGroupColumn = true;
						}
					}
				}
				// A level with no group entry ends the walk without being stored, and level is not
				// advanced.
				if (hasGroupColumn) {
					rowList += "]";
					rowGroups.put(rowID, rowList);
					level++;
				} else {
					foundValues = false;
				}
			}
		}
	}

	/**
	 * Get the deepest nesting level of the given column elements
	 * @return
	 */
	public static int getDeeperLevelRowGroup(List<IGridColumnElement> elements) {
		// A plain column counts 1, and a group counts 1 plus the depth of its children. Example:
		// [A, G(B, H(C))] gives A=1, H=2, G=3, so the result is 3. An empty list gives 0, and a
		// group with no children gives 1. getHTMLGrid uses the result as the number of header
		// rows.
		int maxDepthLevel = 0;
		for (IGridColumnElement element : elements){
			if (element.getElementType() == ElementType.COLUMN) {
				maxDepthLevel = Math.max(maxDepthLevel, 1);
			} else {
				// Every element that is not COLUMN is cast to IGridColumnGroup, so any other
				// element type would fail here.
				maxDepthLevel = Math.max(maxDepthLevel, getDeeperLevelRowGroup(((IGridColumnGroup)element).getInnerElements()) + 1);
			}
		}
		return maxDepthLevel;
	}

	/**
	 * Get the columns or groups of colums for a given level (0 for column headers)
	 * @param level
	 * @return
	 */
	public static List<IGridColumnElement> getElementsAtGivenLevel(List<IGridColumnElement> elements, int level) {
		// At level 0 the list is returned as given, placeholders included. At level n, each column
		// becomes a placeholder and each group is replaced by its own children at level n-1,
		// flattened in order. Example: [A, G(B, H(C, D))] gives [NULL, B, H] at level 1 and [NULL,
		// NULL, C, D] at level 2.
		List<IGridColumnElement> result = new ArrayList<IGridColumnElement>();
		boolean hasElements = false;
		for (IGridColumnElement element : elements) {
			// Placeholders pass through at every level, so a gap created higher up keeps its
			// position in deeper levels.
			if (element == NULL_ELEMENT) {
				result.add(NULL_ELEMENT);
			} else {
				if (level == 0) {
					result.add(element);
					hasElements = true;
				} else {
					if (element.getElementType() == ElementType.COLUMN) {
						result.add(NULL_ELEMENT);
					} else {		
						GridColumnGroup group = (GridColumnGroup) element;
						// Recursion lowers the level once per nesting step, so a group's children
						// reach level 0 when the requested depth equals the group's depth.
						List<IGridColumnElement> innerElements = getElementsAtGivenLevel(group.getInnerElements(), level - 1);
						if (!hasElements) {
							for (IGridColumnElement innerElement : innerElements) {
								hasElements = hasElements || (innerElement != NULL_ELEMENT);
								if (hasElements) {
									break;
								}
							}
						}
						result.addAll(innerElements);
					}
				}
			}
		}
		// Null is returned only at level 0 when no real element was found, such as an empty list
		// or one holding only placeholders. buildRowGroups treats null as the signal to stop.
		if (!hasElements && level == 0) {
			return null;
		}
		return result;
	}

	/**
	 * Gets the parameters relative to the grid for URLs, for example a grid can have a filter form 
	 * @param tag
	 * @return
	 */
	protected static String getGridParameters(AbstractInnerDIFTag tag, GridDefinition gridDefinition) {
		// Adds "&name=value" for each filtering-form field present on the main request and skips
		// fields the request lacks, so the result may be "". Example: field "code"=7 on grid "g"
		// in static HTML with gStart=11 gives "&code=7&gStart=11".
		String params = "";
		if (gridDefinition.getFilteringFormPresent() && (gridDefinition.getFilteringFormFieldNames() != null
				&& !gridDefinition.getFilteringFormFieldNames().isEmpty())) {
			Iterator<String> iter = gridDefinition.getFilteringFormFieldNames().iterator();
			while (iter.hasNext()) {
				String fieldName = iter.next();
				if (tag.getMainRequest().getParameter(fieldName) != null) {
					params += "&" + fieldName + "=" + encodeURLValue(tag.getMainRequest().getParameter(fieldName));
				}
			}
		}
		// Only the static HTML level carries paging and sort state in the URL. Other levels get
		// just the filter fields.
		if (UILevel.STATIC_HTML.equals(tag.getUILevel())) {
			if (tag.getMainRequest().getParameter(gridDefinition.getId() + "Start") != null) {
				params += "&" + gridDefinition.getId() + "Start=" + encodeURLValue(tag.getMainRequest().getParameter(gridDefinition.getId() + "Start"));
			}
			if (tag.getMainRequest().getParameter(gridDefinition.getId() + "Sort") != null) {
				params += "&" + gridDefinition.getId() + "Sort=" + encodeURLValue(tag.getMainRequest().getParameter(gridDefinition.getId() + "Sort"));
			}
			if (tag.getMainRequest().getParameter(gridDefinition.getId() + "SortDir") != null) {
				params += "&" + gridDefinition.getId() + "SortDir=" + encodeURLValue(tag.getMainRequest().getParameter(gridDefinition.getId() + "SortDir"));
			}
		}
		return params;
	}

	/**
	 * Renders a grid in HTML mode.
	 *
	 * @return {@link StringBuffer}
	 */
	protected static StringBuffer getHTMLGrid(IDIF2TagExecutionContext tag, GridDefinition grid, String bodyContent) throws ConfigurationException {
		// Same filter-field pairs that getGridParameters builds. They are appended to every sort
		// and paging link so filter values survive navigation.
		String params = "";
		if (grid.getFilteringFormPresent() && (grid.getFilteringFormFieldNames() != null
				&& !grid.getFilteringFormFieldNames().isEmpty())) {
			Iterator<String> iter = grid.getFilteringFormFieldNames().iterator();
			while (iter.hasNext()) {
				String fieldName = iter.next();
				if (tag.getMainRequest().getParameter(fieldName) != null) {
					params += "&" + fieldName + "=" + encodeURLValue(tag.getMainRequest().getParameter(fieldName));
				}
			}
		}
		// Hash map for summary values (SUM, MAX, MIN or COUNT)
		Map<String, Double> groupCalculations = new HashMap<String, Double>();
		// Collects the table HTML. Any non-blank body content goes ahead of the table.
		StringBuffer strBuffer = new StringBuffer();
		if (StringUtils.isNotBlank(bodyContent)) {
			strBuffer.append(bodyContent);
		}
		strBuffer.append("<table class=\"grid\" title=\"" + grid.getTitle() + "\" cellspacing=\"0\" cellpadding=\"0\" summary=\""+grid.getTitle()+"\">\n");
		// The caption is written only when the title is non-null and non-empty, although the title
		// and summary attributes above are always written.
		if (grid.getTitle() != null && !"".equals(grid.getTitle())) {
			strBuffer.append("<caption>"+grid.getTitle()+"</caption>\n");
		}
		strBuffer.append("<tbody>\n");
		// Appended to every sort and paging link so a grid opened in a popup stays in popup mode
		// after navigation.
		String popupModeParameter = tag.isPopupMode() ? "&popup_mode=true" : "";
		//Tells whether grouping is necessary
		boolean hasGrouping = grid.getGroupColumn() != null;
		//Last previous value to group
		String groupingLastValue = null;
		//Column for grouping
		GridColumn groupGridColumn = null;
		//Hash map for calc summary fields
		Map<String, ICalcFieldSummary> calcSummaryFields = new HashMap<String, ICalcFieldSummary>();
		// Paging and sort state comes from request parameters named after the grid id, such as
		// "gStart", "gSort" and "gSortDir" for grid "g".
		Object startParam = tag.getStageInstance().getContext().getRequest().getParameter(grid.getId() + "Start");
		Object sortParam = tag.getStageInstance().getContext().getRequest().getParameter(grid.getId() + "Sort");
		Object sortDirParam = tag.getStageInstance().getContext().getRequest().getParameter(grid.getId() + "SortDir");
		// Check if group column is set
		if (hasGrouping) {
			// Get group column
			groupGridColumn = grid.getColumn(grid.getGroupColumn());
		}
		// Counts the non-hidden columns; the count becomes the colspan of the toolbar row.
		int totalVisibleColumns = 0;
		for (GridColumn column : grid.getColumns()) {
			if (!column.isHidden())
				totalVisibleColumns++;
		}
		// The anchor is written only when a Start parameter arrived. Paging links end in
		// "#<id>Anchor" so the page scrolls back to the grid.
		if (startParam != null) {
			strBuffer.append("<a name=\"" + grid.getId() + "Anchor\" />\n");
		}
		// Only BUTTON items are rendered, as javascript: links separated by " | ". Other item
		// types only log a warning.
		if (!grid.getToolbarItems().isEmpty()) {
			strBuffer.append("<tr><td colspan=\"" + totalVisibleColumns + "\">\n");
			boolean firstButton = true;
			for (AbstractToolbarItemDefinition item : grid.getToolbarItems()) {
				if (ToolbarItemType.BUTTON.equals(item.getType())) {
					ButtonDefinition button = (ButtonDefinition) item;
					if (firstButton) {
						firstButton = false;
					} else {
						strBuffer.append(" | ");
					}
					strBuffer.append("<a href=\"javascript:" + button.getJsCode() + "\"");
					if (button.getTooltip() != null) {
						strBuffer.append(" title=\"" + button.getTooltip() + "\"");
					}
					if (button.getIconCssClass() != null) {
						strBuffer.append(" class=\"" + button.getIconCssClass() + " paddingTopZero\"");
					}
					strBuffer.append(" tabindex=\"" + grid.getJspTag().getTabIndexAttribute() + "\">" + button.getText() + "</a>\n");
				} else {
					DIFLogger.getLogger().warn("[HTMLGrid:getHTMLGrid]: Unimplemented Toolbar Item Type");
				}
			}
			strBuffer.append("</td></tr>\n");
		}
		// For header sort links: carries the current Start value and ends with the grid anchor
		// fragment.
		String otherParams = "";
		if (startParam != null) {
			otherParams += "&" + grid.getId() + "Start=" + encodeURLValue(startParam);
		}
		otherParams += "#" + grid.getId() + "Anchor";
		// Number of header rows, which is the depth of the column tree.
		int maxLevel = getDeeperLevelRowGroup(grid.getColumnElements());
		String width, rowSpan, colSpan, columnContent;
		// Header row i writes one th per real element at level i and nothing for placeholders,
		// since a column above already reaches down with rowspan. Example: [A, G(B, C)] has
		// maxLevel 2. Row 0 gives A with rowspan 2 and G with colspan 2, and row 1 gives B and C.
		for (int i = 0; i < maxLevel; i++) {
			strBuffer.append("<tr>\n");
			for (IGridColumnElement element : getElementsAtGivenLevel(grid.getColumnElements(), i)) {
				if (element != NULL_ELEMENT) {
					width = "";
					rowSpan = "";
					colSpan = "";
					columnContent ="";
					if (element.getElementType() == ElementType.COLUMN) {
						// A column spans from its own row to the last header row. Example:
						// maxLevel 3 with the column at row 0 gives rowspan 3. A span of 1 adds no
						// attribute.
						int rowSpanNumber = maxLevel - i;
						if (rowSpanNumber > 1) {
							rowSpan = " rowspan=\"" + rowSpanNumber + "\" class=\"valignmiddle\"";
						}
					} else if (element.getElementType() == ElementType.GROUP) {
						// Colspan is the number of leaf columns under the group, computed by
						// getRowColSpan.
						int colSpanNumber = getRowColSpan(element);
						if (colSpanNumber > 1) {
							colSpan = " colspan=\"" + colSpanNumber + "\" class=\"alignCenter\"";
						}
					}
					if (element.getElementType() == ElementType.GROUP) {
						columnContent = element.getTitle();
					} else {
						GridColumn column = ((GridColumn) element);
						if (!column.isHidden()) {
							if (column.getSummaryCalc() != null) {
								// Summary calculators are registered while headers are built. The
								// row loop and processSummaryTotals read this map, so the headers
								// must be produced before the rows.
								calcSummaryFields.put(column.getId(), column.getCalcFieldSummaryImplementation());
							}
							// A blank width or "0" is skipped. "120px" becomes width="120".
							if (StringUtils.isNotBlank(column.getWidth()) && !column.getWidth().trim().equals("0")) {
								width = " width=\"" + column.getWidth().replace("px","") + "\"";
							}
							if (column.isSortable()) {
								// If this column is the current sort and the direction is missing
								// or "asc", the link asks for "desc". Otherwise the link carries
								// no SortDir. Example: with gSort=name and no direction the link
								// adds gSortDir=desc, and with desc the next link drops the
								// direction.
								String dir = "";
								if (sortParam != null && column.getId().equals(sortParam) && (sortDirParam == null || sortDirParam.toString().equals("asc"))) {
									dir = "&" + grid.getId() + "SortDir=desc";
								}
								columnContent = "<a href=\"" + AbstractDIFTag.getStageLinkWithParameters(tag.getStageInstance().getID(),
										grid.getId() + "Sort=" + column.getId() + dir + params + otherParams + popupModeParameter) + "\">" + column.getTitle() + "</a>\n";
							} else {
								columnContent = column.getTitle();
							}
						}
					} 
					strBuffer.append("    <th scope=\"col\"" + width + rowSpan + colSpan + "><abbr title=\""+element.getTitle()+"\">");
					strBuffer.append(columnContent);
					strBuffer.append("</abbr></th>\n");
				}
			}
			strBuffer.append("</tr>\n");
		}
		boolean oddRow = true;
		//Get datalist
		List<? extends Object> rows = new ArrayList<Object>();
		// Start is 1-based. With no records-per-page setting, start stays 1 and end and perPage
		// stay 0.
		int start = 1;
		int end = 0;
		int perPage = 0;
		Integer total = 0;
		// Without an AJAX event, rows come from the data list and total is its size. With one,
		// total comes from the whole-data count and rows are fetched further down.
		if (grid.getAjaxEvent() == null) {
			rows = grid.getDataList();
			total = rows.size();
		} else {
			total = NumericUtils.toInteger(grid.getAJAXWholeDataCount());
		}
		// The page window is start to start+perPage-1, clipped to total. Example: perPage 10 and
		// Start 21 with total 25 gives 21-25. Start 31 with total 25 clips end to 25 and then
		// pulls start down to 25. Total 0 gives end 0 and start 0.
		if (grid.getRecordsperpage() != null) {
			perPage = Integer.parseInt(grid.getRecordsperpage());
			if (startParam != null) {
				start = Integer.parseInt(startParam.toString());
			}
			end = start + perPage - 1;
			if (end > total) {
				end = total;
			}
			if (start > end) {
				start = end;
			}
		}
		if (grid.getAjaxEvent() == null) {
			if (grid.getRecordsperpage() != null) {
				// subList takes 0-based, end-exclusive indices. start 21 and end 25 therefore
				// select indices 20 to 24, the 21st to 25th records.
				if (total == 0 || end < start) {
					rows = new ArrayList<Object>();
				} else {
					rows = rows.subList(start - 1, end);
				}
			}
		} else {
			// The context's request reference is saved so it can be set back at the end of this
			// branch. Paging and sort values are added as parameters before getDataList runs so
			// the data source can read them.
			IDIFRequest oldRequest = tag.getStageInstance().getContext().getRequest();
			if (grid.getRecordsperpage() != null) {
				// The AJAX data source gets a 0-based offset, so a 1-based start of 21 is sent as
				// "20", with limit equal to perPage.
				tag.getStageInstance().getContext().getRequest().addParameter("start", Integer.toString(start - 1));
				tag.getStageInstance().getContext().getRequest().addParameter("limit", Integer.toString(perPage));
			}
			if (sortParam != null) {
				tag.getStageInstance().getContext().getRequest().addParameter("sort", sortParam.toString());
			}
			if (sortDirParam != null) {
				tag.getStageInstance().getContext().getRequest().addParameter("dir", sortDirParam.toString());
			}
			IGridDefinition definition = grid;
			rows = definition.getDataList();
			boolean isFileUploadCalc = false;
			Map<String, Integer> fileUploadMaxSize = new HashMap<String, Integer>();
			// Each calculated field's contributions are added. FileUpload fields also record their
			// own size limit, and they raise the session's MaxDocumentSize to the larger of that
			// attribute and the field limit, or the configured limit when the field has none.
			for (String calcField : grid.getCalculatedFields().keySet()) {
				if (grid.getCalculatedFields().get(calcField) instanceof FileUpload) {
					FileUpload fileUpload = (FileUpload) grid.getCalculatedFields().get(calcField);
					if (fileUpload.getMaxDocumentSize() != null) {
						fileUploadMaxSize.put(calcField, fileUpload.getMaxDocumentSize());
					}
					Integer maxFileUpload = fileUpload.getMaxDocumentSize();
					if (maxFileUpload == null) {
		                maxFileUpload = PresentationConfiguration.getInstance().getMaxDocumentSize();
					}
					if (maxFileUpload != null) {
						Integer maxInSession = (Integer) tag.getDIFSession().getAttribute("MaxDocumentSize");
						if (maxInSession != null) {
							// The session value is overwritten only when it is smaller, so it
							// keeps the largest limit seen.
							if (maxInSession < maxFileUpload) {
								tag.getDIFSession().addAttribute("MaxDocumentSize", maxFileUpload);
							}
						} else {
							tag.getDIFSession().addAttribute("MaxDocumentSize", maxFileUpload);
						}
					}
					isFileUploadCalc = true;
				}
				tag.getContributions().addContributions(grid.getCalculatedFields().get(calcField).getContributions(tag, calcField));
			}
			// Add these calculated field to session so the can be used AJAX calls (custom calc fields)
			AbstractGridTag.addCalcFieldInSessionForGridContributions(grid.getAjaxEvent(), tag);
			// When no upload field declared its own limit, a single footnote shows the configured
			// size, if one is configured. Otherwise one footnote per declaring field names that
			// field's column. Fields without their own limit then get no footnote.
			if (isFileUploadCalc){
				if (fileUploadMaxSize.isEmpty() && PresentationConfiguration.getInstance().getMaxDocumentSize() != null) {
					FootnoteBean footNoteGrid = new FootnoteBean();
					footNoteGrid.setId("maximumFileSizeId");
					footNoteGrid.setLabel(grid.getGridTag().getTagMessage("footNoteMaximumFileSizePart1") + " " + grid.getGridTag().getTagMessage("footNoteMaximumFileSizePart2")
							+ " " + PresentationConfiguration.getInstance().getMaxDocumentSize().toString() + grid.getGridTag().getTagMessage("footNoteMaximumFileSizeUnits"));
					footNoteGrid.setNoteSequenceNumber(grid.getGridTag().getFootnoteSequenceNumber());
					grid.getGridTag().addFootnote(footNoteGrid);
				} else {
					for (String maxDocumentSizekey : fileUploadMaxSize.keySet()) {
						FootnoteBean footNoteGrid = new FootnoteBean();
						String columnTitle = "";
						// The column title is found by matching the calculated field's key to a
						// column id, and it stays "" when nothing matches.
						for (GridColumn column : grid.getColumns()) {
							if (column.getId() != null && column.getId().equals(maxDocumentSizekey)) {
								columnTitle = column.getTitle();
								break;
							}
						}
						footNoteGrid.setId("maximumFileSizeId" + maxDocumentSizekey);
						footNoteGrid.setLabel(grid.getGridTag().getTagMessage("footNoteMaximumFileSizePart1") + " " + grid.getGridTag().getTagMessage("footNoteMaximumFileSizePart3")
								+ " " + columnTitle + " " + grid.getGridTag().getTagMessage("footNoteMaximumFileSizePart2") + " " + fileUploadMaxSize.get(maxDocumentSizekey).toString()
								+ grid.getGridTag().getTagMessage("footNoteMaximumFileSizeUnits"));
						footNoteGrid.setNoteSequenceNumber(grid.getGridTag().getFootnoteSequenceNumber());
						grid.getGridTag().addFootnote(footNoteGrid);
					}
				}
			}
			tag.getStageInstance().getContext().setRequest(oldRequest);
		}
		if (rows != null) {
			Iterator<?> iterator = rows.iterator();
			while (iterator.hasNext()) {
				Object rowObject = iterator.next();
				// With grouping every row is white. Without it the classes alternate, starting
				// with tdcolor on the first row.
				if (hasGrouping || !oddRow) {
					strBuffer.append("<tr class=\"tdcolorwhite\">\n");
				} else {
					strBuffer.append("<tr class=\"tdcolor\">\n");
				}
				// A new group starts when the grouping value's string differs from the previous
				// row's. The previous group's totals row is flushed first, except before the first
				// group. The calculators are then reset, and a title row and a separator row are
				// written, each spanning the visible columns.
				if (hasGrouping && groupGridColumn != null) {
					// Get current property value
					if (!groupGridColumn.getValueAsString(rowObject).toString().equals(groupingLastValue)) {
						if (groupingLastValue != null) {
							strBuffer.append(processSummaryTotals(hasGrouping, calcSummaryFields, grid, groupCalculations));
						}
						// New group, reset summary values
						groupingLastValue = groupGridColumn.getValueAsString(rowObject).toString();
						for (ICalcFieldSummary calc : calcSummaryFields.values()) {
							calc.newGroup();
						}
						strBuffer.append("<tr class=\"title\"><td colspan=\"" + grid.getNumberOfVisibleColumns() + "\">" + groupingLastValue + "</td></tr>\n");
						strBuffer.append("<tr><td colspan=\"" + grid.getNumberOfVisibleColumns() + "\"><div class=\"titleseparation\"></div></td></tr>\n");
					}
				}
				// Every calculator sees every row, including the first row of a new group after
				// its reset.
				for (ICalcFieldSummary summary : calcSummaryFields.values()) {
					summary.processRecord(rowObject);
				}
				oddRow = !oddRow;
				for (GridColumn column : grid.getColumns()) {
					if (!column.isHidden()) {
						String value;
						try {
							// Any exception while reading the value or updating its summary blanks
							// the cell and skips that row's update. A failed read therefore also
							// goes uncounted by "count".
							value = column.getValueAsString(rowObject).toString();
							if (column.getSummary() != null) {
								// The running value per column id starts at 0 when absent. "count"
								// adds 1 per row, while "sum", "max" and "min" parse the cell text
								// as a Double. Example: sum over "2" and "3.5" gives 5.5. For max
								// and min, the missing entry makes the first value taken as is.
								Object tempObj = groupCalculations.get(column.getId());
								Double temp;
								if (tempObj == null)
									temp = new Double(0);
								else
									temp = new Double(tempObj.toString());								
								// Count values
								if (column.getSummary().equalsIgnoreCase("count")) {
									temp++;
								} else {
									Double valueDouble = new Double(value);
									// Sum
									if (column.getSummary().equalsIgnoreCase("sum")) {
										temp = temp + valueDouble;
									} else if (column.getSummary().equalsIgnoreCase("max")) {
										// Max
										if (tempObj == null || valueDouble > temp) {
											temp = valueDouble;
										}
									} else if (column.getSummary().equalsIgnoreCase("min")) {
										// Min
										if (tempObj == null || valueDouble < temp) {
											temp = valueDouble;
										}
									} 
								}
								groupCalculations.put(column.getId(), temp);
							}
						} catch (Exception e) {
							value = "";
						}
						String cellCssClass;
						// Only numeric and money types are right-aligned. Every other data type
						// gets no class.
						if (column.getDataType().equals(ColumnDataType.STRING)) {
							cellCssClass = "";
						} else if (column.getDataType().equals(ColumnDataType.INTEGER) 
								|| column.getDataType().equals(ColumnDataType.DOUBLE)
								|| column.getDataType().equals(ColumnDataType.PERCENTAGE)
								|| column.getDataType().equals(ColumnDataType.MONEY)
								|| column.getDataType().equals(ColumnDataType.MONEY_US)
								|| column.getDataType().equals(ColumnDataType.MONEY_EURO)) {
							cellCssClass = " class=\"alignRight\"";
						} else if (column.getDataType().equals(ColumnDataType.DATE)) {
							cellCssClass = "";
						} else if (column.getDataType().equals(ColumnDataType.DATE_TIME)) {
							cellCssClass = "";
						} else if (column.getDataType().equals(ColumnDataType.BOOLEAN)) {
							cellCssClass = "";
						} else {
							cellCssClass = "";
						}
						strBuffer.append("    <td" + cellCssClass + ">" + value + "</td>\n");
					} 
				}
				strBuffer.append("</tr>\n");
			}
			// A final totals row follows the last data row. processSummaryTotals writes it only
			// when grouping is on and the grid has a summary, so ungrouped grids get no totals
			// row.
			strBuffer.append(processSummaryTotals(hasGrouping, calcSummaryFields, grid, groupCalculations));
		}

		strBuffer.append("</tbody>\n");
		strBuffer.append("</table>\n");
		// For pagination links otherParams is rebuilt to carry the sort state, while each link
		// sets its own Start.
		if (grid.getRecordsperpage() != null) {
			otherParams = "";
			if (sortParam != null) {
				otherParams += "&" + grid.getId() + "Sort=" + encodeURLValue(sortParam);
			}
			if (sortDirParam != null) {
				otherParams += "&" + grid.getId() + "SortDir=" + encodeURLValue(sortDirParam);
			}
			strBuffer.append("<div class=\"pagination\">\n");
			strBuffer.append("<div class=\"actions\">\n");
			strBuffer.append("    <ul>\n");
			strBuffer.append("        <li>" + start + "-" + end + " de " + total + " resultados</li>\n");
			// Previous is disabled while start <= perPage and otherwise links to start-perPage.
			// Next links to start+perPage only while end < total. Example: perPage 10, start 21
			// and total 45 give links to 11 and 31.
			if (start <= perPage) {
				strBuffer.append("        <li class=\"previous disabledlink\">" + tag.getTagMessages().get("previous") + "</li>\n");
			} else {
				strBuffer.append("        <li class=\"previous\"><a href=\"" + AbstractDIFTag.getStageLink(tag.getStageInstance().getID()) + otherParams 
						+ popupModeParameter + "&" + grid.getId() + "Start=" + (start - perPage) + params 
						+ "#" + grid.getId() + "Anchor\">" + tag.getTagMessages().get("previous") + "</a></li>\n");
			}
			if (end < total) {
				strBuffer.append("        <li class=\"next\"><a href=\"" + AbstractDIFTag.getStageLink(tag.getStageInstance().getID()) + otherParams 
						+ popupModeParameter + "&" + grid.getId() + "Start=" + (start + perPage) + params 
						+ "#" + grid.getId() + "Anchor\">" + tag.getTagMessages().get("next") + "</a></li>\n");
			} else {
				strBuffer.append("        <li class=\"next disabledlink\">" + tag.getTagMessages().get("next") + "</li>\n");
			}
			strBuffer.append("    </ul>\n");
			strBuffer.append("</div>\n");
			strBuffer.append("</div>\n");
		}
		return strBuffer;
	}

	/**
	 * Returns the panel container tag
	 * 
	 * @param tag
	 * @return {@link IPanelContainer}
	 */
	public static IPanelContainer getPanelContainerTag(AbstractInnerDIFTag tag) {
		// Walks up the enclosing tags with TagSupport.findAncestorWithClass and returns the
		// nearest one that implements IPanelContainer, or null when none does.
		return (IPanelContainer) TagSupport.findAncestorWithClass(tag, IPanelContainer.class);
	}

	/**
	 * Gets the number of columns spanned by the element 
	 * @param element 
	 * @return Number of columns
	 */
	public static int getRowColSpan(IGridColumnElement element) {
		// Counts the leaf columns under an element. Example: G(B, H(C, D)) gives 1 + 2 = 3. A
		// group with no children gives 0.
		if (element.getElementType() == ElementType.COLUMN) {
			return 1;
		}
		IGridColumnGroup group = (IGridColumnGroup) element;
		int total = 0;
		for (IGridColumnElement innerElement : group.getInnerElements()) {
			total += getRowColSpan(innerElement);
		}
		return total;
	}

	/**
	 * <p>
	 * Method that renders a grid with renderer type: <b>Image grid</b>
	 * </p>
	 * 
	 * @param gridPanelDefinition
	 * @param bodyContent
	 * @param parentPanel
	 * @param hasCreatedMainPanel
	 * @param parentForm
	 * @param insideFormTextComponent
	 * @param renderFootnotes
	 * @param buffer
	 * 
	 * @return {@link StringBuffer}
	 * 
	 * @throws ConfigurationException
	 */
	private static StringBuffer innerRenderImageGrid(IDIF2TagExecutionContext tag, GridPanelDefinition<ImageGridDefinition> gridPanelDefinition, String bodyContent,
			AbstractPanelDefinition parentPanel, boolean hasCreatedMainPanel, IFormComponent parentForm, boolean insideFormTextComponent, 
			boolean renderFootnotes, StringBuffer buffer) throws ConfigurationException {

		// Auto-render is switched off first and turned back on only when the grid gets its own
		// container div. With a parent panel, the grid panel is added to it, and the container's
		// scripts are emitted only when the caller created that panel. Without one, a
		// "<gridId>Container" div is written and becomes the panel's target. The div is wrapped in
		// the form layout when inside a form and not inside a form text component. The grid script
		// and an on-load LayoutManager registration follow.
		gridPanelDefinition.getGridDefinition().setAutoRenderGrid(false);
		if (parentPanel != null) {
			parentPanel.addPanel(gridPanelDefinition);
			if(hasCreatedMainPanel) {
				tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getPanelContainer(tag, (PanelContainerDefinition) parentPanel));
			}
		} else {
			String gridDiv = "<div id=\"" + gridPanelDefinition.getGridDefinition().getId() + "Container\"></div>";
			if (parentForm != null && !insideFormTextComponent) {
				buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getHTMLInFormLayoutForContent(parentForm, gridDiv, false));
			} else {
				buffer.append(gridDiv);
			}
			gridPanelDefinition.setTargetElementID(gridPanelDefinition.getGridDefinition().getId() + "Container");
			gridPanelDefinition.getGridDefinition().setAutoRenderGrid(true);
			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getGrid(tag, gridPanelDefinition));
			tag.getContributions().addContribution(
					new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.addPanelContainer('" + gridPanelDefinition.getId() + "');"));
		}
		return buffer;
	}

	/**
	 * <p>
	 * Method that renders a grid with renderer type: <b>Normal</b>
	 * </p>
	 * 
	 * @param gridPanelDefinition
	 * @param bodyContent
	 * @param parentPanel
	 * @param hasCreatedMainPanel
	 * @param parentForm
	 * @param insideFormTextComponent
	 * @param renderFootnotes
	 * @param buffer
	 * 
	 * @return {@link StringBuffer}
	 * 
	 * @throws ConfigurationException
	 */
	private static StringBuffer innerRenderNormalGrid(IDIF2TagExecutionContext tag, GridPanelDefinition<GridDefinition> gridPanelDefinition, String bodyContent, AbstractPanelDefinition parentPanel, 
			boolean hasCreatedMainPanel, IFormComponent parentForm, boolean insideFormTextComponent, boolean renderFootnotes, StringBuffer buffer) 
					throws ConfigurationException {

		// The details form is handled before the grid panel is added. Any details panel that
		// renderFormContent creates therefore joins parentPanel ahead of the grid panel, and its
		// markup is inserted at the start of the buffer.
		if (gridPanelDefinition.getGridDefinition().getDetailsFormPresent()) {
			addDetailsForm(tag, 
					gridPanelDefinition.getGridDefinition(), parentPanel, buffer);
		}
		// The remaining steps match innerRenderImageGrid. Auto-render stays off when a parent
		// panel owns the grid and is turned on only for a standalone container div.
		gridPanelDefinition.getGridDefinition().setAutoRenderGrid(false);
		if (parentPanel != null) {
			parentPanel.addPanel(gridPanelDefinition);
			if(hasCreatedMainPanel) {
				tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getPanelContainer(tag, (PanelContainerDefinition) parentPanel));
			}
		} else {
			String gridDiv = "<div id=\"" + gridPanelDefinition.getGridDefinition().getId() + "Container\"></div>";
			if (parentForm != null && !insideFormTextComponent) {
				buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getHTMLInFormLayoutForContent(parentForm, gridDiv, false));
			} else {
				buffer.append(gridDiv);
			}
			gridPanelDefinition.setTargetElementID(gridPanelDefinition.getGridDefinition().getId() + "Container");
			gridPanelDefinition.getGridDefinition().setAutoRenderGrid(true);
			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getGrid(tag, gridPanelDefinition));
			tag.getContributions().addContribution(
					new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.addPanelContainer('" + gridPanelDefinition.getId() + "');"));
		}
		return buffer;
	}

	/**
	 * Process the summary totals of a grid totals line
	 * @param hasGrouping
	 * @param calcSummaryFields
	 * @param grid
	 * @param groupCalculations
	 */
	protected static StringBuffer processSummaryTotals(boolean hasGrouping, Map<String, ICalcFieldSummary> calcSummaryFields, IGridDefinition grid,
													 Map<String, Double> groupCalculations) {
		// Writes a row only when grouping is on and the grid has a summary, with one td per
		// visible column. Calculator columns show their calculator's value. Keyword summaries show
		// the running value, as a Double for decimal and money types and truncated to an int
		// otherwise. Example: 5.5 in a DOUBLE column gives "5.5", and 7.0 in an INTEGER column
		// gives "7".
		StringBuffer strBuffer = new StringBuffer();
		if (hasGrouping && grid.hasSummary()) {
			strBuffer.append("<tr class=\"totalresults\">\n");
			for (GridColumn column : grid.getColumns()) {
				if (!column.isHidden()) {
					if ((column.getSummary() != null && groupCalculations.get(column.getId()) != null) || column.getSummaryCalc() != null) {
						String align = "";
						String value = "";
						if (column.getDataType().equals(ColumnDataType.INTEGER) 
								|| column.getDataType().equals(ColumnDataType.DOUBLE)
								|| column.getDataType().equals(ColumnDataType.PERCENTAGE)
								|| column.getDataType().equals(ColumnDataType.MONEY)
								|| column.getDataType().equals(ColumnDataType.MONEY_US)
								|| column.getDataType().equals(ColumnDataType.MONEY_EURO)) {
							align = " class=\"alignRight\"";
						}
						if (column.getSummaryCalc() != null) {
							// The calculator is looked up by column id in the map filled while the
							// headers were built, which covers only visible columns that have a
							// summary calc.
							value = calcSummaryFields.get(column.getId()).getValue();
						} else {
							if (column.getDataType().equals(ColumnDataType.DOUBLE) 
									|| column.getDataType().equals(ColumnDataType.MONEY)
									|| column.getDataType().equals(ColumnDataType.PERCENTAGE)
									|| column.getDataType().equals(ColumnDataType.MONEY_US)
									|| column.getDataType().equals(ColumnDataType.MONEY_EURO)) {
								value = groupCalculations.get(column.getId()).toString();
							} else {
								value = Integer.toString(groupCalculations.get(column.getId()).intValue());
							}
							if (column.getSummaryFormat() != null) {
								// Each "$1" in the format is replaced with the value. Example:
								// "Total: $1" with 5.5 gives "Total: 5.5".
								value = column.getSummaryFormat().replaceAll("\\$1", value);
							}
						}
						strBuffer.append("  <td" + align + ">" + value + "</td>\n");
					} else {
						strBuffer.append("  <td></td>\n");
					}
				}
			}
			strBuffer.append("</tr>\n");
			// Clearing makes the next group's keyword summaries start again from zero.
			groupCalculations.clear();
		}
		return strBuffer;
	}

	/**
	 * In rich-client mode, with a parent panel and top-panel rendering enabled, non-empty content
	 * goes into a hidden, absolutely positioned div with id "<tagId><panelID>Container". When
	 * renderPanel is set, a collapsible panel with id "<tagId><panelID>PanelComp" aimed at that
	 * div is added to the parent. Otherwise a non-blank panelID gives the same hidden div and a
	 * blank one gives a plain div. Empty content in the first branch returns an empty buffer.
	 */
	protected static StringBuffer renderFormContent(IDIF2TagExecutionContext tag, AbstractGridDefinition gridDefinition, String content,
			AbstractPanelDefinition parentPanel, boolean renderPanel, PanelAlignment panelAlign, String panelID, String cssClass,
			boolean autoHTMLHeight) {
		StringBuffer buffer = new StringBuffer();
		if (gridDefinition.isRenderInnerContentOnTopPanel() && tag.getUILevel() == UILevel.RICH_CLIENT && parentPanel != null) {
			if (!"".equals(content)) {
				if (renderPanel) {
					PanelDefinition innercontent = new PanelDefinition(tag.getId() + panelID + "PanelComp");
					innercontent.setContentElementID(tag.getId() + panelID + "Container");
					innercontent.setCanCollapse(true);
					innercontent.setStateful(true);
					innercontent.setAlign(panelAlign);
					innercontent.setCssClass(cssClass);
					innercontent.setAutoInnerHTMLHeight(autoHTMLHeight);
					innercontent.setStateful(false);
					// For every panel except "Details", the filtering form manager supplies the
					// collapsed state and title. When it has buttons, they become toolbar actions
					// bound to the filtering form name, and the form tag's cleanUp runs after they
					// have been read.
					if (gridDefinition.getFilteringFormPresent() && !"Details".equals(panelID)) {
						innercontent.setCollapsed(gridDefinition.getFilteringFormManager().getCollapsed());
						innercontent.setTitle(gridDefinition.getFilteringFormManager().getTitle());
						if (gridDefinition.getFilteringFormManager().getButtons() != null) {
							for (ActionItemObject actionItem : gridDefinition.getFilteringFormManager().getButtons()) {
								innercontent.addToolbarAction(actionItem.toButtonDefinition(tag, gridDefinition.getFilteringFormName()));
							}
							if (gridDefinition.getFilteringFormManager().getTag() instanceof AbstractGridForm) {
								((AbstractGridForm) gridDefinition.getFilteringFormManager().getTag()).cleanUp();
							}
						}
					}
					parentPanel.addPanel(innercontent);
				}
				buffer.append("<div style=\"visibility:hidden; position: absolute\"><div id=\"" + tag.getId() + panelID + "Container\" class=\"padding10\">");
				buffer.append(content);
				buffer.append("</div></div>");
			}
		} else {
			//render content
			if(StringUtils.isNotBlank(panelID)){
				buffer.append("<div style=\"visibility:hidden; position: absolute\"><div id=\"" + tag.getId() + panelID + "Container\" class=\"padding10\">");
				buffer.append(content);
				buffer.append("</div></div>");
			}else{
				buffer.append("<div>");
				buffer.append(content);
				buffer.append("</div>");
			}
		}
		// Details content inside an enclosing Form is handed to that form to render after it. An
		// empty buffer comes back, so the caller's insert adds nothing.
		if ("Details".equalsIgnoreCase(panelID)) {
			Form parentForm = tag instanceof AbstractDIFTag ? ((AbstractDIFTag) tag).findAncestorWithClass(Form.class) : null;
			boolean insideAnotherForm = parentForm != null;
			if (insideAnotherForm) {
				// Move it to the bottom of the current Form
				parentForm.addPostRenderHTMLContent(buffer.toString());
				// And pass an empty buffer so the DetailsForm is not inserted anywhere
				buffer = new StringBuffer();
			}
		}
		return buffer;
	}

	/**
	 * Renders a DataGrid in HTML.
	 * @param tag
	 * @param gridPanelDefinition
	 * @param bodyContent
	 * @param parentPanel
	 * @param parentForm
	 * @param insideFormTextComponent
	 * @param renderFootnotes
	 * @return
	 * @throws ConfigurationException
	 */
	protected static StringBuffer renderGrid(IDIF2TagExecutionContext tag, GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition> gridPanelDefinition, String bodyContent,
			AbstractPanelDefinition parentPanel, IFormComponent parentForm, boolean insideFormTextComponent, boolean renderFootnotes)
					throws ConfigurationException {

		// Collects the grid markup. Inner renderers insert form content at its start and append
		// the grid container at its end.
		StringBuffer buffer = new StringBuffer();
		List<IDocumentContribution> events = new ArrayList<IDocumentContribution>();
		// For a rich-client grid inside a Tabs panel that is not rendered on the top panel,
		// tabchange handlers re-layout the grid. Their scriptlets get order 1000, and they are
		// held in events and added only after the grid itself has been rendered.
		if(!gridPanelDefinition.getGridDefinition().getRenderOnTopPanel() && gridPanelDefinition.getGridDefinition().isInsideTabsPanel()
				&& tag.getUILevel() == UILevel.RICH_CLIENT) {
			for (IDocumentContribution contrib : tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(),
					gridPanelDefinition.getGridDefinition().getParentTabsPanelId(), "tabchange",
					"Ext.getCmp('" + gridPanelDefinition.getGridDefinition().getId() + "').doComponentLayout();", true)) {
				if (contrib.getType() == DocumentContributionType.JS_SCRIPTLET) {
					JavaScriptDocumentContribution jsContrib = (JavaScriptDocumentContribution) contrib;
					jsContrib.setOrder(1000);
				}
				events.add(contrib);
			}
		}
		// The caller's panel is kept only when the grid renders on the top panel. Otherwise one is
		// created below if the forms need it.
		if (!gridPanelDefinition.getGridDefinition().getRenderOnTopPanel()) {
			parentPanel = null;
		}
		// Footnotes are handled only when renderFootnotes is set and the tag itself holds
		// footnotes.
		boolean hasFootNoteContainer = (renderFootnotes && (tag instanceof IFootnoteContainer));
		IFootnoteContainer footnoteContainer = hasFootNoteContainer ? (IFootnoteContainer) tag : null;
		if (tag.getUILevel() == UILevel.RICH_CLIENT) {
			//Set calculated fields from the JSON response
			gridPanelDefinition.getGridDefinition().setCalculatedFieldsFromJsonResponse();
			for (ICalcField calcField : gridPanelDefinition.getGridDefinition().getCalculatedFields().values()) {
				buffer.append(calcField.getHTMLContribution(tag, gridPanelDefinition.getGridDefinition()));
			}
			boolean hasCreatedMainPanel = false;
			boolean hasFilteringFormContent = !"".equals(StringUtils.nvl(gridPanelDefinition.getGridDefinition().getFilteringFormContent(), ""));
			boolean hasFilteringFormContentSingleElement = gridPanelDefinition.getGridDefinition().isFilteringFormWithSingleTextFilter();
			boolean hasDetailsFormContent = !"".equals(StringUtils.nvl(gridPanelDefinition.getGridDefinition().getDetailsFormContent(), ""));
			// Window mode needs existing details content, a details definition and the position
			// "window".
			boolean isDetailsFormWindowMode = hasDetailsFormContent && gridPanelDefinition.getGridDefinition().getDetailsFormDefinition() != null
					&& "window".equalsIgnoreCase(gridPanelDefinition.getGridDefinition().getDetailsFormDefinition().getFormPosition());
			//Create parent Panel, if necessary
			if (parentPanel == null && 
					((hasDetailsFormContent && !isDetailsFormWindowMode) || (hasFilteringFormContent && !hasFilteringFormContentSingleElement))) {
				parentPanel = PanelContainerHTMLGenerator.getNewParentPanel(gridPanelDefinition.getGridDefinition().getId(), buffer);
				parentPanel.setWidth(gridPanelDefinition.getGridDefinition().getWidth());
				if (gridPanelDefinition.getGridDefinition().getHeight() == null) {
					gridPanelDefinition.getGridDefinition().setHeight("650");
				} else {
					parentPanel.setHeight(Integer.valueOf(gridPanelDefinition.getGridDefinition().getHeight()));
				}
				hasCreatedMainPanel = true;
			}
			//Append form filtering content
			if (!hasFilteringFormContentSingleElement && !"".equals(StringUtils.nvl(gridPanelDefinition.getGridDefinition().getFilteringFormContent(), ""))) {
				buffer.insert(0, renderFormContent(tag, gridPanelDefinition.getGridDefinition(), gridPanelDefinition.getGridDefinition().getFilteringFormContent(),
						parentPanel, true, PanelAlignment.TOP, "Filter", SEARCHBOX_CSS_CLASS, true));
				JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
				String gridID = gridPanelDefinition.getGridDefinition().getId();
				// When the grid height is known, an on-load script sets the grid's owner container
				// to the grid height plus the filter panel height. Example with grid "g" and
				// height 400: "g_grid.ownerCt.setHeight(400 +
				// dif.ui.components.Panel.getPanelHeight('gFilterPanelComp', 30))". The script
				// reruns on filter collapse and expand, and on tabchange of an enclosing Tabs tag.
				if (gridPanelDefinition.getGridDefinition().getHeight() != null) {
					contrib.setScope(ScriptletScope.ON_LOAD);
					contrib.setOrder(1000);
					contrib.addJavaScriptSnippet("function update" + gridID + "ContainerPanelHeight() {");
					contrib.addJavaScriptSnippet("    " + gridID + "_grid.ownerCt.setHeight("
							+ gridPanelDefinition.getGridDefinition().getHeight() + " + " + "dif.ui.components.Panel.getPanelHeight('"
							+ gridID + "FilterPanelComp', 30));");
					contrib.addJavaScriptSnippet("}");
					contrib.addJavaScriptSnippet("with (Ext.getCmp('" + gridID + "FilterPanelComp')) {");
					contrib.addJavaScriptSnippet("    on('collapse',update" + gridID + "ContainerPanelHeight);");
					contrib.addJavaScriptSnippet("    on('expand',update" + gridID + "ContainerPanelHeight);");
					contrib.addJavaScriptSnippet("}");
					contrib.addJavaScriptSnippet("update" + gridID  + "ContainerPanelHeight();");
					Tabs parentTabPanel = (Tabs) gridPanelDefinition.getGridDefinition().getGridTag().findAncestorWithClass(Tabs.class);
					if(parentTabPanel != null) {
						contrib.addJavaScriptSnippet("Ext.getCmp('" + parentTabPanel.getId() +"').on('tabchange',update" + gridID  + "ContainerPanelHeight);");
					}
					tag.getContributions().addContribution(contrib);
				}
			}

			// IMAGE grids use the image renderer. Every other type is cast to a normal grid
			// definition and uses the normal renderer.
			if (gridPanelDefinition.getGridDefinition().getGridType() == GridType.IMAGE) {
				GridPanelDefinition<ImageGridDefinition> gridPanelDefinitionForNormalGrids = (GridPanelDefinition<ImageGridDefinition>) gridPanelDefinition;
				buffer = innerRenderImageGrid(tag, gridPanelDefinitionForNormalGrids, bodyContent, parentPanel, hasCreatedMainPanel, parentForm,
						insideFormTextComponent, renderFootnotes, buffer);
			} else {
				GridPanelDefinition<GridDefinition> gridPanelDefinitionForNormalGrids = (GridPanelDefinition<GridDefinition>) gridPanelDefinition;
				buffer = innerRenderNormalGrid(tag, gridPanelDefinitionForNormalGrids, bodyContent, parentPanel, hasCreatedMainPanel, parentForm,
						insideFormTextComponent, renderFootnotes, buffer);
			}
			// renderFootnotes stays true only when this tag holds footnotes. They are renumbered
			// into the parent footnote container and then cleared, so the block appended at the
			// end of this method gets an empty list in this mode.
			renderFootnotes = renderFootnotes && hasFootNoteContainer && footnoteContainer != null && footnoteContainer.getFootnotesList().size() > 0;
			if (renderFootnotes && footnoteContainer != null) {
				for (FootnoteBean footnote : footnoteContainer.getFootnotesList()) {
					footnote.setNoteSequenceNumber(tag.getParentFootnoteContainerTag().getFootnoteSequenceNumber());
					tag.getParentFootnoteContainerTag().addFootnote(footnote);
				}
				footnoteContainer.clearAllFootnotes();
			}
			if(!events.isEmpty()) {
				tag.getContributions().addContributions(events);
			}
		} else {
			// Outside rich-client mode only NORMAL grids produce an HTML table. Other types get
			// only the footnote step below.
			if (gridPanelDefinition.getGridDefinition().getGridType() == GridType.NORMAL) {
				buffer.append(getHTMLGrid(tag, (GridDefinition) gridPanelDefinition.getGridDefinition(), bodyContent));
			}
		}
		// In non-rich modes renderFootnotes is not narrowed by the footnote count, so a footnote
		// block is appended after the table even when this tag's list is empty, and the list is
		// then cleared.
		if (renderFootnotes && footnoteContainer != null) {
			buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getFootnotesBlock(footnoteContainer.getFootnotesList()));
			footnoteContainer.clearAllFootnotes();
		}
		return buffer;
	}
}
