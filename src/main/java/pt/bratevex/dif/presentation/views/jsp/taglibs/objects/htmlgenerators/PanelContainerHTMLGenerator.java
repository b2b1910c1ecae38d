/*
 * Creates top-level panel containers. getNewParentPanel returns a container definition bound to a
 * freshly written placeholder div. getPanelContainer writes a container's markup and, in
 * rich-client mode, registers the JavaScript that builds it in the tag context's contributions.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class PanelContainerHTMLGenerator {

	/**
	 * Prints the placeholder straight to the JSP output instead of a buffer; the writer's
	 * IOException propagates.
	 */
	public static PanelContainerDefinition getNewParentPanel(String id, JspWriter out) throws IOException {
		StringBuffer buffer = new StringBuffer();
		PanelContainerDefinition parentPanel = getNewParentPanel(id, buffer);
		out.print(buffer);
		return parentPanel;
	}

	/**
	 * For id "grid1", the container is "grid1Main" and renders into div "grid1MainContainer". The
	 * caller must output the buffer so the script can find that div.
	 */
	public static PanelContainerDefinition getNewParentPanel(String id, StringBuffer buffer) {
		PanelContainerDefinition containerDefinition = new PanelContainerDefinition(id + "Main");
		containerDefinition.setTargetElementID(id + "MainContainer");
		// Placeholder element the panel is rendered into
		buffer.append("<div id=\"" + id + "MainContainer\"></div>");
		return containerDefinition;
	}
	
	public static StringBuffer getPanelContainer(IDIF2TagExecutionContext tagExecContext, PanelContainerDefinition panelContainerDefinition, String body) throws ConfigurationException {
		StringBuffer buffer = new StringBuffer();

		// Assign a generated ID when none was set
		if (panelContainerDefinition.getId() == null) {
			panelContainerDefinition.setId(tagExecContext.getComponentGeneratedId());
		}
		
		// Rich client: when no target element is set, an empty div named <id>Container is emitted;
		// the body follows in both cases.
		if (tagExecContext.getUILevel() == UILevel.RICH_CLIENT) {
			if (panelContainerDefinition.getTargetElementID() == null) {
				panelContainerDefinition.setTargetElementID(panelContainerDefinition.getId() + "Container");
				buffer.append("<div id=\"" + panelContainerDefinition.getTargetElementID() + "\"></div>\n");
				
				if (body != null) {
					buffer.append(body + "\n");
				}
			}
			else {
				if (body != null) {
					buffer.append(body + "\n");
				}
			}
		
			tagExecContext.getContributions().addContributions(tagExecContext.getWebUIJavascriptAPI().getAPIImpl().getPanelContainer(tagExecContext, panelContainerDefinition));
		}
		else {
			// Plain HTML: if a target element is already set, nothing is written. Otherwise the
			// body is wrapped in a simpleopenbox div with an optional h3 title.
			if (panelContainerDefinition.getTargetElementID() == null) {
				panelContainerDefinition.setTargetElementID(panelContainerDefinition.getId() + "Container");
				buffer.append("<div id=\"" + panelContainerDefinition.getTargetElementID() + "\" class=\"simpleopenbox\">\n");
				if (panelContainerDefinition.getTitle() != null) {
					buffer.append("<h3>" + panelContainerDefinition.getTitle() + "</h3>\n");
				}
				buffer.append("<div class=\"content\">\n");
				if (body != null) {
					buffer.append(body + "\n");
				}
				buffer.append("</div></div>\n");
			}
		}

		return buffer;
	}
	
}
