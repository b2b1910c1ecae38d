package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tree;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.CalendarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IndicatorPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.NewsAreaDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PageContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PropertiesEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Ext JS implementation of the web UI JavaScript API. Methods return document contributions (CSS,
 * library includes and scripts in HEAD or ON_LOAD scope) or rendered HTML.
 */
public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

	/**
	 * Returns the scripts needed to render a news area.
	 */
    @Override
    public List<IDocumentContribution> getNewsArea(AbstractDIFTag tag, NewsAreaDefinition definition) {
        List<IDocumentContribution> list = new ArrayList<>();

        list.addAll(getExtLib(ExtDependencyLibs.Splide, tag.getWebUIModeDescriptor()));

        // The Splide library is always included, but the slideshow is only mounted when both
        // headlines and images are shown.
        if (!definition.getNoHeadlines() && !definition.getNoImages()) {
        	StringBuilder b = new StringBuilder();

            b.append("new Splide('.splide',{\n");
            b.append("    type:'fade',\n");
            b.append("    speed:1500,\n");
            b.append("    arrows: false,\n");
            b.append("    rewind: true,\n");
            b.append("    autoplay:true,\n");
            b.append("    interval:4000,\n");
            b.append("    pauseOnHover:true,\n");
            b.append("}).mount();");
    		list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));
        }
        return list;
    }

    @Override
    public List<IDocumentContribution> getOnHoverErrorTip(String componentID, String errorMessage) {
        // The list starts with the tips initializer so QuickTips is set up before the register
        // call runs.
        List<IDocumentContribution> list = getTipsInitializer();

        list.addAll(getExtCSSContributions());

        // Single quotes are escaped because the message sits inside a single-quoted JS literal,
        // and line breaks become <br/> because a raw newline would end that literal. For example
        // "can't\nsave" becomes "can\'t<br/>save".
        errorMessage = errorMessage.replace("'", "\\'").replaceAll("[\\n\\r]", "<br/>");

        StringBuffer buffer = new StringBuffer();
        buffer.append("Ext.QuickTips.register({\n");
        buffer.append("    target: '" + componentID + "',\n");
        buffer.append("    text: '" + errorMessage + "',\n");
        buffer.append("    cls: 'x-form-invalid-tip'\n");
        buffer.append("});");

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        jsContribution.addJavaScriptSnippet(buffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);

        return list;
    }

    @Override
    public List<IDocumentContribution> getOnHoverTip(String componentID, String tipMessage, Long dismissDelay) {
        // Returns null, not an empty list, when the message or target is missing, so callers must
        // check for null.
        if (tipMessage == null || componentID == null) {
            return null;
        }

        List<IDocumentContribution> list = getTipsInitializer();
        list.addAll(getExtCSSContributions());

        StringBuffer buffer = new StringBuffer();

        buffer.append("Ext.QuickTips.register({\n");
        buffer.append("    maxHeight: 300,\n");
        buffer.append("    maxWidth: 500,\n");
        buffer.append("    target: '" + componentID + "',\n");
        buffer.append("    anchor: 'right',\n");

        // When no delay is given the property is left out and Ext keeps its default.
        if (dismissDelay != null) {
            buffer.append("    dismissDelay: " + dismissDelay + ",\n");
        }

        // Same escaping as the error tip. The text is the last property, so it carries no trailing
        // comma.
        buffer.append("    text: '" + tipMessage.replace("'", "\\'").replaceAll("[\\n\\r]", "<br/>") + "'\n");
        buffer.append("});");

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        jsContribution.addJavaScriptSnippet(buffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);

        return list;
    }

    /**
     * Adds an embed that displays a PDF document. It can be used in two ways: directly in the page (renderImmediate) or using a window
     */
    @Override
    public String getPDFPreview(ITagExecutionContext tag, String id, String title, String description, Long documentID, Boolean renderImmediate, Boolean showInWindow, boolean fullScreen) {
        StringBuffer result = new StringBuffer();

        Map<String, String> messages = tag.getTagMessages();
        StringBuffer jsBuffer = new StringBuffer();

        // Derived names follow the id. With id "doc" the window and its creator function are
        // "docWindow", and the generated JS expects the instance in extvar_docWindow.
        String windowId = id + "Window";

        if (showInWindow) {
            WindowDefinition window = new WindowDefinition();
            window.setId(windowId);
            window.setWindowCreatorJSFunctionName(windowId);
            window.setModal(true);
            window.setClosable(true);

            if (fullScreen) {
                window.setAutoSizeToWindowSize(true);
            } else {
                window.setWidth(900);
                window.setHeight(600);
            }
            window.setBodyCssClass("backgwhite");

            String buttons = "";

            // The handler only acts on the button whose id is windowId + "_exit", which hides the
            // window.
            jsBuffer.append("function pdfHandler" + id + "(btn){\n");
            jsBuffer.append("   var documentId = extvar_" + windowId + ".documentId;\n");
            jsBuffer.append("   if(btn.id == '" + windowId + "_exit'){\n");
            jsBuffer.append("       extvar_" + windowId + ".hide();\n");
            jsBuffer.append("   }\n");
            jsBuffer.append("}\n");

            AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());
            window.setSubmitJSFunctionName(jsBuffer.toString());

            // Button spec format is name:label:icon. The label comes from the "exit" tag message.
            buttons += "exit:" + messages.get("exit") + ":noIcon";

            window.setButtons(buttons);

            // Link with the preview div id
            window.setContentElementID("pdfPreview" + id);
            // Window title
            window.setTitle(title);

            // Adds the window contributions to the document
            tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getWindow(tag, window));
        }

        // Reset so the button handler built above, already handed to the window, is not repeated
        // in the HEAD script.
        jsBuffer = new StringBuffer();

        if (showInWindow) {
            // Function that opens the window (if needed)
            jsBuffer.append("function openPDFWindow" + id + "(documentId){\n");
            // The preview div starts hidden unless renderImmediate, so opening the window must
            // remove "hide" first.
            jsBuffer.append("   Ext.get('pdfPreview" + id + "').removeCls('hide');\n");
            jsBuffer.append("   " + windowId + "();\n");
            jsBuffer.append("   extvar_" + windowId + ".documentId = documentId;\n");
            jsBuffer.append("   dif.ComponentFunctions.adjustWindowToScreenSize(extvar_" + windowId + ");\n");
            jsBuffer.append("   if (extvar_" + windowId + ")\n");
            // The embed is sized 150 px shorter than the window, e.g. a 600 px window gives a 450
            // px embed.
            jsBuffer.append("      pdfPreviewEmbed" + id + ".height = extvar_" + windowId + ".getHeight()-150;\n");
            jsBuffer.append("}\n");

            // Handles the browser window resize event
            jsBuffer.append("Ext.EventManager.onWindowResize(function() {\n");
            // Adjusts the window to the screen size
            jsBuffer.append("   dif.ComponentFunctions.adjustWindowToScreenSize(extvar_" + windowId + ");\n");

            // Resize the PDF height if the window is opened
            jsBuffer.append("   if (extvar_" + windowId + ")\n");
            jsBuffer.append("      pdfPreviewEmbed" + id + ".height = extvar_" + windowId + ".getHeight()-150;\n");

            jsBuffer.append("});\n");
        }

        // Opens the pdf document for view in embed
        jsBuffer.append("function open" + id + "(documentId){\n");
        // For documentId 42 this gives 'doc?docIsAttachment=false&docID=42'.
        jsBuffer.append("   var mainUrl = 'doc?docIsAttachment=false&docID=' + documentId;");
        jsBuffer.append("   open" + id + "URL(mainUrl);\n");
        jsBuffer.append("}\n");

        // Opens the pdf document for view in embed
        jsBuffer.append("function open" + id + "URL(mainUrl){\n");
        jsBuffer.append("   var embed = document.getElementById(\"pdfPreviewEmbed" + id + "\");\n");
        // A fresh clone carrying the new src is swapped in for the embed instead of changing src
        // in place, so the browser loads the new document into a new element.
        jsBuffer.append("   var clone = embed.cloneNode(true);\n");
        jsBuffer.append("   clone.setAttribute('src',mainUrl);\n");
        jsBuffer.append("   embed.parentNode.replaceChild(clone,embed);\n");

        // Makes sure the PDF preview renders well by adding a slight delay and forcing a refresh 
        jsBuffer.append("   dif.LayoutManager.refreshLayouts({delay: 500});\n");

        // If it's to be shown in window opens the window
        if (showInWindow)
            jsBuffer.append("   openPDFWindow" + id + "(null);\n");
        jsBuffer.append("}\n");

        // These functions go in HEAD scope so they exist before the ON_LOAD call below and before
        // any page handler calls open<id>.
        tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, jsBuffer.toString()));

        // If render immediate then do it
        if (renderImmediate && documentID != null) {
            tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "open" + id + "(" + documentID + ");"));
        }

        // Create the render html
        result.append("<div id=\"pdfPreview" + id + "\" ");
        // Hidden until openPDFWindow<id> removes the class.
        if (!renderImmediate) {
            result.append(" class=\"hide\"");
        }
        result.append(">");
        if (StringUtils.isNotBlank(description)) {
            result.append("<h2>" + description + "</h2>");
        }
        result.append("<div class=\"loading\">\n");
        result.append("<embed id=\"pdfPreviewEmbed" + id + "\" src=\"\" width=\"100%\" height=\"500\" autosize=\"true\"  type='application/pdf'>");
        result.append("</div>");
        result.append("</div>");

        // Grants the current session access to this document. Documents opened later through
        // open<id>(...) with other IDs are not authorized by this call.
        if (documentID != null) {
            // Authorize the document to be accessed in the associated session
            ((IDocumentRepositoryManager) DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class)).authorizeDocumentForCurrentSession(tag.getDIFSession(), documentID);
        }

        return result.toString();
    }

    @Override
    public List<IDocumentContribution> getPageContainer(PageContainerDefinition pageContainerDefinition, ITagExecutionContext tag) {
        String containerId = pageContainerDefinition.getId();
        // The active page is 1-based. Values below 1 fall back to the first page, and a value
        // above the number of inner panels makes get() throw.
        int activePanel = pageContainerDefinition.getActivePage();
        PanelContainerDefinition panelContainerDefinition = pageContainerDefinition.getPanelContainerDefinition();

        List<IDocumentContribution> list = getExtCSSContributions();

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        StringBuffer snippet = new StringBuffer();

        if (activePanel < 1)
            activePanel = 1;

        // Panel DOM ids are containerId + panelId, e.g. "pc" + "tab1" gives "pctab1". Its
        // activators add "active" and "inactive" suffixes.
        snippet.append("var " + containerId + "ActivePanel = '" + containerId + panelContainerDefinition.getInnerPanels().get(activePanel - 1).getId() + "';\n");
        snippet.append("var " + containerId + "ActivePanelIndex = '" + (activePanel - 1) + "';\n");

        snippet.append("function " + containerId + "PanelSwapFunc(newPanel, index){\n");
        // The swap and the server call happen only when the panel actually changes. The layout
        // refresh always runs.
        snippet.append("  if (" + containerId + "ActivePanel != newPanel) {\n");
        snippet.append("    dif.ui.Actions.swapWithActivatorsFunc(newPanel, newPanel + 'inactive', newPanel + 'active'," + containerId + "ActivePanel," + containerId + "ActivePanel + 'inactive'," + containerId
                + "ActivePanel + 'active', 'hide');\n");
        snippet.append("    " + containerId + "ActivePanel = newPanel;\n");
        snippet.append("    " + containerId + "ActivePanelIndex = index;\n");
        snippet.append("    Ext.Ajax.request({\n");
        snippet.append("      url: 'ajax/difservicesutil/activePageContainerPanel',\n");
        // Reports the newly active index to the server under the page's security token.
        snippet.append("      params: {securityToken: '" + tag.getSecurityToken() + "', pageContainerID: '" + pageContainerDefinition.getId() + "', activeIndex: index}\n");
        snippet.append("    });\n");
        snippet.append("  }\n");
        snippet.append("  dif.LayoutManager.refreshLayouts();\n");
        snippet.append("}");

        jsContribution.addJavaScriptSnippet(snippet.toString());
        list.add(jsContribution);

        // The index passed to the swap function starts at 1 for the first inner panel.
        int index = 1;
        for (PanelDefinition panel : panelContainerDefinition.getInnerPanels()) {
            String innerPanelsRedraw = "";

            // Complex panels inside the page were hidden while inactive, so they are laid out
            // again once their page is shown.
            if (pageContainerDefinition.getInnerComplexPanels().get(panel.getId()) != null) {
                for (String innerPanelID : pageContainerDefinition.getInnerComplexPanels().get(panel.getId())) {
                    innerPanelsRedraw += "Ext.getCmp('" + innerPanelID + "').doLayout();";
                }
            }

            jsContribution = new JavaScriptDocumentContribution();
            // e is undefined when the function is called from script rather than by a click, so
            // stopEvent is only called for a real event.
            jsContribution.addJavaScriptSnippet(containerId + panel.getId() + "SelectFunc = function (e) {" + containerId + "PanelSwapFunc('" + containerId + panel.getId() + "', " + (index++) + ");" + innerPanelsRedraw + "if (e != undefined) e.stopEvent();}");
            jsContribution.setScope(ScriptletScope.ON_LOAD);
            list.add(jsContribution);

            // Clicking the inactive activator of a page selects it.
            list.addAll(getAttachToEvent(tag.getWebUIModeDescriptor(), containerId + panel.getId() + "inactive", "click", containerId + panel.getId() + "SelectFunc(e);"));
        }

        return list;
    }

    @Override
    public List<IDocumentContribution> getPanel(IDIF2TagExecutionContext tag, PanelDefinition panelDef, Map<String, String> messages) throws ConfigurationException {
        // Specialised panel types are delegated. Every other type is built here as a generic Ext
        // panel.
        if (panelDef.getType() == PanelType.TREE) {
            return getTree(tag, (TreeDefinition) panelDef, false, messages);
        } else if (panelDef.getType() == PanelType.PROPERTIES_GRID) {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            GridPanelDefinition<PropertiesEditorDefinition> gridPanel = (GridPanelDefinition) panelDef;
            return getPropertiesEditor(tag.getWebUIModeDescriptor(), gridPanel);
        } else if (panelDef.getType() == PanelType.CALENDAR) {
            return getCalendar(tag, (CalendarDefinition) panelDef, false, messages);
        } else if (panelDef.getType() == PanelType.GRID) {
            @SuppressWarnings("unchecked")
            GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition> gridPanel = (GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition>) panelDef;
            return getGrid(tag, gridPanel);
        } else if (panelDef.getType() == PanelType.INDICATOR) {
            IndicatorPanelDefinition indicatorDef = (IndicatorPanelDefinition) panelDef;
            return getIndicator(tag, indicatorDef);
        } else {
            StringBuffer snippet = new StringBuffer();

            // Only leaf panels that are not tabs or accordions get content. contentEl takes
            // precedence over html, and with neither an empty html is set.
            if (panelDef.getType() != PanelType.TABS && panelDef.getType() != PanelType.ACCORDION) {
                if (panelDef.getInnerPanels().isEmpty()) {
                    if (panelDef.getContentElementID() != null) {
                        snippet.append("    contentEl: '" + panelDef.getContentElementID() + "',\n");
                    } else if (panelDef.getContentHTML() != null) {
                        snippet.append("    html: '" + panelDef.getContentHTML() + "',\n");
                    } else {
                        snippet.append("    html: '',\n");
                    }
                }
            }

            if (panelDef.getCssClass() != null) {
                snippet.append("    bodyCls: '" + panelDef.getCssClass() + "',\n");
            }

            //If the panel has buttons we create a bottom Toolbar with them.
            if (panelDef.hasToolbarItems()) {
                boolean firstButton = true;
                snippet.append("    dockedItems: [{\n");
                snippet.append("        xtype: 'toolbar',\n");
                snippet.append("        dock: 'bottom',\n");
                snippet.append("        ui: 'footer',\n");
                snippet.append("        enableOverflow: true,\n"); // WRAPS ACTIONS INTO EXTRA ACTIONS MENU
                
                // left, center and right map to pack start, center and end. Any other value adds
                // no layout line.
                switch (panelDef.getToolbarActionAlign()) {
	                case "left":
	                	snippet.append("        layout: {pack: 'start', overflowHandler: 'Menu'},\n");
	                	break;
	                case "center":
	                	snippet.append("        layout: {pack: 'center', overflowHandler: 'Menu'},\n");
	                	break;
	                case "right":
	                	snippet.append("        layout: {pack: 'end', overflowHandler: 'Menu'},\n");
	                	break;
                }
                
                snippet.append("        items: [\n");

                for (AbstractToolbarItemDefinition action : panelDef.getToolbarItems()) {
                    // Commas go between items only, never after the last.
                    if (!firstButton) {
                        snippet.append(",");
                    } else {
                        firstButton = false;
                    }
                    snippet.append(getToolbarItemJS(action, null, true));
                }

                snippet.append("]}],\n");
            }

            snippet.append(getPanelAlignment(panelDef, panelDef.getParentPanel(), "    "));

            List<IDocumentContribution> list = getAbstractPanelDefinition(tag, panelDef, snippet.toString(), messages, true);
            // Top-level panels that are not the main container are registered with the layout
            // manager on load.
            if (!panelDef.getMainPanelContainer() && panelDef.getParentPanel() == null) {
                list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.addPanelContainer('" + panelDef.getId() + "');"));
            }

            return list;
        }
    }

    @Override
    public List<IDocumentContribution> getPanel(WebUIModeDescriptor uiModeDescriptor, String containerElementID, String elementID, String elementTitle) {
        // Same as the full overload with no height, CSS class or toolbar.
        return getPanel(uiModeDescriptor, containerElementID, elementID, elementTitle, null, null, null);
    }

    @Override
    public List<IDocumentContribution> getPanel(WebUIModeDescriptor uiModeDescriptor, String containerElementID, String elementID, String elementTitle, Integer height, String cssClass, List<ButtonDefinition> toolbarButtons) {
        List<IDocumentContribution> list = getExtCSSContributions();

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        StringBuffer snippet = new StringBuffer();

        snippet.append("extvar_" + elementID + "_element = Ext.create('Ext.panel.Panel', {\n");
        // A title also makes the panel collapsible by clicking it.
        if (elementTitle != null) {
            snippet.append("            title: '" + elementTitle + "',\n");
            snippet.append("            titleCollapse: true,\n");
            snippet.append("            collapsible: true,\n");
        }
        if (cssClass != null) {
            snippet.append("            baseCls: '" + cssClass + "',\n");
        }
        // A fixed height turns on scrolling for overflowing content.
        if (height != null) {
            snippet.append("            height: " + height + ",\n");
            snippet.append("            autoScroll: true,\n");
        }

        if (toolbarButtons != null && !toolbarButtons.isEmpty()) {
            boolean firstButton = true;

            snippet.append("            dockedItems: [{\n");
            snippet.append("                xtype: 'toolbar',\n");
            snippet.append("                dock: 'bottom',\n");
            snippet.append("                ui: 'footer',\n");
            snippet.append("        enableOverflow: true,\n");
            snippet.append("                items: [\n");

            for (ButtonDefinition button : toolbarButtons) {
                if (!firstButton) {
                    snippet.append(",");
                } else {
                    firstButton = false;
                }
                snippet.append(getToolbarItemJS(button, null, true));
            }

            snippet.append("}],\n");
        }

        snippet.append("            deferredRender: false,\n");

        // Without a container id the panel is created but not rendered into the page.
        if (StringUtils.isNotBlank(containerElementID)) {
            snippet.append("            renderTo: '" + containerElementID + "',\n");
        }
        snippet.append("            contentEl: '" + elementID + "'\n");
        snippet.append("        });");

        jsContribution.addJavaScriptSnippet(snippet.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);

        return list;
    }

    @Override
    public String getPanelAlignment(PanelDefinition panel, AbstractPanelDefinition parentPanel, String prefixIndent) {
        String result = null;

        // Children of an accordion get neither a region nor a layout.
        if (parentPanel != null && PanelType.ACCORDION.equals(parentPanel.getType())) {
            return "";
        }

        if (panel.getAlign() == PanelAlignment.TOP) {
            result = "region: 'north',\n";
        } else if (panel.getAlign() == PanelAlignment.BOTTOM) {
            result = "region: 'south',\n";
        } else if (panel.getAlign() == PanelAlignment.LEFT) {
            result = "region: 'west',\n";
        } else if (panel.getAlign() == PanelAlignment.RIGHT) {
            result = "region: 'east',\n";
        } else if (panel.getAlign() == PanelAlignment.CENTER || (parentPanel != null && parentPanel.getInnerPanels().size() > 1)) {
            result = "region: 'center',\n";
        } else if (panel.getAlign() == PanelAlignment.FIT) {
            result = "layout: 'fit',\n";
        }

        // Panels with no alignment and no siblings get no region or layout line.
        if (result == null) {
            return "";
        }

        // For example "    " + "region: 'north',\n".
        return prefixIndent + result;
    }

    @Override
    public List<IDocumentContribution> getPanelContainer(IDIF2TagExecutionContext tag, PanelContainerDefinition panelDef) throws ConfigurationException {
        // The container uses the Tree tag messages, and panelDef decides whether an Ext component
        // is created.
        return getAbstractPanelDefinition(tag, panelDef, "", AbstractDIFTag.getTagMessages(Tree.class, tag.getLanguage()), panelDef.isCreateComponent());
    }

}
