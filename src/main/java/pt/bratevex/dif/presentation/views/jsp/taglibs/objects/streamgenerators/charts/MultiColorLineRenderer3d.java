/*
 * 3D line renderer that colors each item by its row index modulo the rainbow palette length, so
 * all items of one row share a color.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts;

import java.awt.Paint;

import org.jfree.chart.renderer.category.LineRenderer3D;

public class MultiColorLineRenderer3d extends LineRenderer3D {

	private static final long serialVersionUID = 1654105993121959103L;

	@Override
	public Paint getItemPaint(int row, int column) {
		return RendererConstants.rainbowColors[row % RendererConstants.rainbowColors.length];
	}

}
