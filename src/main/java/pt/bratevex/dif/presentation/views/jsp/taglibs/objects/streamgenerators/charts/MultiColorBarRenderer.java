/*
 * Category bar renderer whose series paint comes from RendererConstants.rainbowColors, indexed by
 * series modulo the palette length, so series 17 of the 17-color palette wraps back to the first
 * color.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts;

import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer;

public class MultiColorBarRenderer extends BarRenderer {

	private static final long serialVersionUID = -5894109492045698424L;

	public MultiColorBarRenderer() {
		super();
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
