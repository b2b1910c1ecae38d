/*
 * Takes a grid column definition with the current context and returns the column to use in its
 * place.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;

public interface IColumnCustomizer {

	GridColumn customizeColumn(IDIFContext context, GridColumn columnDefinition);

}
