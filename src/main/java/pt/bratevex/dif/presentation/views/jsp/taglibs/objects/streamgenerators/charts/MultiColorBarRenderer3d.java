/*
 * A 3D variant of the rainbow bar renderer: series paint cycles through
 * RendererConstants.rainbowColors by series index modulo the palette length.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts;

import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer3D;

public class MultiColorBarRenderer3d extends BarRenderer3D {

	private static final long serialVersionUID = 1654105993121959103L;

	public MultiColorBarRenderer3d() {
		// Passes x and y offsets of 5 to BarRenderer3D, setting the depth of the drawn 3D effect.
		super(5, 5);
	}

	@Override
	public Paint getItemPaint(int row, int column) {
		return super.getItemPaint(row, column);
	}

	@Override
	public Paint getSeriesPaint(int series) {
		return RendererConstants.rainbowColors[series % RendererConstants.rainbowColors.length];
	}

}
