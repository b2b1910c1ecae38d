package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.math.NumberUtils;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.system.CounterPassedByReference;
import pt.bratevex.utils.common.StringUtils;

/**
 * ExtJS implementation of the web UI javascript contributions.
 */
public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

	/**
	 * Builds an ExtJS tree store and panel. Nodes come either from an AJAX event or from items
	 * serialised inline, and the script runs on page load.
	 */
	@Override
	public List<IDocumentContribution> getTree(IDIF2TagExecutionContext tag, TreeDefinition def, boolean render, Map<String, String> messages) {

		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

		list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
		
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

		// One ID drives the store variable (suffix "_store"), the panel variable and the render
		// call.
		def.setGeneratedElementID("extvar_" + def.getId() + "Comp");
		
		tag.declareInnerPanelComponentIDToRefresh(def.getId());

		StringBuffer buffer = new StringBuffer();

		CounterPassedByReference counter = new CounterPassedByReference();
		
		buffer.append("var " + def.getGeneratedElementID() + "_store = Ext.create('Ext.data.TreeStore', {\n");
		buffer.append("    model: 'dif.ui.treeNodeModel',\n");
		buffer.append("    root: {\n");
		buffer.append("        expanded: true, \n");
		
		boolean hasOnlyOneLevel = true;
		
		if (StringUtils.isNotBlank(def.getAjaxEvent())) {
			
			// Remote nodes are never serialised here, so the counter stays zero; the filter
			// toolbar is forced on instead of left to the node count.
			boolean filter = true;
			def.setFilter(filter);
			
			// Closes the root object early so the proxy becomes a sibling of it. The brace
			// appended after both branches closes either the proxy or the inline root.
			buffer.append("    },\n");
			buffer.append("    proxy: {\n");
			buffer.append("        type: 'ajax',\n");
			buffer.append("        method: 'GET',\n");
			buffer.append("        autoLoad: " + def.isAutoLoad()+ ",\n");
			buffer.append("        expanded: true,\n");
			buffer.append("        url: '" + EventExecutionUtils.getAJAXURL(def.getAjaxEvent()) + "',\n");
			// this need to come before buffer.append("        reader: {...
			if (!def.getBaseParams().isEmpty()) {
				// Values are inserted raw, so they must already be JS literals, e.g. {a=1, b='x'}
				// gives "extraParams: {a: 1, b: 'x'},". Key order follows the map's iteration
				// order.
				String baseParams = null;
				for (Map.Entry<String, String> entry: def.getBaseParams().entrySet()) {
					if (baseParams == null) {
						baseParams = "        extraParams: {" + entry.getKey() + ": " + entry.getValue(); 
					} else {
						baseParams += ", " + entry.getKey() + ": " + entry.getValue() + "";
					}
				}
				baseParams += "},\n";
				buffer.append(baseParams);
			}
			buffer.append("        reader: {\n");
			buffer.append("            type: 'json',\n");
			buffer.append("            root: 'children'\n");
			buffer.append("        }\n");
		} else {
			buffer.append("        children: \n");
			buffer.append(TreeDefinition.treeItemsToJSON(tag.getDIFSession(), def.getItems(), counter, tag.getDIFSession().getUser(), def.isExpandedFirstItems()));
			
			if (def.getItems() != null) {
				for (TreeItemDefinition item: def.getItems()) {
					if (item.getItems() != null && item.getItems().isEmpty()) {
						hasOnlyOneLevel = false;
						break;
					}
				}
			}
		}

		buffer.append("\n    }\n");
		buffer.append("});\n");

		buffer.append("var " + def.getGeneratedElementID() + " = Ext.create('dif.ui.TreePanel', {\n");
		buffer.append("    id: '" + def.getId() + "',\n");
		buffer.append("    lines: false,\n");
		if (!def.isBorder())
			buffer.append("    border: false,\n");
		if (def.getParentPanel() == null) {
			buffer.append("    manageHeight: false,\n");
		}

		// A null or empty title hides the header entirely.
		if (def.getTitle() != null && !"".equals(def.getTitle())) {
			buffer.append("    title: '" + def.getTitle() + "',\n");
		} else {
			buffer.append("    header: false,\n");
		}
		
		if (def.getHeight() != null) {
			buffer.append("    height: " + def.getHeight() + ",\n");
		}
		
		if (def.getWidth() != null) {
			// Digits-only widths go out as numbers and anything else as strings, e.g. "300" gives
			// 300 and "50%" gives '50%'.
			if (NumberUtils.isDigits(def.getWidth())) {
				buffer.append("    width: " + def.getWidth() + ",\n");
			} else {
				buffer.append("    width: '" + def.getWidth() + "',\n");
			}
		}
		
		if (def.isCanCollapse()) {
			buffer.append("    collapsible: true,\n");
		}
		
		if (def.isCollapsed()) {
			buffer.append("    collapsed: true,\n");
		}
		
		// A custom class replaces the base class. Padding is added only for bordered trees without
		// one.
		if (def.getCssClass() != null) {
			buffer.append("    baseCls: '" + def.getCssClass() + "',\n");
		} else if (def.isBorder()) {
			buffer.append("    bodyCls: 'padding10',\n");
		}
		
		// The counter is only handed to treeItemsToJSON. With no explicit setting the filter
		// appears once more than 20 nodes were counted, e.g. 21 shows it and 20 does not.
		if (def.getFilter() == null) {
			def.setFilter(counter.getTotal() > 20);
		}
		
		if (def.getFilter()) {

			Map<String,String> abstrctMessages = AbstractDIFTag.getTagMessages(tag.getLanguage());
			buffer.append("    viewConfig: {\n");
			buffer.append("        getRowClass: function(record, rowIndex, rowParams, store) {\n");
			// This lookup and the textfield id below must stay identical, trailing space included.
			buffer.append("            var searchString = Ext.getCmp('search" + def.getId() + " ').getValue();\n");
			buffer.append("            return dif.Util.treeRowClassToHideOnSearch(record, searchString);\n");
			buffer.append("        }\n");
			buffer.append("    },\n");
			buffer.append("    tbar: [{\n");
			buffer.append("        xtype: 'textfield',\n");
			buffer.append("        id: 'search" + def.getId() + " ',\n");
			buffer.append("        flex: 1,\n");
			buffer.append("        emptyText: '" + abstrctMessages.get("typeToSearch") + "',\n");
			buffer.append("        enableKeyEvents: true,\n");
			buffer.append("        listeners: {\n");
			buffer.append("            keyup: function(input, e, eOpts) {\n");
			buffer.append("                var tree = Ext.getCmp('" + def.getId() + "');\n");
			buffer.append("                var delayedTask = tree.refreshTask;\n");
			buffer.append("                if (!Ext.isDefined(delayedTask))\n");
			buffer.append("                    delayedTask = new Ext.util.DelayedTask(function(){\n");
			buffer.append("                                          tree.view.refresh();});\n");
			// Typing restarts a 500 ms wait, so the view refreshes only after a pause.
			buffer.append("                delayedTask.delay(500);\n");
			buffer.append("            }\n");
			buffer.append("        }\n");
			buffer.append("    },{\n");
			buffer.append("        xtype: 'button',\n");
			buffer.append("        iconCls:'expandAllIcon',\n");
			buffer.append("        handler:function() {Ext.getCmp('" + def.getId() + "').expandAll();},\n");
			buffer.append("        tooltip:'" + abstrctMessages.get("expandAll") + "'\n");
			buffer.append("    },{\n");
			buffer.append("        xtype: 'button',\n");
			buffer.append("        iconCls:'collapseAllIcon',\n");
			buffer.append("        handler:function() {Ext.getCmp('" + def.getId() + "').collapseAll();},\n");
			buffer.append("        tooltip:'" + abstrctMessages.get("collapseAll") + "'\n");
			buffer.append("    }],\n");
		}

		if (def.getParentPanel() != null) {

			// Regions apply only inside a parent panel. Center is used when asked for, or by
			// default when the parent holds more than one inner panel; otherwise no region is set.
			if (def.getAlign() == PanelAlignment.TOP) {
				buffer.append("    region: 'north',\n");
			} else if (def.getAlign() == PanelAlignment.BOTTOM) {
				buffer.append("    region: 'south',\n");
			} else if (def.getAlign() == PanelAlignment.LEFT) {
				buffer.append("    region: 'west',\n");
			} else if (def.getAlign() == PanelAlignment.RIGHT) {
				buffer.append("    region: 'east',\n");
			} else if (def.getAlign() == PanelAlignment.CENTER ||
					(def.getParentPanel() != null && def.getParentPanel().getInnerPanels().size() > 1)) {
				buffer.append("    region: 'center',\n");
			}
		}
		
		buffer.append("    store: " + def.getGeneratedElementID() + "_store\n");
		
		buffer.append("});\n");

		// Without a target the panel is created but not rendered, left for its container.
		if (render && def.getTargetElementID() != null) {
			buffer.append(def.getGeneratedElementID() + ".render('" + def.getTargetElementID() + "');\n");
		}

		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet(buffer.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);

		return list;
	}

	/**
	 * Emits a global creator function that builds the window on its first call and reuses it
	 * afterwards (closeAction 'hide'). Every call re-centres and shows it.
	 */
	@Override
	public List<IDocumentContribution> getWindow(ITagExecutionContext tag, WindowDefinition window) {
		// Defaults to "func" + id, the same name getWindowLaunch calls.
		if (StringUtils.isBlank(window.getWindowCreatorJSFunctionName())) {
			window.setWindowCreatorJSFunctionName("func" + window.getId());
		}
		
		String btnHandlerFuncName = "handler";
		String closeFuncName = "close";
		String id = window.getWindowCreatorJSFunctionName();
		
		List<IDocumentContribution> list = getExtCSSContributions();
		
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));

		Map<String, String> messages = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());
		String closeFuncDeclaration = "var close = function(){extvar_" + id + ".hide();};";
		String btnStart = "            fbar: {layout: {pack: 'center'}, items: [\n";
		String btnIndentation = "                    ";
		String btnEnd = "            ]},\n";
		StringBuffer snippet = new StringBuffer();
		StringBuffer buttonsBuffer = null;
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();

		// Declared in HEAD scope as null so the creator function is global and the "not yet
		// created" test below works. The ON_LOAD part assigns both.
		snippet.append("var extvar_" + id + " = null;\n");
		snippet.append("var " + id + " = null;\n");

		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.HEAD);
		list.add(jsContribution);
		
		jsContribution = new JavaScriptDocumentContribution();
		snippet = new StringBuffer();

		String btnHandlerFuncDeclaration;
		
		// Without a submit function every button just hides the window. All buttons share this one
		// handler.
		if (window.getSubmitJSFunctionName() == null) {
			btnHandlerFuncDeclaration = "var " + btnHandlerFuncName + " = " + closeFuncName + ";";
		} else {
			btnHandlerFuncDeclaration = "var " + btnHandlerFuncName + " = " + window.getSubmitJSFunctionName() + ";";
		}

		// Preset names are matched ignoring case; any other value is read as a custom list.
		if ("yesno".equalsIgnoreCase(window.getButtons())) {
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_yes", messages.get("yes"), null, btnHandlerFuncName, btnIndentation) + ",");
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_no", messages.get("no"), null, btnHandlerFuncName, btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if ("okcancel".equalsIgnoreCase(window.getButtons())) {
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_ok", messages.get("ok"), null, btnHandlerFuncName, btnIndentation) + ",");
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_cancel", messages.get("cancel"), null, btnHandlerFuncName, btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if ("ok".equalsIgnoreCase(window.getButtons())) {
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_ok", messages.get("ok"), null, btnHandlerFuncName, btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if ("exit".equalsIgnoreCase(window.getButtons())) {
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_exit", messages.get("exit"), null, btnHandlerFuncName, btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if (window.getButtons() != null) {
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			StringBuffer aux = new StringBuffer();
			// Custom buttons are "id:text[:cls]" separated by commas, e.g.
			// "save:Save:main,back:Back" gives buttons <windowId>_save and <windowId>_back. The
			// text is used literally, and entries with fewer than two parts are skipped.
			for (String button : window.getButtons().split(",")) {
				String[] parts = button.split(":");
				if (parts.length >= 2) {
					String buttonId = parts[0];
					String text = parts[1];
					String cls = null;
					if (parts.length >= 3) {
						cls = parts[2];
					}
					aux.append(getButtonDeclaration(window.getId() + "_" + buttonId, text, cls, btnHandlerFuncName, btnIndentation) + ",");
				}
			}
			// Drops the trailing comma. If every entry was skipped the toolbar is left with no
			// items.
			if (aux.length() > 0) {
				buttonsBuffer.append(aux.substring(0, aux.length() - 1));
			}
			buttonsBuffer.append(btnEnd);
		}
		
		String icon = getIconCSSClassByType(window.getType());

		snippet.append(id + " = function(targetElement) {\n");

		snippet.append("  if (!extvar_" + id + ") {\n");
		snippet.append("    " + closeFuncDeclaration + "\n");
		snippet.append("    " + btnHandlerFuncDeclaration + "\n");
		if (window.getContentElementID() != null) {
			if (icon != null) {
				// Wraps the element's current innerHTML in the icon markup by splicing a JS
				// expression into the quoted string.
				snippet.append("  Ext.get('" + window.getContentElementID() + "').dom.innerHTML = " + getDialogInconHTMLStructure("' + Ext.get('" + window.getContentElementID() + "').dom.innerHTML + '", window.getType()) + ";\n");
			}
			snippet.append("    Ext.get('" + window.getContentElementID() + "').show();\n");
		}
		snippet.append("    extvar_" + id + " = Ext.create('" + (window.isCleanLayout() ? "dif.ui.ux.CleanWindow":"Ext.window.Window") +"', {\n");

		if (window.getId() != null) {
			snippet.append("            id: '" + window.getId() + "',\n");
		}
		if (window.isCleanLayout() && StringUtils.isNotBlank(window.getSubTitle())) {
			snippet.append("            withSubTitle: true,\n");
		}
		// Accepts either an event (its target id is used) or an element or id passed directly.
		if (window.isAnimateTargetParam()) {
			snippet.append("            animateTarget: " +
					"(targetElement && targetElement.target ? " + 
					"targetElement.target.id: " +
					"targetElement),\n");
		}
		if (window.getStageID() != null) {
			list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
			StringBuffer params = new StringBuffer();
			// The quote breaks make the imported script IDs and last tab index be read in the
			// browser when the loader runs, not here. The quoting only balances if these
			// parameters end the returned link, so stage parameters must stay appended last.
			params.append("ajax_mode=true");
			params.append("&pageScriptsIDs=' + dif.ui.Util.getImportedIDs() +'&" +
					"tabIndexParam=' +  dif.ui.Util.getLastTabIndex()");
			if (window.getStageParameters() != null) {
				params.append("+'&" + window.getStageParameters() + "'");
			}
			snippet.append("            loader: { url:'" +
					HttpUtils.getStageLinkWithParameters(window.getStageID(), params.toString()) + ",\n");
			snippet.append("                      scripts: true,\n");
			snippet.append("                      autoLoad: true\n");
			snippet.append("                    },\n");
		}
		if (window.getHeight()!=null && StringUtils.isBlank(window.getItems())) {
			snippet.append("            autoScroll: true,\n");
		}
		snippet.append("            border: false,\n");
		snippet.append("            closable: " + window.isClosable() + ",\n");
		snippet.append("            title: '" + window.getTitle() + "',\n");
		if (StringUtils.isNotBlank(window.getItems())) {
			snippet.append("            layout: 'border',\n");
		} else {
			snippet.append("            layout: 'fit',\n");
		}

		// Auto-sizing to the browser window replaces every explicit width and height.
		if (window.isAutoSizeToWindowSize()) {
			snippet.append("            autoSizeToWindowSize: true,\n");
		} else {
			if (window.getAutoWidthToWindowSize()) {
				snippet.append("            autoWidthToWindowSize: true,\n");
			} else if (window.getWidth() != null) {
				snippet.append("            width: " + window.getWidth() + ",\n");
			}

			if (window.getAutoHeightToWindowSize()) {
				snippet.append("            autoHeightToWindowSize: true,\n");
			} else if (window.getHeight() != null) {
				snippet.append("            height: " + window.getHeight() + ",\n");
			}
		}

		// If both are set, this later key wins in the JS object literal.
		if (window.getAnimationTargetComponentID() != null) {
			snippet.append("            animateTarget: '" + window.getAnimationTargetComponentID() + "',\n");
		}
		snippet.append("            closeAction: 'hide',\n");
		snippet.append("            plain: true,\n");
		if (!window.isShowHeader()) {
			snippet.append("            header: false,\n");
		}
		if (!window.isResizable()) {
			snippet.append("            resizable: false,\n");
		}
		if (StringUtils.isNotBlank(window.getDefaultFocus())) {
			snippet.append("            defaultFocus: '" + window.getDefaultFocus() + "',\n");
		}
		if (window.getCssClass() != null) {
			snippet.append("            cls: ' " + window.getCssClass() + "',\n");
		}
		if (window.getBodyCssClass() != null) {
			snippet.append("            bodyCls: ' " + window.getBodyCssClass() + "',\n");
		}
		if (window.getText() != null) {
			if (icon != null) {
				snippet.append("            html: " + getDialogInconHTMLStructure(window.getText(), icon) + ",\n");
			} else {
				snippet.append("            html: '" + window.getText() + "',\n");
			}
		}
		if (window.getContentElementID() != null) {
			snippet.append("            contentEl: '" + window.getContentElementID() + "',\n");
		}
		if (window.getItems() != null) {
			snippet.append("            items: [" + window.getItems() + "],\n");
		}
		if (window.isModal()) {
			snippet.append("            modal: true,\n");
		}
		if (window.isMaximizable()) {
			snippet.append("            maximizable: true,\n");
		}
		// noButtons suppresses even a button set defined above.
		if (!window.isNoButtons() && buttonsBuffer != null) {
			snippet.append(buttonsBuffer.toString());
		}
		if (!window.getOnRenderActions().isEmpty()) {
			snippet.append("            listeners: {\n");
			snippet.append("                render: function(){\n");
			for (String jsCodeOnRender: window.getOnRenderActions()) {
				snippet.append("                    " + jsCodeOnRender + "\n");
			}
			snippet.append("                }\n");
			snippet.append("            },\n");
		}
		snippet.append("            fn: " + btnHandlerFuncName + "});\n");

		// Event listeners are attached only once, when the window is first created.
		if (!window.getEvents().isEmpty()) {
			for (Map.Entry<String, List<String>> eventDefinition : window.getEvents().entrySet()) {
				for (String jsCode : eventDefinition.getValue()) {
					snippet.append("            extvar_" + id + ".on(\"" + eventDefinition.getKey() + "\", " + jsCode + ");\n");
				}
			}
		}

		snippet.append("  }\n");
		
		snippet.append("  var bringToFront = function(){\n");
		snippet.append("      Ext.WindowManager.bringToFront(extvar_" + id + ");\n");
		snippet.append("  }\n");
		
		snippet.append("  extvar_" + id + ".center();\n");
		snippet.append("  extvar_" + id + ".show();\n");

		// The delayed bring-to-front keeps the window above others shown in the same moment.
		snippet.append("  setTimeout(bringToFront,200);\n");

		if (window.isAutoResizeToContent() && window.getContentElementID() != null) {

			//Add an observer to resize content window on resize
			snippet.append("  new ResizeObserver(function(){extvar_" + id + ".adjustWindowSizeToContent();}).observe(\n");
			snippet.append("          Ext.get('" + window.getContentElementID() + "').dom);\n");
		}

		// Returning false lets an inline handler that calls this cancel the default browser
		// action.
		snippet.append("  return false;\n");
		snippet.append("}");

		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}

	/**
	 * Binds the launcher of window windowID to an event given as "componentID[:event]", e.g.
	 * "myForm:Submit" gives form myForm and event "submit", and "btn1" defaults to "click". The
	 * launcher name "func" + windowID matches the default creator name set in getWindow. bindTo
	 * must not be null.
	 */
	@Override
	public List<IDocumentContribution> getWindowLaunch(WebUIModeDescriptor uiModeDescriptor, String windowID, String bindTo, String jsCondition) {
		String[] param = bindTo.split(":");
		String componentID = param[0];
		String event;
		if (param.length < 2) {
			event = "click";
		} else {
			event = param[1].trim().toLowerCase();
		}
		String javaScriptFunctionID = "func" + windowID;
		String javaScriptFunction = javaScriptFunctionID + "();";
		// With a condition the launcher becomes an inline function, e.g. "x > 0" gives "function
		// () { if (x > 0) { funcW(); }}". For submit it returns false only when the condition
		// holds, so the form still submits otherwise.
		if (jsCondition != null) {
			javaScriptFunction = "function () { if (" + jsCondition.trim() + ") { " + javaScriptFunction + "";
			if (event.equals("submit")) {
				javaScriptFunction += "; return false;} else return true;";
			} else {
				javaScriptFunction += " }";
			}
			javaScriptFunction += "}";
			javaScriptFunctionID = javaScriptFunction;
		}
		if (event.equals("submit")) {
			JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
			contrib.setScope(ScriptletScope.ON_LOAD);
			if (jsCondition == null) {
				// Without a condition the form submit is always cancelled after opening the
				// window.
				contrib.addJavaScriptSnippet("document.forms." + componentID + ".onsubmit = function() {" + javaScriptFunction + " return false;}");	
			} else {
				contrib.addJavaScriptSnippet("document.forms." + componentID + ".onsubmit = " + javaScriptFunctionID);
			}
			List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
			list.add(contrib);
			return list;
		}
		// Non-submit events receive either the plain function name or the inline conditional
		// wrapper.
		return getAttachToEvent(uiModeDescriptor, componentID, event, javaScriptFunctionID);
	}

}
