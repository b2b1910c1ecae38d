/*
 * Maps the chart orientation setting to JFreeChart's PlotOrientation, giving VERTICAL for every
 * constant other than HORIZONTAL.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart;

import org.jfree.chart.plot.PlotOrientation;

/**
 * Represents the orientation in a chart.
 * 
 */
public enum ChartOrientation {

	HORIZONTAL, VERTICAL;

	public PlotOrientation getPlotOrientation() {
		if (this == HORIZONTAL) {
			return PlotOrientation.HORIZONTAL;
		} else {
			return PlotOrientation.VERTICAL;
		}
	}

}
