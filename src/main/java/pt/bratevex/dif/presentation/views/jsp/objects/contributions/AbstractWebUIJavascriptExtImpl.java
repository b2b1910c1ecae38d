/*
 * Base for an Ext JS implementation of the web UI JavaScript API. It leaves most builders abstract
 * and supplies shared pieces: the Ext.onReady wrapper pair, overloads that fill in default
 * arguments, and the report instance preview. The preview method builds a modal window definition
 * and registers its creation script. It adds a HEAD script defining openReportPreview and returns
 * a hidden container holding a PDF embed. When an instance id is given, it authorizes that preview
 * and may queue an ON_LOAD call to open it. The generated script refers to the window as
 * extvar_<windowId> and to its buttons as <windowId>_<action key>.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstance;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.entities.system.dataprovider.DataProvider;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIJavascript;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MenuDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IDetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.ReportInstancePreviewActionDefinition;
import pt.bratevex.dif.reporting.engine.ReportTemplateManager;
import pt.bratevex.utils.common.StringUtils;

public abstract class AbstractWebUIJavascriptExtImpl implements IWebUIJavascript {

	public abstract void animateElementByClassName(ITagExecutionContext tag, String elementClassName);

	public abstract void animateTextById(IDIF2TagExecutionContext tag, String elementID);

	public abstract IDocumentContribution getCopyToClipboard(IDIF2TagExecutionContext tag, String copyBtn, String ticketLink);

	public abstract JavaScriptDocumentContribution addFilteringFormContribution(AbstractGridDefinition gridDefinition, String gridID, String componentID);

	public abstract String buildBaseParameters(AbstractGridDefinition gridDefinition);
	
	public abstract String getDialogInconHTMLStructure(String content, String icon );

	public abstract List<IDocumentContribution> getExtCSSContributions();

	public abstract List<IDocumentContribution> getExtLib(ExtDependencyLibs extDependencyLibs, WebUIModeDescriptor mode);

	public abstract JavaScriptDocumentContribution getExtLibContribution(ExtDependencyLibs extDependencyLibs);

	public abstract String getIconCSSClassByType(String iconCSSClass);

	@Override
	public List<IDocumentContribution> getOnHoverTip(String tipID, String message) {
		// Fills in a null third argument and delegates to the three-argument overload declared by
		// the interface.
		return getOnHoverTip(tipID, message, null);
	}

	@Override
	public String getOnLoadInitScript() {
		// Opens an Ext.onReady callback that getOnLoadTerminatorScript closes, so the two must be
		// emitted as a pair around the script that waits for Ext.
		return "Ext.onReady(function(){";
	}

	@Override
	public String getOnLoadTerminatorScript() {
		return "});";
	}

	public abstract String getPanelAlignment(PanelDefinition panelDefinition, AbstractPanelDefinition layoutPanelParentDefinition, String align);

	@Override
	public String getReportInstancePreview(ITagExecutionContext tag, String id, String title, String description,
							 LinkedHashMap<String, ReportInstancePreviewActionDefinition> actions,
							 Long reportInstanceID, Boolean renderImmediate, String waterMarkText) {

		StringBuffer result = new StringBuffer();
		Map<String, String> messages = tag.getTagMessages();
		StringBuffer jsBuffer = new StringBuffer();
		// For id "rep" this gives "repWindow". That is both the window id and the name of the JS
		// function that creates it, and the script reaches the window object as extvar_repWindow.
		String windowId = id + "Window";
		WindowDefinition window = new WindowDefinition();

		window.setId(windowId);
		window.setWindowCreatorJSFunctionName(windowId);
		window.setModal(true);
		window.setClosable(true);
		window.setWidth(800);
		window.setHeight(600);
		window.setBodyCssClass("backgwhite");

		// Each action adds "key:title:cls," in map order, which a LinkedHashMap keeps as insertion
		// order. For example, an action "sign" titled Sign with class icon gives
		// "sign:Sign:icon,". Appending exit at the end then yields
		// "sign:Sign:icon,exit:Exit:noIcon", so exit is always the last button.
		String buttons = "";
		if(actions != null) {
			for (Map.Entry<String, ReportInstancePreviewActionDefinition> entry : actions.entrySet()) {
				ReportInstancePreviewActionDefinition actionDefinition = entry.getValue();
				buttons+=entry.getKey() + ":" + actionDefinition.getTitle() + ":" + actionDefinition.getCls() + ",";
			}
		}

		// Handler passed to the window as its submit function. It reads the ids that
		// openReportPreview stored on the window object and dispatches on the clicked button id.
		// An action button asks for confirmation and, on yes, runs the action's handler and hides
		// the window; exit just hides it.
		jsBuffer.append("function reportPreviewHandler(btn){\n");
		jsBuffer.append("   var reportInstanceId = extvar_" + windowId + ".reportInstanceId;\n");
		jsBuffer.append("   var businessId = extvar_" + windowId + ".businessId;\n");
		if(actions != null) {
			for (Map.Entry<String, ReportInstancePreviewActionDefinition> entry : actions.entrySet()) {
				jsBuffer.append("   if(btn.id == '" + windowId + "_" + entry.getKey() + "'){\n");
				jsBuffer.append("       Ext.MessageBox.confirm('" + messages.get("confirmTitle") + "', \n");
				// The {action} placeholder in the confirm question is replaced with the action's
				// title.
				jsBuffer.append("       '" + messages.get("confirmQuestion").replace("{action}", entry.getValue().getTitle()) + "',\n");
				jsBuffer.append("           function(btn){ \n");
				jsBuffer.append("               if( btn == 'yes' ){\n");
				jsBuffer.append("                   "+entry.getValue().getHandler()+"\n");
				jsBuffer.append("                   extvar_" + windowId + ".hide();\n");
				jsBuffer.append("               }\n");
				jsBuffer.append("           } );\n");
				jsBuffer.append("   }\n");
			}
		}
		jsBuffer.append("   if(btn.id == '" + windowId + "_" + "exit'){\n");
		jsBuffer.append("       extvar_" + windowId + ".hide();\n");
		jsBuffer.append("   }\n");
		jsBuffer.append("}\n");

		AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());

		window.setSubmitJSFunctionName(jsBuffer.toString());
		buttons += "exit:"+messages.get("exit")+":noIcon";
		window.setButtons(buttons);

		window.setContentElementID("reportPreview"+id);
		window.setTitle(title);

		// Registers the contributions that getWindow builds from this definition; they define the
		// windowId function later called by openReportPreview.
		tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getWindow(tag, window));

		jsBuffer = new StringBuffer();
		jsBuffer.append("function openReportPreview(reportInstanceId, businessId, actions ){\n");
		// Preview URL for the DataProvider document link, shown inline in popup mode. The
		// watermark is URL-encoded and added only when it is not empty; the instance id is
		// appended at call time.
		jsBuffer.append("   var mainUrl = '" + TagLibUtils.getDocLink(DataProvider.class.getSimpleName(), "reportInstancePreview", "docIsAttachment=false&popup_mode=true&popup_mode=true" + (StringUtils.isNotEmpty(waterMarkText) ? "&reportInstanceWaterMark="+encodeParameter(waterMarkText) : "")) + "';");
		jsBuffer.append("   var embed = document.getElementById(\"previewEmbed"+id+"\");\n");
		// The embed is swapped for a clone with the new src, so each call gets a fresh element
		// pointing at the chosen instance.
		jsBuffer.append("   var clone = embed.cloneNode(true);\n");
		jsBuffer.append("   clone.setAttribute('src',mainUrl + '&reportInstanceID=' + reportInstanceId );\n");
		jsBuffer.append("   embed.parentNode.replaceChild(clone,embed)\n");
		jsBuffer.append("   Ext.get('reportPreview"+id+"').removeCls('hide');\n");
		jsBuffer.append("   " + windowId + "();\n");
		// Once the window is open, each bottom-docked button has the windowId_ prefix removed. Its
		// key is shown if indexOf finds it in the actions argument, or if it is exit, and hidden
		// otherwise; without actions only exit stays visible.
		jsBuffer.append("   Ext.each(extvar_"+id+"Window.dockedItems.items, function(item){\n");
		jsBuffer.append("      if(item.dock == 'bottom'){\n");
		jsBuffer.append("          Ext.each(item.items.items, function(button){\n");
		jsBuffer.append("              var buttonId = button.id.replace('"+windowId+"_" + "','');\n");
		jsBuffer.append("              if((actions && actions.indexOf(buttonId)>=0) || 'exit' == buttonId){ \n");
		jsBuffer.append("                  button.show();\n");
		jsBuffer.append("              } else {\n");
		jsBuffer.append("                  button.hide();\n");
		jsBuffer.append("              }\n");
		jsBuffer.append("          });\n");
		jsBuffer.append("      }\n");
		jsBuffer.append("   });\n");
		// Stored on the window so reportPreviewHandler can read them when a button is clicked.
		jsBuffer.append("   extvar_" + windowId + ".reportInstanceId = reportInstanceId;\n");
		jsBuffer.append("   extvar_" + windowId + ".businessId = businessId;\n");
		jsBuffer.append("}\n");

		// Added with HEAD scope, so the ON_LOAD call queued below can find openReportPreview.
		tag.getContributions().addContribution(new JavaScriptDocumentContribution(
			ScriptletScope.HEAD,
			jsBuffer.toString()
		));

		// Hidden by the hide class until openReportPreview removes it; this id is also the
		// window's content element.
		result.append("<div id=\"reportPreview" + id +"\" class=\"hide\">");

		if(StringUtils.isNotBlank(description)) {
			result.append("<h2>" + description + "</h2>");
		}

		result.append("<div class=\"loading\">\n");
		result.append("   <embed id=\"previewEmbed"+id+"\" src=\"\" width=\"100%\" height=\"500\" type='application/pdf'>");
		result.append("</div>");

		result.append("</div>");

		if(reportInstanceID!=null){
			// Authorization comes before the instance is fetched. If getReportInstance throws
			// DataSetException, the trace is printed and no ON_LOAD call is queued, but the HTML
			// is still returned.
			ReportTemplateManager.getInstance().authorizePreviewOfReportInstance(tag.getDIFSession(), reportInstanceID);

			try {
				ReportInstance reportInstance = ReportTemplateManager.getInstance().getReportInstance(reportInstanceID, false);
				if(renderImmediate) {
					// The business key is escaped because it lands inside a single-quoted JS
					// literal.
					tag.getContributions().addContribution(new JavaScriptDocumentContribution(
						ScriptletScope.ON_LOAD,
						"openReportPreview("+reportInstance.getId()+",'"+escapeJS(reportInstance.getBusinessKey())+"');"
					));
				}
			} catch (DataSetException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}
	
	public abstract  String getRowActionButtonJS(RowActionDefinition rowActionDefinition, String indentation);

	public abstract String getRowActionsJS(List<RowActionDefinition> rowActionsDefinitions, IDetailsFormDefinition definition, ITagExecutionContext tag, String indentation);

	public abstract String getToolbarItem(AbstractToolbarItemDefinition parent, IDIF2TagExecutionContext tag);

	/**
	 * The item without the toolbar syntax (no xtype).
	 */
	public String getToolbarItemJS(AbstractToolbarItemDefinition parent, ITagExecutionContext tag) {
		// Uses false for toolbarSyntax, giving the item without toolbar syntax.
		return getToolbarItemJS(parent, tag, false);
	}

	public abstract String getToolbarItemJS(AbstractToolbarItemDefinition parent, ITagExecutionContext tag, boolean toolbarSyntax);

	@Override
	public List<IDocumentContribution> getTopMenu(ITagExecutionContext tag, MenuDefinition menuDefinition, String menuContainerElementID, String subMenuContainerTag) {

		// Defaults the alignment to "left".
		return getTopMenu(tag, menuDefinition, menuContainerElementID, subMenuContainerTag, "left");
	}

	/**
	 * Form-encodes in UTF-8, so spaces become "+"; if the encoding is unsupported, the raw value
	 * is returned.
	 */
	private static String encodeParameter(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static String escapeJS(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first so the backslashes added by later replacements are not
		// doubled. Quotes and line breaks become escapes valid in a JS string, and "</" becomes
		// "<\/" so a closing script tag inside the value cannot end the enclosing script block. A
		// null value returns null.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "\\r")
				.replace("\n", "\\n").replace("</", "<\\/");
	}

}
