/*
 * Read-only contract for a grid's automatic filtering: a Boolean switch plus five strings named
 * for filter select, filter delete and filters-window events.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

public interface IGridAutoFilterDefinition {
	public abstract Boolean getAutoFilter();
	public abstract String getAutoFilterBeforeFilterDelete();
	public abstract String getAutoFilterBeforeFilterSelect();
	public abstract String getAutoFilterBeforeFiltersWindow();
	public abstract String getAutoFilterOnFilterDelete();
	public abstract String getAutoFilterOnFilterSelect();

}
