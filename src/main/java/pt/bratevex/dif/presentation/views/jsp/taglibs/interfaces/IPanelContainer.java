package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;

/**
 * A tag that collects panel definitions plus JavaScript to run when they render.
 */
public interface IPanelContainer {

	/**
	 * Takes JavaScript source as a plain String.
	 */
	public void addOnRenderAction(String jsCode);

	public void addPanel(PanelDefinition panel);

	/**
	 * Tells the container about a panel declared elsewhere and included in it. Containers that
	 * keep track of included panels override this; the others need nothing of it.
	 */
	public default void declareIncludedPanel(String panelID, String title) {
	}

	public Boolean getBindToParentPanel();

	public PanelContainerDefinition getPanelContainerDefinition();

	public boolean isPanelContainer();

}
