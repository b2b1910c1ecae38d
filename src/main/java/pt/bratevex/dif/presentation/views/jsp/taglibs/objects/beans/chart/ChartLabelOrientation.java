/*
 * Names the category label angles a chart can use and maps each one to the JFreeChart
 * CategoryLabelPositions constant of the same name.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart;

import org.jfree.chart.axis.CategoryLabelPositions;

/**
 * Represents the label orientation in a chart.
 */
public enum ChartLabelOrientation {

    DOWN_45, DOWN_90, STANDARD, UP_45, UP_90;

    public CategoryLabelPositions getCategoryLabelPosition() {

	if (this == DOWN_45) {
	    return CategoryLabelPositions.DOWN_45;
	} else if (this == DOWN_90) {
	    return CategoryLabelPositions.DOWN_90;
	} else if (this == UP_45) {
	    return CategoryLabelPositions.UP_45;
	} else if (this == UP_90) {
	    return CategoryLabelPositions.UP_90;
	} else {
	    // Only STANDARD reaches this final branch.
	    return CategoryLabelPositions.STANDARD;
	}
    }

}
