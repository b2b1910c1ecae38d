package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringEscapeUtils;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormCustomizerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.GridGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ComponentContributions;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Builds the HTML for form and grid pieces as strings, and registers any JavaScript or library
 * each piece needs in the tag's contributions, so the markup and its scripts are emitted together.
 */
public class WebUIHTMLGeneratorImpl  implements IWebUIHTMLGenerator {
    
    @Override
    public ComponentContributions getFormActions(IDIF2TagExecutionContext tag, String cssClass, String align, List<ActionItemObject> items) {
        
        ComponentContributions result = new ComponentContributions();
     
        // A null align matches no branch and adds no class. A cssClass of exactly "actions" still
        // gets "alignLeft", but never "alignRight" or "alignCenter".
        if ("left".equalsIgnoreCase(align)) {
            cssClass += " alignLeft";
        } else if ("right".equalsIgnoreCase(align) && !"actions".equals(cssClass)) {
            cssClass += " alignRight";
        } else if ("center".equalsIgnoreCase(align) && !"actions".equals(cssClass)) {
            cssClass += " alignCenter";
        }
        
        result.appendHtml("<div class=\"" + cssClass + "\">" + "<ul>" + "\n");
        
        result.merge(getInnerActions(tag, items, false));
        
        result.appendHtml("</ul>" + "</div>" + "\n");
        
        return result;
            
    }

    @Override
    public StringBuffer getFormCustomizer(ITagExecutionContext tag, FormCustomizerDefinition definition) {
        
        StringBuffer buffer = new StringBuffer();
        String       cssClass = "";
        // The definition's id wins; the generated id is used only when it is null. The same ID is
        // passed to the JavaScript API below, so the script binds to this anchor.
        String       componentID = StringUtils.nvl(definition.getId(), tag.getComponentGeneratedId());
        
        
        if (StringUtils.isNotBlank(definition.getCssClass())) {
            cssClass = " class=\"" + definition.getCssClass() + "\"";
        }
        
        buffer.append("<p><a id='" + componentID + "' href=\"#\"" + cssClass + ">" + definition.getTitle() + "</a></p>\n");
        if (StringUtils.isNotBlank(definition.getDescription())) {
            buffer.append("<p>" + definition.getDescription() + "</p>");
        }
        
        tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getFormCustomizer(tag, componentID, definition));
        
