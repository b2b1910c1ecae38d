/*
 * Lets a container collect inner panel IDs that must be refreshed.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

public interface IPanelMustRefreshPanelsContainer {

	public void addInnerPanelIDToRefresh(String innerPanelID);
}
