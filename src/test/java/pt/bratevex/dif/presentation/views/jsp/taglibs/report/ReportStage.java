/*
 * Builds report instance 71 of template 7 with three areas, once, when the class loads, and hooks
 * a sales indicator into the dashboard of that instance. The instance and areas go into the report
 * manager's datasets. The chart area's indicator id matches the IndicatorData registered on the
 * dashboard, and SalesOfTheReport answers that indicator's data from the report's business key.
 * The stage itself only names the editor view.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.report;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.ReportManagerService;
import pt.bratevex.dif.dem.managers.impl.model.data.Indicator;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceArea;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplate;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplateArea;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.ChartType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.IIndicatorDataProvider;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.IndicatorData;
import pt.bratevex.dif.reporting.engine.ReportTemplateManager;

/**
 * A stage whose page edits the report instance 71 ("Annual report", business key "AR-2024") of template 7: an optional
 * area the user may change, a mandatory template area still empty and a chart of the report's sales by quarter.
 */
@StageDefinition(id = "domainreport", name = "Report", service = "testservice")
public class ReportStage {

	/**
	 * Shared with ReportPreviewStage, which touches it to force this class's static block to run.
	 */
	static final ReportInstance REPORT = new ReportInstance();

	static {
		// Any failure is rethrown unchecked, so loading the class then fails with
		// ExceptionInInitializerError.
		try {
			ReportTemplate template = new ReportTemplate();
			template.setAttribute("id", 7L);
			ReportTemplateArea signatureTemplate = new ReportTemplateArea();
			signatureTemplate.setAttribute("id", 77L);
			// The instance id is the string 71, the same key handed to the dashboard lookup below.
			// The area ids are longs.
			REPORT.setAttribute("id", "71");
			REPORT.setAttribute("reportTemplate", template);
			REPORT.setAttribute("businessKey", "AR-2024");
			REPORT.setAttribute("title", "Annual report");
			ReportManagerService reports = new ReportManagerService();
			reports.getReportInstanceDataSet().insert(REPORT);
			// This area is customizable, placed first and has content, so it is the one the user
			// may change. It is drawn as divContentAreaID710.
			ReportInstanceArea area = new ReportInstanceArea();
			area.setAttribute("id", 710L);
			area.setAttribute("reportInstance", REPORT);
			area.setAttribute("title", "Summary");
			area.setAttribute("type", "HTML");
			area.setAttribute("position", "1");
			area.setAttribute("customizable", true);
			area.setAttribute("content", "<p>Sales grew</p>");
			reports.getReportInstanceAreaDataSet().insert(area);
			// Tied to template area 77 and mandatory, with no content set.
			ReportInstanceArea signature = new ReportInstanceArea();
			signature.setAttribute("id", 711L);
			signature.setAttribute("reportInstance", REPORT);
			signature.setAttribute("reportTemplateArea", signatureTemplate);
			signature.setAttribute("title", "Signature");
			signature.setAttribute("type", "HTML");
			signature.setAttribute("position", "2");
			signature.setAttribute("mandatory", true);
			reports.getReportInstanceAreaDataSet().insert(signature);

			Indicator indicator = new Indicator();
			// Must equal the id of the IndicatorData below so the chart area finds its data.
			indicator.setAttribute("uniqueId", "salesOfTheReport");
			ReportInstanceArea chart = new ReportInstanceArea();
			chart.setAttribute("id", 712L);
			chart.setAttribute("reportInstance", REPORT);
			chart.setAttribute("indicator", indicator);
			chart.setAttribute("title", "Sales");
			chart.setAttribute("type", "CHART");
			chart.setAttribute("position", "3");
			reports.getReportInstanceAreaDataSet().insert(chart);
			// Fetches the dashboard of instance 71. The indicator goes into the area keyed by the
			// manager's own id.
			DashboardManager charts = ReportTemplateManager.getInstance().getDashboardManagerForReportInstance("71");
			IndicatorData sales = new IndicatorData("salesOfTheReport", "Sales", new SalesOfTheReport());
			sales.addSeries(ChartType.COLUMN, "Sales", "Sales", "value");
			charts.getAreas().get(charts.getId()).addIndicator(sales);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Context
	protected IDIFContext context;

	/** The sales by quarter of the report its business key names. */
	static class SalesOfTheReport implements IIndicatorDataProvider {

		@Override
		public IJSONResponse getData(IndicatorData indicator, IDIFContext context, Map<String, Object> parameters) {
			List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
			// Rows come only when the businesskey parameter equals AR-2024. Any other key returns
			// an empty result.
			if ("AR-2024".equals(parameters.get("businesskey")))
				for (String quarter : new String[] {"Q1", "Q2"}) {
					Map<String, Object> record = new LinkedHashMap<String, Object>();
					record.put("desc", quarter);
					// The quarter's digit becomes its value: Q1 gives 1 and Q2 gives 2.
					record.put("value", new BigDecimal(quarter.substring(1)));
					records.add(record);
				}
			// getResponse is overridden to answer only the result list built above.
			return new JSONResponseGrid(context) {
				@Override
				public Map<String, Object> getResponse(IDIFContext ctx) {
					return Map.of("result", records);
				}
			};
		}

		@Override
		public void refreshData(IndicatorData indicator) {
		}
	}

	@View(target = "/domain/report.jsp")
	protected ViewObject view;
}
