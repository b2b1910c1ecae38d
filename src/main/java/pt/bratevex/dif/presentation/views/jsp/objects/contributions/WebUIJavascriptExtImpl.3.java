package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Accordion;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tabs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.LocationReference;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AlertDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AnimatedProgressBarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeCardPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.system.CounterPassedByReference;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

    public List<IDocumentContribution> getAbstractPanelDefinition(IDIF2TagExecutionContext tag,
      AbstractPanelDefinition panelDef, String customProps, Map<String, String> messages, boolean createComponent) throws ConfigurationException {

    List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

    list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
    list.addAll(getExtCSSContributions());
    list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));

    List<String> innerPanelIDs = panelDef.getAddicionalInnerPanelIDs();

    for (PanelDefinition innerPanel : panelDef.getInnerPanels()) {

      if (innerPanel.isUsePredefinedPanel()) {

        innerPanelIDs.add(innerPanel.getId());

      } else {

        list.addAll(getPanel(tag, innerPanel, messages));
        innerPanelIDs.add(innerPanel.getGeneratedElementID());
      }
    }

    StringBuffer panelConfigBuffer = new StringBuffer();
    StringBuffer panelBuffer = new StringBuffer();

    panelConfigBuffer.append("var " + panelDef.getGeneratedElementID() + "Config = {\n");
    if (panelDef.getType() == PanelType.TABS) {
      panelBuffer.append("var " + panelDef.getGeneratedElementID() + " = Ext.create('Ext.tab.Panel',");
      panelConfigBuffer.append("    layoutOnTabChange: true,\n");
      if (panelDef.getActivePanel() != null) {
        panelConfigBuffer.append("    activeTab: " + panelDef.getActivePanel() + ",\n");
      }
    } else if (panelDef.getType() == PanelType.WIZARD) {
      panelBuffer.append("var " + panelDef.getGeneratedElementID() + " = Ext.create('dif.ui.Wizard',");
    } else if (panelDef.getType() == PanelType.TREE_CARD) {
      panelBuffer.append("var " + panelDef.getGeneratedElementID() + " = Ext.create('dif.ui.TreeCard',");
      if (panelDef.getActivePanel() != null) {
        panelConfigBuffer.append("    activeItemId: '" + panelDef.getActivePanel() + "',\n");
      }
      if (panelDef instanceof TreeCardPanelDefinition) {
        TreeCardPanelDefinition treeCardDef = (TreeCardPanelDefinition) panelDef;
        panelConfigBuffer.append("    expandAll: " + treeCardDef.getExpandAll() + ",\n");
        if (treeCardDef.getTreeWidth() != null) {
          panelConfigBuffer.append("    treeWidth: " + treeCardDef.getTreeWidth() + ",\n");
        }
        if (treeCardDef.getShowIndex() != null) {
          panelConfigBuffer.append("    showIndex: " + treeCardDef.getShowIndex() + ",\n");
        }
        if (treeCardDef.getShowPanelTitle() != null) {
          panelConfigBuffer.append("    showPanelTitle: " + treeCardDef.getShowPanelTitle() + ",\n");
        }
        if (treeCardDef.getAutoGrowToContent() != null) {
          panelConfigBuffer.append("    autoGrowToContent: " + treeCardDef.getAutoGrowToContent() + ",\n");
        }
        panelConfigBuffer.append("    children: \n");
        CounterPassedByReference counter = new CounterPassedByReference();
        panelConfigBuffer.append(TreeDefinition.treeItemsToJSON(tag.getDIFSession(), treeCardDef.getTreeItems(), counter, tag.getDIFSession().getUser(),
          treeCardDef.isExpandedFirstItems())
          + ",\n");
      }
      panelConfigBuffer.append("    showIndex: " + panelDef.getShowIndex() + ",\n");
    } else {
      if (panelDef.getType() == PanelType.ACCORDION) {
        panelBuffer.append("if(" + innerPanelIDs.get(0) + ".getLoader() != null){\n");
        panelBuffer.append("  " + innerPanelIDs.get(0) + ".getLoader().load();\n");
        panelBuffer.append("}\n");
      }
      panelBuffer.append("var " + panelDef.getGeneratedElementID() + " = Ext.create('Ext.panel.Panel',");
      if (panelDef.getType() == PanelType.ACCORDION) {
        panelConfigBuffer.append("    layout: 'accordion',\n");
      } else if (!panelDef.getInnerPanels().isEmpty()) {
        panelConfigBuffer.append("    layout: 'border',\n");
      }
      panelConfigBuffer.append("    resizable: " + (panelDef.getResizable() != null && panelDef.getResizable()) + ",\n");
      if ((panelDef.isStateful()) && (PresentationConfiguration.getInstance().getSaveComponentsState()) && (tag.isLogged())) {
        panelConfigBuffer.append("    stateful: true,\n");
        panelConfigBuffer.append("    stateId: '" + tag.getMainRequestedStageID() + ":" + panelDef.getId() + "_" + tag.getLoggedUsername() + "',\n");
      }
    }

    if (panelDef.getId() != null) {
      panelConfigBuffer.append("    id: '" + panelDef.getId() + "',\n");
    }

    if (panelDef.getTitle() != null) {
      panelConfigBuffer.append("    title: '" + panelDef.getTitle() + "',\n");
      if (panelDef.isCanCollapse()) {
        panelConfigBuffer.append("    titleCollapse: true,\n");
      }
    }

    if (panelDef.isHidden()) {
      panelConfigBuffer.append("    hidden: true,\n");
    }

    if (panelDef.isPlain()) {
      panelConfigBuffer.append("    plain: true,\n");
    }

    if (panelDef.isCanCollapse()) {
      panelConfigBuffer.append("    collapsible: true,\n");
      // Avoid animation when using collapse
      panelConfigBuffer.append("    animCollapse: false,\n");
      panelConfigBuffer.append("    floatable: false,\n");
    }

    if (panelDef.isCollapsed()) {
      panelConfigBuffer.append("    collapsed: true,\n");
    }

    if (!panelDef.isBorder()) {
      panelConfigBuffer.append("    border: false,\n");
    }

    if ((panelDef.getTargetElementID() != null) && (panelDef.isRender())) {
      panelConfigBuffer.append("    renderTo: '" + panelDef.getTargetElementID() + "',\n");
    }

    if (!innerPanelIDs.isEmpty()) {
      panelConfigBuffer.append("    items: [" + CollectionUtils.listToCommaSeparatedString(innerPanelIDs) + "],\n");
      if (panelDef.getSplit()) {
        panelConfigBuffer.append("    defaults: {split: " + panelDef.getSplit() + "},\n");
      }
    }

    if (customProps != null) {
      panelConfigBuffer.append(customProps);
    }

    if ((panelDef.getWidth() == null) || (panelDef.getHeight() == null)) {
      if (panelDef.getInnerPanels().isEmpty()) {
        panelConfigBuffer.append("    autoScroll: true,\n");
      }
    }

    if (panelDef.isAutoInnerHTMLHeight()) {
      panelConfigBuffer.append("    managedHeight: true,\n");
    } else if ((panelDef.getHeight() == null) && (panelDef.getMinHeight() != null)) {
      panelConfigBuffer.append("    minHeight: " + panelDef.getMinHeight() + ",\n");
    } else if (panelDef.getHeight() == null) {
      if (panelDef.getMainPanelContainer()) {
        panelConfigBuffer.append("    height: 650,\n");
        panelConfigBuffer.append("    totalHeight: 650,\n");
      }
    } else {
      panelConfigBuffer.append("    height: " + panelDef.getHeight() + ",\n");
      panelConfigBuffer.append("    totalHeight: " + panelDef.getHeight() + ",\n");
    }

    if (!panelDef.getOnRenderActions().isEmpty()) {

      panelConfigBuffer.append("    listeners: {\n");
      panelConfigBuffer.append("        render: function(){\n");
      for (String jsCodeOnRender : panelDef.getOnRenderActions()) {
        panelConfigBuffer.append("            " + jsCodeOnRender + "\n");
      }
      panelConfigBuffer.append("        }\n");
      panelConfigBuffer.append("    },\n");
    }

    if (panelDef.getStageID() != null) {

      list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

      StringBuffer params = new StringBuffer();
      params.append("ajax_mode=true");
      params.append("&_parentstage=" + tag.getMainRequestedStageID());
      params.append("&pageScriptsIDs=' + dif.ui.Util.getImportedIDs()");
      if (panelDef.getStageParameters() != null) {
        params.append("+'&" + panelDef.getStageParameters() + "'");
      }

      panelConfigBuffer.append("    loader: { url:'" + HttpUtils.getStageLinkWithParameters(panelDef.getStageID(), params.toString()) + ",\n");
      panelConfigBuffer.append("              scripts: true, \n");
      panelConfigBuffer.append("              loadMask: true, \n");
      if ((tag.getClass().equals(Tabs.class)) || (tag.getClass().equals(Accordion.class))) {
        panelConfigBuffer.append("              autoLoad: false, \n");
      } else {
        panelConfigBuffer.append("              autoLoad: " + panelDef.isAutoLoad() + ", \n");
      }
      // To prevent that the panel will load more than once
      panelConfigBuffer.append("              success: function(){  \n");
      panelConfigBuffer.append("                         /* To prevent that '" + panelDef.getId() + "' load more than once! */ \n");
      panelConfigBuffer.append("                         " + panelDef.getId() + "Loaded = true; \n");
      panelConfigBuffer.append("                       } \n");
      panelConfigBuffer.append("            },\n");

      // Lazy loading for Tabs and Accordion
      panelConfigBuffer.append("    listeners: { \n");

      if (tag.getClass().equals(Tabs.class)) {
        panelConfigBuffer.append("       activate: function(c) {\n");
        panelConfigBuffer.append("               if(typeof " + panelDef.getId() + "Loaded == 'undefined'){\n");
        panelConfigBuffer.append("                 c.getLoader().load();\n");
        panelConfigBuffer.append("               }\n");
        panelConfigBuffer.append("             }\n");
      } else if (tag.getClass().equals(Accordion.class)) {
        panelConfigBuffer.append("       expand: function(c) {\n");
        panelConfigBuffer.append("               if(typeof " + panelDef.getId() + "Loaded == 'undefined'){\n");
        panelConfigBuffer.append("                 c.getLoader().load();\n");
        panelConfigBuffer.append("               }\n");
        panelConfigBuffer.append("             }\n");
      }

      panelConfigBuffer.append("    },\n");
    }

    if (panelDef.getWidth() != null) {
      if (NumberUtils.isDigits(panelDef.getWidth())) {
        panelConfigBuffer.append("    width: " + panelDef.getWidth() + ",\n");
      } else {
        panelConfigBuffer.append("    width: '" + panelDef.getWidth() + "',\n");
      }
    } else if (panelDef.getMainPanelContainer()) {
      panelConfigBuffer.append("    region: 'center',\n");
      panelConfigBuffer.append("    width: '100%'\n");
    } else {
      panelConfigBuffer.delete(panelConfigBuffer.length() - 2, panelConfigBuffer.length());
      panelConfigBuffer.append("\n");
    }

    panelConfigBuffer.append("};\n");

    StringBuffer buffer2 = new StringBuffer();

		if (createComponent) {
	    buffer2.append(panelConfigBuffer);
	    buffer2.append(panelBuffer);
	    buffer2.append(panelDef.getGeneratedElementID() + "Config);\n");
		} else {
			buffer2.append(panelConfigBuffer);
		}

    if (panelDef.getType() == PanelType.TABS) {
      buffer2.append("if (" + panelDef.getGeneratedElementID() + ")");
      buffer2.append(panelDef.getGeneratedElementID() + ".on('tabchange',function(){dif.LayoutManager.doLayouts();});");
    }

    JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
    jsContribution.addJavaScriptSnippet(buffer2.toString());
    jsContribution.setScope(ScriptletScope.ON_LOAD);
    list.add(jsContribution);

    if (panelDef.getMainPanelContainer()) {
      list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.addPanelContainer('" + panelDef.getId() + "');"));
    }

    return list;
  }
  
  @Override
  public List<IDocumentContribution> getAlert(ITagExecutionContext tag, AlertDefinition alert) {

    boolean isTriggerFunction = StringUtils.isNotBlank(alert.getTriggerFunctionName());
    List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

    list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
    list.addAll(getExtCSSContributions());
    list.addAll(getExtLib(ExtDependencyLibs.Alertify, tag.getWebUIModeDescriptor()));

    StringBuffer snippet = new StringBuffer();

    if (isTriggerFunction) {
      snippet.append("function " + alert.getTriggerFunctionName() + "() {\n");
    }

    if (alert.isRequireConfirm()) {

      snippet.append("Ext.Msg.show({");
      snippet.append("  title:'"
        + StringEscapeUtils.escapeJavaScript(StringUtils.nvl(alert.getTitle(), "").replace("'", "\\'"))
        + "', ");
      String processedDesc = StringUtils.nvl(alert.getDescription(), "");
      // Newlines to HTML line breaks
      processedDesc = processedDesc.replace("\n", "<br />");
      // Descriptions holding javascript actions are escaped once so the actions keep their quotes
      if (processedDesc.contains("javascript:")) {
        processedDesc = StringEscapeUtils.escapeJavaScript(processedDesc);
      } else {
        processedDesc = StringEscapeUtils.escapeJavaScript(processedDesc.replace("'", "\\'"));
      }
      snippet.append("    msg: '" + processedDesc + "',");

      snippet.append("    buttons: Ext.Msg.OK,");

      if (alert.getWidth() != null) {
        snippet.append("    width: " + alert.getWidth() + ",");
      }

      if (alert.getHeight() != null) {
        snippet.append("    height: " + alert.getHeight() + ",");
      }

      snippet.append("    icon:  " + getIconCSSClassByType(alert.getType()) + "});");
    } else {

      // Map the alert type to the matching alertify notification type
      String alertifyspecificType;
      if ("warn".equalsIgnoreCase(alert.getType())) {
        alertifyspecificType = "warning";
      } else if ("info".equalsIgnoreCase(alert.getType())) {
        alertifyspecificType = "success";
      } else {
        alertifyspecificType = alert.getType();

      }

      StringBuffer content = new StringBuffer();

      if (StringUtils.isNotBlank(alert.getCssClass())) {
        content.append("<div class=\"" + alert.getCssClass() + "\">");
      }

      content.append("<span class=\"bold\">" + alert.getTitle().replaceAll("'", "\\\"") + "</span>");

      if (StringUtils.isNotBlank(alert.getDescription())) {
        content.append("<br/><br/>");
        content.append(alert.getDescription().replaceAll("'", "\\\"").replace("\n", "<br />"));
      }

      if (StringUtils.isNotBlank(alert.getCssClass())) {
        content.append("</div>");
      }

      snippet.append("alertify.notify('" + StringEscapeUtils.escapeJavaScript(content.toString()) + "','");
      snippet.append(alertifyspecificType);
      snippet.append("'," + (alert.getTimeout() == null ? "6" : alert.getTimeout()));
      snippet.append(");");
    }
    if (isTriggerFunction) {
      snippet.append("\n}");
    }

    JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString());

    if (isTriggerFunction) {
      contrib.setScope(ScriptletScope.HEAD);
      contrib.setUniqueID(alert.getTriggerFunctionName());
    }

    list.add(contrib);

    return list;
  }

  @Override
  public List<IDocumentContribution> getAlignElements(WebUIModeDescriptor uiModeDescriptor, String referenceElementID, String targetElementID, LocationReference reference) {

    List<IDocumentContribution> list = getExtCSSContributions();

    list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
    list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));

    JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
    jsContribution.addJavaScriptSnippet("dif.ui.Actions.alignWithElementByID('" + referenceElementID + "', '" + targetElementID + "', '" + reference.toString() + "');");
    jsContribution.setScope(ScriptletScope.ON_LOAD);
    list.add(jsContribution);

    return list;
  }

  @Override
  public Collection<? extends IDocumentContribution> getAnimatedProgressBar(AnimatedProgressBarDefinition pbDef, WebUIModeDescriptor modeDescriptor) {

    List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

    list.addAll(getExtLib(ExtDependencyLibs.ProgressBar, modeDescriptor));

    String id = pbDef.getContainerID();

    StringBuilder b = new StringBuilder();
    b.append("var_" + id + " = new ProgressBar.Circle('#" + id + "', {\n");
    b.append("    color: '#aaa',\n");
    b.append("    strokeWidth: 4,\n");
    b.append("    trailWidth: 1,\n");
    b.append("    easing: 'easeInOut',\n");
    b.append("    duration: 1400,\n");
    b.append("    text: {\n");
    b.append("        autoStyleContainer: false\n");
    b.append("    },\n");
    b.append("    from: { color: '#aaa', width: 1 },\n");
    b.append("    to: { color: '#333', width: 4 },\n");
    b.append("    step: function(state, circle) {\n");
    b.append("        circle.path.setAttribute('stroke', state.color);\n");
    b.append("        circle.path.setAttribute('stroke-width', state.width);\n");
    b.append("        var value = Math.round(circle.value() * 100);\n");
    b.append("        if (value === 0) {\n");
    b.append("            circle.setText('');\n");
    b.append("        } else {\n");
    b.append("            circle.setText(value+'<span style=\"font-size:50%;\">%</span>');\n");
    b.append("        }\n");
    b.append("    }\n");
    b.append("});\n");
    b.append("var_" + id + ".text.style.fontSize = '" + pbDef.getTextSize() + "px';\n");
    b.append("var_" + id + ".text.style.position = 'relative';\n");
    b.append("var_" + id + ".text.style.left = null;\n");
    b.append("var_" + id + ".text.style.top = null;\n");
    b.append("var_" + id + ".text.style.transform = null;\n");

    list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));

    return list;
  }

  @Override
  public List<IDocumentContribution> getAttachToEvent(WebUIModeDescriptor uiModeDescriptor, String componentID, String event, String javaScriptFunction) {
    return getAttachToEvent(uiModeDescriptor, componentID, event, javaScriptFunction, false);
  }

}
