/*
 * Declares a Column subtype with no members of its own, so it behaves exactly like Column.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Column;

public class AdditionalColumn extends Column {

	private static final long	serialVersionUID	= -2958657063765005343L;

}
