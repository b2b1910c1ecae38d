/*
 * Enumerates the panel kinds that a panel definition's type field can hold.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels;

public enum PanelType {

    ACCORDION, CALENDAR, GRID, INDICATOR, PROPERTIES_GRID, SIMPLE, TABS, TREE, TREE_CARD,  WIZARD

}
