/*
 * Builds a two-grid multi-select widget. One grid lists available items and the other lists
 * selected ones, and AJAX events move items between them. getMultiSelect is the entry point: it
 * shares the available grid's request parameters with the selected grid, adds an add action to the
 * available grid and a delete action to the selected one, then lays both out as rich-client panels
 * or plain HTML divs. getAddColumn and getDeleteColumn register the page functions their row
 * actions call. When drag and drop is enabled, addDragAndDropBehavior's drop handlers call
 * functions built on the same func…Add / func…Delete name pattern, so those generated names have
 * to resolve to the registered ones.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.MultiSelect;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.MultiSelectDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Every member is static; renderGrid and renderFormContent, used by the two layouts, are inherited
 * from AbstractGridGenerator.
 */
public class MultiSelectGenerator
    extends AbstractGridGenerator {

    /**
     * Appended to a grid's panel ID to form its Ext drag-and-drop group, e.g. panel "avail" gets
     * "availMultiSelectDDGroup"; Ext lets only sources and targets sharing a group name interact.
     */
    private static final String DDGROUP = "MultiSelectDDGroup";

    private static String escapeJavaScriptString(Object value) {
        String text = String.valueOf(value);
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028'
                || c == '\u2029') {
                result.append(String.format("\\u%04x", (int) c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Registers an on-load script that turns both grids' scrolling bodies into Ext drop targets.
     * Rows dropped on the available grid go to the delete function; rows dropped on the selected
     * grid go to the add function. Globals and function names here are built from the panel
     * definitions' IDs, whereas the row-action methods use the inner grid definitions' IDs.
     */
    protected static void addDragAndDropBehavior(ITagExecutionContext tag, MultiSelectDefinition multiSelect) {
        String availableGridID = multiSelect.getAvailableGridPanelDefinition().getId();
        String selectedGridID = multiSelect.getSelectedGridPanelDefinition().getId();

        StringBuffer dragAndDropBuffer = new StringBuffer();
        // Declared as page-level variables so the render callback can assign them and they remain
        // reachable after it returns.
        dragAndDropBuffer.append("var " + availableGridID + "DropTargetEl;\n"); 
        dragAndDropBuffer.append("var " + selectedGridID + "DropTargetEl;\n");
        dragAndDropBuffer.append("var " + availableGridID + "DropTarget;\n");
        dragAndDropBuffer.append("var " + selectedGridID + "DropTarget;\n");

        // Both targets are created inside the available grid's render event, because the view's
        // scroller element exists only once rendered. The selected grid's element is read in the
        // same callback, so that grid has to be rendered by then as well.
        dragAndDropBuffer.append(availableGridID + "_grid.on('render',function() {\n");
        dragAndDropBuffer.append(availableGridID + "DropTargetEl =  " + availableGridID + "_grid.getView().scroller.dom;\n");  
        dragAndDropBuffer.append(selectedGridID + "DropTargetEl =  " + selectedGridID + "_grid.getView().scroller.dom;\n");
        dragAndDropBuffer.append(  "    " + availableGridID + "DropTarget = new Ext.dd.DropTarget(" + availableGridID + "DropTargetEl" + ", {\n");
        dragAndDropBuffer.append(  "        ddGroup: '"+ availableGridID + DDGROUP+ "',\n");
        dragAndDropBuffer.append(  "        notifyDrop: function(ddSource, e, data){\n");
        dragAndDropBuffer.append(  "            var records = ddSource.dragData.selections;\n");
        dragAndDropBuffer.append(  "            Ext.each(records, ddSource.grid.store.remove, ddSource.grid.store);\n");
        dragAndDropBuffer.append(  "            var records =  ddSource.dragData.selections;\n");
        dragAndDropBuffer.append(  "            Ext.each(records, ddSource.grid.store.remove, ddSource.grid.store);\n");
        dragAndDropBuffer.append(  "            var listIds = \"\";\n");
        dragAndDropBuffer.append(  "            for(var i = 0; i < records.length; i++){\n");
        dragAndDropBuffer.append(  "                var record = records[i];\n");
        // The field read from each dropped row falls back from the selected-grid ID column to the
        // general ID column to "id", the same field getDeleteColumn uses, since this handler feeds
        // the delete function.
        dragAndDropBuffer.append(  "                listIds += record.get('" + (multiSelect.getIdColumnSelected() != null ? multiSelect.getIdColumnSelected() : (multiSelect.getIdColumn() != null ? multiSelect.getIdColumn() : "id")) + "') + \",\";\n");
        dragAndDropBuffer.append(  "            }\n"); 
        // Removes the trailing comma: rows with IDs 4 and 7 build "4,7," and leave "4,7", which is
        // passed as the single id argument, so the server event receives a comma-separated list.
        dragAndDropBuffer.append(  "            listIds = listIds.substring(0,listIds.length -1 );\n");
        dragAndDropBuffer.append(  "            func" + availableGridID + "Delete(listIds);\n\n");
        dragAndDropBuffer.append(  "            return true;\n");
        dragAndDropBuffer.append(  "        }\n");
        dragAndDropBuffer.append(  "    });\n");

        dragAndDropBuffer.append(  selectedGridID + "DropTarget = new Ext.dd.DropTarget(" + selectedGridID + "DropTargetEl" + ", {\n");
        dragAndDropBuffer.append(  "    ddGroup: '"+ selectedGridID + DDGROUP + "'\n"+",");
        dragAndDropBuffer.append(  "    notifyDrop: function(ddSource, e, data){\n");
        dragAndDropBuffer.append(  "            var records = ddSource.dragData.selections;\n");
        dragAndDropBuffer.append(  "            Ext.each(records, ddSource.grid.store.remove, ddSource.grid.store);\n");
        dragAndDropBuffer.append(  "            var listIds = \"\";\n");
        dragAndDropBuffer.append(  "            for(var i = 0; i < records.length; i++){\n");
        dragAndDropBuffer.append(  "                var record = records[i];\n");
        // Rows dropped here are read by the plain ID column, defaulting to "id", as getAddColumn's
        // row action does.
        dragAndDropBuffer.append(  "                listIds +=  record.get('" + (multiSelect.getIdColumn() != null ? multiSelect.getIdColumn() : "id") + "') + \",\";\n");
        dragAndDropBuffer.append(  "            }\n"); 
        dragAndDropBuffer.append(  "            listIds = listIds.substring(0,listIds.length -1 );\n");
        dragAndDropBuffer.append(  "            func" + availableGridID + "Add(listIds);\n\n");
        dragAndDropBuffer.append(  "            return true;\n");
        dragAndDropBuffer.append(  "        }\n");
        dragAndDropBuffer.append("});\n");

        dragAndDropBuffer.append("});\n");

        JavaScriptDocumentContribution dragAndDropSnippet = new JavaScriptDocumentContribution();

        // The snippet dereferences the <panelId>_grid variables as soon as it runs, so it depends
        // on the grid scripts having created them first; the order value positions it among the
        // other on-load snippets.
        dragAndDropSnippet.setScope(ScriptletScope.ON_LOAD);
        dragAndDropSnippet.setOrder(9000);
        dragAndDropSnippet.addJavaScriptSnippet(dragAndDropBuffer.toString());
        tag.getContributions().addContribution(dragAndDropSnippet);
    }


    /**
     * Defines the page's add function for the available grid and returns the row action that calls
     * it with the clicked row's ID. parameters is the pre-escaped fragment built in
     * getMultiSelect; it starts with " ," so it can follow the first property of an object
     * literal.
     */
    protected static RowActionDefinition getAddColumn(ITagExecutionContext tag, MultiSelectDefinition multiSelect, String parameters) {
        Map<String, String> messages = AbstractDIFTag.getTagMessages(MultiSelect.class, tag.getLanguage());
        String availableGridID;
        String selectedGridID;
        String idColumn;
        String funcName;
        JavaScriptDocumentContribution contrib;
        String ajaxURL;
        StringBuffer buffer;

        availableGridID = multiSelect.getAvailableGridPanelDefinition().getGridDefinition().getId();
        selectedGridID = multiSelect.getSelectedGridPanelDefinition().getGridDefinition().getId();

        idColumn = multiSelect.getIdColumn();
        // A null ID column falls back to "id". The same field locates the record to remove and
        // supplies the value the row action passes.
        idColumn = idColumn != null ? idColumn : "id";

        funcName = "func" + availableGridID + "Add";
        contrib = new JavaScriptDocumentContribution(availableGridID + "Add");
        // For stage S1 and add event "add" this gives ajax?stage=S1&_event=add; both values are
        // concatenated without encoding.
        ajaxURL = "ajax?stage=" + tag.getStageID() + "&" + "_event" + "=" + multiSelect.getAddEvent();

        buffer = new StringBuffer();
        buffer.append("function " + funcName + "(id) {\n");
        // The grid stays disabled while the request is pending and is re-enabled on each of the
        // three outcomes below, so repeated clicks cannot fire overlapping requests.
        buffer.append("  " + availableGridID + "_grid.setDisabled(true);\n");
        // With one tag parameter x = '1', the generated literal reads { idtoadd: id  ,x : '1' }.
        buffer.append("  paramsToPass = { idtoadd: id " + parameters + "};\n");
        buffer.append("  storeParams = extvar_" + availableGridID + "_store.getProxy().extraParams;\n");
        // The store's proxy extra params are copied in last, so a store param with the same name
        // as a tag parameter wins in the request.
        buffer.append("  for (var attrname in storeParams) { paramsToPass[attrname] = storeParams[attrname]; };\n");
        buffer.append("  Ext.Ajax.request({\n");
        buffer.append("    url: '" + ajaxURL + "',\n");
        buffer.append("    params: paramsToPass,\n");
        buffer.append("    success: function (responseObject) {\n");
        buffer.append("               resultText = Ext.JSON.decode(responseObject.responseText).result;\n");
        // The server signals refusal through a non-empty result string, shown as a warning. An
        // empty result means the add succeeded.
        buffer.append("               if (resultText != '') {\n");
        buffer.append("                 Ext.Msg.buttonText = {ok : \"OK\"};\n");
        buffer.append("                 Ext.Msg.show({\n");
        buffer.append("                     title: '" + messages.get("error") + "',\n");
        buffer.append("                     msg: resultText,\n");
        buffer.append("                     buttons: {ok: true},\n");
        buffer.append("                     buttons: Ext.Msg.OK,\n");
        buffer.append("                     icon: Ext.Msg.WARNING\n");
        buffer.append("                 });\n");
        buffer.append("               " + availableGridID + "_grid.setDisabled(false);\n");
        buffer.append("               }\n");
        buffer.append("               else {\n");
        // The added row is removed locally right away, matched by ID column. Only the first match
        // from query is removed.
        buffer.append("               var record = extvar_" + availableGridID + "_store.query('" + idColumn + "',id).items[0];\n");
        buffer.append("               extvar_" + availableGridID + "_store.remove(record);\n");
        // If the selected grid defines records per page, the available store is also reloaded from
        // the server. The selected store is reloaded on every success so the new item appears
        // there.
        if (multiSelect.getSelectedGridPanelDefinition().getGridDefinition().getRecordsperpage() != null) {
            buffer.append("               extvar_" + availableGridID + "_store.load();\n");
        }
        buffer.append("               extvar_" + selectedGridID + "_store.load();\n");
        buffer.append("               " + availableGridID + "_grid.setDisabled(false);\n");
        buffer.append("               }\n");
        buffer.append("             },\n");
        buffer.append("    failure: function () {\n");
        buffer.append("                 Ext.Msg.show({\n");
        buffer.append("                     title: '" + messages.get("error") + "',\n");
        buffer.append("                     msg: '" + messages.get("requestError") + "',\n");
        buffer.append("                     buttons: Ext.Msg.OK,\n");
        buffer.append("                     icon: Ext.Msg.ERROR\n");
        buffer.append("                 });\n");
        buffer.append("                 " + availableGridID + "_grid.setDisabled(false);\n");
        buffer.append("             }\n");
        buffer.append("  });\n");
        buffer.append("}");

        contrib.addJavaScriptSnippet(buffer.toString());
        tag.getContributions().addContribution(contrib);

        // The label comes from the "add" tag message and the icon class is addIcon. The handler
        // passes record.data.<idColumn>, so rows must carry that field.
        return new RowActionDefinition(messages.get("add"), "addIcon", "function(view, row, col, item, e, record) {" + "func" + availableGridID
            + "Add(record.data." + idColumn + ");" + "}", null);
    }

    /**
     * Counterpart of getAddColumn for the selected grid: it defines the delete function and
     * returns its row action. Rows are identified by idColumnSelected, which falls back to
     * idColumn and then to "id"; for example, a null selected column with ID column "code"
     * resolves to "code".
     */
    protected static RowActionDefinition getDeleteColumn(ITagExecutionContext tag, MultiSelectDefinition multiSelect, String parameters) {
        Map<String, String> messages = AbstractDIFTag.getTagMessages(MultiSelect.class, tag.getLanguage());
        String availableGridID;
        String selectedGridID;
        String idColumn;
        String idColumnSelected;
        String funcName;
        JavaScriptDocumentContribution contrib;
        String ajaxURL;
        StringBuffer buffer;

        availableGridID = multiSelect.getAvailableGridPanelDefinition().getGridDefinition().getId();
        selectedGridID = multiSelect.getSelectedGridPanelDefinition().getGridDefinition().getId();

        idColumn = multiSelect.getIdColumn() == null ? "id" : multiSelect.getIdColumn();
        idColumnSelected = multiSelect.getIdColumnSelected() == null ? idColumn : multiSelect.getIdColumnSelected();

        funcName = "func" + availableGridID + "Delete";
        contrib = new JavaScriptDocumentContribution(availableGridID + "Del");
        ajaxURL = "ajax?stage=" + tag.getStageID() + "&" + "_event" + "=" + multiSelect.getDelEvent();

        buffer = new StringBuffer();
        buffer.append("function " + funcName + "(id) {\n");
        // Unlike the add function, this request sends only idtodelete and the tag parameters; the
        // store's extra params are not merged in.
        buffer.append("  " + selectedGridID + "_grid.setDisabled(true);\n");
        buffer.append("  Ext.Ajax.request({\n");
        buffer.append("    url: '" + ajaxURL + "',\n");
        buffer.append("    params: { idtodelete: id  " + parameters + "},\n");
        buffer.append("    success: function (responseObject) {\n");
        buffer.append("               resultText = Ext.JSON.decode(responseObject.responseText).result;\n");
        buffer.append("               if (resultText != '') {\n");
        buffer.append("                 Ext.Msg.buttonText = {ok : \"OK\"};\n");
        buffer.append("                 Ext.Msg.show({\n");
        buffer.append("                     title: '" + messages.get("error") + "',\n");
        buffer.append("                     msg: resultText,\n");
        buffer.append("                     buttons: {ok: true},\n");
        buffer.append("                     buttons: Ext.Msg.OK,\n");
        buffer.append("                     icon: Ext.Msg.WARNING\n");
        buffer.append("                 });\n");
        // On a reported error the selected store is reloaded before the grid is re-enabled.
        buffer.append("                 extvar_" + selectedGridID + "_store.load();\n");
        buffer.append("                 " + selectedGridID + "_grid.setDisabled(false);\n");
        buffer.append("               }\n");
        buffer.append("               else {\n");
        buffer.append(" var record = extvar_" + selectedGridID + "_store.query('" + idColumnSelected + "',id).items[0];\n");
        buffer.append(" extvar_" + selectedGridID + "_store.remove(record);\n");
        // Mirrors the add case with the roles swapped: the available grid's records-per-page
        // setting decides whether the selected store is reloaded, and the available store is
        // reloaded on every success.
        if (multiSelect.getAvailableGridPanelDefinition().getGridDefinition().getRecordsperpage() != null) {
            buffer.append(" extvar_" + selectedGridID + "_store.load();\n");
        }
        buffer.append("               extvar_" + availableGridID + "_store.load();\n");
        buffer.append("               " + selectedGridID + "_grid.setDisabled(false);\n");
        buffer.append("               }\n");
        buffer.append("             },\n");
        buffer.append("    failure: function () {\n");
        buffer.append("                 Ext.Msg.show({\n");
        buffer.append("                     title: '" + messages.get("error") + "',\n");
        buffer.append("                     msg: '" + messages.get("requestError") + "',\n");
        buffer.append("                     buttons: Ext.Msg.OK,\n");
        buffer.append("                     icon: Ext.Msg.ERROR\n");
        buffer.append("                 });\n");
        buffer.append("               " + selectedGridID + "_grid.setDisabled(false);\n");
        buffer.append("             }\n");
        buffer.append("  });\n");
        buffer.append("}");

        contrib.addJavaScriptSnippet(buffer.toString());
        tag.getContributions().addContribution(contrib);

        // The label comes from the "del" message and the icon class is deleteIcon. The function
        // name is built from the available grid's ID, matching the name registered above.
        return new RowActionDefinition(messages.get("del"), "deleteIcon", "function(view, row, col, item, e, record) {" + "func"
            + availableGridID + "Delete(record.data." + idColumnSelected + ");" + "}", null);
    }

    /**
     * Wires both grids and returns the widget's markup. Only HTML goes into the returned buffer;
     * scripts, CSS and the row-action functions go into the tag's contributions, so the caller has
     * to emit both.
     */
    public static StringBuffer getMultiSelect(IDIF2TagExecutionContext tag, MultiSelectDefinition multiSelectDefinition, AbstractPanelDefinition parentPanel,
        IFormComponent parentForm, boolean insideFormText, String bodyContent, boolean renderFootnotes) throws ConfigurationException {
        GridDefinition availableDef;
        IGridDefinition selectedDef;
        String params;
        StringBuffer buffer;
        String style;
        String content;

        // The selected grid is typed only by its interface, yet it receives copied parameters and
        // a row action below.
        availableDef = multiSelectDefinition.getAvailableGridPanelDefinition().getGridDefinition();
        selectedDef = multiSelectDefinition.getSelectedGridPanelDefinition().getGridDefinition();
        params = "";
        // Builds the fragment passed to both row-action functions: parameters x = '1' and y = 'a'
        // give " ,x : '1'  ,y : 'a' ". Names are inserted unchanged; only values are escaped.
        for (RequestParameterDefinition parameterDefinition : availableDef.getParameters()) {
            // a parameter the selected grid has already (e.g. a multiselect field's "window") keeps its own value
            if (selectedDef.getParameters().stream().noneMatch(own -> own.getParameterName().equals(parameterDefinition.getParameterName())))
                selectedDef.addRequestParameter(parameterDefinition);
            params = params + " ," + parameterDefinition.getParameterName() + " : '"
                + escapeJavaScriptString(parameterDefinition.getParameterValue()) + "' ";
        }

        buffer = new StringBuffer();
        content = "";
        // content holds the trimmed tag body plus any filtering form, and only the rich-client
        // branch uses it. The plain branch passes the untrimmed bodyContent to renderGrid.
        if (StringUtils.isNotBlank(bodyContent)) {
            content = bodyContent.trim();
        }

        if (multiSelectDefinition.getMultiSelectGridPanelDefinition().getFilteringFormContent() != null) {
            content += multiSelectDefinition.getMultiSelectGridPanelDefinition().getFilteringFormContent();
        }

        // Row actions are attached before any rendering so both grids get their add and delete
        // columns. This also registers both page functions at every UI level.
        availableDef.addRowAction(getAddColumn(tag, multiSelectDefinition, params));
        selectedDef.addRowAction(getDeleteColumn(tag, multiSelectDefinition, params));

        if (UILevel.RICH_CLIENT.equals(tag.getUILevel())) {
            boolean hasCreatedMainPanel = false;
            // With no enclosing panel, a new 600px container is created, and its placeholder div
            // is written into buffer before anything else. Its script is contributed at the end,
            // once all child panels have been added.
            if (parentPanel == null) {
                parentPanel = PanelContainerHTMLGenerator.getNewParentPanel(availableDef.getId(), buffer);
                parentPanel.setHeight(600);
                hasCreatedMainPanel = true;
            }

            // The filter form becomes a separate top panel unless the grid uses its single-text
            // filter, in which case no form panel is rendered here.
            if (StringUtils.isNotBlank(content) && !availableDef.isFilteringFormWithSingleTextFilter()) {
                buffer.append(renderFormContent(tag, availableDef, content, parentPanel, true,
                    PanelAlignment.TOP, "Filter", "searchbox", true));
            }

            // Each grid panel is wrapped in a borderless 650px container sized to the grid's
            // width. The left container is centre-aligned and the right one right-aligned, while
            // each grid is centred inside its container.
            PanelDefinition leftGridContainer = new PanelDefinition(multiSelectDefinition.getAvailableGridPanelDefinition().getId() + "Panel");
            leftGridContainer.setAlign(PanelAlignment.CENTER);
            leftGridContainer.setBorder(false);
            leftGridContainer.setWidth(multiSelectDefinition.getAvailableGridPanelDefinition().getWidth());
            leftGridContainer.setHeight(650);
            multiSelectDefinition.getAvailableGridPanelDefinition().setAlign(PanelAlignment.CENTER);
            leftGridContainer.addPanel(multiSelectDefinition.getAvailableGridPanelDefinition());
            parentPanel.addPanel(leftGridContainer);

            PanelDefinition rightGridContainer = new PanelDefinition(multiSelectDefinition.getSelectedGridPanelDefinition().getId() + "Panel");
            rightGridContainer.setAlign(PanelAlignment.RIGHT);
            rightGridContainer.setBorder(false);
            rightGridContainer.setWidth(multiSelectDefinition.getSelectedGridPanelDefinition().getWidth());
            rightGridContainer.setHeight(650);
            multiSelectDefinition.getSelectedGridPanelDefinition().setAlign(PanelAlignment.CENTER);
            rightGridContainer.addPanel(multiSelectDefinition.getSelectedGridPanelDefinition());
            parentPanel.addPanel(rightGridContainer);

            // Drag and drop is added only in rich-client mode.
            if (multiSelectDefinition.getEnableDragAndDrop()) {
                addDragAndDropBehavior(tag, multiSelectDefinition);
            }

            // Only a container created here is contributed; a caller-supplied parentPanel is left
            // to its owner. The cast holds because getNewParentPanel returns a
            // PanelContainerDefinition.
            if (hasCreatedMainPanel) {
                tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getPanelContainer(tag, (PanelContainerDefinition) parentPanel));
            }
        }
        else {
            style = "";
            // Plain HTML: the height is 25px per row of the selected grid's page size, e.g. 10
            // records per page give height:250px. Without a page size, no style is added.
            if (selectedDef.getRecordsperpage() != null) {
                int calculatedWidth = 0;
                calculatedWidth = new Integer(selectedDef.getRecordsperpage()) * 25; // 25px per grid row
                style = "style=\"height:" + calculatedWidth + "px\"";
            }

            // The CSS targets fixed element IDs and floats the left column at 40% and the right at
            // 60% of the container.
            CSSDocumentContribution cssContribution = new CSSDocumentContribution("MultiSelectCSS");
            cssContribution.addClass("#multiSelectContainer {width:100%;}");
            cssContribution.addClass("#multiSelectLeftGridContainer { float: left; width:40%;}");
            cssContribution.addClass("#multiSelectRightGridContainer { float: right; width:60%;}");
            tag.getContributions().addContribution(cssContribution);

            buffer.append("<div id=\"multiSelectContainer\"" + style + ">\n");

            buffer.append("<div id=\"multiSelectLeftGridContainer\">\n");
            // Each grid's target element ID points it at the div just opened around it.
            multiSelectDefinition.getAvailableGridPanelDefinition().setTargetElementID("multiSelectLeftGridContainer");
            // Only the available grid receives the tag body; the selected grid gets null.
            buffer.append(renderGrid(tag, multiSelectDefinition.getAvailableGridPanelDefinition(), bodyContent, parentPanel, parentForm, insideFormText,
                renderFootnotes));
            buffer.append("</div>\n");

            buffer.append("<div id=\"multiSelectRightGridContainer\">\n");
            multiSelectDefinition.getSelectedGridPanelDefinition().setTargetElementID("multiSelectRightGridContainer");
            buffer.append(renderGrid(tag, multiSelectDefinition.getSelectedGridPanelDefinition(), null, parentPanel, parentForm, insideFormText, renderFootnotes));
            buffer.append("</div>\n");

            buffer.append("</div>\n");

            // Clears the two floats so following content starts below both grids.
            buffer.append("<div class=\"clearboth\">&nbsp;</div>");
        }

        return buffer;
    }
}
