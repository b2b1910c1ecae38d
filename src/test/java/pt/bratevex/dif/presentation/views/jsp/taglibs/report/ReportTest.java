/*
 * Checks the report page in two requests, both for report instance 71. The page request checks the
 * generated editor script. The data provider request returns the areas as JSON, and the test picks
 * out the chart's base64 PNG and decodes it to check the image's size and colour.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.chart.ChartTest;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts.RendererConstants;

/**
 * The report areas editor writes the report editor script for its report instance, and the areas the editor then
 * asks for come back rendered: text areas as their HTML, chart areas as an embedded PNG.
 */
class ReportTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		// Runs once, before any test sends a request, so the domainreport stage is known to the
		// host.
		register(ReportStage.class);
	}

	@Test
	void reportEditorAndItsAreas() throws Exception {
		String page = get("page?stage=domainreport");
		assertTrue(page.contains("<div id=\"reportEditoreditor\"></div>"), page);
		// The dashboard manager's ID is "ReportInstance" joined to the instance id, so a change to
		// the instance id must be made here and in the two URLs below.
		assertTrue(page.contains("var editorIndicatorManager = Ext.create('ddm.DashboardManager', {doNotRender: true, managerID: 'ReportInstance71'});"));
		assertTrue(page.contains("var extvar_editor = Ext.create('reports.reportEditor', {"));
		assertTrue(page.contains("reportInstanceID: '71',\n            renderTo : 'reportEditoreditor',"));
		assertTrue(page.contains("handler : function(){approve();}"));

		// The answer is JSON, so the area HTML inside it is escaped: each attribute quote arrives
		// as \" and each closing slash as \/, which is why the expected text below carries those
		// escapes.
		String areas = get("ajax/DataProvider/reportInstanceAreas?reportInstanceID=71&reportID=editor");
		assertTrue(areas.contains("\"total\":3"), areas);
		assertTrue(areas.contains("<div id=\\\"divContentAreaID710\\\" class=\\\"divContentArea clearboth margintop30 reportEditorareasTableBorder\\\" ><p>Sales grew<\\/p><\\/div>"));

		// In the regex, \\\\\" matches a literal backslash and then a quote, which is the JSON
		// escape around the img src. [^\\\\]+ captures the base64 up to the next backslash, and
		// base64 text holds no backslash.
		Matcher chart = Pattern.compile("divContentAreaID712[^>]*><img src=\\\\\"data:image/png;base64,([^\\\\]+)\\\\\"").matcher(areas);
		assertTrue(chart.find(), areas);
		// If the bytes are not a readable image, ImageIO.read returns null and the size checks
		// fail with a NullPointerException instead of an assertion message.
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(chart.group(1))));
		assertEquals(500, png.getWidth());
		assertEquals(300, png.getHeight());
		// Finding the first rainbow colour shows that a series was drawn on the chart, not just an
		// empty 500 by 300 frame.
		assertTrue(ChartTest.hasPixel(png, RendererConstants.rainbowColors[0]), "the report's sales are drawn");
	}
}
