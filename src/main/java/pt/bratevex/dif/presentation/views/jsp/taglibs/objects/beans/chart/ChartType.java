/*
 * Enumerates four chart kinds: area, bar, line and pie.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart;

public enum ChartType {

	/**
	 * Declaration order sets each ordinal, starting with AREA at zero.
	 */
	AREA, BAR, LINE, PIE;

}
