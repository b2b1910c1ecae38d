/*
 * Generates the ExtJS JavaScript, plus some CSS, that builds a data grid on a page from a grid
 * definition, and records side effects on the tag, the request and the session. getGrid is the
 * entry point: it gathers library and style contributions, builds the grouping/summary features,
 * the editing plugins, the store definition, the row actions and the bottom bar, and writes one
 * ON_LOAD script that fills `<gridId>_grid_config` and then creates the grid component. While
 * writing the `columns` array it calls addColumn once per column, threading a shared "first
 * column" flag through the return value. addColumn appends to the same snippet buffer and may push
 * extra contributions into the shared list, the tag or the grid's event map. getToolbarDeclaration
 * is appended after the config object because the script it emits assigns `tbar`/`bbar` onto that
 * object.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.javascriptgenerators.ext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.springframework.web.util.JavaScriptUtils;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintMaxFileSizeImpl;
import pt.bratevex.dif.dem.objects.parameters.types.DocumentParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.hibernate.DIFModel;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.AbstractJSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractActionsComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FilterForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Column;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.FileUpload;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.GridRAMColumnsHandler;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.GridSelectionHandler;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcFieldWithDIFContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ColumnDataType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ColumnType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumnGroup;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GroupAction;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StoreDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ImageGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ListPickerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.AbstractGridGenerator;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.EscapeUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.IBeanPropertyInspector;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Holds only static methods and keeps no state of its own; everything they read or change comes in
 * through their arguments, the grid definition, the tag's contributions or the DIF session.
 */
public class GridJavaScriptExtGenerator {

