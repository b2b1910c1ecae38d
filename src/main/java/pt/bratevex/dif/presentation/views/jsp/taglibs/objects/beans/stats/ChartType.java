/*
 * Lists the five chart kinds: area, bar, column, line, pie.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

public enum ChartType {
	AREA,
	BAR,
	COLUMN,
	LINE,
	PIE
}
