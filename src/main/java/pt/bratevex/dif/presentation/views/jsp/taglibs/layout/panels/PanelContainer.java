/*
 * A panel container tag whose definition can be set from outside. cleanUp drops that definition,
 * so a reused instance starts without one unless the setter is called again before rendering.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;

public class PanelContainer extends AbstractPanelContainer {

	private static final long	serialVersionUID	= 1233988927523339279L;

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#cleanUp()
	 */
	@Override
	protected void cleanUp() {

		super.cleanUp();
		this.panelContainerDefinition = null;
	}
	
	/**
	 * @param panelContainerDefinition the panelContainerDefinition to set
	 */
	public void setPanelContainerDefinition(PanelContainerDefinition panelContainerDefinition) {
	
		this.panelContainerDefinition = panelContainerDefinition;
	}
}
