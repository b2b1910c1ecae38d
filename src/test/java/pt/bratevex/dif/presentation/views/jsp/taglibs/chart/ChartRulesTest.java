/*
 * Checks chart rules against the "domainchart" stage, whose "sales" document event gives North 5
 * and South 3. Each ChartDefinition is bound to a fresh stage instance built by stage(). The tests
 * draw images with ChartGenerator, read truncated series through getDataSeries and write a
 * DocumentResponseChartImpl as a PNG. A small subclass exposes the item label generator so it can
 * be called directly.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.jfree.data.category.DefaultCategoryDataset;

import pt.bratevex.dif.controller.interfaces.DIFContext;
import pt.bratevex.dif.controller.interfaces.DIFRequest;
import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentResponseChartImpl;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartDataSeries;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartOrientation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.ChartType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ChartDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.ChartGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts.RendererConstants;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts.StandardCategoryItemLabelDIFCustomGenerator;

/** Rules: the chart types drawn, the size a chart needs, the "others" truncation, the hidden zero labels and the series a chart document draws. */
class ChartRulesTest {

	@BeforeAll
	static void stages() {
		// The stage is registered with DEMRegistryImpl directly, since these tests send no HTTP
		// requests.
		DEMRegistryImpl.register(ChartStage.class);
	}

	/** A fresh instance of the stage in a context of its own with the session, as the chart servlet finds it in the session. */
	static IStageInstance stage(String stageID, DIFSession session) throws Exception {
		// The request carries the session and stage id, and the context and the stage are linked
		// both ways, so each can reach the other and the session.
		DIFRequest request = new DIFRequest();
		request.setSession(session);
		request.setStage(stageID);
		DIFContext context = new DIFContext(request);
		IStageInstance stage = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage(stageID).getInstance();
		stage.setContext(context);
		context.setStageInstance(stage);
		return stage;
	}

	private static ChartDefinition salesChart(ChartType type) throws Exception {
		// Each call builds a new stage instance and session, so charts from different tests share
		// no state.
		ChartDefinition chart = new ChartDefinition(stage("domainchart", new DIFSession("domainchartrules")), "sales", "sales", null, null, null, null);
		chart.setType(type);
		chart.setWidth(300);
		chart.setHeight(200);
		return chart;
	}

	@Test
	void everyChartTypeIsDrawnAndBarsAreHorizontalColumnsVertical() throws Exception {
		// Every type must give a 300x200 image. Drawing sets the orientation: horizontal for BAR
		// and vertical for COLUMN.
		for (ChartType type : ChartType.values()) {
			ChartDefinition chart = salesChart(type);
			BufferedImage image = ChartGenerator.getChart(chart);
			assertNotNull(image, type.name());
			assertEquals(300, image.getWidth());
			assertEquals(200, image.getHeight());
			if (type == ChartType.BAR)
				assertEquals(ChartOrientation.HORIZONTAL, chart.getChartOrientation());
			if (type == ChartType.COLUMN)
				assertEquals(ChartOrientation.VERTICAL, chart.getChartOrientation());
		}
	}

	@Test
	void noImageWithoutATypeOrASize() throws Exception {
		// A null type gives no image, and so does a height of 0.
		assertNull(ChartGenerator.getChart(salesChart(null)));
		ChartDefinition noHeight = salesChart(ChartType.PIE);
		noHeight.setHeight(0);
		assertNull(ChartGenerator.getChart(noHeight));
	}

	@Test
	void limitToFirstKeepsTheFirstCategoriesAndAddsTheRestAsOthers() throws Exception {
		ChartDefinition chart = salesChart(ChartType.COLUMN);
		// Keeping only the first category leaves North 5, and South's 3 goes into one "others"
		// entry named "Rest", placed after the kept category.
		chart.setLimitToFirst(1);
		chart.setShowOthersElement(true);
		chart.setOthersDescription("Rest");
		Map<String, ChartDataSeries> series = chart.getDataSeries();
		assertEquals(Map.of("North", new BigDecimal(5), "Rest", new BigDecimal(3)), series.get("Sales"));
		assertEquals("[North, Rest]", series.get("Sales").keySet().toString());

		ChartDefinition noOthers = salesChart(ChartType.COLUMN);
		noOthers.setLimitToFirst(1);
		// Without the others element, the remaining categories are simply dropped.
		assertEquals("{North=5}", noOthers.getDataSeries().get("Sales").toString());
	}

	@Test
	void aChartDocumentDrawsTheSeriesAddedToIt() throws Exception {
		IStageInstance stage = stage("domainchart", new DIFSession("domainchartdocument"));
		ChartDefinition chart = new ChartDefinition(stage, "plain", null, null, null, null, null);
		chart.setType(ChartType.COLUMN);
		chart.setWidth(300);
		chart.setHeight(200);
		// The definition is saved under the stage, and the request is given the unique chart id,
		// so the document finds the chart the way the chart servlet does.
		ChartDefinitionUtility.saveChartDefinition(stage, chart);
		DIFRequest request = (DIFRequest) stage.getContext().getRequest();
		request.addRawParameter("id", new String[] { ChartDefinitionUtility.getUniqueChartID("domainchart", "plain") });
		DocumentResponseChartImpl document = new DocumentResponseChartImpl(request, "plain");
		document.addDataSeries("Sales", Map.of("North", BigDecimal.ONE));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		document.writeData(png);
		// The PNG must contain the first rainbow colour, the one the single added series is drawn
		// in.
		assertTrue(ChartTest.hasPixel(ImageIO.read(new ByteArrayInputStream(png.toByteArray())), RendererConstants.rainbowColors[0]));
	}

	@Test
	void zeroValuesGetNoLabel() {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// A zero value gets no label, while 7 gets "7" from the "{2}" pattern, which shows the
		// value.
		dataset.setValue(BigDecimal.ZERO, "Sales", "North");
		dataset.setValue(new BigDecimal(7), "Sales", "South");
		LabelGenerator labels = new LabelGenerator();
		assertNull(labels.label(dataset, 0, 0));
		assertEquals("7", labels.label(dataset, 0, 1));
	}

	/**
	 * Exposes the protected generateLabelString so the test can call it directly with a dataset.
	 */
	private static class LabelGenerator extends StandardCategoryItemLabelDIFCustomGenerator {
		private static final long serialVersionUID = 1L;

		LabelGenerator() {
			super("{2}", java.text.NumberFormat.getNumberInstance());
		}

		String label(DefaultCategoryDataset dataset, int row, int column) {
			return generateLabelString(dataset, row, column);
		}
	}
}
