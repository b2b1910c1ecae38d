/*
 * Turns a report area bound to a dashboard indicator into HTML holding the chart as an inline PNG.
 * It finds the indicator through the report instance's dashboard manager and builds a fixed-size
 * chart definition. A missing chart image is replaced by a bundled "unavailable.png". The bytes
 * are base64-encoded into an img data URI.
 */
package pt.bratevex.dif.presentation.reports;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.jfree.chart.ChartUtilities;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.dataminer.definition.IIndicator;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.presentation.views.jsp.taglibs.chart.ChartServlet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ChartDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.ChartGenerator;
import pt.bratevex.dif.reporting.engine.ReportAreaResult;
import pt.bratevex.dif.reporting.engine.ReportGenerationConfig;
import pt.bratevex.dif.reporting.engine.ReportTemplateManager;
import pt.bratevex.dif.reporting.engine.processors.IReportTemplateAreaProcessor;

/**
 * Implements the processing of a chart Area
 *
 */
public class ReportTemplateAreasProcessorChartImpl implements
		IReportTemplateAreaProcessor {

	/**
	 * Renders the area's chart as an embedded base64 PNG image.
	 */
	@Override
	public ReportAreaResult processArea(ReportAreaResult reportAreaResult, IStageInstance stageInstance, Map<String, Object> ctxVars, ReportGenerationConfig config) throws Exception {

		// Resolves the dashboard manager registered for this area's report instance.
		DashboardManager dashBoardManager       = ReportTemplateManager.getInstance().getDashboardManagerForReportInstance(reportAreaResult.getArea().getReportInstance().getId());
		// The indicator is looked up in the dashboard area keyed by the manager's own id, using
		// the unique id of the indicator configured on the report area.
		IIndicator       indicator              = dashBoardManager.getAreas().get(dashBoardManager.getId()).getIndicators().get(reportAreaResult.getArea().getIndicator().getUniqueId());

		// With no matching indicator, the result is returned with its content untouched.
		if (indicator != null) {
			// The dashboard id fills two arguments. The report instance's business key is passed
			// as a "businesskey=" parameter string.
			ChartDefinition  chartDefinition = new ChartDefinition(stageInstance, reportAreaResult.getArea().getId().toString(), null, dashBoardManager.getId(), dashBoardManager.getId(), indicator.getId(), "businesskey="+reportAreaResult.getArea().getReportInstance().getBusinessKey());
			
			// Charts in reports are always rendered at 500 by 300 pixels.
			chartDefinition.setWidth ( 500 );
			chartDefinition.setHeight( 300 );
			
			BufferedImage chartImage                = ChartGenerator.getChart ( chartDefinition );
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			
			if ( chartImage != null ){
				ChartUtilities.writeBufferedImageAsPNG ( output, chartImage );
			} else{
				// The fallback image is loaded as a class resource next to ChartServlet. If it is
				// absent, output stays empty and the img carries an empty data URI.
				InputStream imageStream = ChartServlet.class.getResourceAsStream("unavailable.png");
				if (imageStream != null) {
					byte[] buffer = new byte[1024];
					int  len;
					// Copies the stream in chunks of up to 1024 bytes, stopping when read returns
					// -1 at end of stream.
					while ((len = imageStream.read(buffer)) > 0) {
						output.write(buffer, 0, len);
					}
					imageStream.close();
				} 
			}
			
		    // Base64 output is plain ASCII, so decoding it as UTF-8 yields the same characters.
		    String imageBase64 = new String(Base64.encodeBase64(output.toByteArray()), "UTF-8");
			reportAreaResult.setAreaContent("<img src=\"data:image/png;base64,"+imageBase64+"\"/>");

		}

		return reportAreaResult;
	}
}
