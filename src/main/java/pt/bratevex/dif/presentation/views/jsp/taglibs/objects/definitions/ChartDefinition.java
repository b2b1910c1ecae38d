/*
 * Holds the settings of one chart and loads its data series on demand. getDataSeries gets the data
 * from one of two places. If a document event ID is set, it uses that event's response, found
 * through the stage instance. Otherwise it uses an indicator looked up by manager, area and
 * indicator ID in the session's active profile. The result is cached in the dataSeries field. When
 * limitToFirst is set, each read keeps only the first categories of the first series and can fold
 * the rest into one extra category. getShowLegend depends on that cached field, so its default
 * answer changes once the data has been loaded.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.commons.lang.math.NumberUtils;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Area;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.ChartType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.dataminer.definition.IIndicator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Series;
import pt.bratevex.dif.presentation.ddm.session.DDMSession;
import pt.bratevex.dif.presentation.ddm.session.IDDMSession;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentResponseChartImpl;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.chart.Chart;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartDataSeries;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartLabelOrientation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart.ChartOrientation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.AbstractIndicator;
import pt.bratevex.dif.utils.cache.CacheInfo;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class ChartDefinition {

	ChartOrientation		   chartOrientation				  = ChartOrientation.HORIZONTAL;
	private String			   areaID;
	private CacheInfo		   cacheInfo					  = null;
	private ChartLabelOrientation categoryLabelOrientation	  = ChartLabelOrientation.STANDARD;
	private Color			   chartBackgroundColor			  = Color.WHITE;
	/**
	 * Null until getDataSeries loads it or setDataSeries sets it. While it is null, getDataSeries
	 * tries to load again on each call, and getShowLegend's default gives false.
	 */
	private Map<String, ChartDataSeries>		   dataSeries	  = null;
	private String								   documentEventID;
	private boolean								   dynamicResize   = false;
	private boolean								   exportToExcel   = false;
	private int									   height;
	private String								   id;
	private String								   indicatorID;
	private String								   label;
	/**
	 * When null, getDataSeries returns the series as loaded. Otherwise it is the number of
	 * categories kept, counted in the order of the first series.
	 */
	private Integer								   limitToFirst;
	private String								   managerID;
	private Double								   minumumValue	  = null;
	/**
	 * When null and the others element is shown, the label comes from the Chart tag's localized
	 * message under the key "others".
	 */
	private String								   othersDescription;
	private String								   parameters;
	private Double								   pieRenderOrigin = 45.0;
	private boolean								   render3d		  = false;
	/**
	 * Null means derived: getShowLegend then shows a legend only when more than one series is
	 * loaded.
	 */
	private Boolean								   showLegend	  = null;
	private boolean								   showOthersElement;
	private boolean								   stacked		  = false;
	private IStageInstance						   stageInstance;
	private String								   title;
	private String								   titleXAxis	  = null;
	private String								   titleYAxis	  = null;
	private ChartType								   type;
	private ChartLabelOrientation valuesLabelOrientation = ChartLabelOrientation.STANDARD;
	private String								   valuesUnit;
	private int									   width;

	/**
	 * Takes both data sources. getDataSeries uses documentEventID whenever it is not null, and
	 * only otherwise falls back to the manager, area and indicator IDs, passing parameters to the
	 * indicator.
	 */
	public ChartDefinition(IStageInstance stageInstance, String id, String documentEventID, String managerID, String areaID, String indicatorID, String parameters) {

		this.stageInstance = stageInstance;
		this.id = id;
		this.documentEventID = documentEventID;
		this.parameters = parameters;
		this.managerID = managerID;
		this.areaID = areaID;
		this.indicatorID = indicatorID;
	}
	
	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public CacheInfo getCacheInfo() {
		return cacheInfo;
	}

	public void setCacheInfo(CacheInfo cacheInfo) {
		this.cacheInfo = cacheInfo;
	}

	public ChartLabelOrientation getCategoryLabelOrientation() {
		return categoryLabelOrientation;
	}

	public void setCategoryLabelOrientation(ChartLabelOrientation categoryLabelOrientation) {
		this.categoryLabelOrientation = categoryLabelOrientation;
	}

	public Color getChartBackgroundColor() {
		return chartBackgroundColor;
	}

	public void setChartBackgroundColor(Color chartBackgroundColor) {
		this.chartBackgroundColor = chartBackgroundColor;
	}

	public ChartOrientation getChartOrientation() {
		return chartOrientation;
	}

	public void setChartOrientation(ChartOrientation chartOrientation) {
		this.chartOrientation = chartOrientation;
	}

	/**
	 * Loads the series once and keeps them in dataSeries, keyed by unit name or value field, each
	 * mapping a category label to its value. Errors are logged, not thrown, and leave the field
	 * null, so the caller gets null and the next call retries. The truncation at the end runs on
	 * each call, not only after loading, and its result replaces the cached map.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, ChartDataSeries> getDataSeries() throws ConfigurationException {

		// Lets get  the data
		if (dataSeries == null) {

			// is it a documentEvent
			if (getDocumentEventID() != null) {

				// retrieve it 
				DocumentResponseChartImpl chartDocumentResponse = (DocumentResponseChartImpl) EventExecutionUtils.getDocumentResponse(getStageInstance(), getDocumentEventID());
				
				// A missing response is logged and dataSeries stays null, so the method returns
				// null.
				if(chartDocumentResponse == null)
				{
					// The exception is built only to log the error with the stage context and this
					// definition; it is not thrown.
					new BusinessException("The Chart documentEvent \"" + getDocumentEventID() + "\" was not found in session!").addToExceptionContext(getStageInstance().getContext())								
														   .addToExceptionContext("Chart definition", this)
															.log(LogLevel.ERROR);
				}
				else
				{
					dataSeries = chartDocumentResponse.getDataSeries();
				}

			} else {
				
				// The indicator route needs all three IDs non-blank. If any is blank, indicator
				// stays null and the error below is logged.
				boolean hasIndicator = StringUtils.isNotBlank(getManagerID()) && StringUtils.isNotBlank(getAreaID()) && StringUtils.isNotBlank(getIndicatorID());
				
				// Get teh indicator
				IIndicator indicator = null;

				// get the pre-configured indicator
				if (hasIndicator) {
					// The dashboard manager's configured area only confirms that the indicator
					// exists. The indicator actually queried is read again from the session's
					// active profile below. If the profile has no such area, or no such indicator
					// in it, nothing is logged and the method returns null.
					Area preconfiguredArea = DashboardManager.getInstance(getManagerID()).getAreas().get(getAreaID());
					if (preconfiguredArea != null)
						indicator = preconfiguredArea.getIndicators().get(getIndicatorID());
				}
	
				if (indicator == null) {
	
					// no pre configured or managerID not defined, nothing to do
					new BusinessException("The Chart has received no valid Indicator to process!").addToExceptionContext(getStageInstance().getContext())								
						   .addToExceptionContext("Chart definition", this)
						   .log(LogLevel.ERROR);
				} else {

					// get the session
					IDIFSession difSession = getStageInstance().getContext().getSession();
					IDDMSession	ddmSession = null;
					Area		area	= null;

					// An IdentityManagerException is logged and leaves area null, so the block
					// below is skipped and the method returns null.
					try {
						ddmSession = DDMSession.getInstance(getStageInstance().getContext().getSession());
						area	   = ddmSession.getActiveProfile().getAreas(difSession, managerID).get(areaID);

					} catch (IdentityManagerException e) {
						new BusinessException("Error while getting data for the Chart", e).addToExceptionContext(getStageInstance().getContext())
																						   .addToExceptionContext("Chart definition", this)
																						   .addToExceptionContext("Indicator", indicator)
																						   .log(LogLevel.ERROR);
					}

					// which indicator are we talking about?
					if (area != null) {

						// get the indicator
						indicator = area.getIndicators().get(indicatorID);
	
						if (indicator != null) {
							try {
								// The parameters string is turned into a map by
								// CollectionUtils.keyValueStringToMapObject and handed to the
								// indicator. The cast assumes the profile's indicator is an
								// AbstractIndicator; a failed cast is caught below like any other
								// error.
								IJSONResponse response = ((AbstractIndicator)indicator).getData(getStageInstance().getContext(), CollectionUtils.keyValueStringToMapObject(parameters));
								
								//Clear the request sorting parameters and REST action while reading the
								//indicator result. At the end here, we set them back
								IDIFRequest req = getStageInstance().getContext().getRequest();								
								// The three values are saved before clearing, so the finally block
								// can restore them even when reading the response throws.
								Object sortField = req.getParameter("sort");
								Object sortDirection = req.getParameter("dir");
								RESTAction restAction = req.getRestAction();
								
								req.addParameter("sort", null);
								req.addParameter("dir", null);
								req.setRestAction(null);
								List<LinkedHashMap<String, Object>> dataResultFromIndicator;
								try {
									// The "result" entry is read as a list of records, each a map
									// from field name to value. If it is absent, the list is null
									// and the series stay empty.
									dataResultFromIndicator = (List) response.getResponse(getStageInstance().getContext()).get("result");
								} finally {
									req.addParameter("sort", sortField);
									req.addParameter("dir", sortDirection);
									req.setRestAction(restAction);
								}
	
								// The map is assigned before it is filled. If an exception is
								// thrown below, the catch clears it so later calls try again.
								dataSeries = new LinkedHashMap<String, ChartDataSeries>();
								
								// order series by value field
								TreeMap<String, Series> seriesByValueField = new TreeMap<String, Series>();
								// A TreeMap sorts series by value field in string order and keeps
								// only the last series for a repeated value field. For example,
								// fields "total" and "avg" give the order avg, total.
								for(Series serie : indicator.getSeries())
									seriesByValueField.put(serie.getValueField(), serie);
								
								//init the dataSeries with all the ordered series
								for(Series serie : seriesByValueField.values())
								{
									// Each series key is its unit name, or its value field when
									// the unit name is null. Two series sharing a unit name
									// therefore share one ChartDataSeries and write into the same
									// category map.
									dataSeries.put(StringUtils.nvl(serie.getUnitName(), serie.getValueField()), new ChartDataSeries(new LinkedHashMap<String, BigDecimal>()));
								}	
	
								if (dataResultFromIndicator != null) {
									for (Map<String, Object> record : dataResultFromIndicator)
									{
										// This loop walks the series in the indicator's own order,
										// not the sorted one; the keys it writes to are the same
										// ones created above.
										for(Series serie : indicator.getSeries())
										{
											// Series with a blank description get no values,
											// though their empty entry stays in the map.
											if (StringUtils.isNotBlank(serie.getDescription()))
											{
												// The value is read from its text, as a grid response
												// holds its values as strings.
												BigDecimal value = NumberUtils.createBigDecimal(StringUtils.toStringOrNull(record.get(serie.getValueField())));
	
												// The category label is the record's "desc" field. A
												// missing value field gives a null value, since
												// NumberUtils.createBigDecimal returns null for null
												// text.
												dataSeries.get(StringUtils.nvl(serie.getUnitName(), serie.getValueField())).put(StringUtils.toStringOrNull(record.get("desc")), value);
											}
										}
									}
								}
	
							} catch (Exception e) {
								dataSeries = null;
								// Any failure in the block, such as value text that is not a
								// number, lands here and is logged with the indicator.
								new BusinessException("Error while getting data for the Chart", e).addToExceptionContext(getStageInstance().getContext())
																								   .addToExceptionContext("Chart definition", this)
																								   .addToExceptionContext("Indicator", indicator)
																								   .log(LogLevel.ERROR);
							}
						}
					}
				}
			}
		}

		// truncate series ?
		if(dataSeries != null && !dataSeries.isEmpty() && getLimitToFirst() != null)
		{
			// The truncated copy starts with an empty series for each key in dataSeries, in the
			// same order. It then takes its categories from the first series only.
			Map<String, ChartDataSeries> truncatedDataSeries = new LinkedHashMap<String, ChartDataSeries>();

			//creates a clone of dataSeries without the data
			for(String s : dataSeries.keySet())
				truncatedDataSeries.put(s, new ChartDataSeries(new LinkedHashMap<String, BigDecimal>()));

			//get first series keys
			List<String> keys = new ArrayList<String>(dataSeries.entrySet().iterator().next().getValue().keySet());

			// if the number is lower than the first keys ... then truncate the list
			if ((getLimitToFirst()) < keys.size())
				keys = keys.subList(0, getLimitToFirst());

			// reloop must keep only the first limitToFirst
			for(String entryKey : keys)
			{
				// For each kept category, each series copies its own value; a series without that
				// category gets whatever its get returns for a missing key. Example: limitToFirst
				// 3 with categories A to E in the first series keeps A, B and C, and a limit at or
				// above the count keeps all of them.
				for(Entry<String, ChartDataSeries> entry : truncatedDataSeries.entrySet())
					entry.getValue().put(entryKey, dataSeries.get(entry.getKey()).get(entryKey));
			}

			// add the "others" description
			if (isShowOthersElement()) {

				// This local shadows the field, so the fallback message is not stored back into
				// it.
				String othersDescription = getOthersDescription();

				if(othersDescription == null)
					othersDescription = AbstractDIFTag.getTagMessages(Chart.class, getStageInstance().getContext().getLanguage()).get("others");

				//init othersDescription element to 0
				for(String s : dataSeries.keySet())
					truncatedDataSeries.get(s).put(othersDescription, BigDecimal.ZERO);

				// This is only tested against zero. It adds the absolute value of each dropped
				// value, so it is zero only when all of them are zero.
				BigDecimal controlSum = BigDecimal.ZERO;

				//update othersDescription elements, ignoring firsts
				for(Entry<String, ChartDataSeries> entry : dataSeries.entrySet())
				{
					// Only categories outside the kept keys with a non-null value count. Example:
					// dropped values D = 4 and E = -4 give Others 0 but a control sum of 8, so
					// Others stays at 0. With D = 0 and E = 0 the control sum is 0 and Others is
					// removed.
					for(Entry<String, BigDecimal> categoryValue : entry.getValue().entrySet())
					{
						if(!keys.contains(categoryValue.getKey()) && categoryValue.getValue() != null)
						{
							// Each series' Others value is the sum of that series' dropped values,
							// starting from the zero put in above.
							truncatedDataSeries.get(entry.getKey()).put(othersDescription, categoryValue.getValue().add(truncatedDataSeries.get(entry.getKey()).get(othersDescription)));
							controlSum = controlSum.add(categoryValue.getValue().abs());
						}
					}
				}

				//if all the removed values equal 0
				if(controlSum.compareTo(BigDecimal.ZERO) == 0)
				{
					//remove 'Others' element from all series
					for(Entry<String, ChartDataSeries> entry : dataSeries.entrySet())
					{
						// The check uses one sum across all series, so Others is removed from
						// every series or kept in every one.
						truncatedDataSeries.get(entry.getKey()).remove(othersDescription);
					}
				}
			}

			// bind truncated data to the variable
			dataSeries = truncatedDataSeries;
		}

		// Null when no data could be loaded.
		return dataSeries;
	}

	/**
	 * A non-null map set here is returned by getDataSeries without loading, though the
	 * limitToFirst truncation still applies to it.
	 */
	public void setDataSeries(Map<String, ChartDataSeries> dataSeries) {
		this.dataSeries = dataSeries;
	}

	public String getDocumentEventID() {
		return documentEventID;
	}

	public void setDocumentEventID(String documentEventID) {
		this.documentEventID = documentEventID;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndicatorID() {
		return indicatorID;
	}

	public void setIndicatorID(String indicatorID) {
		this.indicatorID = indicatorID;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getLimitToFirst() {
		return limitToFirst;
	}

	public void setLimitToFirst(Integer limitToFirst) {
		this.limitToFirst = limitToFirst;
	}
	
	public String getManagerID() {
		return managerID;
	}

	public void setManagerID(String managerID) {
		this.managerID = managerID;
	}

	public Double getMinumumValue() {
		return minumumValue;
	}

	public void setMinumumValue(Double minumumValue) {
		this.minumumValue = minumumValue;
	}

	public String getOthersDescription() {
		return othersDescription;
	}

	public void setOthersDescription(String othersDescription) {
		this.othersDescription = othersDescription;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public Double getPieRenderOrigin() {
		return pieRenderOrigin;
	}

	public void setPieRenderOrigin(Double pieRenderOrigin) {
		this.pieRenderOrigin = pieRenderOrigin;
	}

	public Boolean getShowLegend() {
		if (showLegend == null) {
			// Reads the field directly without loading, so before getDataSeries has run this
			// default gives false.
			return (dataSeries != null && dataSeries.size() > 1);
		} else {
			return showLegend;
		}
	}

	public void setShowLegend(Boolean showLegend) {
		this.showLegend = showLegend;
	}

	public IStageInstance getStageInstance() {
		return stageInstance;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleXAxis() {
		return titleXAxis;
	}

	public void setTitleXAxis(String titleXAxis) {
		this.titleXAxis = titleXAxis;
	}

	public String getTitleYAxis() {
		return titleYAxis;
	}

	public void setTitleYAxis(String titleYAxis) {
		this.titleYAxis = titleYAxis;
	}

	/**
	 * Type of the Chart
	 */
	public ChartType getType() {
		return type;
	}

	/**
	 * Type of the Chart
	 */
	public void setType(ChartType type) {
		this.type = type;
	}

	public ChartLabelOrientation getValuesLabelOrientation() {
		return valuesLabelOrientation;
	}

	public void setValuesLabelOrientation(ChartLabelOrientation valuesLabelOrientation) {
		this.valuesLabelOrientation = valuesLabelOrientation;
	}

	public String getValuesUnit() {
		return valuesUnit;
	}

	public void setValuesUnit(String valuesUnit) {
		this.valuesUnit = valuesUnit;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isDynamicResize() {
		return dynamicResize;
	}

	public void setDynamicResize(boolean dynamicResize) {
		this.dynamicResize = dynamicResize;
	}

	public boolean isExportToExcel() {
		return exportToExcel;
	}

	public void setExportToExcel(boolean exportToExcel) {
		this.exportToExcel = exportToExcel;
	}

	public boolean isRender3d() {
		return render3d;
	}

	public void setRender3d(boolean render3d) {
		this.render3d = render3d;
	}

	public boolean isShowOthersElement() {
		return showOthersElement;
	}

	public void setShowOthersElement(boolean showOthersElement) {
		this.showOthersElement = showOthersElement;
	}

	public boolean isStacked() {
		return stacked;
	}

	public void setStacked(boolean stacked) {
		this.stacked = stacked;
	}
}
