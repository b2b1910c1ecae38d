package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ChartDefinition;

/**
 * This class is responsible to verify the parameters of a chart by looking in
 * the servlet path and turning an id into its object in the session with its
 * parameters changed
 */
public class ChartDefinitionUtility {

	public static final String										CHART_HEIGHT_PARAMETER_NAME	= "height";
	public static final String										CHART_ID_PARAMETER_NAME		= "chartID";
	public static final String										CHART_WIDTH_PARAMETER_NAME	= "width";

	private static final String										CHART_ID_PREFIX				= "ChartID:";

	/**
	 * 
	 * Verify if the chart is sent in the request, to turn it to dynamic charts.
	 * Parses it sent parameters and retrieves it from the session:
	 * 
	 * @param difRequest
	 * @return ChartRequest
	 */
	public static ChartDefinition getChartDefinition(IDIFRequest difRequest) {

		return getChartDefinition(difRequest.getSession(), difRequest.getParameters());

	}

	public static ChartDefinition getChartDefinition(IDIFSession session, Map<String, ? extends Object> parameters) {

		String[] chartID = (String[]) parameters.get("id");
		ChartDefinition chartDefinition = null;
		if (session != null && chartID != null && chartID.length > 0) {
			chartDefinition = (ChartDefinition) session.getAttribute(chartID[0].toLowerCase());
			Object height = parameters.get(CHART_HEIGHT_PARAMETER_NAME);
			Object width = parameters.get(CHART_WIDTH_PARAMETER_NAME);
			if (height != null && chartDefinition != null) {
				chartDefinition.setHeight(Integer.parseInt(((String[]) height)[0].toString()));
			}
			if (width != null && chartDefinition != null) {
				chartDefinition.setWidth(Integer.parseInt(((String[]) width)[0].toString()));
			}
		}
		return chartDefinition;
	}

	public static String getUniqueChartID(String stageID, String chartID) {

		return (CHART_ID_PREFIX + stageID + ":" + chartID.toString()).toLowerCase();
		
	}

	public static void saveChartDefinition(IDIFRequest difRequest, ChartDefinition chartDefinition) {

		difRequest.getSession().addAttribute(getUniqueChartID(difRequest.getStage(), chartDefinition.getId()), chartDefinition);
	}
	
	public static void saveChartDefinition(IStageInstance stageInstance, ChartDefinition chartDefinition) {

		stageInstance.getContext().getSession().addAttribute(getUniqueChartID(stageInstance.getID(), chartDefinition.getId()), chartDefinition);

	}
}
