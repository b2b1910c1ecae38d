/*
 * Builds the HTML and client-side script for an error message box: a title, the message content, a
 * row of action links, a hidden details window and, optionally, an issue-report form.
 * getComponentHTML is the entry point. It registers the Ext library contributions and loads the
 * localized tag messages once, then passes that map to getActions, getDetailsWindow and
 * getReportWindow. The returned markup holds only the visible box and the hidden content divs.
 * Panels, the window, the click binding and the report script are added as contributions on the
 * tag context. They find their content through the ids written here, so those ids must stay in
 * step.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.ErrorMessage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ErrorMessageBoxDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class ErrorMessageBoxHTMLGenerator {

	/**
	 * Replaces the five characters that are special in HTML text and attribute values with
	 * entities, one character at a time; null comes back as null. Example: the title A & "B"
	 * becomes A &amp; &quot;B&quot;.
	 */
	private static String escapeHTML(String text) {
		if (text == null)
			return null;

		// The capacity starts at the input length; escaping only ever lengthens the text, so the
		// builder may grow past it.
		StringBuilder result = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '<': result.append("&lt;"); break;
				case '>': result.append("&gt;"); break;
				case '&': result.append("&amp;"); break;
				case '"': result.append("&quot;"); break;
				case '\'': result.append("&#39;"); break;
				default: result.append(c);
			}
		}
		return result.toString();
	}

	private static String escapeJavaScript(String text) {
		if (text == null)
			return null;

		StringBuilder result = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '\\': result.append("\\\\"); break;
				case '\'': result.append("\\'"); break;
				case '"': result.append("\\\""); break;
				case '\n': result.append("\\n"); break;
				case '\r': result.append("\\r"); break;
				case '<': result.append("\\u003C"); break;
				case '>': result.append("\\u003E"); break;
				default: result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Builds the action bar under the message: a details link when viewing error details is
	 * allowed, then a report link when reporting is allowed. With neither flag the list is passed
	 * empty. Each item uses its message key both for label and tooltip. A null cssClass falls back
	 * to marginleft75; an empty string yields the class "actions " with no margin class.
	 */
	private static StringBuffer getActions(AbstractDIFTag tagExecContext, ErrorMessageBoxDefinition errorDefinition, Map<String, String> messages, String cssClass) {
		if (cssClass == null)
			cssClass = "marginleft75";

		List<ActionItemObject> actions = new ArrayList<ActionItemObject>();

		if (errorDefinition.isAllowViewErrorDetails()) {
			ActionItemObject detail = new ActionItemObject(tagExecContext, ActionItemType.INFO.toString(), "mostraDetail",
				messages.get("mostraDetail"), messages.get("mostraDetail"));
			// The details link points at "#" because its click is handled by the binding on
			// mostraDetail set up in getDetailsWindow.
			detail.setUrl("#");

			actions.add(detail);

		}
		if (errorDefinition.isAllowReportIssue()) {

			ActionItemObject report = new ActionItemObject(tagExecContext, ActionItemType.SEND.toString(), "reportDetail",
				messages.get("reportDetail"), messages.get("reportDetail"));
			// The report link calls reportIssue, the function defined by the script from
			// getReportWindow. Both this item and that script are guarded by the same
			// isAllowReportIssue flag, so they appear together.
			report.setJavaScriptFunction("reportIssue");

			actions.add(report);
		}

		// The items go to the shared Web UI HTML generator with the class "actions " plus the
		// margin class, aligned left. The three false flags and the null argument are interpreted
		// by that generator.
		return AbstractDIFTag.getWebUIHTMLGenerator().getActions(tagExecContext, "actions "+cssClass, "left", false, false, false, actions, null);
	}

	public static StringBuffer getComponentHTML(AbstractDIFTag tagExecContext, ErrorMessageBoxDefinition errorDefinition) throws ConfigurationException {

		// Get ExtJS dependency
		AbstractWebUIJavascriptExtImpl extGen = (AbstractWebUIJavascriptExtImpl) tagExecContext.getWebUIJavascriptAPI().getAPIImpl();
		// The base Ext script and the DiF component library are registered first, since the
		// panels, window and report form contributed later are built on them.
		tagExecContext.getContributions().addContributions(extGen.getExtLib(ExtDependencyLibs.ExtBaseScript, tagExecContext.getWebUIModeDescriptor()));
		tagExecContext.getContributions().addContributions(extGen.getExtLib(ExtDependencyLibs.DiFComponents, tagExecContext.getWebUIModeDescriptor()));

		// Messages are resolved with ErrorMessage as the key class in the request's language, so
		// every label here comes from that tag's message resources.
		Map<String, String> tagMessages = AbstractDIFTag.getTagMessages(ErrorMessage.class, tagExecContext.getLanguage());
		StringBuffer buffer = new StringBuffer();

		// The messagebox layout wraps everything in the generator's warning box and uses the
		// default 75 margin on the actions. Any other layout writes a plain h4 heading and actions
		// with no margin class. getLayout is dereferenced directly, so it must not be null.
		if (errorDefinition.getLayout().equals("messagebox")){
			// The message content is inserted as markup, followed by two line breaks and then the
			// action bar.
			buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getMessageBox("warn", errorDefinition.getTitle(), "normal",
				errorDefinition.getMessageContent()
					+ "\n<br />\n<br />\n"
					+ getActions(tagExecContext, errorDefinition, tagMessages, null)));
		} else{
			// The title is HTML-escaped here because it is written straight into the heading
			// element.
			buffer.append("<h4>" + escapeHTML(errorDefinition.getTitle()) + "</h4>");
			buffer.append(errorDefinition.getMessageContent()
				+ "\n<br />\n<br />\n"
				+ getActions(tagExecContext, errorDefinition, tagMessages, ""));
		}

		// The details window is built on every call, even when the details link is hidden, so the
		// hidden content divs are always present for the report script to read.
		buffer.append(getDetailsWindow(tagExecContext, errorDefinition, tagMessages));

		// getReportWindow returns nothing; its only effect is the head script contribution it
		// adds.
		if (errorDefinition.isAllowReportIssue()) {
			getReportWindow(tagExecContext, errorDefinition, tagMessages);
		}

		return buffer;
	}

	/**
	 * Writes hidden divs holding the service identification pairs and one div per info panel. It
	 * then describes a panel container: a collapsible 140px identification panel on top, with a
	 * tab panel in the centre whose tabs pull their content from those divs by id. It contributes
	 * the container, a 720px window showing it, and a click binding from mostraDetail to the
	 * window's creator function. Only the hidden divs are returned.
	 */
	private static StringBuffer getDetailsWindow(IDIF2TagExecutionContext tagExecContext, ErrorMessageBoxDefinition errorDefinition, Map<String, String> messages) throws ConfigurationException {

		StringBuffer buffer = new StringBuffer();

		// The outer hide div keeps the content off the page. The inner div's id is what the
		// identification panel and the report script look up.
		buffer.append("<div class=\"hide\"><div id=\"serviceIdentificationContainer\" class=\"margin10\">\n");
		for (Map.Entry<String, String> entry : errorDefinition.getServiceIdentificationParameters().entrySet()) {
			// Keys and values from the definition are written into the markup as given, one
			// labelled line each.
			buffer.append("<label class=\"bold\">" + entry.getKey() + ":</label> " + entry.getValue() + "<br />\n");
		}
		buffer.append("</div></div>\n");

		PanelDefinition identificationPanel = new PanelDefinition("serviceIdentification");
		identificationPanel.setTitle(messages.get("service.identification"));
		identificationPanel.setCanCollapse(true);
		identificationPanel.setContentElementID("serviceIdentificationContainer");
		identificationPanel.setAlign(PanelAlignment.TOP);
		identificationPanel.setHeight(140);

		PanelDefinition detailTabs = new PanelDefinition("tabs");
		detailTabs.setType(PanelType.TABS);
		detailTabs.setAlign(PanelAlignment.CENTER);
		// Tab "0", the first info panel, is shown when the window opens.
		detailTabs.setActivePanel("0");
		// Numbering starts at 1, giving infoPanel1Content, infoPanel2Content and so on in map
		// iteration order. getReportWindow counts the same way over the same map, so headings and
		// divs match only while both iterate in the same order.
		int panelNumber = 1;
		for (Map.Entry<String, String> infoPanel : errorDefinition.getInfoPanels().entrySet()) {
			buffer.append("<div class=\"hide\"><div id=\"infoPanel" + panelNumber + "Content\" class=\"margin10\">\n");
			// The map value is the tab's HTML body, inserted as markup; the key on the next lines
			// becomes the tab title.
			buffer.append(infoPanel.getValue());
			buffer.append("\n</div></div>\n");

			PanelDefinition panel = new PanelDefinition("infoPanel" + panelNumber);
			panel.setTitle(infoPanel.getKey());
			panel.setContentElementID("infoPanel" + panelNumber + "Content");
			detailTabs.addPanel(panel);

			panelNumber += 1;
		}

		PanelContainerDefinition mainPanel = new PanelContainerDefinition("detailPanel");
		mainPanel.addPanel(identificationPanel);
		mainPanel.addPanel(detailTabs);
		mainPanel.setHeight(500);

		tagExecContext.getContributions().addContributions(tagExecContext.getWebUIJavascriptAPI().getAPIImpl().getPanelContainer(tagExecContext, mainPanel));

		WindowDefinition window = new WindowDefinition();
		window.setWidth(720);
		window.setTitle(messages.get("description"));
		window.setItems("detailPanelComp");
		// The window gets a single ok button labelled with the close message.
		window.setButtons("ok:" + messages.get("close"));
		// funcDetails is the name the click binding below invokes, and mostraDetail, the details
		// link's id, is where the window animates from.
		window.setWindowCreatorJSFunctionName("funcDetails");
		window.setAnimationTargetComponentID("mostraDetail");

		tagExecContext.getContributions().addContributions(tagExecContext.getWebUIJavascriptAPI().getAPIImpl().getWindow(tagExecContext, window));

		// Binds click on mostraDetail to funcDetails. These names must match the action item in
		// getActions and the window definition above.
		tagExecContext.getContributions().addContributions(tagExecContext.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tagExecContext.getWebUIModeDescriptor(),
			"mostraDetail", "click", "funcDetails"));

		return buffer;
	}

	/**
	 * Emits a head script defining reportIssue(). On the first call it builds an Ext form with
	 * title, email, a rich-text body and a hidden content field, inside a modal 650x350 window.
	 * Later calls reuse that window, because closeAction hide and the cancel handler only hide it.
	 * Title and email are prefilled from the definition. The form posts to the reportissue event
	 * of the errorstage ajax stage.
	 */
	private static void getReportWindow(ITagExecutionContext tagExecContext, ErrorMessageBoxDefinition errorDefinition, Map<String, String> messages) {

		StringBuffer buffer = new StringBuffer();

		// A null reportWindow marks the form and window as not built yet; the check inside
		// reportIssue relies on it.
		buffer.append("var reportWindow = null;\n");
		buffer.append("        \n");

		buffer.append("function reportIssue() {\n");
		buffer.append("    if (reportWindow == null) {\n");
		buffer.append("        reportForm = Ext.create('Ext.form.FormPanel', {\n");
		buffer.append("            layout:     'anchor',\n");
		buffer.append("            margin:     5,\n");
		buffer.append("            bodyPadding:     5,\n");
		buffer.append("            border:     false,\n");
		buffer.append("            defaults: { anchor: '100%' },\n");
		buffer.append("            fieldDefaults: { labelWidth: 120 },\n");
		buffer.append("            items: [\n");
		buffer.append("                    new Ext.form.TextField({\n");
		buffer.append("                        name:       'title',\n");
		buffer.append("                        fieldLabel: '" + messages.get("title") + "',\n");
		buffer.append("                        allowBlank: false,\n");
		// The title and the destination address pass through escapeJavaScript because they sit
		// inside single-quoted literals.
		buffer.append("                        value:      '" + escapeJavaScript(errorDefinition.getTitle()) + "'\n");
		buffer.append("                    }),\n");
		buffer.append("                    new Ext.form.TextField({\n");
		buffer.append("                        name:       'email',\n");
		buffer.append("                        fieldLabel: '" + messages.get("email") + "',\n");
		buffer.append("                        allowBlank: false,\n");
		buffer.append("                        value:      '" + escapeJavaScript(errorDefinition.getDestinationMailAddress()) + "'\n");
		buffer.append("                    }),\n");
		buffer.append("                    new Ext.form.HtmlEditor({\n");
		buffer.append("                        name:       'body',\n");
		buffer.append("                        fieldLabel: '" + messages.get("issueDescription") + "',\n");
		buffer.append("                        allowBlank: true,\n");
		buffer.append("                        enableColors: false,\n");
		buffer.append("                        enableFont: false,\n");
		buffer.append("                        enableLists: false,\n");
		buffer.append("                        enableLinks: false,\n");
		buffer.append("                        enableSourceEdit: false\n");
		buffer.append("                    }),\n");
		// The hidden content field carries the technical details gathered further down, so they
		// are submitted along with the user's text.
		buffer.append("                    new Ext.form.Hidden({name:'content'})\n");
		buffer.append("                    ],\n");
		buffer.append("            buttons: [{\n");
		buffer.append("                    text: '" + messages.get("send") + "',\n");
		buffer.append("                    handler: function(){\n");
		// Submission happens only when validation passes; title and email are required because
		// allowBlank is false.
		buffer.append("                        if(reportForm.getForm().isValid()){\n");
		buffer.append("                            reportForm.getForm().submit({\n");
		buffer.append("                                url: 'ajax?stage=errorstage&_event=reportissue',\n");
		buffer.append("                                waitMsg: '" + messages.get("sending") + "',\n");
		buffer.append("                                success: function(reportForm, resp){\n");
		buffer.append("                                    Ext.Msg.alert('" + messages.get("success") + "', '" + messages.get("successMessage") + "');\n");
		buffer.append("                                    reportWindow.close();\n");
		buffer.append("                                },\n");
		buffer.append("                                failure: function(reportForm, resp){\n");
		// The failure callback still reports success when the server's JSON has a truthy result
		// field, so both response shapes can close the window.
		buffer.append("                                    if (resp.result.result) {\n");
		buffer.append("                                        Ext.Msg.alert('" + messages.get("success") + "', '" + messages.get("successMessage") + "');\n");
		buffer.append("                                        reportWindow.close();\n");
		buffer.append("                                    }\n");
		buffer.append("                                    else\n");
		buffer.append("                                        Ext.Msg.alert('" + messages.get("failure") + "', '" + messages.get("failureMessage") + "');\n");
		buffer.append("                                }\n");
		buffer.append("                            });\n");
		buffer.append("                        }\n");
		buffer.append("                    }\n");
		buffer.append("                },{\n");
		buffer.append("                    text: '" + messages.get("cancel") + "',\n");
		buffer.append("                    handler: function(){ reportWindow.hide(); }\n");
		buffer.append("            }]\n");
		buffer.append("        });\n");
		buffer.append("\n");
		buffer.append("        reportWindow = new Ext.Window({\n");
		buffer.append("            title:         '" + messages.get("report") + "',\n");
		buffer.append("            layout:        'fit',\n");
		buffer.append("            width:         650,\n");
		buffer.append("            height:        350,\n");
		buffer.append("            closeAction:   'hide',\n");
		buffer.append("            modal:         true,\n");
		buffer.append("            animateTarget: 'reportDetail',\n");
		buffer.append("            closable:      true,\n");
		buffer.append("            resizable:     false,\n");
		buffer.append("            draggable:     true,\n");
		buffer.append("            items: [reportForm]\n");
		buffer.append("        });\n");
		buffer.append("                \n");
		// reportTechDetails is assembled once, when the window is first built. It holds a heading
		// plus the identification div's HTML, then each info panel's heading and div HTML.
		buffer.append("        reportTechDetails = '<h2>Service Details</h2>'\n");
		buffer.append("        reportTechDetails += document.getElementById('serviceIdentificationContainer').innerHTML;\n");

		// i starts at 0 and is pre-incremented, so the first panel reads infoPanel1Content,
		// matching getDetailsWindow. With panels Stack and Request it reads infoPanel1Content and
		// then infoPanel2Content.
		int i = 0;

		for (String panelID : errorDefinition.getInfoPanels().keySet()) {
			// The panel key is escaped because it becomes part of a single-quoted literal in the
			// script.
			buffer.append("        reportTechDetails += '<h2>" + escapeJavaScript(panelID) + "</h2>'\n");
			buffer.append("        reportTechDetails += document.getElementById('infoPanel" + (++i) + "Content').innerHTML;\n");

		}

		buffer.append("        reportForm.getForm().findField('content').setValue(reportTechDetails);\n");
		buffer.append("    }\n");
		buffer.append("    reportWindow.show();\n");
		buffer.append("}\n");

		JavaScriptDocumentContribution jsContrib = new JavaScriptDocumentContribution();
		// The script is placed in the document head, so reportIssue is defined at page level for
		// the report link to call.
		jsContrib.setScope(ScriptletScope.HEAD);
		jsContrib.addJavaScriptSnippet(buffer.toString());
		tagExecContext.getContributions().addContribution(jsContrib);
	}
}