	/**
	 * Appends the ExtJS config object for one grid column to `snippet` and returns the updated
	 * "first column" flag. The flag is false once a column has been written; a skipped column
	 * returns it unchanged, so the next column still omits the leading comma. Editor and renderer
	 * are picked in layers: first by column type, then by data type, then by picker/combo options.
	 * Later steps can replace that choice: an upload calc field, a client-calculated field, word
	 * wrap, the default tooltip, an explicit renderer, and finally a CSS wrapper around whatever
	 * renderer remains.
	 */
	private static boolean addColumn(IDIF2TagExecutionContext tag, List<String> columnsWithStore, GridDefinition grid, AbstractWebUIJavascriptExtImpl extJSJavaScriptAPIImpl, String GRID_LOAD_FUNCTION, String GRID_ID, List<IDocumentContribution> list, StringBuffer snippet, boolean firstCol,
			Map<String, String> gridEventsList, IGridColumnElement columnElement, Boolean innerColumn) {

		// The element is assumed to be a GridColumn; any other element type makes this cast throw
		// ClassCastException.
		GridColumn column = (GridColumn) columnElement;
		// Grid tag messages in the request language; used below for the default confirmation text
		// and for the combo's null-option label.
		Map<String, String> messages = AbstractDIFTag.getTagMessages(Grid.class, tag.getLanguage());

		// A column is written only if the grid renders hidden columns or the column is visible,
		// and a hidden column titled "&nbsp;" is always skipped. Trace: hidden column titled
		// "&nbsp;" with renderHiddenColumns true passes the first test but fails the second, so
		// nothing is emitted; a visible column passes both.
		if ((grid.isRenderHiddenColumns() || !column.isHidden()) && (!column.isHidden() || !"&nbsp;".equalsIgnoreCase(column.getTitle()))) {
			String minWidth = "";
			Long minWidthValue = column.getMinWidth();
			// Every header gets the extColumnHeaderWrap class; verticalText is added only for
			// vertical-text columns, leaving a trailing space otherwise.
			String cls = ", cls: 'extColumnHeaderWrap " + (column.isVerticalText() ? "verticalText" : "") + "'";
			String align = "";
			String hidden = "";
			String readonly = "";
			// alwaysEditable is always emitted, true or false, so the client can check it per
			// column.
			String alwaysEditable = ", alwaysEditable: " + Boolean.toString(column.isAlwaysEditable());
			// Columns start unsortable; the check below is the only place that turns sorting on.
			String sortable = ", sortable: false";
			String width = "";
			String summary = "";
			String summaryFormat = "";
			String extraParams = "";
			String rendererFunc = "";
			boolean urlFormatContainsJavaScriptCall = false;
			String editor;

			// Combines the column and grid read-only flags; this combined value drives the default
			// editor, the document and check editor modes and the translation renderer.
			boolean readOnly = column.isReadonly() || grid.isReadonly();
			// A URL format counts as a JavaScript call when it starts with "javascript" or "js",
			// e.g. "js:openItem($[id])"; a blank or null format never does.
			urlFormatContainsJavaScriptCall = (column.getUrlFormat() != null && !"".equals(column.getUrlFormat()));
			urlFormatContainsJavaScriptCall = urlFormatContainsJavaScriptCall && (column.getUrlFormat().startsWith("javascript") || column.getUrlFormat().startsWith("js"));

			// Default editor: none when read-only, a timeEditor for minute-to-hour columns (id =
			// column id + "timeEditor" + the tag's generated id), otherwise a plain text field.
			// Type and data-type branches below may replace it.
			if (readOnly) {
				editor = "";
			} else {
				if (Column.TYPE_TIME_MINUTE_TO_HOUR.equals(column.getType())) {
					StringBuffer js = new StringBuffer();
					js.append(" Ext.create('dif.ui.Grid.timeEditor',{ ");
					js.append(" id: '" + column.getId() + "timeEditor" + tag.getComponentGeneratedId() + "'");
					js.append("}) ");
					editor = " , editor: " + js.toString();
				} else {
					editor = ", editor: Ext.create('Ext.form.TextField',{})";
				}
			}

			// Only the local copy of the flag changes here; the caller sees the change through the
			// return value.
			if (firstCol) {
				firstCol = false;
			} else {
				snippet.append(",");
			}

			// Only the column's own flag sets editable:false here; a read-only grid relies on the
			// empty editor chosen above instead.
			if (column.isReadonly()) {
				readonly = ", editable: false";
			}

			// The grouping column is hidden as a column because the grouping feature shows its
			// value in the group header.
			if (column.isHidden() || column.isGroupColumn()) {
				hidden = ", hidden: true";
			}

			// Sortable needs the column flag plus one of: no ajax event (local data), server
			// sorting, or no paging. For calculated fields in a paged grid it also needs an
			// order-by field. Example: a paged ajax grid without server sorting leaves every
			// column unsortable; the same grid with server sorting makes sortable a calc field
			// only if it has an order-by field.
			if (column.isSortable() && (StringUtils.isBlank(grid.getAjaxEvent()) || grid.isServersort() || StringUtils.isBlank(grid.getRecordsperpage()))
					&& (grid.getCalculatedFields().get(column.getId()) == null || StringUtils.isBlank(grid.getRecordsperpage()) || grid.getCalculatedFields().get(column.getId()).getOrderByField() != null)) {
				sortable = ", sortable: true";
			}

			// Width "2" becomes ",flex: 2", a proportional share, while "120px" becomes ",width:
			// 120", a fixed pixel width. A blank width or "0" emits nothing and leaves ExtJS
			// defaults.
			if (StringUtils.isNotBlank(column.getWidth()) && !column.getWidth().trim().equals("0")) {
				if (!column.getWidth().contains("px")) {
					width = " ,flex: " + column.getWidth().replace("px", "");
				} else {
					width = " ,width: " + column.getWidth().replace("px", "");
				}
			}

			// Every branch below sets this to an empty string, so it adds nothing to the column
			// config.
			String dataType;

			//Add URL
			if (Column.TYPE_URL.equalsIgnoreCase(column.getType())) {
				dataType = "";
				String functionCode;

				String linkID = "";
				String aInputOnClickEvent = null;
				// A confirmation is used when the flag is set or a message is given; with no
				// message the Grid "deleteConfirmation" text is used. The link id joins the tag
				// id, column id and "Link", and the onClick calls funcMsg plus that id, passing
				// the placeholder 'this' to be swapped for the URL expression below.
				if (column.isConfirmation() || column.getConfirmationMessage() != null) {
					String confirmationMessage = column.getConfirmationMessage();

					if (confirmationMessage == null) {
						confirmationMessage = messages.get("deleteConfirmation");
					}

					linkID = grid.getJspTag().getId() + column.getId() + "Link";
					// For plain URLs the confirmed action navigates with window.location.href; for
					// JavaScript formats the placeholder itself is passed, so after the swap the
					// URL expression is the code that runs.
					if (!urlFormatContainsJavaScriptCall)
						list.addAll(extJSJavaScriptAPIImpl.getLinkWithConfirmation(grid.getJspTag(), linkID, "js:window.location.href = param", confirmationMessage, false, false));
					else
						list.addAll(extJSJavaScriptAPIImpl.getLinkWithConfirmation(grid.getJspTag(), linkID, "js:(\\'this\\')", confirmationMessage, false, false));
					// The literal this is a placeholder: later String.replace calls substitute the
					// URL expression for every occurrence of "this" in the attribute.
					aInputOnClickEvent = " onClick=\"funcMsg" + linkID + "(\\'this\\')\"";
				}

				//using the $[] constructor
				if ((column.getUrlFormat() != null) && !"".equals(column.getUrlFormat())) {
					int startField;
					String value = column.getUrlFormat();
					String fieldName;
					String fieldValue;

					//replace ' by \' to preserve the javascript function sintax
					value = value.replaceAll("\\'", "\\\\'");

					// Each $[name] is replaced in turn: value becomes the renderer's value
					// argument, label becomes the column title, and anything else becomes
					// r.data['name'] with dots turned into underscores. Trace:
					// "view.do?id=$[person.id]|Open" becomes "view.do?id=' + r.data['person_id'] +
					// '|Open". Every "$[" must have a matching "]".
					while ((startField = value.indexOf("$[")) != -1) {
						int endField = value.indexOf("]", startField);

						fieldName = value.substring(startField + 2, endField);
						if (fieldName.equalsIgnoreCase("value")) {
							fieldValue = "' + value + '";
						} else if (fieldName.equalsIgnoreCase("label")) {
							fieldValue = column.getTitle();
						} else {
							fieldValue = "' + r.data['" + fieldName.replaceAll("\\.", "_") + "'] + '";
						}
						value = value.replaceFirst("\\$\\[" + fieldName + "\\]", fieldValue);
					}

					String text;
					// The part before "|" is the link target and the part after is the link text.
					// "view.do|Open" gives the text "Open"; with no "|" the text is "link".
					String[] items = value.split("\\|");

					if (items.length < 2) {
						text = "link";
					} else {
						text = items[1];
					}

					if (aInputOnClickEvent == null) {
						// Without a confirmation, a JavaScript format becomes the onClick body
						// from the first colon on: "js:doIt(1)" gives onClick="doIt(1)".
						if (urlFormatContainsJavaScriptCall) {
							aInputOnClickEvent = (" onClick=\"" + items[0].split(":", 2)[1] + "\"");
						}
					}

					// Without an onClick the anchor uses href; otherwise it gets the onClick with
					// the placeholder replaced by the target expression, plus a pointer cursor
					// class.
					if (aInputOnClickEvent == null) {
						value = "<a href=\"" + items[0] + "\" alt=\"" + text + "\">";
					} else {
						value = "<a" + aInputOnClickEvent.replace("this", (items[0])) + " class=\"pointerCursor\" alt=\"" + text + "\">";
					}

					// The renderer returns anchor text built in Java. When the column has an
					// attribute, null or empty cell values render as an empty string instead of a
					// link.
					functionCode = "function(value,p,r){\n";
					if (StringUtils.isNotBlank(column.getAttribute())) {
						functionCode += "                             if (value == null || value == '') return '';\n";
					}
					functionCode += "                             return '" + value + text + "</a>';\n";
					functionCode += "                           }\n                ";
				} else {
					// Without a URL format the cell value itself is the URL. The link text is
					// taken from the URL label, then the title, then "link".
					String text;

					if ((column.getUrlLabel() != null) && !"".equals(column.getUrlLabel())) {
						text = column.getUrlLabel();
					} else if ((column.getTitle() != null) && !"".equals(column.getTitle())) {
						text = column.getTitle();
					} else {
						text = "link";
					}

					// The generated renderer splits a value such as "edit.do|Edit" into target and
					// caption, giving <a href="edit.do" title="Edit">Edit</a>. A value without "|"
					// uses the fixed text chosen above. With a confirmation, the onClick receives
					// the value expression in place of the placeholder and href is "#".
					if (aInputOnClickEvent == null)
						functionCode = "function(value,p,r){\n"+
										"if (value == null || value == '') return '';"+
										"if (value.indexOf('|') != -1) { values = value.split('|'); return '<a href=\"' + values[0] + '\" title=\"' + values[1] + '\">' + values[1] + '</a>';} else return '<a href=\"' + value + '\" title=\"" + (text) + "\">" + (text) +
								       "</a>';}";
					else
						functionCode = "function(value,p,r){\n"+
								        "if (value == null || value == '') return '';"+
								        "if (value.indexOf('|') != -1) { values = value.split('|'); return '<a" + (aInputOnClickEvent.replace("this", "values[0]")) + " href=\"#\" title=\"' + values[1] + '\">' + values[1] + '</a>';" +
								        "} else return '<a" + (aInputOnClickEvent.replace("this", "value")) + " href=\"#\" title=\"" + (text) + "\">" + (text) + "</a>';}";
				}

				rendererFunc = functionCode;
			}
			// LONG DESCRIPTION
			else if (Column.TYPE_LONG_DESCRIPTION.equals(column.getType())) {
				StringBuffer eventHandlerFunc = new StringBuffer();
				eventHandlerFunc.append("showLongDescriptionFunc" + grid.getId() + column.getAttribute() + " = function( gridId, attributeName) {\n");
				eventHandlerFunc.append("    var windowId = Ext.id();\n");
				eventHandlerFunc.append("    var grid = Ext.getCmp(gridId);\n");
				eventHandlerFunc.append("    var store = grid.getStore();\n");
				eventHandlerFunc.append("    var record = grid.getSelectionModel().getSelection()[0];\n");
				eventHandlerFunc.append("    var window = Ext.create('dif.ui.ux.CleanWindow' ,{ \n");
				eventHandlerFunc.append("        id: windowId,\n");
				eventHandlerFunc.append("        title : '" + column.getTitle() + "',\n");
				eventHandlerFunc.append("        minWidth : 300,\n");
				eventHandlerFunc.append("        minHeight : 200,\n");
				eventHandlerFunc.append("        border: false,\n");
				eventHandlerFunc.append("        plain: true,\n");
				eventHandlerFunc.append("        closable: false,\n");
				eventHandlerFunc.append("        html :   '<div class=\"padding20\">' +\n");
				eventHandlerFunc.append("                 record.get(attributeName)+'</div>',\n");
				eventHandlerFunc.append("        autoScroll: true, \n");
				eventHandlerFunc.append("        fbar: {\n");
				eventHandlerFunc.append("            layout: {pack: 'center'}, \n");
				eventHandlerFunc.append("                  items: [{\n");
				eventHandlerFunc.append("                            type: 'button', \n");
				eventHandlerFunc.append("                            text: 'Fechar', \n");
				eventHandlerFunc.append("                            handler: function(btn) {\n");
				eventHandlerFunc.append("                                Ext.getCmp(windowId).destroy();\n");
				eventHandlerFunc.append("                            },\n");
				eventHandlerFunc.append("                            hideMode: 'offsets'} ]}\n");
				eventHandlerFunc.append("        });\n");
				eventHandlerFunc.append("        window.show();\n");
				eventHandlerFunc.append("        window.center();\n");
				eventHandlerFunc.append("    }");
				// The unique ID is built from grid id and attribute, like the function name.
				grid.getJspTag().getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, eventHandlerFunc.toString()).setUniqueID("showColumnLongDescriptionHandler" + grid.getId() + column.getAttribute()));

				// The HTML-to-text helper uses the same unique ID for every grid and column. It
				// converts HTML to plain text by assigning it to a detached div's innerHTML and
				// reading innerText.
				StringBuffer html2TextFunc = new StringBuffer();
				html2TextFunc.append("html2TextFunc = function(html) { \n");
				html2TextFunc.append("                              var tag = document.createElement('div');\n");
				html2TextFunc.append("                              tag.innerHTML = html;\n");
				html2TextFunc.append("                              return tag.innerText;\n");
				html2TextFunc.append("                         }\n");
				grid.getJspTag().getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, html2TextFunc.toString()).setUniqueID("html2TextFunc"));

				// The cell shows the plain-text version of the value as a clickable link, with the
				// same text as alt. Clicking opens the long-description window for that grid and
				// attribute.
				String value = "'<a onClick=\"showLongDescriptionFunc" + grid.getId() + column.getAttribute() + "(\\'" + grid.getId() + "\\', \\'" + column.getAttribute() + "\\')\"" + " class=\"pointerCursor\" alt=\"' + html2TextFunc" + "(value)" + "  + '\">' + html2TextFunc"
						+ "(value)" + " +'</a>';\n";
				dataType = "";
				rendererFunc = "function(value,p,r) { return " + value + " }";
			}
			//DOCUMENT or DOCUMENT_EDITOR
			else if (Column.TYPE_DOCUMENT.equals(column.getType()) || Column.TYPE_DOCUMENT_EDITOR.equals(column.getType())) {
				// Reuses the session's latest valid security token; only when none exists is a new
				// one generated and registered in the session. The token is then embedded in the
				// document renderer call.
				IDIFSession session = grid.getJspTag().getDIFSession();
				String securityToken = session.getLatestValidSecurityToken();
				if (StringUtils.isBlank(securityToken)) {
					securityToken = Document.generateSecurityToken();
					session.addSecurityToken(securityToken);
				}

				// Editing documents requires both a DOCUMENT_EDITOR type and a writable
				// column/grid; DOCUMENT columns always render read-only.
				boolean editorMode = !readOnly && Column.TYPE_DOCUMENT_EDITOR.equals(column.getType());
				dataType = "";
				readonly = ", editable: false";
				align = ", align: 'right', style: 'text-align:left'";

				editor = ""; //no editor for document columns

				String resizeTo = "";
				String allowedExtensions = "";
				// Passes the grid's per-row read-only attribute name, or the JavaScript literal
				// null when the grid has none.
				String readonlyColumnParam = StringUtils.isNotBlank(grid.getReadonlyColumn()) ? ", '" + grid.getReadonlyColumn() + "'" : ", null";
				String viewInLargeFormat = ", " + column.isDocumentLargeViewFormat();

				// Allowed extensions come from a literal list, from a record attribute as
				// "column:<attribute>", or are null. Each form is preceded by an extra null
				// argument, keeping the argument positions fixed.
				if (StringUtils.isNotBlank(column.getDocumentAllowedExtensions())) {
					allowedExtensions = ", null, '" + column.getDocumentAllowedExtensions() + "'";
				} else if (StringUtils.isNotBlank(column.getDocumentAllowedExtensionsAttribute())) {
					allowedExtensions = ", null, 'column:" + column.getDocumentAllowedExtensionsAttribute() + "'";
				} else {
					allowedExtensions = ", null, null";
				}
				if (StringUtils.isNotBlank(column.getResizeTo())) {
					resizeTo = ", '" + column.getResizeTo() + "'";
				} else {
					resizeTo = ", null";
				}

				// The session's maximum file size for this stage, grid and column is sent
				// encrypted. If encoding fails the trace is printed and the argument stays null.
				String encryptedMaxSize = ", null";
				Long maxSize = Column.getMaxFileSizeFromSession(tag.getDIFSession(), tag.getStageID(), grid.getId(), column.getId());
				if (maxSize != null) {
					try {
						encryptedMaxSize = ", '" + DIFEncryptator.encode(maxSize.toString()) + "'";
					} catch (CryptoException | UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// Argument order: column id, editor mode, large-view flag, read-only attribute,
				// security token, null, allowed extensions, resize target, encrypted max size.
				// Document columns default to a fixed width of 170 when no width was given.
				rendererFunc = "dif.Util.Format.createDocumentRenderer('" + column.getId() + "'," + editorMode + viewInLargeFormat + readonlyColumnParam + ",'" + securityToken + "'" + allowedExtensions + resizeTo + encryptedMaxSize
						+ ")";
				if (StringUtils.isBlank(width)) {
					width = " ,width: 170";
				}
			}
			// CHECK or CHECK_EDITOR
			else if (Column.TYPE_CHECK.equals(column.getType()) || Column.TYPE_CHECK_EDITOR.equals(column.getType())) {
				// Check values default to "true"/"false". A setting such as "S,N" maps "S" to
				// checked and "N" to unchecked, and must contain at least two comma-separated
				// parts.
				boolean editorMode = !readOnly && Column.TYPE_CHECK_EDITOR.equals(column.getType());
				String booleanValues = column.getOptionsCheckValues();
				String valueTrue = "true";
				String valueFalse = "false";
				if (!StringUtils.isBlank(booleanValues)) {
					String[] booleanValuesArray = booleanValues.split(",");
					valueTrue = booleanValuesArray[0];
					valueFalse = booleanValuesArray[1];
				}

				align = ", align: 'center'";
				dataType = "";
				readonly = ", editable: false";
				editor = ""; //no editor for check columns

				StringBuffer functionCode;
				// In editor mode a shared head function, registered under one unique ID for all
				// grids, writes the checked or unchecked value into the grid's selected record.
				// The renderer draws a real checkbox whose onclick calls it with this grid id,
				// attribute and both values.
				if (editorMode) {
					StringBuffer eventHandlerFunc = new StringBuffer();
					functionCode = new StringBuffer();
					eventHandlerFunc.append("toogleCheckEditorColumn = function(check, gridId, attributeName, checkedValue, unCheckedValue) {\n");
					eventHandlerFunc.append("    var grid = Ext.getCmp(gridId);\n");
					eventHandlerFunc.append("    var store = grid.getStore();\n");
					eventHandlerFunc.append("    var record = grid.getSelectionModel().getSelection()[0];\n");
					eventHandlerFunc.append("    var newFieldValue = (check.checked ? checkedValue : unCheckedValue);\n");
					eventHandlerFunc.append("    record.set(attributeName, newFieldValue);\n");
					eventHandlerFunc.append("}");
					grid.getJspTag().getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, eventHandlerFunc.toString()).setUniqueID("gridCheckColumnHandler"));

					functionCode.append("function(value,p,record){\n");
					// When the grid has a per-row read-only attribute and the column is not always
					// editable, rows where that attribute is 'true' get onclick "return false", so
					// the checkbox cannot change.
					if (!column.isAlwaysEditable() && StringUtils.isNotBlank(grid.getReadonlyColumn())) {
						functionCode.append("                 var readonly=record.data." + grid.getReadonlyColumn() + " == 'true';\n");
						functionCode.append("                 var onclick=(readonly ? ' onclick=\"return false;\" '"
								+ " : ' onclick=\"toogleCheckEditorColumn(this, \\'" + grid.getId() + "\\', \\'" + column.getAttribute() + "\\', \\'" + valueTrue + "\\', \\'" + valueFalse + "\\')\"'); \n");
					} else {
						functionCode.append("                 var onclick= ' onclick=\"toogleCheckEditorColumn(this, \\'" + grid.getId() + "\\', \\'" + column.getAttribute() + "\\', \\'" + valueTrue + "\\', \\'" + valueFalse + "\\')\"'; \n");
					}
					// The value is compared as a string, so a boolean true and the string 'true'
					// both match the default checked value.
					functionCode.append("                             booleanValue = ((value+'') == '" + valueTrue + "');\n");
					functionCode.append("                             return '<input class=\"valignmiddle\" ' +  onclick "
							+ " + (booleanValue ? ' checked=\"true\"' : '') + ' type=\"checkbox\"/>';\n");
					functionCode.append("                           }");
					rendererFunc = functionCode.toString();
				} else {
					// Read-only mode draws an OK icon for the checked value and nothing otherwise,
					// after letting the shared editable-column handler process the cell.
					functionCode = new StringBuffer();
					functionCode.append("function(value, metaData, record, rowIdx, colIdx, store){\n");
					functionCode.append("                             dif.ComponentFunctions.privateHandleEditableColumn(this, value, metaData, record, rowIdx, colIdx, store);\n");
					functionCode.append("                             booleanValue = ((value+'') == '" + valueTrue + "');\n");
					functionCode.append("                             return booleanValue ? '<img alt=\"true\" src=\"img/spacer.gif\" class=\"inlineOK iconImage\"/>' : " + "'';\n");
					functionCode.append("                           }");
					rendererFunc = functionCode.toString();
				}
			}
			// HIDE_CONTENT
			else if (Column.TYPE_HIDE_CONTENT.equals(column.getType())) {
				dataType = "";
				StringBuffer code = new StringBuffer();
				code.append("function (value,metaData,record,rowIndex,colIndex) { \n");
				code.append("  return '<div id=\"" + column.getId() + "HiddenColumnDiv\" class=\"hide\">' + value + '</div>'");
				code.append("}\n");
				rendererFunc = code.toString();
			}
			// TIME CONVERTER
			else if (Column.TYPE_TIME_MINUTE_TO_HOUR.equals(column.getType())) {
				dataType = "";
				if (!column.isReadonly() && !grid.isReadonly()) {
					width = " ,width: 95";
				}
				align = ", align: 'right', style: 'text-align:left'";
				rendererFunc = "dif.Util.Format.hourMinutesRendered";
			}

			// ACADEMIC_YEAR
			else if (Column.TYPE_ACADEMIC_YEAR.equals(column.getType())) {
				dataType = "";
				rendererFunc = "dif.Util.Format.academicYear";
			}

			//COLOR
			else if (ColumnType.COLOR.toDB().equals(column.getType())) {
				dataType = "";
				rendererFunc = "dif.Util.Format.color";
			}

			// IN BYTES
			else if (Column.TYPE_IN_BYTES.equals(column.getType())) {
				dataType = "";
				rendererFunc = "dif.Util.Format.inBytes";
				align = ", align: 'right', style: 'text-align:left'";
			}
			//Add data type
			else if (column.getDataType().equals(ColumnDataType.STRING)) {
				dataType = "";

				// A native translation attribute switches to the translation renderer, which also
				// receives the combined read-only flag.
				if (StringUtils.isNotBlank(column.getAttributeTranslationNative())) {
					rendererFunc = "dif.Util.Format.translationFieldRenderer('" + column.getAttributeTranslationNative() + "'," + String.valueOf(readOnly) + ")";
				}

			} else if (column.getDataType().equals(ColumnDataType.INTEGER) || column.getDataType().equals(ColumnDataType.MONEY) || column.getDataType().equals(ColumnDataType.MONEY_IF_NOT_NULL)) {
				dataType = "";
				align = ", align: 'right', style: 'text-align:left'";
				if (!column.isReadonly()) {
					editor = ", editor: Ext.create('Ext.form.NumberField',{keyNavEnabled: false,mouseWheelEnabled: false,hideTrigger: true})";
				}
				// Money columns use the money renderer. With a suffix such as "kg" they add ",
				// showIfNull: true, suffix: '<span class="font80">kg</span>'", and showIfNull is
				// false for MONEY_IF_NOT_NULL.
				if (column.getDataType().equals(ColumnDataType.MONEY) || column.getDataType().equals(ColumnDataType.MONEY_IF_NOT_NULL)) {
					String suffix = "";
					if (StringUtils.isNotBlank(column.getSuffix())) {
						suffix = ", showIfNull: " + !(column.getDataType().equals(ColumnDataType.MONEY_IF_NOT_NULL)) + ", suffix: '<span class=\"font80\">" + column.getSuffix() + "</span>'";
					}
					extraParams += suffix;
					rendererFunc = "dif.Util.Format.moneyCellRenderer";
				}

			} else if (column.getDataType().equals(ColumnDataType.DOUBLE)) {
				dataType = "";
				// Values are shown with exactly two decimals through the editable-column wrapper:
				// 3.14159 renders as 3.14 and 2 as 2.00.
				align = ", align: 'right', style: 'text-align:left'";
				// always shows 2 decimal places
				rendererFunc = "dif.ComponentFunctions.columnRendererEditableWrapper(Ext.util.Format.numberRenderer('0.00'))";
				if (!column.isReadonly()) {
					editor = ", editor: Ext.create('Ext.form.NumberField',{keyNavEnabled: false,format: '0.00',mouseWheelEnabled: false,hideTrigger: true})";
				}
			} else if (column.getDataType().equals(ColumnDataType.PERCENTAGE)) {
				dataType = "";
				// Percent, US money and euro values share one pattern: a library formatter inside
				// the editable-column wrapper, right alignment, and a number editor for writable
				// columns.
				rendererFunc = "dif.ComponentFunctions.columnRendererEditableWrapper(dif.Util.Format.percent)";
				align = ", align: 'right', style: 'text-align:left'";
				if (!column.isReadonly()) {
					editor = ", editor: dif.ComponentFunctions.columnRendererEditableWrapper(Ext.create('Ext.form.NumberField',{}))";
				}
			} else if (column.getDataType().equals(ColumnDataType.MONEY_US)) {
				dataType = "";
				rendererFunc = "dif.ComponentFunctions.columnRendererEditableWrapper(Ext.util.Format.usMoney)";
				align = ", align: 'right', style: 'text-align:left'";
				if (!column.isReadonly()) {
					editor = ", editor: Ext.create('Ext.form.NumberField',{})";
				}
			} else if (column.getDataType().equals(ColumnDataType.MONEY_EURO)) {
				dataType = "";
				rendererFunc = "dif.ComponentFunctions.columnRendererEditableWrapper(dif.Util.Format.euroMoney)";
				align = ", align: 'right', style: 'text-align:left'";
				if (!column.isReadonly()) {
					editor = ", editor: Ext.create('Ext.form.NumberField',{})";
				}
			} else if (column.getDataType().equals(ColumnDataType.DATE)) {
				dataType = "";
				// Dates render as day/month/four-digit year, and the date editor uses the same
				// pattern so edited values round-trip in one format.
				rendererFunc = "dif.ComponentFunctions.columnRendererEditableWrapper(Ext.util.Format.dateRenderer('d/m/Y'))";

				if (!column.isReadonly()) {
					editor = ", editor: Ext.create('Ext.form.DateField', {format: 'd/m/Y'})";
				}
			}

			else if (column.getDataType().equals(ColumnDataType.DATE_TIME)) {
				dataType = "";
				// Date-times use year-month-day plus hours, minutes and seconds, both for display
				// and for the editor.
				rendererFunc = "dif.ComponentFunctions.columnRendererEditableWrapper(Ext.util.Format.dateRenderer('Y-m-d H:i:s'))";

				if (!column.isReadonly()) {
					editor = ", editor: Ext.create('Ext.form.DateField', {format: 'Y-m-d H:i:s'})";
				}

			} else if (column.getDataType().equals(ColumnDataType.BOOLEAN)) {
				// Boolean columns get only a checkbox editor; with no renderer set, the default
				// tooltip renderer is applied further down.
				dataType = "";

				if (!column.isReadonly()) {
					editor = ", editor: Ext.create('Ext.form.Checkbox',{})";
				}
			} else {
				dataType = "";
			}

			// URL columns have no editor
			if (Column.TYPE_URL.equalsIgnoreCase(column.getType())) {
				editor = "";
			}

			// Dots become underscores because store field names use underscores. "person.name"
			// gives "person_name", which is also used in the editor ids below.
			String columnID = column.getId().replaceAll("\\.", "_");
			// A picker is used when the options mode is "picker" or a picker definition is
			// attached. Without a definition, one is built from the options bean class, taken from
			// the original request helper when present. Its description column is the bean's
			// description field, else "id" for composite keys, else the dataset's id field name.
			// It closes on select and shows 19 rows per page for large datasets.
			if ("picker".equalsIgnoreCase(column.getOptionsMode()) || column.getPicker() != null) {
				try {
					ListPickerDefinition listPickerDef = column.getPicker();
					if (listPickerDef == null) {
						if (column.getOriginalRequestHelper() != null) {
							Class<? extends IBeanAttributesDataSet> datasetBeanClass = (Class<? extends IBeanAttributesDataSet>) column.getOriginalRequestHelper().getBeanClass();
							column.setOptionsDataSetBeanClass(datasetBeanClass);
						}
						IBeanAttributesDataSet newInstance = column.getOptionsDataSetBeanClass().newInstance();
						listPickerDef = new ListPickerDefinition(GRID_ID + "_" + columnID + "_editor", (AbstractInnerDIFTag) tag, null);
						listPickerDef.setDataSetBeanClass((Class) column.getOptionsDataSetBeanClass());
						listPickerDef.setDescriptionColumnAttribute(StringUtils.nvl(newInstance.getDescriptionField(), newInstance.isCompositePK() ? "id" : newInstance.getDataSet().getIDFieldName()));
						listPickerDef.setCloseOnSelect(true);
						listPickerDef.setTitle(column.getTitle());
						listPickerDef.setOnChange(null);
						if (DIFModel.isLargeDataset(column.getOptionsDataSetBeanClass())) {
							listPickerDef.setRecordsperpage(19L);
						}
					} else {
						if (StringUtils.isBlank(listPickerDef.getTitle()))
							listPickerDef.setTitle(column.getTitle());
					}

					// The derived names follow fixed prefixes: editor variable "extvar_" + id,
					// field component id + "Picker", and store variable "extvar_" + id +
					// "Grid_store". The store variable and func<pickerId> are referenced here but
					// not created in this method, so they must exist when the ON_LOAD script runs.
					String pickerID = listPickerDef.getId();

					String pickerEditorID = "extvar_" + pickerID;
					String pickerFieldID = pickerID + "Picker";
					String pickerStoreID = "extvar_" + pickerID + "Grid_store";

					// The script run on pick writes the picked id into the grid's selected record
					// between beginEdit and endEdit, then shows it in the picker field. It relies
					// on the grid variable <gridId>_grid.
					StringBuffer onSelect = new StringBuffer();
					onSelect.append("<script type=\"text/javascript\">\n");
					onSelect.append("  var record = " + grid.getId() + "_grid.getSelectionModel().getSelection()[0];\n");
					onSelect.append("  record.beginEdit();\n");
					onSelect.append("  record.set('" + column.getAttribute() + "', id);\n");
					onSelect.append("  record.endEdit();\n");
					onSelect.append("  Ext.getCmp('" + pickerFieldID + "').setValue(id)\n");
					onSelect.append("</script>\n");
					//render the picker
					snippet.append(AbstractDIFTag.getWebUIHTMLGenerator().getListPicker(listPickerDef, onSelect.toString()));

					//create editor associated to the picker
					StringBuffer js = new StringBuffer();
					js.append(pickerEditorID + " = Ext.create('dif.ui.Grid.pickerEditor',{ \n");
					js.append("     id: '" + pickerFieldID + "',\n");
					js.append("     picker: '" + pickerID + "',\n");
					js.append("     store: " + pickerStoreID + ",\n");
					js.append("     openFunction: func" + pickerID + ",\n");
					js.append("     displayField: '" + listPickerDef.getDescriptionColumnAttribute() + "'\n");
					js.append("}); \n");
					// The picker editor is created at page load. The renderer receives the editor,
					// attribute, always-visible flag, combined read-only flag, per-row read-only
					// attribute (or null), delete permission and grid id.
					list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, js.toString()));
					if (!column.isReadonly()) {
						editor = ", editor: " + pickerEditorID;
					}
					rendererFunc = "dif.ui.Grid.editorRenderer(" + pickerEditorID + ",'" + column.getAttribute() + "',"
							+ column.getOptionsEditorAlwaysVisible() + "," + (grid.isReadonly() || column.isReadonly()) + "," + (grid.getReadonlyColumn() == null ? "null" : "'" + grid.getReadonlyColumn() + "'") + "," + column.isAllowDelete() + ",'"
							+ grid.getId() + "')";
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!"picker".equalsIgnoreCase(column.getOptionsMode()) && column.getPicker() == null) {
				// Combo editors need an options ajax event written as
				// "event|descriptionAttribute". "stage:cities?country=$[country.id]|city.name"
				// gives the event "stage:cities?country=$[country.id]" and the description field
				// "city_name".
				if ((column.getOptionsAjaxEvent() != null) || (column.getPicker() != null)) {
					String comboAjaxEvent = column.getOptionsAjaxEvent();
					String[] ajaxEventParts = comboAjaxEvent.split("\\|");
					comboAjaxEvent = ajaxEventParts[0];
					String descField = null;
					if (ajaxEventParts.length > 1) {
						descField = ajaxEventParts[1].replaceAll("\\.", "_");
					}

					// Query parameters bound to record fields are removed from the event and kept
					// in a map. Trace: the event above yields {country: "country_id"} and becomes
					// "stage:cities?", so those values are supplied per row at edit time.
					if (comboAjaxEvent.contains("$[")) {
						Map<String, String> params = new HashMap<String, String>();
						if (comboAjaxEvent.contains("?")) {
							List<String> parameters = Arrays.asList(comboAjaxEvent.split("[\\?&]"));
							for (String param : parameters) {
								if (param.contains("$[")) {
									String[] paramValues = param.split("=");
									params.put(paramValues[0], paramValues[1].trim().replaceAll("[$\\[\\]]", "").replaceAll("\\.", "_"));
									comboAjaxEvent = comboAjaxEvent.replace(param, "");
								}
							}
						}
						// The beforeedit listener refreshes the combo store with each parameter
						// read from the edited record. It is stored under one key in the shared
						// events map, so a later column with parameters replaces an earlier
						// column's handler.
						if (params.size() > 0) {
							String functionBeforeEdit = "function(ed, e) {\n";
							functionBeforeEdit += "    if (e.column.getEditor().getXType() == \"combobox\") {\n";
							for (Map.Entry<String, String> entry : params.entrySet()) {
								functionBeforeEdit += "        dif.ui.components.Grid.refreshComboStore('" + entry.getKey() + "', e.record.get('" + entry.getValue() + "'), e.column.getEditor());\n";
							}
							// With a description field, when the combo store has no entry found
							// for key 1, the record's current key and description are inserted at
							// the top, so the current value can be shown before the list loads.
							if (descField != null && !"".equals(descField.trim())) {
								functionBeforeEdit += "        if( e.column.getEditor().getStore().find('k',1) <= -1){\n";
								functionBeforeEdit += "             e.column.getEditor().getStore().insert(0, {k: e.record.get('" + column.getId().replaceAll("\\.", "_") + "'), v: e.record.get('" + descField
										+ "')});\n";
								functionBeforeEdit += "}\n";
							}
							functionBeforeEdit += "    }}\n";
							gridEventsList.put("beforeedit", functionBeforeEdit);
						}

					}

					// Combo ids follow "<gridId>_grid_<column>_editor", and the editor variable
					// adds the "extvar_" prefix. Its records use the fields k, v and d.
					InputComboDefinition editorDefinition = new InputComboDefinition(grid.getJspTag(), null);
					String comboID = GRID_ID + "_" + columnID + "_editor";
					String comboEditorID = "extvar_" + comboID;

					editorDefinition.setId(comboID);
					editorDefinition.setAjaxEvent(comboAjaxEvent);
					editorDefinition.setAutocomplete(false);
					editorDefinition.setAddNull(column.getOptionsAddNull());
					editorDefinition.setForGridColumn(true);
					editorDefinition.setFields("k,v,d");
					Map<String, String> eventsList = new HashMap<String, String>();
					// An always-visible editor opens its dropdown as soon as it gets focus.
					if (column.getOptionsEditorAlwaysVisible()) {
						eventsList.put("focus", "function(cb){cb.onTriggerClick();}");
					}
					editorDefinition.setEventsList(eventsList);
					// An event without a colon is prefixed with the stage instance id: "cities"
					// becomes "<stageId>:cities".
					if (editorDefinition.getAjaxEvent() != null && !editorDefinition.getAjaxEvent().contains(":")) {
						editorDefinition.setAjaxEvent(grid.getJspTag().getStageInstance().getID() + ":" + editorDefinition.getAjaxEvent());
					}
					
					if (column.getOptionsListWidth() != null) {
						editorDefinition.setListWidth(column.getOptionsListWidth());
					}
					// The combo contributions go into the shared list, with the Grid
					// "nullValueCombo" message as the label of the empty option. The renderer uses
					// the same arguments as the picker case.
					List<IDocumentContribution> autoCompleteComboRenderer = extJSJavaScriptAPIImpl.getAutocompleteNew(tag, editorDefinition, null, null, messages.get("nullValueCombo"), false);
					list.addAll(autoCompleteComboRenderer);
					if (!column.isReadonly()) {
						editor = ", editor: " + comboEditorID;
					}
					rendererFunc = "dif.ui.Grid.editorRenderer(" + comboEditorID + ",'" + column.getAttribute() + "',"
							+ column.getOptionsEditorAlwaysVisible() + "," + (grid.isReadonly() || column.isReadonly()) + "," + (grid.getReadonlyColumn() == null ? "null" : "'" + grid.getReadonlyColumn() + "'") + "," + column.isAllowDelete() + ",'"
							+ grid.getId() + "')";
				}
			}

			//overwritte the renderer (can happen in fileUpload)
			if (grid.getCalculatedFields().containsKey(column.getAttribute())) {
				ICalcField calcField = grid.getCalculatedFields().get(column.getAttribute());

				if (calcField instanceof FileUpload) {
					FileUpload fileUpload = (FileUpload) calcField;

					if (!fileUpload.getReadOnly()) {
						rendererFunc = "function(value){\nreturn '<div>' + value + '</div>';\n}";
						column.setReadonly(false);
					}
				}
			}

			// A summary implementation supplies both the calculation and the renderer, but a plain
			// summary type set on the column replaces both.
			if (column.getSummaryCalc() != null && column.getCalcFieldSummaryImplementation() != null) {
				summary = ", summaryType: " + column.getCalcFieldSummaryImplementation().getJSFunctionCalculation(column.getId());
				summaryFormat = ", summaryRenderer: " + column.getCalcFieldSummaryImplementation().getJSFunctionRenderer(column.getId());
			}
			if (column.getSummary() != null) {
				summary = ", summaryType:'" + column.getSummary() + "'";
				if (column.getSummaryFormat() != null) {
					// Format "Total: $1" renders 'Total: ' + v. With the "notNull?" prefix,
					// "notNull?Total: $1" renders an empty string when v is 0 and "Total: 5" when
					// v is 5.
					String summaryFormatExpression = column.getSummaryFormat();
					boolean onlyIfNotNull = summaryFormatExpression.startsWith("notNull?");
					if (onlyIfNotNull)
						summaryFormatExpression = summaryFormatExpression.substring("notNull?".length());
					summaryFormat = ", summaryRenderer: function(v, params, data){";

					if (onlyIfNotNull)
						summaryFormat += "return v == 0 ? '' : '" + summaryFormatExpression.replaceAll("\\$1", "' + v + '") + "';";
					else
						summaryFormat += "return '" + summaryFormatExpression.replaceAll("\\$1", "' + v + '") + "';";
					summaryFormat += "}";

				} else {
					// Default summary renderers: doubles round to two places (2.345 becomes
					// Math.round(234.5)/100 = 2.35), euro columns use the euro summary renderer,
					// and minute-to-hour integer columns use the hours renderer.
					if (column.getDataType().equals(ColumnDataType.DOUBLE))
						summaryFormat = ", summaryRenderer: function(v){ if (v != null) return Math.round(v*100)/100; return v; }";
					else if (column.getDataType().equals(ColumnDataType.MONEY_EURO))
						summaryFormat = ", summaryRenderer: function(v){ return dif.Util.Format.euroMoneySummaryRenderer(v);}";
					else if (column.getDataType().equals(ColumnDataType.INTEGER) && Column.TYPE_TIME_MINUTE_TO_HOUR.equals(column.getType()))
						summaryFormat = ", summaryRenderer: function(v){ return dif.Util.Format.hourMinutesSummaryRendered(v);}";
				}
			}

			// A client-calculated field's own JavaScript replaces any renderer chosen so far.
			if (column.isClientCalculatedField()) {
				rendererFunc = column.getClientJSForCalculatedField();
			}

			// An explicit alignment replaces the type's alignment; "right" also gets the left text
			// style used by the numeric branches.
			if (column.getAlign() != null && !"".equals(column.getAlign())) {
				align = ", align: '" + column.getAlign() + "'";
				if ("right".equalsIgnoreCase(column.getAlign())) {
					align += ", style: 'text-align:left'";
				}
			}

			// Word wrap applies only when no renderer has been chosen yet.
			if (column.getWordWrap() != null && column.getWordWrap() && "".equals(rendererFunc)) {
				rendererFunc = "dif.ComponentFunctions.columnWrap";
			}
			// Non-URL columns still without a renderer get the tooltip renderer, passing any
			// suffix as an extra config property.
			if (StringUtils.isBlank(rendererFunc) && !Column.TYPE_URL.equalsIgnoreCase(column.getType())) {
				String suffix = "";
				if (StringUtils.isNotBlank(column.getSuffix())) {
					suffix = ", suffix: '" + column.getSuffix() + "'";
				}
				extraParams += suffix;
				rendererFunc = "dif.ComponentFunctions.cellTooltipRenderer";
			}

			// An explicit minimum width always wins. Otherwise 70 is used when no width was set or
			// the width is not in pixels, so flex columns cannot shrink below it.
			if (minWidthValue != null) {
				minWidth = ", minWidth: " + minWidthValue;
			} else if (StringUtils.isBlank(width) || !column.getWidth().endsWith("px")) {
				minWidth = ", minWidth: 70";
			}

			// Add to snippet of code that creates the Columns definition.
			String columnId = column.getId().replaceAll("\\.", "_");
			// Every column gets the grid's header height when one is configured.
			String columnHeight = grid.getHeaderHeight() == null ? "" : ", height: " + grid.getHeaderHeight() + "";

			// An explicit renderer replaces everything chosen above, but a CSS wrapper below can
			// still wrap it.
			if (StringUtils.isNotBlank(column.getRenderer())) {
				rendererFunc = column.getRenderer();
			}

			String title = column.getTitle();
			// The translated title is used only when the request language needs translation and a
			// translation exists; otherwise the plain title stays.
			if (MessageUtils.needsTranslation(tag.getLanguage()) && column.getTitleTranslation() != null) {
				title = column.getTitleTranslation();
			}

			// Only the first CSS option set is applied: class, class attribute, style attribute,
			// then class function. It wraps the current renderer, so cssClass "bold" with renderer
			// R gives cellRendererCSSClass('bold', R).
			if (StringUtils.isNotBlank(column.getCssClass())) {
				rendererFunc = "dif.ComponentFunctions.cellRendererCSSClass('" + column.getCssClass() + "'" + (StringUtils.isNotBlank(rendererFunc) ? ", " + rendererFunc : "") + ")";
			} else if (StringUtils.isNotBlank(column.getCssClassAttribute())) {
				rendererFunc = "dif.ComponentFunctions.cellRendererCSSClassAttribute('" + column.getCssClassAttribute() + "'" + (StringUtils.isNotBlank(rendererFunc) ? ", " + rendererFunc : "") + ")";
			} else if (StringUtils.isNotBlank(column.getCssStyleAttribute())) {
				rendererFunc = "dif.ComponentFunctions.cellRendererCSSStyleAttribute('" + column.getCssStyleAttribute() + "'" + (StringUtils.isNotBlank(rendererFunc) ? ", " + rendererFunc : "") + ")";
			} else if (StringUtils.isNotBlank(column.getCssClassFunction())) {
				rendererFunc = "dif.ComponentFunctions.cellRendererCSSClassFunction(" + column.getCssClassFunction() + (StringUtils.isNotBlank(rendererFunc) ? ", " + rendererFunc : "") + ")";
			}

			if (StringUtils.isNotBlank(rendererFunc)) {
				rendererFunc = ",\n                 renderer: " + rendererFunc;
			}
			
			// Properties are concatenated in a fixed order, each fragment carrying its own leading
			// comma or nothing. Inner columns of a group only get extra indentation. The title is
			// JavaScript-escaped, so quotes in titles cannot break the string literal.
			snippet.append("\n                " 
					+ (innerColumn ? "              " : "")
					+ "{header: '" + JavaScriptUtils.javaScriptEscape(title) + "'" 
					+ width + columnHeight + dataType + align + cls + minWidth + readonly + alwaysEditable
					+ hidden + sortable + summary + summaryFormat + ", dataIndex: '" + columnId + "'" + extraParams + rendererFunc + editor + "}");
		}
		// Also returns the unchanged flag when the column was filtered out above.
		return firstCol;
	}

	/**
	 * For grid id "users" this emits a select listener on users_grid that calls
	 * selectusersDetails(users_grid, record), so the details form follows the row selection.
	 */
	public static String bindGridRowSelectToDetailsFormSelectMethod(String gridID) {
		return gridID + "_grid.getSelectionModel().on('select',function(theSelf,record,rowIndex) {select" + gridID + "Details(" + gridID + "_grid, record);});\n";
	}

	/**
	 * Fills rowGroups with one header row per nesting level, keyed "<gridId>_line<level>",
	 * starting at level 0. Group elements become headers with their colspan; columns and
	 * NULL_ELEMENT placeholders become hidden cells. Building stops at the first level with no
	 * elements or no group. Example: level 0 [column, group "Address" over 2 columns] gives
	 * "[{hidden: true}, {header: 'Address', colspan: 2, align: 'center'}]".
	 */
	protected static void buildRowGroups(Map<String, String> rowGroups, GridDefinition grid) {
		// Row grouping definition
		int level = 0;
		boolean foundValues = true;
		while (foundValues) {
			String rowList = "[";
			boolean first = true;
			List<IGridColumnElement> elements = AbstractGridGenerator.getElementsAtGivenLevel(grid.getColumnElements(), level);
			foundValues = elements != null;

			String rowID = grid.getId() + "_line" + level;

			if (elements != null) {
				boolean hasGroupColumn = false;

				for (IGridColumnElement element : elements) {
					if (first) {
						first = false;
					} else {
						rowList += ", ";
					}

					if ((element != AbstractGridGenerator.NULL_ELEMENT) && (element.getElementType() != IGridColumnElement.ElementType.COLUMN)) {
						rowList += "{header: '" + JavaScriptUtils.javaScriptEscape(element.getTitle()) + "', colspan: " + AbstractGridGenerator.getRowColSpan(element) + ", " + "align: 'center'}";
						hasGroupColumn = true;
					} else {
						rowList += "{hidden: true}";
					}
				}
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
	 * Convenience overloads: a missing panel id is null, disabled code is null, and the action is
	 * the edit variant, not the show-record one.
	 */
	public static RowActionDefinition getFormDetailsEditRowAction(String gridID, String editMessage) {
		return getFormDetailsEditRowAction(gridID, null, editMessage);
	}

	public static RowActionDefinition getFormDetailsEditRowAction(String gridID, String panelID, String editMessage) {
		return getFormDetailsEditRowAction(gridID, panelID, editMessage, null, false);
	}

	public static RowActionDefinition getFormDetailsEditRowAction(String gridID, String panelID, String editMessage, String disabledJSCode) {
		return getFormDetailsEditRowAction(gridID, panelID, editMessage, disabledJSCode, false);
	}

	/**
	 * Builds a row action whose handler selects the clicked record and calls
	 * select<gridID>Details. With a panel id, it expands the <panelID>PanelCompComp panel if
	 * collapsed. The icon is searchIcon for the show-record variant and editIcon otherwise.
	 */
	public static RowActionDefinition getFormDetailsEditRowAction(String gridID, String panelID, String editMessage, String disabledJSCode, boolean isShowRecord) {
		StringBuffer jsFunction = new StringBuffer();
		jsFunction.append("function (view, row, col, item, e, record) {\n");
		jsFunction.append("        " + gridID + "_grid.getSelectionModel().select(record);\n");
		jsFunction.append("        select" + gridID + "Details(" + gridID + "_grid, record);\n");
		if (panelID != null && !"".equals(panelID)) {
			jsFunction.append("    \nwith (" + panelID + "PanelCompComp)\n" + "   if (collapsed)\n" + "        toggleCollapse();\n");
		}
		jsFunction.append("    }\n");

		String iconCSSClass = "";

		if (isShowRecord)
			iconCSSClass = "searchIcon";
		else
			iconCSSClass = "editIcon";

		return new RowActionDefinition(editMessage, iconCSSClass, jsFunction.toString(), disabledJSCode);
	}

	/**
	 * Returns the page contributions for the grid and also changes state as it goes: the grid's
	 * CSS class, autoFilter, ajax event prefix, row actions, request parameters and stored
	 * generated code, plus session attributes. The order matters: the store contributions enter
	 * the list before the ON_LOAD grid script, added near the end, and row actions must be
	 * complete before the columns are written.
	 */
	public static List<IDocumentContribution> getGrid(IDIF2TagExecutionContext tag, GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition> gridPanel) throws ConfigurationException {
		// Hidden headers are marked with the noHeaderGrid class so styles can target them.
		if (!gridPanel.getGridDefinition().isShowHeader()) {
			gridPanel.getGridDefinition().setCssClass(StringUtils.nvl(gridPanel.getGridDefinition().getCssClass(), "") + " noHeaderGrid");
		}

		Map<String, String> messages = AbstractDIFTag.getTagMessages(Grid.class, tag.getLanguage());

		// Clearing on enter empties the session values of RAM columns kept for this grid's ajax
		// event.
		if (gridPanel.getGridDefinition().isClearRAMColumnsOnEnter()) {
			GridRAMColumnsHandler.getHandler(tag.getDIFSession(), GridRAMColumnsHandler.getHandlerSessionID(gridPanel.getGridDefinition().getAjaxEvent())).clearValues();
		}

		List<String> columnsWithStore = new ArrayList<String>();
		AbstractMultipleRecordsGridDefinition grid = gridPanel.getGridDefinition();

		String featureList = "";
		String plugInList = "";
		List<String> forceUnmodifiedUpdateList = new ArrayList<String>();

		AbstractWebUIJavascriptExtImpl extJSJavaScriptAPIImpl = (AbstractWebUIJavascriptExtImpl) gridPanel.getGridDefinition().getJspTag().getWebUIJavascriptAPI().getAPIImpl();

		// The load function name includes its parentheses, e.g. "loadDataGridusers()", so the same
		// string serves as the declaration header and as a call.
		String GRID_LOAD_FUNCTION = "loadDataGrid" + grid.getId() + "()";
		String GRID_ID = grid.getId() + "_grid";
		String PROCESSED_ID_FIELD = "id";

		// When not configured, auto filter is on for a single text filter, for auto search set to
		// true, or when auto search is unset and the grid is unpaged or backed by a
		// JSONResponseDataSetGrid.
		if (grid.getAutoFilter() == null) {
			grid.setAutoFilter(grid.isFilteringFormWithSingleTextFilter() || Boolean.TRUE.equals(grid.getAutoSearch()) || (grid.getAutoSearch() == null && (StringUtils.isBlank(grid.getRecordsperpage()) || grid.getJSONResponseObject() instanceof JSONResponseDataSetGrid)));
		}

		List<IDocumentContribution> list = extJSJavaScriptAPIImpl.getExtCSSContributions();

		// bindings appended after the grid is created
		StringBuffer endingBindings = new StringBuffer();

		// The base script, check column and DIF component libraries are listed before any grid
		// script that uses them.
		list.addAll(extJSJavaScriptAPIImpl.getExtLib(ExtDependencyLibs.ExtBaseScript, grid.getJspTag().getWebUIModeDescriptor()));
		list.addAll(extJSJavaScriptAPIImpl.getExtLib(ExtDependencyLibs.ExtCheckColumn, grid.getJspTag().getWebUIModeDescriptor()));
		list.addAll(extJSJavaScriptAPIImpl.getExtLib(ExtDependencyLibs.DiFComponents, grid.getJspTag().getWebUIModeDescriptor()));

		// add grouping feature
		if (StringUtils.isNotBlank(grid.getGroupColumn())) {
			if (featureList.length() > 0) {
				featureList += ",";
			}
			if (!grid.hasSummary()) {
				featureList += "Ext.create('Ext.grid.feature.Grouping',{";
			} else {
				featureList += "Ext.create('Ext.grid.feature.GroupingSummary',{";
			}
			String groupingTemplate = null, groupingRenderFunction = null;
			GridColumn groupColumn = grid.getColumn(grid.getGroupColumn());
			String groupColumnTitle = groupColumn == null ? null : groupColumn.getTitle();
			if (groupColumnTitle != null && StringUtils.isNotBlank(groupColumnTitle) && groupColumnTitle.equals("&nbsp;")) {
				groupColumnTitle = "";
			}
			if (StringUtils.isNotBlank(grid.getGroupColumnOrderAttribute()) || StringUtils.isBlank(groupColumnTitle)) {
				groupingTemplate = "{[values.rows[0].data." + grid.getGroupColumn() + "]}";
			}
			// Group actions switch to an XTemplate whose links member prints the group value once,
			// followed by one link per action separated by "&nbsp;|". In each action's code
			// "$value" becomes the quoted group value, so "edit($value);" runs as edit('<value of
			// first row>');return false;.
			if (grid.getGroupActions() != null && !grid.getGroupActions().isEmpty()) {
				// Uses a custom TPL with a function to display the group actions
				boolean firstLink = true;
				groupingTemplate = StringUtils.nvl(groupingTemplate, "{columnName}: ") + " {children:this.links}";
				groupingRenderFunction = "        links: function(children) {\n";
				groupingRenderFunction += "            var result = '';\n";
				for (GroupAction groupAction : grid.getGroupActions()) {
					String linkCss = "";
					String valueFieldName = StringUtils.nvl(groupAction.getValueAttribute(), grid.getGroupColumn());

					valueFieldName = valueFieldName.replaceAll("\\.", "_");

					if (StringUtils.isNotBlank(groupAction.getCssClass())) {
						linkCss = " class=\"" + groupAction.getCssClass() + "\"";
					}
					if (firstLink) {
						firstLink = false;
						groupingRenderFunction += "            result += children[0].get('" + valueFieldName + "');\n";
					} else {
						groupingRenderFunction += "            result += '&nbsp;|';\n";
					}

					groupingRenderFunction += "            result += '&nbsp;<a href=\"#\"" + linkCss + " onclick=\"';\n";
					groupingRenderFunction += "            result += '" + groupAction.getJsCode().replace("$value", "\\\''+children[0].get('" + valueFieldName + "')+'\\\'") + "return false;';\n";
					groupingRenderFunction += "            result += '\">" + groupAction.getText() + "</a>';\n";
				}
				groupingRenderFunction += "            return result;}";
			}

			// Three header modes: the XTemplate with links and collapsing disabled, a plain
			// template string, or the default. The default shows the rendered group name and falls
			// back to the raw group value when the name is blank after HTML decoding.
			if (StringUtils.isNotBlank(groupingRenderFunction)) {
				//use group template
				featureList += "collapsible: false,\n";
				featureList += "    groupHeaderTpl: Ext.create('Ext.XTemplate','',\n";
				featureList += "        '<div>" + groupingTemplate + "</div>',\n";
				featureList += "        {\n" + groupingRenderFunction + "})";
			} else if (StringUtils.isNotBlank(groupingTemplate)) {
				featureList += "groupHeaderTpl:'" + groupingTemplate + "'";
			} else {
				// use default dataIndex as group value name nvl: to use plain groupValue if dataValue is empty
				groupingTemplate = "{columnName}: {[this.nvl(values.name,values.groupValue)]}";
				groupingRenderFunction = "        nvl: function(name,groupValue) {\n";
				groupingRenderFunction += "            return Ext.isEmpty(Ext.String.htmlDecode(name+'').trim()) ? groupValue : name;\n";
				groupingRenderFunction += "        }";

				featureList += "    groupHeaderTpl: Ext.create('Ext.XTemplate','',\n";
				featureList += "        '<div>" + groupingTemplate + "</div>',\n";
				featureList += "        {\n" + groupingRenderFunction + "})";
			}
			featureList += "})";
		} else if (StringUtils.isBlank(grid.getGroupColumn()) && grid.hasSummary()) {
			if (featureList.length() > 0) {
				featureList += ",";
			}
			featureList += "Ext.create('Ext.grid.feature.Summary')";
		}

		// Add grid config snippet of code
		grid.validateColumns();

		// Initiate Calculated Fields if they implement ICalcFieldWithJsonResponse
		grid.setCalculatedFieldsFromJsonResponse();

		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();

		// Reset the grid variable before it is created
		list.add(new JavaScriptDocumentContribution(ScriptletScope.HEAD, GRID_ID + " = null;\n"));

		// Row editor plugin
		if (grid.isRowEditor() && !grid.isReadonly() && (grid.getAjaxEvent() != null)) {
			if (plugInList.length() > 0) {
				plugInList += ",";
			}
			plugInList += "Ext.create('Ext.grid.plugin.RowEditing')";
		}

		List<String> documentColumnIDs = new ArrayList<String>();
		List<String> alwaysEditableFields = new ArrayList<String>();
		Map<String, String> readonlyColumnsForColumns = new HashMap<String, String>();
		// One pass collects document column ids, always-editable attributes and per-column
		// read-only attributes. A column that is always editable never gets a per-column read-only
		// entry.
		for (GridColumn column : grid.getColumns()) {
			if (Column.TYPE_DOCUMENT.equalsIgnoreCase(column.getType()) || Column.TYPE_DOCUMENT_EDITOR.equalsIgnoreCase(column.getType())) {
				documentColumnIDs.add(column.getId());
			}
			if (column.isAlwaysEditable()) {
				alwaysEditableFields.add(column.getAttribute());
			} else if (StringUtils.isNotBlank(column.getReadonlyColumn())) {
				readonlyColumnsForColumns.put(column.getAttribute(), column.getReadonlyColumn());
			}
		}

		StringBuilder canEditCustomFunc = new StringBuilder();
		// Editable grids get a single-click CellEditing plugin. canEditCustomFunc is built when
		// the grid or any column has a read-only attribute, and a beforeedit listener defers to
		// it. Rows with the read-only attribute 'true' refuse edits except on always-editable
		// fields. Example: readonly column "locked", record locked='true', field "notes" not
		// always editable, so canEdit is false.
		if (!grid.isReadonly()) {
			// CellEditing plugin
			snippet.append("extvar_" + grid.getId() + "_cellEditing = Ext.create('Ext.grid.plugin.CellEditing', {\n");
			snippet.append("    clicksToEdit: 1");

			boolean allowEditCustomLogic = StringUtils.isNotBlank(grid.getReadonlyColumn());
			allowEditCustomLogic = allowEditCustomLogic || !readonlyColumnsForColumns.isEmpty();
			if (allowEditCustomLogic) {
				canEditCustomFunc.append("    canEditCustomFunc: function(field, record) {\n");
				canEditCustomFunc.append("        var canEdit = true;\n");
				if (alwaysEditableFields.isEmpty()) {
					canEditCustomFunc.append("        canEdit = canEdit && (record.get('" + grid.getReadonlyColumn() + "') != 'true');\n");
				} else {
					String arrayRepresentation = "['" + CollectionUtils.listToSeparatedString(alwaysEditableFields, "','") + "']";
					canEditCustomFunc.append("        if (Ext.Array.indexOf(" + arrayRepresentation + ",field) == -1)\n");
					canEditCustomFunc.append("            canEdit = canEdit && (record.get('" + grid.getReadonlyColumn() + "') != 'true');\n");
				}
				if (!readonlyColumnsForColumns.isEmpty()) {
					for (Map.Entry<String, String> readonlyColumnPair : readonlyColumnsForColumns.entrySet()) {
						canEditCustomFunc.append("        if (field == '" + readonlyColumnPair.getKey() + "')\n");
						canEditCustomFunc.append("            canEdit = canEdit && (record.get('" + readonlyColumnPair.getValue() + "') != 'true');\n");
					}
				}
				canEditCustomFunc.append("        return canEdit;\n");
				canEditCustomFunc.append("    },\n");

				snippet.append("\n");
				snippet.append("    ,listeners: {\n");
				snippet.append("        'beforeedit': function(editor, event) { return event.grid.canEditCustomFunc(event.field, event.record); }\n");
				snippet.append("    }");
			}
			// canEditCustomFunc is written into the grid config later, inside the plugins block;
			// that block always exists here because the CellEditing plugin is added right after.
			snippet.append("\n});\n");

			if (plugInList.length() > 0) {
				plugInList += ",";
			}
			plugInList += "extvar_" + grid.getId() + "_cellEditing";
		}

		boolean isFileUploadCalc = false;
		Map<String, Integer> fileUploadMaxSize = new HashMap<String, Integer>();

		// Selection model
		if (grid.isMultiSelect()) {
			GridColumn column = new GridColumn();
			column.setGrid(grid);
			column.setAttribute("DIFCGSelectRowColumn");
			column.setHidden(true);
			column.setReadonly(true);
			grid.addColumnElment(column);

			StringBuffer switchSelection = new StringBuffer();
			switchSelection.append("function(v,ri,ci,i,e,r){\n");
			switchSelection.append("    var isSelected = (r.get('DIFCGSelectRowColumn') == 'true');\n");
			switchSelection.append("    r.set('DIFCGSelectRowColumn', isSelected ? 'false':'true');\n");
			switchSelection.append("}");

			StringBuffer classRenderer = new StringBuffer();
			classRenderer.append("function(v,m,r){\n");
			classRenderer.append("    var isSelected = (r.get('DIFCGSelectRowColumn') == 'true');\n");
			classRenderer.append("    return isSelected ? 'selectedIcon' : 'unselectedIcon';\n");
			classRenderer.append("}");

			RowActionDefinition selectRowAction = new RowActionDefinition(messages.get("addToSelection"), null, switchSelection.toString(), null);

			selectRowAction.setClassRenderer(classRenderer.toString());
			if (StringUtils.isNotBlank(grid.getMultiSelectDisabledJSCode())) {
				selectRowAction.setDisabledJSCode(grid.getMultiSelectDisabledJSCode());
			}

			grid.getRowActions().add(0, selectRowAction);
		}

		// Calculated fields
		if (grid.getAjaxEvent() != null) {
			for (String calcField : grid.getCalculatedFields().keySet()) {
				ICalcField calcFieldObj = grid.getCalculatedFields().get(calcField);
				if (calcFieldObj instanceof ICalcFieldWithDIFContext && tag.getStageInstance() != null)
					((ICalcFieldWithDIFContext) calcFieldObj).setContext(tag.getStageInstance().getContext());

				if (calcFieldObj.getContributions(gridPanel.getGridDefinition().getJspTag(), calcField) != null) {
					if (grid.getCalculatedFields().get(calcField) instanceof FileUpload) {
						FileUpload fileUpload = (FileUpload) calcFieldObj;
						String stageDocumentParameterID = fileUpload.getFormFileId();

						//set max file size
						try {
							IParameter<?> param = tag.getStageInstance().getParameters().getStageParameters().getParameter(stageDocumentParameterID);
							if (param instanceof DocumentParameter) {
								IParameterConstraint constraint = param.getConstraints().get("maxfilesize");
								if (constraint instanceof ParameterConstraintMaxFileSizeImpl) {
									fileUploadMaxSize.put(calcField, ((ParameterConstraintMaxFileSizeImpl) constraint).getMaxSize());
								}
							}
						} catch (Exception e) {

							e.printStackTrace();
						}

						isFileUploadCalc = true;
					}
					grid.getJspTag().getContributions().addContributions(calcFieldObj.getContributions(grid.getJspTag(), calcField, grid));
				}
			}
			AbstractGridTag.addCalcFieldInSessionForGridContributions(grid.getAjaxEvent(), grid.getJspTag());
		}
		// Add footnotes
		if (isFileUploadCalc && grid.getJspTag() instanceof IFootnoteContainer) {
			IFootnoteContainer footnoteContainer = (IFootnoteContainer) grid.getJspTag();
			if (fileUploadMaxSize.isEmpty()) {
				FootnoteBean footNoteGrid = new FootnoteBean();

				footNoteGrid.setId("maximumFileSizeId");
				footNoteGrid.setLabel(grid.getJspTag().getTagMessage("footNoteMaximumFileSizePart1") + " " + grid.getJspTag().getTagMessage("footNoteMaximumFileSizePart2") + " "
						+ PresentationConfiguration.getInstance().getMaxDocumentSize().toString() + grid.getJspTag().getTagMessage("footNoteMaximumFileSizeUnits"));
				footNoteGrid.setNoteSequenceNumber(footnoteContainer.getFootnoteSequenceNumber());
				footnoteContainer.addFootnote(footNoteGrid);
			} else {
				for (String maxDocumentSizeKey : fileUploadMaxSize.keySet()) {
					FootnoteBean footNoteGrid = new FootnoteBean();
					String columnTitle = "";
					for (GridColumn column : grid.getColumns()) {
						if (column.getId() != null && column.getId().equals(maxDocumentSizeKey)) {
							columnTitle = column.getTitle();
							break;
						}
					}

					footNoteGrid.setId("maximumFileSizeId" + maxDocumentSizeKey);
					footNoteGrid.setLabel(grid.getJspTag().getTagMessage("footNoteMaximumFileSizePart1") + " " + grid.getJspTag().getTagMessage("footNoteMaximumFileSizePart3") + " " + columnTitle + " "
							+ grid.getJspTag().getTagMessage("footNoteMaximumFileSizePart2") + " " + fileUploadMaxSize.get(maxDocumentSizeKey).toString() + grid.getJspTag().getTagMessage("footNoteMaximumFileSizeUnits"));
					footNoteGrid.setNoteSequenceNumber(footnoteContainer.getFootnoteSequenceNumber());

					footnoteContainer.addFootnote(footNoteGrid);
				}
			}
		}

		// Document column ids go to the server as a URL-encoded comma list: ["photo","cv"] gives
		// "photo%2Ccv".
		if (!documentColumnIDs.isEmpty()) {
			try {
				String requestParameterValue = URLEncoder.encode(CollectionUtils.listToCommaSeparatedString(documentColumnIDs), "UTF8");
				RequestParameterDefinition requestParameter = new RequestParameterDefinition("storeDocumentsFieldIDList", requestParameterValue, RequestParameterType.LITERAL, true);
				grid.addRequestParameter(requestParameter);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// A search value posted in "<gridId>searchField" is forwarded as _searchByField, so the
		// first store load already applies the previous search.
		String searchFieldID = grid.getId() + "searchField";
		String previousValue = StringUtils.toStringOrNull(grid.getJspTag().getStageInstance().getContext().getRequest().getParameter(searchFieldID));
		if (StringUtils.isNotBlank(previousValue)) {
			grid.addRequestParameter(new RequestParameterDefinition("_searchByField", previousValue, RequestParameterType.LITERAL, true));
		}

		// Base parameters are built before the ajax event gets its stage prefix below, so they see
		// the event as configured.
		String baseParams = extJSJavaScriptAPIImpl.buildBaseParameters(grid);

		// Store definition

		if (grid.getAjaxEvent() != null && !grid.getAjaxEvent().contains(":")) {
			grid.setAjaxEvent(tag.getStageID() + ":" + grid.getAjaxEvent());
		}

		// The store id is "<gridId>_store" and records are keyed by "id"; the script below refers
		// to the store variable as extvar_<gridId>_store.
		StoreDefinition storeDef = new StoreDefinition(grid.getId() + "_store");
		storeDef.setAjaxloader(grid.getAjaxEvent());
		storeDef.setIdField("id");
		storeDef.setFields(grid.getFieldsDefinitionAsString());
		storeDef.setParameters(grid.getParameters());
		storeDef.setBaseParams(baseParams);
		// Saved user filters are looked up per stage, per ajax event (or grid id when there is
		// none) and per filter configuration id.
		String userFilters = AbstractJSONResponseDataSetGrid.getFiltersInSession(tag.getDIFSession(), tag.getStageInstance().getID(), StringUtils.nvl(grid.getAjaxEvent(), grid.getId()), grid.getUserFiltersConfigurationID());
		List<String> pinnedFilters = new ArrayList<>();
		Map<String, String> requiredFilters = new LinkedHashMap<>();
		// Pinned and required filters exist only for dataset-backed responses; otherwise both stay
		// empty.
		if (grid.getJSONResponseObject() != null && grid.getJSONResponseObject() instanceof AbstractJSONResponseDataSetGrid) {
			AbstractJSONResponseDataSetGrid<?> gridResponse = (AbstractJSONResponseDataSetGrid<?>) grid.getJSONResponseObject();
			pinnedFilters = gridResponse.getPinnedFilters();
			requiredFilters = gridResponse.getRequiredFiltersWithValues();
		}

		// Records per page must be an integer string, since it is parsed here.
		if (StringUtils.isNotBlank(grid.getRecordsperpage())) {
			storeDef.setRecordsPerPage(Integer.parseInt(grid.getRecordsperpage()));
		}

		if (StringUtils.isNotBlank(userFilters)) {
			storeDef.setUserFilters(userFilters);
		}

		// Server sorting becomes remote sorting for ungrouped grids and remote grouping for
		// grouped ones. The store writes back unless both the grid and its datasource are
		// read-only.
		if (grid.getAjaxEvent() != null) {
			storeDef.setRemoteSorting(grid.isServersort() && (grid.getGroupColumn() == null));
			storeDef.setRemoteGroup(grid.isServersort() && (grid.getGroupColumn() != null));
			storeDef.setRestfull(!grid.isReadonly() || !grid.isReadonlyDatasource());
		}

		// The group order attribute, when set, replaces the group column as the store's group
		// field, with dots converted to underscores. Mandatory sorts come before default sorts.
		if (StringUtils.isNotBlank(grid.getGroupColumn())) {
			String groupColumn = grid.getGroupColumn();
			if (StringUtils.isNotBlank(grid.getGroupColumnOrderAttribute())) {
				groupColumn = grid.getGroupColumnOrderAttribute();
			}

			storeDef.setGroupField(groupColumn.replaceAll("\\.", "_"));
			storeDef.setGroupDir(grid.getGroupDir());

			if (!StringUtils.isEmpty(grid.getAjaxEvent()) && grid.getJSONResponseObject() instanceof JSONResponseDataSetGrid) {
				JSONResponseDataSetGrid<?> response = (JSONResponseDataSetGrid<?>) grid.getJSONResponseObject();
				List<Sort> sorts = new ArrayList<Sort>();
				if (!response.getMandatorySorts().isEmpty()) {
					sorts.addAll(response.getMandatorySorts());
				}
				if (!response.getDefaultSorts().isEmpty()) {
					sorts.addAll(response.getDefaultSorts());
				}
				if (!sorts.isEmpty()) {
					storeDef.setFieldSorts(sorts);
				}
			}
		} else if (!grid.getClientSorts().isEmpty()) {
			storeDef.setFieldSorts(grid.getClientSorts());
		}

		StringBuffer gridData = null;

		// sets all data (no ajax loading)
		if (grid.getAjaxEvent() == null) {
			// Binds local grid information to JS store.
			gridData = new StringBuffer();
			gridData.append("{'items': [\n");
			boolean firstRow = true;
			boolean firstCol = true;
			if (grid.getDataList() != null) {
				for (Object rowObject : grid.getDataList()) {
					if (firstRow) {
						firstRow = false;
					} else {
						gridData.append(",\n");
					}
					gridData.append("            {");
					firstCol = true;
					for (GridColumn column : grid.getColumns()) {
						if (firstCol) {
							firstCol = false;
						} else {
							gridData.append(",");
						}
						String value;
						try {
							value = JavaScriptUtils.javaScriptEscape(column.getValueAsString(rowObject).toString());
						} catch (Exception e) {
							value = "";
						}
						gridData.append("'" + column.getId() + "': '" + value + "'");
					}
					gridData.append("}");
				}
			}
			gridData.append("\n        ]}");
			storeDef.setData(gridData.toString());
		}

		// After a row is removed, the inline details panel collapses; this applies only to
		// editable grids with their own update details form not shown as a window.
		if (((!grid.isReadonly() || !grid.isReadonlyDatasource())) && grid.getDetailsFormPresent() && grid.getDetailsFormDefinition().isUpdate() && StringUtils.isBlank(grid.getDetailsFormDefinition().getBindToGridID()) && !"window".equals(grid.getDetailsFormDefinition().getFormPosition())) {
			storeDef.setAfterRemove(" with (" + grid.getId() + "DetailsPanelCompComp) if (!collapsed) toggleCollapse();");
		}

		// Listed attributes are sent on update even when unchanged.
		for (GridColumn column : grid.getColumns()) {
			if (column.isForceUnmodifiedUpdate()) {
				forceUnmodifiedUpdateList.add(column.getAttribute());
			}
		}
		if (!forceUnmodifiedUpdateList.isEmpty()) {
			storeDef.setFieldsToSendIfUnmodified(CollectionUtils.listToCommaSeparatedString(forceUnmodifiedUpdateList));
		}

		// The store script is added here, ahead of the ON_LOAD grid script appended at the end of
		// the list.
		list.addAll(extJSJavaScriptAPIImpl.getAJAXDataStore(grid.getJspTag(), storeDef));
		if (StringUtils.isNotBlank(grid.getOnLoad())) {
			snippet.append("extvar_" + grid.getId() + "_store.on('load',function(){\n");
			snippet.append("    " + grid.getOnLoad() + "\n");
			snippet.append("});\n");
		}

		// A single write listener handles all hooks: onWrite runs on every write,
		// onInsert/onUpdate/onDelete run only for the matching action (create, update, destroy),
		// and refresh-on-write reloads the store afterwards.
		boolean needsOnWriteEvent = StringUtils.isNotBlank(grid.getOnWrite()) || StringUtils.isNotBlank(grid.getOnInsert()) || StringUtils.isNotBlank(grid.getOnUpdate()) || StringUtils.isNotBlank(grid.getOnDelete())
				|| grid.isRefreshOnWrite();
		if (needsOnWriteEvent) {
			snippet.append("extvar_" + grid.getId() + "_store.on('write',function(store, operation){\n");

			if (StringUtils.isNotBlank(grid.getOnWrite())) {
				snippet.append("    " + grid.getOnWrite() + "\n");
			}
			if (StringUtils.isNotBlank(grid.getOnInsert())) {
				snippet.append("    if (operation.action == 'create') {\n");
				snippet.append("        " + grid.getOnInsert() + "\n");
				snippet.append("    }\n");
			}
			if (StringUtils.isNotBlank(grid.getOnUpdate())) {
				snippet.append("    if (operation.action == 'update') {\n");
				snippet.append("        " + grid.getOnUpdate() + "\n");
				snippet.append("    }\n");
			}
			if (StringUtils.isNotBlank(grid.getOnDelete())) {
				snippet.append("    if (operation.action == 'destroy') {\n");
				snippet.append("        " + grid.getOnDelete() + "\n");
				snippet.append("    }\n");
			}
			if (grid.isRefreshOnWrite()) {
				snippet.append("    extvar_" + grid.getId() + "_store.load();\n");
			}
			snippet.append("});\n");
		}

		// The contains check prevents RowEditing from being listed twice, since the same plugin
		// may already have been added above.
		if (grid.isRowEditor() && !grid.isReadonly() && grid.getAjaxEvent() != null && !plugInList.contains("Ext.create('Ext.grid.plugin.RowEditing')")) {
			if (plugInList.length() > 0) {
				plugInList += ",";
			}
			plugInList += "Ext.create('Ext.grid.plugin.RowEditing')";
		}

		// Selecting a row fills the details form only when it sits in a panel container and is not
		// shown as a window. The binding goes into endingBindings because it needs the grid
		// variable, which exists only after creation.
		boolean hasDetailsPanelToUpdate = grid.getDetailsFormPanelContainerPresent() && grid.getDetailsFormDefinition() != null && !"window".equals(grid.getDetailsFormDefinition().getFormPosition());

		if ((!grid.isReadonly() || !grid.isReadonlyDatasource()) && hasDetailsPanelToUpdate) {
			endingBindings.append(bindGridRowSelectToDetailsFormSelectMethod(grid.getId()));
		}

		// With a per-row read-only attribute, edit and delete are disabled on rows where it is
		// "true". Custom code is wrapped in a function and gets "return " when missing:
		// "record.get('x') > 3" becomes function(v,rw,c,i,record){return record.get('x') > 3}.
		String isRowDisabled = null;
		if (StringUtils.isNotBlank(grid.getReadonlyColumn())) {
			isRowDisabled = "function(v,rw,c,i,r){return (r.get(\"" + grid.getReadonlyColumn() + "\") == \"true\")}";
		}

		String isEditRowDisabled = isRowDisabled;
		String isDelRowDisabled = isRowDisabled;
		if (StringUtils.isNotBlank(grid.getEditRowDisabledJSCode())) {
			isEditRowDisabled = "function(v,rw,c,i,record){";
			if (!grid.getEditRowDisabledJSCode().trim().startsWith("return ")) {
				isEditRowDisabled += "return ";
			}
			isEditRowDisabled += grid.getEditRowDisabledJSCode() + "}";
		}
		if (StringUtils.isNotBlank(grid.getDelRowDisabledJSCode())) {
			isDelRowDisabled = "function(v,rw,c,i,record){";
			if (!grid.getDelRowDisabledJSCode().trim().startsWith("return ")) {
				isDelRowDisabled += "return ";
			}
			isDelRowDisabled += grid.getDelRowDisabledJSCode() + "}";
		}

		// edit action
		boolean viewRecordsDetails = (grid.getDetailsFormManager() != null && grid.getDetailsFormManager().isViewRecordsReadonly()) ? true : false;

		// Writable grids get an "editRow" action with editIcon. In view mode a fully read-only
		// grid gets "viewRow" with searchIcon instead. Both require a details form that supports
		// update.
		if ((!grid.isReadonly() || !grid.isReadonlyDatasource() || viewRecordsDetails) && grid.getDetailsFormPresent() && grid.getDetailsFormDefinition().isUpdate()) {
			if (viewRecordsDetails) {
				if ((!grid.isReadonly()) && (!grid.isReadonlyDatasource())) {
					grid.addRowAction(getFormDetailsEditRowAction(grid.getId(), hasDetailsPanelToUpdate ? (grid.getId() + "Details") : null, messages.get("editRow"), isEditRowDisabled, false));
				} else {
					grid.addRowAction(getFormDetailsEditRowAction(grid.getId(), hasDetailsPanelToUpdate ? (grid.getId() + "Details") : null, messages.get("viewRow"), isEditRowDisabled, true));
				}
			} else if ((!grid.isReadonly()) || (!grid.isReadonlyDatasource())) {
				grid.addRowAction(getFormDetailsEditRowAction(grid.getId(), hasDetailsPanelToUpdate ? (grid.getId() + "Details") : null, messages.get("editRow"), isEditRowDisabled, false));
			}
		}

		// The delete action asks for confirmation and removes the record from the store. Without
		// custom delete code, a delete read-only attribute disables the action on rows where it
		// equals "false".
		if ((!grid.isReadonly()) || (!grid.isReadonlyDatasource())) {
			if (grid.isDelRow()) {
				StringBuffer jsFunction = new StringBuffer();
				jsFunction.append("function (view, row, col, item, e, record) {\n");
				jsFunction.append("        Ext.MessageBox.confirm('" + messages.get("delTooltip") + "', '" + messages.get("areYouSureDelete") + "', function(btn){\n");
				jsFunction.append("            if (btn == 'yes') extvar_" + grid.getId() + "_store.remove(record);\n");
				jsFunction.append("            return false;\n");
				jsFunction.append("        });\n");
				jsFunction.append("    }\n");

				if (StringUtils.isBlank(grid.getDelRowDisabledJSCode()) && StringUtils.isNotBlank(grid.getDeleteReadonlyColumn())) {
					isDelRowDisabled = "function(v,rw,c,i,r){return (r.get(\"" + grid.getDeleteReadonlyColumn() + "\") == \"false\")}";
				}

				RowActionDefinition rowAction = new RowActionDefinition(messages.get("deleteRow"), "deleteIcon", jsFunction.toString(), isDelRowDisabled, grid.getReadonlyColumn());
				grid.addRowAction(rowAction);
			}
		}

		// PagingBar
		boolean hasBottomBar = false;
		if ((grid.getAjaxEvent() != null) && (StringUtils.isNotBlank(grid.getRecordsperpage()))) {
			hasBottomBar = true;
			String gridUniqueID = grid.getJspTag().getStageID() + "_" + grid.getId();
			snippet.append(grid.getId() + "pagingBar = Ext.create('Ext.PagingToolbar', {\n");
			snippet.append("    id:  'PagingToolbar_" + gridUniqueID + "',\n");
			//has to have the store proxy extra parameters to keep track of the filters configuration
			snippet.append("    stateId:  'PagingToolbar_" + gridUniqueID + "' + JSON.stringify(extvar_" + grid.getId() + "_store.getProxy().extraParams) ,\n");
			snippet.append("    stateful: true,\n");
			boolean addPagingToolbarControl = false;
			if (grid.getJspTag().getDIFSession().getAttribute("GrigPagingInit:" + gridUniqueID) != null) {
				addPagingToolbarControl = true;
				snippet.append("    applyState : function(state) {\n");
				snippet.append("        if (state.start) {\n");
				snippet.append("            this.getStore().currentPage = state.start;\n");
				snippet.append("        }\n");
				snippet.append("    },\n");
			}
			// Set after the check above, so only the next render of the same stage and grid sees
			// it.
			grid.getJspTag().getDIFSession().addAttribute("GrigPagingInit:" + gridUniqueID, true);

			snippet.append("    store: extvar_" + grid.getId() + "_store,\n");
			if (grid.getNoDataMessage() != null) {
				snippet.append("    emptyMsg: '" + grid.getNoDataMessage() + "',\n");
			}
			snippet.append("    displayInfo: true\n");
			snippet.append("});\n");

			if (addPagingToolbarControl) {
				snippet.append(" extvar_" + grid.getId() + "_store.on('beforeload',function(t){\n");
				snippet.append("    Ext.getCmp('PagingToolbar_" + gridUniqueID + "').stateId = 'PagingToolbar_" + gridUniqueID + "' + JSON.stringify(t.proxy.extraParams);\n");
				snippet.append(" });\n");
				snippet.append(" extvar_" + grid.getId() + "_store.on('load',function(t){\n");
				snippet.append(" Ext.getCmp('PagingToolbar_" + gridUniqueID + "').saveState();\n");
				snippet.append(" });\n");
			}
		} else if (PresentationConfiguration.getInstance().getSaveComponentsState() && grid.getJspTag().isLogged() && grid.isShowResetConfigButton()) {
			// add a toolbar so that the user can reset its ui config if there's not a pagingtoolbar
			hasBottomBar = true;
			snippet.append(grid.getId() + "pagingBar = Ext.create('Ext.toolbar.Toolbar', {});\n");
		}
		// The reset controls are appended to that bottom bar. Unpaged grids first get a refresh
		// button, and '->' pushes the reset button to the right. Reset clears the saved grid state
		// and, after 250 ms, reconfigures the grid with its initial columns.
		if (PresentationConfiguration.getInstance().getSaveComponentsState() && grid.getJspTag().isLogged() && grid.isShowResetConfigButton()) {
			snippet.append(grid.getId() + "pagingBar.add(\n");
			if (StringUtils.isBlank(grid.getRecordsperpage())) {
				snippet.append("{\n");
				snippet.append("    text: '" + messages.get("refresh") + "',\n");
				snippet.append("    iconCls: 'refreshIcon paddingTopZero',\n");
				snippet.append("    tooltip: '" + messages.get("refresh") + "',\n");
				snippet.append("    handler: function(event, toolEl, owner, tool) {\n");
				snippet.append("        var grid = " + grid.getId() + "_grid;\n");
				snippet.append("        grid.getStore().load();\n");
				snippet.append("    }\n");
				snippet.append("},\n");
			}
			snippet.append("'->',\n");
			snippet.append("{\n");
			snippet.append("    iconCls: 'customizeIcon paddingTopZero',\n");
			snippet.append("    tooltip: '" + messages.get("resetConfig") + "',\n");
			snippet.append("    handler: function(event, toolEl, owner, tool) {\n");
			snippet.append("        Ext.Msg.confirm('" + messages.get("resetConfig") + "', '" + messages.get("resetConfigConfirmation") + "',\n");
			snippet.append("        function(response) {\n");
			snippet.append("            if (response == 'yes') {\n");
			snippet.append("                var grid = " + grid.getId() + "_grid;\n");
			snippet.append("                Ext.state.Manager.clear(grid.stateId);\n");
			snippet.append("                new Ext.util.DelayedTask(\n");
			snippet.append("                    function(){\n");
			snippet.append("                        grid.reconfigure(grid.getStore(), grid.initialConfig.columns);\n");
			snippet.append("                    }, this).delay(250);\n");
			snippet.append("        }});\n");
			snippet.append("    }\n");
			snippet.append("});\n");
		}

		// Only top-level grids can hide when empty. The grid starts with the "hide" class, and on
		// the first load the grid and each listed extra element are shown or hidden by store
		// count. An empty id list yields one blank id, which the Ext.isEmpty check skips.
		if ((gridPanel.getParentPanel() == null) && grid.getShowOnlyIfHasData()) {
			String[] additionalElements = StringUtils.nvl(grid.getShowOnlyIfHasDataAdditionalElementIDs(), "").split(",");
			grid.setCssClass(StringUtils.nvl(grid.getCssClass(), "") + " hide");
			snippet.append("extvar_" + grid.getId() + "_store.on('load',function(store){\n");
			snippet.append("    if(store.isFirstLoad()){ \n");
			snippet.append("        var visible = store.count() > 0;\n");
			for (String elementID : additionalElements) {
				snippet.append("    if(!Ext.isEmpty(Ext.get('" + elementID + "'))){\n");
				snippet.append("        Ext.get('" + elementID + "').setVisibilityMode(Ext.Element.DISPLAY);\n");
				snippet.append("        Ext.get('" + elementID + "').removeCls('hide');\n");
				snippet.append("        Ext.get('" + elementID + "').setVisible(visible);\n");
				snippet.append("    }\n");
			}
			snippet.append("        var grid = Ext.getCmp('" + grid.getId() + "');\n");
			snippet.append("        grid.el.removeCls('hide');\n");
			snippet.append("        grid.setVisible(visible);\n");
			snippet.append("        if (visible) grid.doComponentLayout();\n");
			snippet.append("    }\n");
			snippet.append("});\n");
		}
		snippet.append(GRID_ID + "_config = {\n");
		snippet.append("    id: '" + grid.getId() + "',\n");
		snippet.append("    border : " + grid.isShowBorder() + ",\n ");
		if (StringUtils.isNotBlank(grid.getCssClass())) {
			snippet.append("    cls: '" + grid.getCssClass() + "',");
		}
		snippet.append(extJSJavaScriptAPIImpl.getPanelAlignment(gridPanel, gridPanel.getParentPanel(), "   "));

		// The saved-state id joins main stage, grid id, filter configuration id, "_CKCOL" when row
		// actions exist, and the logged username, so each user keeps separate column layouts.
		if (PresentationConfiguration.getInstance().getSaveComponentsState() && grid.isShowResetConfigButton() && StringUtils.isNotBlank(grid.getJspTag().getLoggedUsername())) {

			snippet.append("    stateful: true,\n");
			snippet.append("    stateId: '" + grid.getJspTag().getMainRequestedStageID() + ":" + grid.getId() + (StringUtils.isBlank(grid.getUserFiltersConfigurationID()) ? "" : "_" + grid.getUserFiltersConfigurationID())
					+ (grid.getRowActions().isEmpty() ? "" : "_CKCOL") + grid.getJspTag().getLoggedUsername() + "',\n");
		}

		// A fixed height also turns on scrolling inside the grid.
		if (grid.getHeight() != null) {
			snippet.append("    height: " + grid.getHeight() + ",\n");
			snippet.append("    autoScroll: true,\n");
		}
		if (grid.getWidth() != null) {
			snippet.append("    width: '" + grid.getWidth() + "',\n");
		}
		if (grid.isCollapsible()) {
			snippet.append("    collapsible: true,");
		}
		if (grid.isCollapsed()) {
			snippet.append("    collapsed: true,");
		}
		if (hasBottomBar) {
			snippet.append("            bbar: " + grid.getId() + "pagingBar,\n");
		}
		if (grid.getTitle() != null) {
			snippet.append("            title:'" + grid.getTitle() + "',\n");
		}
		// This is the grid's own event map; addColumn may add beforeedit to it, and all entries
		// are attached after the component exists.
		Map<String, String> gridEventsList = grid.getEvents();
		// Everything down to the closing brace applies only to non-image grids, which are cast to
		// GridDefinition.
		if (!(grid.getGridType().equals(GridType.IMAGE))) {
			GridDefinition normalGridDefinition = (GridDefinition) grid;
			snippet.append("    rowLines : " + grid.isShowRowLines() + ",\n");
			snippet.append("    enableColumnResize : true,\n");
			// A hidden header also removes the grid body border through a CSS rule scoped to this
			// grid id.
			if (!grid.isShowHeader()) {
				snippet.append("    hideHeaders : true,\n");
				// remove the grid body border when the header is hidden
				list.add(new CSSDocumentContribution().addClass("div#" + grid.getId() + ".x-grid .x-grid-body {border: none !important;}"));
			}

			if (grid.getEnableDragAndDrop() && ((grid.getDragAndDropGroup() != null) && !"".equals(grid.getDragAndDropGroup()))) {
				snippet.append("    ddGroup: '" + grid.getDragAndDropGroup() + "',\n");
				snippet.append("    enableDragDrop: true,\n");
			}

			snippet.append("    store: extvar_" + grid.getId() + "_store,\n");

			if (StringUtils.isNotBlank(grid.getRecordsperpage())) {
				snippet.append("    serverSideFilters: true,\n");
			}

			if (StringUtils.isNotBlank(userFilters)) {
				snippet.append("    userFilters: Ext.decode('" + userFilters + "'),\n");
			}
			// Required filters become an object literal: {a=1, b=2} gives {'a': '1', 'b': '2'}.
			if (!requiredFilters.isEmpty()) {
				snippet.append("    _mandatoryUserFilters: {'" + CollectionUtils.keyValueMapToString(requiredFilters, "', '", "': '") + "'},\n");
			}
			if (!pinnedFilters.isEmpty()) {
				snippet.append("    pinnedUserFilters: ['" + CollectionUtils.listToSeparatedString(pinnedFilters, "','") + "'],\n");
			}
			// Calculated fields are excluded from auto filters, since they are not model fields.
			if (Boolean.TRUE.equals(grid.getAutoFilter()) && !grid.getCalculatedFields().isEmpty()) {
				snippet.append("    fieldFromModelToExcludeFromAutoFilters: ['" + CollectionUtils.setToSeparatedString(grid.getCalculatedFields().keySet(), "','") + "'],\n");
			}

			// The custom edit check is written only together with the plugins list.
			if (plugInList.length() > 0) {
				if (canEditCustomFunc.length() > 0) {
					snippet.append(canEditCustomFunc);
				}
				snippet.append("    plugins: [" + plugInList + "],\n");
			}

			if (featureList.length() > 0) {
				snippet.append("    features: [" + featureList + "],\n");
			}

			if (grid.getReadonlyColumn() != null) {
				snippet.append("    readonlyColumn: '" + grid.getReadonlyColumn() + "',\n");
			}

			snippet.append("    columns: [\n");
			boolean firstCol = true;

			// Row actions come first in the columns array, so the first real column already needs
			// a leading comma.
			if (!grid.getRowActions().isEmpty()) {
				snippet.append(extJSJavaScriptAPIImpl.getRowActionsJS(grid.getRowActions(), grid, grid.getJspTag(), "                "));
				firstCol = false;
			}

			// Group elements open a nested columns array. The flag is reset to true for their
			// inner columns and set to false afterwards, so the next sibling gets a comma.
			for (IGridColumnElement columnElement : grid.getColumnElements()) {
				if (columnElement.getElementType().equals(IGridColumnElement.ElementType.COLUMN)) {
					firstCol = addColumn(tag, columnsWithStore, normalGridDefinition, extJSJavaScriptAPIImpl, GRID_LOAD_FUNCTION, GRID_ID, list, snippet, firstCol, gridEventsList, columnElement, false);

				} else if (columnElement.getElementType().equals(IGridColumnElement.ElementType.GROUP)) {
					if (!firstCol) {
						snippet.append(",");
					}
					firstCol = true;
					GridColumnGroup columnGroup = (GridColumnGroup) columnElement;
					snippet.append("\n                {\n");
					snippet.append("                    text: '" + columnGroup.getTitle() + "',\n");
					snippet.append("                    columns: [ ");
					for (IGridColumnElement innerColumnElement : columnGroup.getInnerElements())
						firstCol = addColumn(tag, columnsWithStore, normalGridDefinition, extJSJavaScriptAPIImpl, GRID_LOAD_FUNCTION, GRID_ID, list, snippet, firstCol, gridEventsList, innerColumnElement, true);

					snippet.append("   \n                             ]\n");
					snippet.append("                 }");
					firstCol = false;
				}
			}

			snippet.append("\n              ],\n");

			snippet.append("            viewConfig: {\n");
			if (((GridDefinition) grid).isTextSelectable()) {
				snippet.append("                enableTextSelection: true,\n");
			}
			// The default empty message has two paragraphs, and the text is escaped before going
			// into the single-quoted emptyText.
			String noDataMessage = grid.getNoDataMessage();
			if (StringUtils.isBlank(noDataMessage)) {
				noDataMessage = "<p>" + AbstractDIFTag.getTagMessages(tag.getLanguage()).get("noDataMessage") + "</p><p class=\"gray font80\">"
						+ AbstractDIFTag.getTagMessages(tag.getLanguage()).get("noDataMessageDesc") + "</p>";

			}

			snippet.append("                deferEmptyText: false,\n");
			snippet.append("                emptyText: '<div class=\"noGridData\">" + EscapeUtils.toJavascriptString(noDataMessage) + "</div>',\n");

			// Only the first row-class option applies: a fixed class, a record attribute holding
			// the class, then a custom function.
			if (StringUtils.isNotBlank(grid.getRowClass())) {
				snippet.append("                getRowClass: function(record, index, rowParams, store) {\n");
				snippet.append("                    return '" + grid.getRowClass() + "';\n");
				snippet.append("                },\n");
			} else if (StringUtils.isNotBlank(grid.getRowClassAttribute())) {
				snippet.append("                getRowClass: function(record, index, rowParams, store) {\n");
				snippet.append("                    return record.get('" + grid.getRowClassAttribute() + "');\n");
				snippet.append("                },\n");
			} else if (StringUtils.isNotBlank(grid.getRowClassFunction())) {
				snippet.append("                getRowClass: " + grid.getRowClassFunction() + ",\n");
			}

			if (StringUtils.isNotBlank(grid.getKeyDownEvent())) {
				snippet.append("                listeners:{\n");
				snippet.append("                    itemkeydown: " + grid.getKeyDownEvent() + "\n");
				snippet.append("                },\n");
			}

			if (grid.isShowLoadingMessage()) {
				snippet.append("                loadMask: true,\n");
			}
			snippet.append("                stripeRows: " + grid.isShowStripeRows() + "\n");
			snippet.append("            },\n");
			snippet.append("            invalidateScrollerOnRefresh: false,\n");
			snippet.append("            verticalScroller: { \n");
			snippet.append("                variableRowHeight: true\n");
			snippet.append("            }\n");
		}

		// The config object closes here; everything after it is statements that change or use
		// <gridId>_grid_config.
		snippet.append("        };\n");

		// Build List
		snippet.append(getToolbarDeclaration(grid.getJspTag(), grid, grid.getToolbarItems()));

		// Custom JavaScript runs after the toolbar and before creation, so it can still change the
		// config.
		if (!StringUtils.isEmpty(grid.getGridJSConfig())) {
			snippet.append(grid.getGridJSConfig());
		}

		// Collapsing every group on load uses the first feature, so it needs the grouping feature
		// to be configured.
		if (grid.getStartCollapsed()) {

			snippet.append(grid.getId() + "_grid_config.store.on('load', function () {\n");
			snippet.append("    Ext.each(" + grid.getId() + "_grid.store.getGroups(), function(group) {\n");
			snippet.append("         " + grid.getId() + "_grid_config.features[0].collapse(group.name + \"\");\n");
			snippet.append("     });\n");
			snippet.append("});\n");

		}

		// An empty toolbar array is replaced by null so no empty bar is drawn.
		snippet.append("if ( " + GRID_ID + "_config.tbar && " + GRID_ID + "_config.tbar.length == 0)\n");
		snippet.append("    " + GRID_ID + "_config.tbar = null;\n");

		snippet.append(GRID_ID + "_config.securityToken = '" + tag.getSecurityToken() + "';\n");
		snippet.append(GRID_ID + "_config.gridRamColumnsSessionID = '" + GridRAMColumnsHandler.getHandlerSessionID(grid.getAjaxEvent()) + "';\n");

		// Image grids become a plain panel. Bulk-actions grids merge their extra config into the
		// config object. Multi-select grids get the selection session id, derived from the ajax
		// event without parameters. All others use dif.ui.Grid.
		if (grid.getGridType().equals(GridType.IMAGE)) {
			snippet.append(GRID_ID + " = Ext.create('Ext.panel.Panel', " + GRID_ID + "_config);\n");
		} else if (StringUtils.isNotBlank(grid.getGridBulkActionsConfig())) {
			snippet.append(GRID_ID + " = Ext.create('dif.ui.GridBulkActions', \n");
			snippet.append("            Ext.apply( " + GRID_ID + "_config,\n");
			snippet.append("                        " + grid.getGridBulkActionsConfig() + "));\n");
		} else if (grid.isMultiSelect()) {
			snippet.append(GRID_ID + "_config.gridSelectionSessionID = '"
					+ GridSelectionHandler.getSelectionHandlerSessionID(EventExecutionUtils.removeParametersFromAJAXEvent(grid.getAjaxEvent())) + "';\n");
			snippet.append(GRID_ID + " = Ext.create('dif.ui.GridMultiSelect', " + GRID_ID + "_config);\n");
		} else {
			snippet.append(GRID_ID + " = Ext.create('dif.ui.Grid', " + GRID_ID + "_config);\n");
		}

		// The filter area is refreshed only when saved, pinned or required filters exist.
		if (StringUtils.isNotBlank(userFilters) || !pinnedFilters.isEmpty() || !requiredFilters.isEmpty()) {
			snippet.append(GRID_ID + ".refreshFilterArea();\n");
		}



		snippet.append(endingBindings);

		for (Map.Entry<String, String> entry : gridEventsList.entrySet()) {
			snippet.append(GRID_ID + ".on({'" + entry.getKey() + "': " + entry.getValue() + "});");
		}

		// Rendering happens only with auto render and a target element. Grids without a fixed
		// height get a layout pass 500 ms later.
		if (grid.isAutoRenderGrid() && (gridPanel.getTargetElementID() != null)) {
			snippet.append(GRID_ID + ".render('" + gridPanel.getTargetElementID() + "');\n");
			if (grid.getHeight() == null) {
				snippet.append("(new Ext.util.DelayedTask(function(){\n");
				snippet.append("    " + GRID_ID + ".doComponentLayout();\n");
				snippet.append("})).delay(500);\n");
			}
		}

		// Image grids rebuild their list on every load: the container is replaced by an empty ul,
		// then one li per record with record.data.image and record.data.text.
		if (grid.getGridType().equals(GridType.IMAGE) && !StringUtils.isEmpty(grid.getAjaxEvent())) {
			snippet.append("extvar_" + grid.getId() + "_store.on('load',function(store, records, success){\n");
			snippet.append("    var gridPanelContainer = Ext.getCmp('" + grid.getId() + "');\n");
			// clear the container before adding the loaded records
			snippet.append("    gridPanelContainer.update('<div><ul id=\"" + grid.getId() + "ContainerUL\"" + " class=\"imageGrid\">" + "</ul></div>');\n");
			snippet.append("    var ulContainer = Ext.get('" + grid.getId() + "ContainerUL');\n");
			snippet.append("    Ext.Array.each(records, function(record, index) {\n");
			snippet.append("        var imageRecordHTML = '';\n");
			snippet.append("        imageRecordHTML += '<li><div class=\"imageGridCell-cell\">';\n");
			snippet.append("        imageRecordHTML += '  ' + record.data.image;\n");
			snippet.append("        imageRecordHTML += '  <span>' + record.data.text + '</span>';\n");
			snippet.append("        imageRecordHTML += '</div></li>';\n");
			snippet.append("        ulContainer.createChild(imageRecordHTML);\n");
			snippet.append("    });\n");
			snippet.append("});\n");
			// Image width defaults to 150 when missing or zero.
			Long imageWidth = ((ImageGridDefinition) grid).getImageWidth();
			if (imageWidth == null || imageWidth.equals(0l)) {
				imageWidth = 150l;
			}
			int offSet = 0;

			// Responsiveness (images)
			CSSDocumentContribution cssImageGridContribs = new CSSDocumentContribution();
			// Breakpoints scale with the image width: with 150 the rules are 1850px→10%,
			// 1700px→11%, 1500px→12%, down to 450px→50% and 300px→100%. All matching rules apply,
			// and the later, narrower one wins.
			cssImageGridContribs.addClass("@media (max-width: " + (offSet + (imageWidth * 11) + 200) + "px) {.imageGrid li {width:10%;}}");
			cssImageGridContribs.addClass("@media (max-width: " + (offSet + (imageWidth * 10) + 200) + "px) {.imageGrid li {width:11%;}}");
			cssImageGridContribs.addClass("@media (max-width: " + (offSet + (imageWidth * 9) + 150) + "px) {.imageGrid li {width:12%;}}");
			cssImageGridContribs.addClass("@media (max-width: " + (offSet + (imageWidth * 8) + 150) + "px) {.imageGrid li {width:14%;}}");
			cssImageGridContribs.addClass("@media (max-width: " + (offSet + (imageWidth * 7) + 100) + "px) {.imageGrid li {width:16%;}}");
			cssImageGridContribs.addClass("@media (max-width: " + (offSet + (imageWidth * 6) + 100) + "px) {.imageGrid li {width:20%;}}");
			cssImageGridContribs.addClass("@media (max-width: " + (offSet + (imageWidth * 5) + 50) + "px) {.imageGrid li {width:25%;}}");
			cssImageGridContribs.addClass("@media (max-width: " + (offSet + (imageWidth * 4) + 50) + "px) {.imageGrid li {width:33%;}}");
			cssImageGridContribs.addClass("@media (max-width: " + (offSet + (imageWidth * 3)) + "px) {.imageGrid li {width:50%;}}");
			cssImageGridContribs.addClass("@media (max-width: " + (offSet + (imageWidth * 2)) + "px) {.imageGrid li {width:100%;}}");

			list.add(cssImageGridContribs);
		}

		// Initialize the sort configs for grid
		if (!StringUtils.isEmpty(grid.getAjaxEvent()) && grid.getJSONResponseObject() instanceof JSONResponseDataSetGrid && StringUtils.isNotBlank(grid.getGroupColumn())) {
			JSONResponseDataSetGrid<?> response = (JSONResponseDataSetGrid<?>) grid.getJSONResponseObject();
			List<Sort> sorts = new ArrayList<Sort>();
			if (!response.getMandatorySorts().isEmpty()) {
				sorts.addAll(response.getMandatorySorts());
			}
			if (!response.getDefaultSorts().isEmpty()) {
				sorts.addAll(response.getDefaultSorts());
			}
			if (!sorts.isEmpty()) {
				snippet.append(GRID_ID + "_config.store.on('load',function(){\n");
				snippet.append("    " + GRID_ID + "_config.store.sort([\n");
				int numberSort = 0;
				IBeanAttributes beanInstance = null;
				// Each sort attribute's type is read from the dataset bean class; reflection
				// failures fall back to STRING.
				if (response instanceof JSONResponseDataSetGrid) {
					@SuppressWarnings("unchecked")
					JSONResponseDataSetGrid<? extends IBeanAttributes> responseDatasetGrid = (JSONResponseDataSetGrid<? extends IBeanAttributes>) response;
					IDataSet<? extends IBeanAttributes> dataSet = responseDatasetGrid.getDataSet();
					beanInstance = dataSet.newDataInstance();
				}
				ColumnDataType datatype;
				for (Sort sort : sorts) {
					datatype = null;
					if (beanInstance != null) {
						try {
							datatype = ColumnDataType.getDataTypeForClass(BeanInspector.getAttributeClass(beanInstance.getClass(), sort.getAttribute()));
						} catch (SecurityException e) {
							datatype = ColumnDataType.STRING;
						} catch (NoSuchFieldException e) {
							datatype = ColumnDataType.STRING;
						} catch (ClassNotFoundException e) {
							datatype = ColumnDataType.STRING;
						}
					} else if (grid.getDataList() == null || grid.getDataList().size() == 0) {
						datatype = ColumnDataType.STRING;
					} else {
						Object value = grid.getDataList().get(0);
						Object result = null;

						if (value instanceof IBeanPropertyInspector) {
							result = ((IBeanPropertyInspector) value).getAttributeAsString((sort.getAttribute() == null) ? "" : sort.getAttribute());
						} else
							result = BeanInspector.getValue(value, sort.getAttribute());

						if (result == null) {
							datatype = ColumnDataType.STRING;
						} else {
							datatype = ColumnDataType.getDataTypeForClass(result.getClass());
						}
					}

					numberSort++;
					snippet.append("        {\n");
					snippet.append("            property:'" + sort.getAttribute().replace(".", "_") + "',\n");
					String mode = (sort.getMode().equals(SortMode.ASCENDING)) ? "ASC" : "DESC";
					snippet.append("            direction:'" + mode + "'\n");
					// String sorts get an uppercase transform so ordering ignores case. Entries
					// are joined by commas, none after the last.
					if ((datatype != null) && (datatype == ColumnDataType.STRING)) {
						snippet.append("            ,transform : function(v){return Ext.util.Format.uppercase(v);}\n");
					}

					snippet.append("        } " + ((numberSort != sorts.size()) ? "," : "") + "\n");
				}
				snippet.append("    ]);\n");
				snippet.append("});\n");
			}
		}

		// Using stores (js)
		if (grid.getAjaxEvent() != null) {
			String pagingParams = "";
			if (StringUtils.isNotBlank(grid.getRecordsperpage())) {
				pagingParams = "{params:{";
				pagingParams += "limit:" + grid.getRecordsperpage() + "}}";
			}
			if (columnsWithStore.size() > 0) {
				// Only loads the grid if all columns stores are loaded
				JavaScriptDocumentContribution gridLoadFunction = new JavaScriptDocumentContribution("grid:load" + grid.getId());
				StringBuffer str = new StringBuffer();
				str.append("function " + GRID_LOAD_FUNCTION + "{\n");
				str.append("    var gridStore = Ext.getCmp('" + grid.getId() + "').getStore();");
				str.append("    if( !gridStore.loaded");
				for (String comboId : columnsWithStore) {
					str.append(" && " + comboId + ".loaded");
				}
				str.append(" ){\n");
				str.append("       " + grid.getId() + "Loading = true;\n");
				str.append("        gridStore.load(" + pagingParams + ");\n");
				str.append("    }\n");
				str.append("}\n");

				gridLoadFunction.addJavaScriptSnippet(str.toString());
				gridLoadFunction.setScope(ScriptletScope.HEAD);
				grid.getJspTag().getContributions().addContribution(gridLoadFunction);

			} else if (grid.isAutoLoadSore()) {
				snippet.append("extvar_" + grid.getId() + "_store.load(" + pagingParams + ");\n");
			}
		}
		// The whole snippet becomes one ON_LOAD contribution, placed after the store contribution
		// in the list.
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		jsContribution.addJavaScriptSnippet(snippet.toString());
		list.add(jsContribution);

		// A filtering form with fields adds its contribution bound to this grid's store variable
		// and page size.
		if ((grid.getAjaxEvent() != null) && grid.getFilteringFormPresent() && !grid.getFilteringFormFieldNames().isEmpty()) {
			JavaScriptDocumentContribution filteringContribution = extJSJavaScriptAPIImpl.addFilteringFormContribution(grid, grid.getRecordsperpage(), "extvar_" + grid.getId() + "_store");
			list.add(filteringContribution);
		}

		//store the code generated by this gridPanel
		grid.setGeneratedJSGridCode(jsContribution);
		return list;
	}

	/**
	 * Returns a script declaring <gridId>_toolbar and, when that array is not empty, assigning it
	 * as the tbar of <gridId>_grid_config. The tips initializer is always registered. The array is
	 * built only when there are toolbar items, an editable grid with new rows, saved component
	 * state for a logged user, auto search, or multi-select; otherwise an empty string is
	 * returned.
	 */
	public static String getToolbarDeclaration(IDIF2TagExecutionContext tag, IGridDefinition grid, List<AbstractToolbarItemDefinition> toolbarItems) {
		tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getTipsInitializer());

		boolean toolbar = (!toolbarItems.isEmpty())
				|| ((!grid.isReadonly()) && grid.isNewRow())
				|| (PresentationConfiguration.getInstance().getSaveComponentsState() && tag.isLogged())
				|| ((grid.getAutoSearch() != null) && grid.getAutoSearch())
				|| grid.isMultiSelect();
		StringBuffer buffer = new StringBuffer();

		if (toolbar) {
			AbstractGridDefinition gridDefinition = null;
			boolean isFilteringFormWithSingleTextFilter = false, isAutoSearch;
			if (grid instanceof AbstractGridDefinition) {
				gridDefinition = (AbstractGridDefinition) grid;
				isFilteringFormWithSingleTextFilter = gridDefinition.isFilteringFormWithSingleTextFilter();
			}
			// Without an explicit setting, auto search is on for unpaged grids or dataset-backed
			// responses.
			isAutoSearch = (grid.getAutoSearch() != null) ? grid.getAutoSearch() : ((StringUtils.isBlank(grid.getRecordsperpage())) || (grid.getJSONResponseObject() instanceof JSONResponseDataSetGrid));
			boolean firstButton = true;
			buffer.append(grid.getId() + "_toolbar = [\n");
			if (isFilteringFormWithSingleTextFilter || isAutoSearch) {
				// Local search filters rows already in the store. It needs auto search, no paging
				// and no bulk-actions config; otherwise searching goes to the server.
				boolean isLocalSearch = isAutoSearch && StringUtils.isBlank(grid.getRecordsperpage()) && StringUtils.isBlank(gridDefinition.getGridBulkActionsConfig());
				String searchFieldID = null, searchFieldLabel = StringUtils.nvl(grid.getAutoSearchPlaceHolder(), tag.getTagMessage(isLocalSearch ? "typeToSearchLocal" : "typeToSearch")), searchParamID = null;
				// A single text filter sends the search under its own input id, the first field of
				// the filtering form; auto search sends it as _searchByField. The field id
				// "<gridId>searchField" is also what getGrid reads from the request.
				if (isFilteringFormWithSingleTextFilter) {
					AbstractInputDefinition singleSearchInput = gridDefinition.getFilteringFormManager().getAllFields().entrySet().iterator().next().getValue();
					searchFieldID = grid.getId() + "searchField";
					searchParamID = singleSearchInput.getId();
				} else if (isAutoSearch) {
					searchFieldID = grid.getId() + "searchField";
					searchParamID = "_searchByField";
				}

				StringBuffer jsHandlers = new StringBuffer();
				jsHandlers.append("applySearch" + grid.getId() + " = function() {\n");
				jsHandlers.append("    var search = Ext.getCmp('" + searchFieldID + "');\n");
				jsHandlers.append("    var newValue = search.getValue();\n");
				jsHandlers.append("    var store = " + grid.getId() + "_grid.getStore();\n");
				// Local search keeps rows where any column contains the text, ignoring accents and
				// case, and an empty text clears the filter. If the store has not loaded yet, it
				// loads first and applies the filter in its callback.
				if (isLocalSearch) {
					jsHandlers.append("    if (newValue == '')\n");
					jsHandlers.append("        store.clearFilter();\n");
					jsHandlers.append("    else {\n");
					jsHandlers.append("        var applyFilter = function(){\n");
					jsHandlers.append("            store.filterBy(function (rec) {\n");
					boolean firstColumn = true;
					for (GridColumn column : grid.getColumns()) {
						if (firstColumn) {
							jsHandlers.append("                return ");
							firstColumn = false;
						} else {
							jsHandlers.append("\n                    || ");
						}
						jsHandlers.append("dif.Util.accentFoldInIgnoreCase(newValue, rec.get('" + column.getId().replaceAll("\\.", "_") + "'))");
					}
					jsHandlers.append(";\n");
					jsHandlers.append("            });\n");
					jsHandlers.append("        }\n");
					jsHandlers.append("    }\n");
					jsHandlers.append("    if (store.loaded) {\n");
					jsHandlers.append("        if (applyFilter) applyFilter();\n");
					jsHandlers.append("    } else\n");
					jsHandlers.append("        store.load({callback: applyFilter});\n");
				} else {
					jsHandlers.append("    store.getProxy().extraParams." + searchParamID + " = search.getValue();\n");
					if (gridDefinition.getFilteringFormManager() != null && !isFilteringFormWithSingleTextFilter) {
						jsHandlers.append("    changeFiltersAndRefresh" + gridDefinition.getId() + "(Ext.get('" + gridDefinition.getFilteringFormManager().getName() + "').dom);\n");
					} else {
						jsHandlers.append("    store.load();\n");
					}
				}
				jsHandlers.append("}\n");

				jsHandlers.append("cancelSearch" + grid.getId() + " = function() {\n");
				jsHandlers.append("    var search = Ext.getCmp('" + searchFieldID + "');\n");
				jsHandlers.append("    var store = " + grid.getId() + "_grid.getStore();\n");
				// For local search, clearing the value fires the field's change listener, which
				// runs applySearch and clears the filter.
				if (isLocalSearch) {
					jsHandlers.append("    Ext.getCmp('" + searchFieldID + "').setValue('');\n");
				} else {
					jsHandlers.append("    search.setValue('');\n");
					jsHandlers.append("    store.getProxy().extraParams." + searchParamID + " = search.getValue();\n");
					jsHandlers.append("    store.load();\n");
				}
				jsHandlers.append("}\n");
				tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsHandlers.toString()));

				buffer.append(",{\n");
				buffer.append("    xtype: 'textfield',\n");
				buffer.append("    id: '" + searchFieldID + "',\n");
				buffer.append("    name: '" + searchParamID + "',\n");
				buffer.append("    emptyText: '" + searchFieldLabel + "',\n");
				buffer.append("    cls: 'searchGridText',\n");
				buffer.append("    hideLabel: true,\n");
				// The previous value comes from the stage parameter when one exists, otherwise
				// from the request, and is escaped before being put into the script. A
				// ParameterException is only printed.
				String previousValue = null;
				try {
					IParameter<?> searchParameter = tag.getStageInstance().getParameters().getStageParameters().getParameter(searchFieldID);
					if (searchParameter != null) {
						previousValue = StringUtils.toStringOrNull(searchParameter.getValue(tag.getStageInstance().getContext()));
					} else {
						previousValue = StringUtils.toStringOrNull(tag.getStageInstance().getContext().getRequest().getParameter(searchFieldID));
					}
					if (StringUtils.isNotBlank(previousValue)) {
						buffer.append("    value: '" + (StringUtils.isNotBlank(previousValue) ? JavaScriptUtils.javaScriptEscape(previousValue) : previousValue) + "',\n");
					}
				} catch (ParameterException e) {
					e.printStackTrace();
				}
				buffer.append("    flex: 10,\n");
				buffer.append("    minWidth: 100,\n");
				buffer.append("    enableKeyEvents: true,\n");
				buffer.append("    listeners : {\n");
				// Local search reacts to every change; server search runs only on Enter (key 13).
				if (isLocalSearch) {
					buffer.append("        change : {\n");
					buffer.append("            fn : function(field, newValue, oldValue) {\n");
					buffer.append("                applySearch" + grid.getId() + "();\n");
					buffer.append("        }},\n");
				} else {
					buffer.append("        keypress : {\n");
					buffer.append("            fn : function(obj, e) {\n");
					buffer.append("                if (e.getKey() == 13)  applySearch" + grid.getId() + "();\n");
					buffer.append("        }},\n");
				}
				buffer.append("        render: {\n");
				buffer.append("            fn: function(c) {\n");
				buffer.append("                Ext.QuickTips.register({\n");
				buffer.append("                    target: c.getEl(),\n");
				buffer.append("                    text: '" + tag.getTagMessage(isLocalSearch ? "typeToSearchLocal" : "typeToSearch") + "',\n");
				buffer.append("                    enabled: true,\n");
				buffer.append("                    showDelay: 20,\n");
				buffer.append("                    trackMouse: true,\n");
				buffer.append("                    autoShow: true\n");
				buffer.append("                });\n");
				buffer.append("            }\n");
				buffer.append("        },\n");
				// On this key the selection moves to the first row, the grid body scrolls to the
				// top and the view takes focus, while the window scroll position is saved and
				// restored.
				buffer.append("        keydown : {\n");
				buffer.append("            fn : function(obj, e) {\n");
				buffer.append("                if (e.button == 39) {\n");
				buffer.append("                  e.preventDefault();\n");
				buffer.append("                  var grid = obj.up('grid');\n");
				buffer.append("                  grid.getSelectionModel().select(0);\n");
				buffer.append("                  grid.getView().focusRow(0);\n");
				buffer.append("                  grid.getEl().scrollBy(0, -grid.getEl().dom.scrollTop);\n");
				buffer.append("                  const x = window.scrollX;\n");
				buffer.append("                  const y = window.scrollY;\n");
				buffer.append("                  grid.getView().getEl().dom.focus();\n");
				buffer.append("                  window.scrollTo(x, y);\n");
				buffer.append("                }\n");
				buffer.append("        }}\n");
				buffer.append("    }\n");
				buffer.append("}, {\n");

				// Only server search gets an explicit search button; local search already runs on
				// each change.
				if (!isLocalSearch) {
					buffer.append("    xtype: 'button',\n");
					buffer.append("    cls: 'searchGridButtons',\n");
					buffer.append("    iconCls: 'search',\n");
					buffer.append("    handler: applySearch" + grid.getId() + ",\n");
					buffer.append("    tooltip: '" + AbstractDIFTag.getTagMessages(FilterForm.class, tag.getLanguage()).get("submitTitle") + "'\n");
					buffer.append("}, {\n");
				}

				// The clear button has the "last" style unless a filter button follows it.
				buffer.append("    xtype: 'button',\n");
				if (Boolean.TRUE.equals(grid.getAutoFilter())) {
					buffer.append("    cls: 'searchGridButtons',\n");
				} else {
					buffer.append("    cls: 'searchGridButtons searchGridButtonsLast',\n");
				}

				buffer.append("    iconCls: 'clearIcon',\n");
				// The handler is resolved when the toolbar array is evaluated, so it is null if
				// cancelSearch<gridId> does not exist yet.
				buffer.append("    handler: window.cancelSearch" + grid.getId() + " ? window.cancelSearch" + grid.getId() + " : null,\n");
				buffer.append("    tooltip: '" + AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("clearTitle") + "'\n");
				buffer.append("}");
				firstButton = false;
			}

			// Auto filter adds the GridHelper stage once per main request, to the enclosing form
			// when there is one, otherwise to the tag. It then adds a filter button that opens the
			// grid's filter window and marks the filter box as just opened.
			if (Boolean.TRUE.equals(grid.getAutoFilter())) {
				try {
					if (tag instanceof AbstractInnerDIFTag) {
						AbstractInnerDIFTag difTag = (AbstractInnerDIFTag) tag;
						// find the GridHelper and if it doesnt exist, add it
						if (difTag.getMainRequest().getAttribute("GridHelper") == null) {
							//Add the GridHelper stage
							StageToCall stageToCall = new StageToCall("GridHelper");
							Form parentForm = difTag.findAncestorWithClass(Form.class);
							if (parentForm != null) {
								parentForm.addComponentStageToRender(stageToCall.toComponentDefinition());
							} else {
								difTag.addComponentStage(stageToCall.toComponentDefinition());
							}
							difTag.getMainRequest().addAttribute("GridHelper", true);
						}

						// add the advanced search button
						if (!firstButton) {
							buffer.append(",\n");
						}
						buffer.append("{\n");
						buffer.append("    xtype: 'button',\n");
						if (isFilteringFormWithSingleTextFilter || isAutoSearch) {
							buffer.append("    cls: 'searchGridButtons searchGridButtonsLast',\n");
						}
						buffer.append("    iconCls: 'filterIcon',\n");
						buffer.append("    handler: function(button, e) {\n");
						buffer.append("        " + grid.getId() + "_grid.showFilterWindow();\n");
						buffer.append("        document.getElementById('filterDefinitionBox').justOpened = true;\n");
						buffer.append("    },\n");
						buffer.append("    tooltip: '" + AbstractDIFTag.getTagMessages(AbstractActionsComponent.class, tag.getLanguage()).get("filterData") + "'\n");
						buffer.append("}");
						firstButton = false;
					}
				} catch (JspException | UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// A separator precedes the selection controls only when other items come before and a
			// count or actions will be shown. The selection handler is per session and ajax event,
			// and can be cleared or filled on entry before the count is read.
			if (grid.isMultiSelect()) {
				if (firstButton) {
					firstButton = false;
				} else if (grid.isShowMultiSelectCount() || grid.isShowMultiSelectActions()) {
					buffer.append(",'|',\n");
				}

				GridSelectionHandler selectionHandler = GridSelectionHandler.getSelectionHandler(tag.getDIFSession(),
						GridSelectionHandler.getSelectionHandlerSessionID(grid.getAjaxEvent()));
				if (grid.isMultiSelectClearOnEnter()) {
					selectionHandler.clearSelection(tag.getStageInstance().getContext());
				}

				if (grid.isMultiSelectSelectAllOnEnter()) {
					try {
						selectionHandler.selectAll(tag.getStageInstance().getContext());
					} catch (DataSetException | ConfigurationException e) {
						e.printStackTrace();
					}
				}

				// The count shows the session's selected total at render time, in a component with
				// id "<gridId>TotalSelected".
				if (grid.isShowMultiSelectCount()) {
					buffer.append("{\n");
					buffer.append("    xtype: 'component',\n");
					buffer.append("    html: '" + tag.getTagMessage("selected") + ": '\n");
					buffer.append("},{\n");
					buffer.append("    xtype: 'component',\n");
					buffer.append("    id: '" + grid.getId() + "TotalSelected',\n");
					buffer.append("    html: '" + selectionHandler.getTotalCount() + "'\n");
					buffer.append("}\n");
					if (grid.isShowMultiSelectActions()) {
						buffer.append(",");
					}
				}

				if (grid.isShowMultiSelectActions()) {
					buffer.append("{\n");
					buffer.append("    xtype: 'button',\n");
					buffer.append("    iconCls: 'selectedIcon',\n");
					buffer.append("    handler: function(){Ext.getCmp('" + grid.getId() + "').selectAll();},\n");
					buffer.append("    tooltip: '" + tag.getTagMessage("selectAll") + "'\n");
					buffer.append("},{\n");
					buffer.append("    xtype: 'button',\n");
					buffer.append("    iconCls: 'unselectedIcon',\n");
					buffer.append("    handler: function(){Ext.getCmp('" + grid.getId() + "').unselectAll();},\n");
					buffer.append("    tooltip: '" + tag.getTagMessage("unselectAll") + "'\n");
					buffer.append("},{\n");
					buffer.append("    xtype: 'button',\n");
					buffer.append("    iconCls: 'cancelIcon',\n");
					buffer.append("    handler: function(){Ext.getCmp('" + grid.getId() + "').clearSelection();},\n");
					buffer.append("    tooltip: '" + tag.getTagMessage("clearSelection") + "'\n");
					buffer.append("}");
				}
			}

			// Custom items follow, separated by commas. Buttons get the gridTopButton class unless
			// their icon class is "mimexls".
			for (AbstractToolbarItemDefinition item : toolbarItems) {
				if (firstButton) {
					firstButton = false;
				} else
					buffer.append(",\n");

				if (item instanceof ButtonDefinition) {
					ButtonDefinition button = (ButtonDefinition) item;
					if (!StringUtils.nvl(button.getIconCssClass(), "").equals("mimexls")) {
						button.setButtonCssClass("gridTopButton " + StringUtils.nvl(button.getButtonCssClass(), ""));
					}
				}
				buffer.append(((AbstractWebUIJavascriptExtImpl) tag.getWebUIJavascriptAPI().getAPIImpl()).getToolbarItemJS(item, tag));
			}

			buffer.append("];\n");
			buffer.append("if (" + grid.getId() + "_toolbar.length > 0)\n");
			buffer.append("  " + grid.getId() + "_grid_config.tbar = {enableOverflow: true,items:" + grid.getId() + "_toolbar};\n");

			// tall grids without toolbar items or search controls also get the toolbar as bottom bar
			if (toolbarItems.isEmpty() && !isFilteringFormWithSingleTextFilter && !Boolean.TRUE.equals(grid.getAutoSearch()) && !Boolean.TRUE.equals(grid.getAutoFilter()) && (grid.getAjaxEvent() == null || StringUtils.isBlank(grid.getRecordsperpage()))
					&& (grid.getHeight() != null && Integer.parseInt(grid.getHeight()) >= 650))
				buffer.append(grid.getId() + "_grid_config.bbar = " + grid.getId() + "_toolbar;\n");
		}
		return buffer.toString();
	}
}
