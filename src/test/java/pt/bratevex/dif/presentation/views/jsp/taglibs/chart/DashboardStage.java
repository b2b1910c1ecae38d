package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Area;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.ChartType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.IIndicatorDataProvider;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.IndicatorData;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.IndicatorDataProviderFromList;

/**
 * A stage whose page shows the dashboard of the manager "domainsales": area "sales" with the indicator "byRegion", whose
 * records give the sales ("value") and the returns ("value2") of each region as numbers, and the indicator
 * "byRegionList", whose data come from a list of rows with the sales only.
 */
@StageDefinition(id = "domaindashboard", name = "Dashboard", service = "testservice")
public class DashboardStage {

	static {
		Area area = new Area("sales", "Sales");
		DashboardManager.getInstance("domainsales").addArea(area);
		IndicatorData indicator = new IndicatorData("byRegion", "Sales by region", new RegionRecords());
		indicator.addSeries(ChartType.COLUMN, "Returns", "Returns", "value2");
		indicator.addSeries(ChartType.LINE, "Sales", "Sales", "value");
		area.addIndicator(indicator);
		IndicatorData fromList = new IndicatorData("byRegionList", "Sales by region", new IndicatorDataProviderFromList(
				Arrays.asList(row("n", "North", 5), row("s", "South", 3))));
		fromList.addSeries(ChartType.COLUMN, "Sales", "Sales", "value");
		area.addIndicator(fromList);
	}

	/** A row of a list indicator: key, description and value only. */
	private static GenericBeanAttributes row(String key, String region, int sales) {
		GenericBeanAttributes row = new GenericBeanAttributes();
		row.setAttribute("key", key);
		row.setAttribute("desc", region);
		row.setAttribute("value", sales);
		return row;
	}

	@Context
	protected IDIFContext context;

	@View(target = "/domain/dashboard.jsp")
	protected ViewObject view;

	/** The data of the list indicator. */
	@OnAJAX("regionList")
	public IJSONResponse regionList() throws Exception {
		return DashboardManager.getInstance("domainsales").getAreas().get("sales").getIndicators().get("byRegionList").getData(context,
				new HashMap<String, Object>());
	}

	/** The records a data miner query would give: numbers, by region ("desc"). */
	static class RegionRecords implements IIndicatorDataProvider {

		@Override
		public IJSONResponse getData(IndicatorData indicator, IDIFContext context, Map<String, Object> parameters) {
			List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
			records.add(record("North", 5, 1));
			records.add(record("South", 3, 2));
			return new JSONResponseGrid(context) {
				@Override
				public Map<String, Object> getResponse(IDIFContext ctx) {
					Map<String, Object> response = new LinkedHashMap<String, Object>();
					response.put("result", records);
					return response;
				}
			};
		}

		private static Map<String, Object> record(String region, int sales, int returns) {
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			record.put("desc", region);
			record.put("value", new BigDecimal(sales));
			record.put("value2", new BigDecimal(returns));
			return record;
		}

		@Override
		public void refreshData(IndicatorData indicator) {
		}
	}
}
