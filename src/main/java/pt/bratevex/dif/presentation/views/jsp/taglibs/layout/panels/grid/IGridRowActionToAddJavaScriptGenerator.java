/*
 * Produces JavaScript code, as a string, for a row action definition within a given grid.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;

public interface IGridRowActionToAddJavaScriptGenerator {

	public String getJavaScriptCode(Grid grid, RowActionDefinition rowActionDefinition);
}
