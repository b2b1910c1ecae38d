/*
 * Defines a panel container tag that always has the ACCORDION type and can start with every inner
 * panel collapsed. The type is forced in doStartTag. The collapse flags are set on the inner panel
 * definitions just before the inherited buildPanels renders them.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class Accordion extends AbstractPanelContainer {

	private static final long serialVersionUID = -2167305586760224325L;

	private boolean autoOpenFirstPanel         = true;

	@Override
	protected void buildPanels(JspWriter out, PanelContainerDefinition panelContainerDefinition) throws IOException, ConfigurationException {
		// When autoOpenFirstPanel is false, every inner panel is marked collapsed; when it is
		// true, the panels keep the flags they were given.
		if (!getAutoOpenFirstPanel()) {
			for (PanelDefinition panel : panelContainerDefinition.getInnerPanels()) {
				panel.setCollapsed(true);
			}
		}

		super.buildPanels(out, panelContainerDefinition);
	}

	@Override
	protected void cleanUp() {
		super.cleanUp();
		autoOpenFirstPanel = true;
		super.cleanUp();
	}

	@Override
	public int doStartTag() throws JspException {
		// The type is set on every start because cleanUp resets it to SIMPLE, and it must be in
		// place before the definition copies it.
		setType(PanelType.ACCORDION);
		return super.doStartTag();
	}

	public Boolean getAutoOpenFirstPanel() {
		return autoOpenFirstPanel;
	}

	public void setAutoOpenFirstPanel(Boolean autoOpenFirstPanel) {
		this.autoOpenFirstPanel = autoOpenFirstPanel;
	}

}
