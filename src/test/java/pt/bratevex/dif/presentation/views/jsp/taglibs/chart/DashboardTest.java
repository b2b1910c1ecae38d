/*
 * Registers the dashboard stage, loads its page with the cookie-keeping client of ChartTest, and
 * checks the dashboard manager script that the page writes for manager "domainsales". It also
 * checks the PNGs of two indicator charts. The chart URLs come from the page itself, and the same
 * client then fetches them, so the page request must come first in the same session. Each chart is
 * checked for the rainbow colour of each of its series.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static pt.bratevex.dif.presentation.views.jsp.taglibs.chart.ChartTest.chartSource;
import static pt.bratevex.dif.presentation.views.jsp.taglibs.chart.ChartTest.hasPixel;
import static pt.bratevex.dif.presentation.views.jsp.taglibs.chart.ChartTest.page;
import static pt.bratevex.dif.presentation.views.jsp.taglibs.chart.ChartTest.png;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts.RendererConstants;

/**
 * The dashboard browser and an indicator panel write the data miner's dashboard manager script for their manager,
 * and a chart of a dashboard indicator is drawn from the indicator's series.
 */
class DashboardTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(DashboardStage.class);
	}

	@Test
	void dashboardIndicatorPanelAndIndicatorChart() throws Exception {
		// The dashboard browser renders into div "stats", with configuration "regional" and the
		// active profile region=north.
		String page = page("page?stage=domaindashboard");
		assertTrue(page.contains("<div id=\"stats\"></div>"), page);
		assertTrue(page.contains("var statsPanel = Ext.create('ddm.DashboardManager', {"));
		// The expected script is matched with its exact newlines and indentation, so any change in
		// the tag's whitespace breaks these checks.
		assertTrue(page.contains("configurationID: 'regional',\n            managerID: 'domainsales',"));
		assertTrue(page.contains("renderTo : 'stats',\n            activeProfiles : {\n                'region' : 'north'},"));
		assertTrue(page.contains("indicatorComponentDashBoardProviderdomainsales = Ext.create('ddm.DashboardManager', {"));
		// The indicator panel asks for the chart of indicator "byRegion" of area "sales", in
		// component "domaindashboard_compid0".
		assertTrue(page.contains("byRegionCompIndicatorDef = indicatorComponentDashBoardProviderdomainsales.getChartInPanel("
				+ "'domaindashboard_compid0', 'sales', 'byRegion', 1, false);"));

		// the chart takes its type (columns) and its two series from the indicator
		BufferedImage chart = png(chartSource(page, "regions"));
		// The indicator "byRegion" has two series, "Returns" and "Sales", so the first two rainbow
		// colours are expected.
		assertTrue(hasPixel(chart, RendererConstants.rainbowColors[0]));
		assertTrue(hasPixel(chart, RendererConstants.rainbowColors[1]));
	}

	@Test
	void listIndicatorAnswersItsRowsAndItsChartDrawsTheirBars() throws Exception {
		// The list indicator's AJAX answer carries the rows as given, with the value 5 written as
		// the string "5".
		String data = get("ajax/domaindashboard/regionList");
		assertTrue(data.contains("\"desc\":\"North\"") && data.contains("\"value\":\"5\""), data);
		// The list indicator has one series, so only the first rainbow colour is checked.
		assertTrue(hasPixel(png(chartSource(page("page?stage=domaindashboard"), "regionList")), RendererConstants.rainbowColors[0]));
	}
}
