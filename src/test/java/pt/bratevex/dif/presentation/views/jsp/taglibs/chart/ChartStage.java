/*
 * Defines the "domainchart" stage, whose "sales" document event returns a chart document with one
 * "Sales" series, North 5 and then South 3. ChartRulesTest builds its charts on this data.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentResponseChartImpl;

/** A stage whose page draws a chart of the sales by region its document event gives. */
@StageDefinition(id = "domainchart", name = "Chart", service = "testservice")
public class ChartStage {

	@Context
	protected IDIFContext context;

	@View(target = "/domain/chart.jsp")
	protected ViewObject view;

	@OnDocument("sales")
	public IDocumentResponse sales() {
		// LinkedHashMap keeps North before South, so a limit of one category keeps North and folds
		// South into the others entry.
		Map<String, BigDecimal> data = new LinkedHashMap<String, BigDecimal>();
		data.put("North", new BigDecimal(5));
		data.put("South", new BigDecimal(3));
		DocumentResponseChartImpl chart = new DocumentResponseChartImpl(context.getRequest(), "sales");
		chart.addDataSeries("Sales", data);
		return chart;
	}
}