        return buffer;
        
    }

    /**
     * Changes the caller's list: every button is turned into a proxy, and with an index two
     * buttons are inserted at its head. The element ids "sidebar", "MainContainer" and "Container"
     * joined with the form name must match the ids the form itself renders, or the load script
     * finds nothing.
     */
    private String getFormFloatingButtons(IDIF2TagExecutionContext tag, IFormComponent form, List<ActionItemObject> floatingButtons) {
        
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("<div id=\"sidebar" + form.getName());
        buffer.append("\" class=\"sidebarFormButtons");
        // Without an index the sidebar starts hidden. The load script below removes "hide" only
        // when the form is taller than the screen.
        buffer.append((form.hasIndex() ? " withIndex" : " hide buttonsOnly") + "\">\n");
        buffer.append("<div class=\"sidebar__inner\">\n");
        buffer.append("<div class=\"sidebar__inner_body\">\n");
        
        if (form.hasIndex()) {
         
            buffer.append("<h4 class=\"formSideIndex\">" + tag.getTagMessage("index") + "</h4>\n");
            
            buffer.append("<ul class=\"formSideIndex\">\n");
            buffer.append("<li><a href=\"#top_page\">");
            buffer.append(tag.getTagMessage("start"));
            buffer.append("</a></li>\n");
            
            for (Map.Entry<String, String> entry : form.getIndexEntries().entrySet()) {
                buffer.append("<li><a href=\"#null");
                buffer.append(entry.getKey());
                buffer.append("\">");
                buffer.append(entry.getValue());
                buffer.append("</a></li>\n");
            }
            
            buffer.append("</ul>\n");
            
        }
        
        buffer.append("<div class=\"actions\">");
        buffer.append("<ul>\n");
        
        StringBuffer jsBuffer = new StringBuffer();
        
        // Prefers the button's own onclick handler and falls back to a native click, so buttons
        // wired either way can be proxied.
        jsBuffer.append("floatingButtonClick = function(buttonID) {\n");
        jsBuffer.append("  var button = Ext.get(buttonID).dom;\n");
        jsBuffer.append("  if (button.onclick) button.onclick();\n");
        jsBuffer.append("  else                button.click();\n");
        jsBuffer.append("};");
        
        tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsBuffer.toString()));
        
        // Each floating button becomes a proxy that clicks the original form button
        for (ActionItemObject button : floatingButtons) {
            
            // Read before setID overwrites it. This is the original button the proxy must click.
            String siblingID = button.getID();
            
            button.setID(tag.getComponentGeneratedId());
            // Stage and URL are cleared so the proxy's only action is the JavaScript that clicks
            // the original.
            button.setStageID(null);
            button.setUrl(null);
            button.setJavascript("floatingButtonClick('" + siblingID + "');");
            
            // Buttons-only sidebars show icons without labels, matching the !form.hasIndex() flag
            // passed to getInnerActions.
            if (!form.hasIndex()) {
                button.setLabel(null);
            }
            
        }
        
        if (form.hasIndex()) {
            
            ActionItemObject button = new ActionItemObject(tag, ActionItemType.CUSTOM.toString(), "expandAll" + form.getName(), tag.getTagMessage("expandAll"), tag.getTagMessage("expandAll"));
            
            button.setCssClass("expandAllIcon");
            button.setJavascript("expandAll" + form.getName() + "();");
                
            // Inserted at 0 and then 1, so the order is expand, collapse, then the proxied
            // buttons.
            floatingButtons.add(0, button); 
            
            button = new ActionItemObject(tag, ActionItemType.CUSTOM.toString(), "collapseAll" + form.getName(), tag.getTagMessage("collapseAll"), tag.getTagMessage("collapseAll"));
            
            button.setCssClass("collapseAllIcon");
            button.setJavascript("collapseAll" + form.getName() + "();");
            
            floatingButtons.add(1, button);
            
        }
        
        // The HTML goes into this buffer, but the scripts must be copied into the tag's
        // contributions or they would be lost.
        ComponentContributions contribs = getInnerActions(tag, floatingButtons, !form.hasIndex());
        
        tag.getContributions().addContributions(contribs.getContributions());
        buffer.append(contribs.getHtmlOutput());
        
        buffer.append("</ul>");
        buffer.append("</div>");
        
        buffer.append("</div>");
        buffer.append("</div>");
        buffer.append("</div>\n");
        
        // Requires the tag's JavaScript API to be an AbstractWebUIJavascriptExtImpl. Any other
        // implementation throws ClassCastException here.
        AbstractWebUIJavascriptExtImpl extAPI = (AbstractWebUIJavascriptExtImpl) tag.getWebUIJavascriptAPI().getAPIImpl();
        
        // The sticky sidebar library is contributed before the script that builds a StickySidebar
        // from it.
        tag.getContributions().addContributions(extAPI.getExtLib(ExtDependencyLibs.StickySideBar, tag.getWebUIModeDescriptor()));
        
        jsBuffer = new StringBuffer();
        
        jsBuffer.append("Ext.onReady(function(){\n");
        jsBuffer.append("  var formHeight = Ext.get('" + form.getName() + "MainContainer').dom.offsetHeight;\n");
        jsBuffer.append("  var screenHeight = screen.availHeight;\n");
        // When the form fits on screen, no sidebar is used: it is hidden and the container loses
        // its "sidebarForm" class.
        jsBuffer.append("  if (screenHeight < formHeight) {\n");
        jsBuffer.append("    Ext.get('sidebar" + form.getName() + "').removeCls('hide');\n");
        jsBuffer.append("    var var_sidebar" + form.getName() + " = new StickySidebar('#sidebar" + form.getName() + "', {\n");
        jsBuffer.append("      containerSelector: '#" + form.getName() + "MainContainer',\n");
        jsBuffer.append("      innerWrapperSelector: '.sidebar__inner'\n");
        jsBuffer.append("    });\n");
        jsBuffer.append("  } else {\n");
        jsBuffer.append("    var container = Ext.get('" + form.getName() + "Container');\n");
        jsBuffer.append("    var sidebar = Ext.get('sidebar" + form.getName() + "');\n");
        jsBuffer.append("    if (container) container.removeCls('sidebarForm');\n");
        jsBuffer.append("    if (sidebar) sidebar.dom.style.display = 'none';\n");
        jsBuffer.append("  }\n");
        jsBuffer.append("});");
        
        tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsBuffer.toString()));
        
        return buffer.toString();
        
    }

    @Override
    public StringBuffer getFormHiddenField(String id, String value) {
        
        StringBuffer buffer = new StringBuffer();
        
        // Only the value is HTML-escaped; the id is written as given.
        buffer.append("<input type=\"hidden\" name=\"" + id + "\" id=\"" + id + "\" value=\"" + StringEscapeUtils.escapeHtml(value) + "\" />\n");
        
        return buffer;
        
    }

    @Override
    public StringBuffer getFormText(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, String formLayout, String text, String tip, boolean separator) {
        
        StringBuffer buffer = new StringBuffer();
        // In "twocol" and "tabular" layouts the text is wrapped in a full-row cell so it spans
        // every column.
        boolean isMultiColumnLayout = "twocol".equalsIgnoreCase(formLayout) || "tabular".equalsIgnoreCase(formLayout);
        
        if (isMultiColumnLayout) {
            buffer.append(formComponent.getMultiColumCellFullRowInit() + "\n");
        }
        
        if (separator) buffer.append("<div class='formInnerTitle'>\n");
        
        buffer.append(text + "\n");
        
        if (StringUtils.isNotBlank(tip)) {
            buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getTip(tip, null, null));
        }
        
        if (separator) buffer.append("</div>\n");
        
        if (isMultiColumnLayout) { 
            buffer.append(formComponent.getMultiColumCellEnd());
        }
        
        return buffer;
        
    }

    @Override
    public StringBuffer getGrid(AbstractInnerDIFTag tag, GridPanelDefinition<GridDefinition> grid) throws ConfigurationException, InstantiationException, IllegalAccessException {
        // Defaults to plain HTML with footnotes rendered.
        return getGrid(tag, grid, true, true);
    }

    @Override
    public StringBuffer getGrid(AbstractInnerDIFTag tag, GridPanelDefinition<GridDefinition> grid, boolean plainHTML, boolean renderFootnotes) throws ConfigurationException, IllegalAccessException, InstantiationException {
        return GridGenerator.getGrid(tag, grid, plainHTML, renderFootnotes, null);
    }

    @Override
    public String getGridColumnWithRightContent(String mainContent, String rightContent, boolean fullWidth) {
        return "<div class=\"gridColumnWithRightContent\"><div class=\"gridColumnLeft\">" + mainContent + "</div><div class=\"gridColumnRight\">" + rightContent + "</div></div>";
    }

    @Override
    public String getGridColumnWithRightContent(String mainContent, String rightContent) {
        // The two-argument form passes fullWidth as true.
        return getGridColumnWithRightContent(mainContent, rightContent, true);
    }

    @Override
    public String getHTMLInFormLayoutForContent(IFormComponent form, String content, boolean breakRow) {
        
        // Layout names are matched ignoring case. In "tabular" the first cell is left empty so the
        // content lines up with the input column.
        if ("tabular".equalsIgnoreCase(form.getLayout())) {
            return "<tr><td class=\"formFreeContent\"></td><td class=\"formFreeContent\">" + content + "</td></tr>";
        } else if ("poll".equalsIgnoreCase(form.getLayout())) {
            return "<p>" + content + "</p>"; 
        } else if ("twocol".equalsIgnoreCase(form.getLayout())) {
            String initCell;
            // breakRow matters only for "twocol". It chooses a cell spanning the whole row instead
            // of a single column.
            if (breakRow) {
                initCell = form.getMultiColumCellFullRowInit();
            } else {
                initCell = form.getMultiColumCellInit();
            }
            
            String endCell = form.getMultiColumCellEnd();
            
            return initCell + "<p>" + content + "</p>" + endCell;
        }
        
        // Any other layout, or none, gets the content unwrapped.
        return content;
        
    }

    @Override
    public String getHTMLInFormLayoutForField(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, AbstractInputDefinition inputDefinition, String tip, String helpItemId, String label, String input, String innerComponents, boolean groupLabel, boolean breakRow, String inputId) {
        
        // A checkbox with inner components outside a "tabular" container needs a wrapping div.
        // Here "tabular" is matched with case.
        boolean forceContainerDiv = (!"tabular".equals(inputDefinition.getFormContainerLayout()) && inputDefinition.getInputType() == InputType.CHECKBOX && StringUtils.isNotBlank(innerComponents));
        
        return getHTMLInFormLayoutForField(contextTag, formComponent, inputDefinition, tip, helpItemId, label, input, innerComponents, groupLabel, breakRow, inputId, forceContainerDiv);
        
    }
    
}
