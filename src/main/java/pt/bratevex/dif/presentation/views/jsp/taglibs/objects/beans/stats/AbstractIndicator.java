/*
 * Holds the configuration of one dashboard indicator, which can be shown as a chart or a table:
 * display options, filters, series definitions and access restrictions, while subclasses supply
 * the data through getData and refreshData. Settings arrive either through the add and set methods
 * or as a map of string attributes given to setValues, which parses numbers, booleans and
 * comma-separated lists. The series list is the central shared state: getChartTypes, getUnitNames,
 * getUnitDescriptions and getValueFields flatten it into comma strings, one property each, and
 * setValues rebuilds or edits it by position. Edit access is checked by the DashboardManager
 * selected through managerID.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.ChartType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Filter;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.FilterType;
import pt.bratevex.dif.dataminer.definition.IIndicator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Series;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.utils.annotations.JSONIgnore;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

public abstract class AbstractIndicator implements IIndicator {

	private String							areaID;
	private Long							autoRefreshInterval;
	private String							description;
	private String							descriptionTitle;
	/**
	 * Starts empty and addFilter only appends, so duplicate ids can coexist; getFilterById then
	 * returns the first one.
	 */
	private List<Filter>					filters					= new ArrayList<Filter>();
	private String							gridColumns;
	private Long							groupPosition			= 0L;
	private String							groupTitle;
	private boolean							hasTotalField			= false;
	private boolean							hideMarkers				= false;
	private String							id;
	/**
	 * Only this flag is stored, and isTableMode returns its negation, so chart and table mode
	 * cannot both be on.
	 */
	private boolean							isChartMode				= true;
	private boolean							isEditable				= true;
	private boolean							isVisible				= true;
	private boolean							legend					= false;
	private Integer							limitTopRecords;
	private String							managerID;
	private Long							maxValue;
	private Long							maxValueRight;
	private IIndicator.INDICATOR_ORIGINS	origyn					= IIndicator.INDICATOR_ORIGINS.APPLICATION;
	private Long							position				= 0L;
	private List<String>					restrictToGroups;
	private List<String>					restrictToProfiles;
	/**
	 * Holds one entry per plotted value field; its order is the index that setValues uses to apply
	 * unitNames, unitDescriptions and chartTypes.
	 */
	private List<Series>					series					= new ArrayList<Series>();
	private boolean							timeKeys				= false;
	private String							title;
	private String							unitSuffix;
	private boolean							useMinutes;
	private String							visibleFor;
	private String							xAxisTitle;
	/**
	 * Stays null until addSecondaryYAxis is called.
	 */
	private List<String>					yAxisFieldsRight;
	private String							yAxisTitle;
	private String							yAxisTitleRight;

	/**
	 * Sets only id and title; every other field keeps the default from its declaration.
	 */
	public AbstractIndicator(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public void addFilter(Filter filter) {
		filters.add(filter);
	}

	public void addFilter(String id, FilterType type, String title, String description, String filterSQLTemplate) {
		addFilter(id, type, title, description, filterSQLTemplate, null);
	}

	public void addFilter(String id, FilterType type, String title, String description, String filterSQLTemplate, String defaultValue) {
		filters.add(new Filter(id, type, title, description, filterSQLTemplate, defaultValue));
	}

	/**
	 * Unlike the FilterType overloads, these pass a query for the list of values to the Filter
	 * constructor, and the filter's type is left to Filter.
	 */
	public void addFilter(String id, String title, String description, String filterSQLTemplate, String lovSQLQuery) {
		addFilter(id, title, description, filterSQLTemplate, lovSQLQuery, null);
	}

	public void addFilter(String id, String title, String description, String filterSQLTemplate, String lovSQLQuery, String defaultValue) {
		filters.add(new Filter(id, title, description, filterSQLTemplate, lovSQLQuery, defaultValue));
	}

	public void addSecondaryYAxis(String axisTitle, String fields) {
		addSecondaryYAxis(axisTitle, fields, null);
	}

	public void addSecondaryYAxis(String axisTitle, String fields, Long maximumValue) {
		this.yAxisTitleRight = axisTitle;
		// Null fields become "", and "".split(",") yields one empty string, so the list is [""]
		// rather than empty; "a,b" gives [a, b] and "a, b" keeps the leading space in " b".
		this.yAxisFieldsRight = Arrays.asList(StringUtils.nvl(fields, "").split(","));
		this.maxValueRight = maximumValue;
	}

	public void addSeries(ChartType chartType, String unitName, String description) {
		// Uses the default value field name "value".
		series.add(new Series(chartType, unitName, description, "value"));
	}

	public void addSeries(ChartType chartType, String unitName, String description, String fieldName) {
		series.add(new Series(chartType, unitName, description, fieldName));
	}

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public Long getAutoRefreshInterval() {
		return autoRefreshInterval;
	}

	public void setAutoRefreshInterval(Long autoRefreshInterval) {
		this.autoRefreshInterval = autoRefreshInterval;
	}

	public String getChartTypes() {
		// Joins the chartType property of every series in list order, e.g. "COLUMN,LINE"; the
		// other list getters below follow the same pattern, matching the comma lists that
		// setValues reads.
		return CollectionUtils.listToCommaSeparatedString(getSeries(), "chartType");
	}

	public abstract IJSONResponse getData(IDIFContext context, Map<String, Object> parameters) throws Exception;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionTitle() {
		return descriptionTitle;
	}

	public void setDescriptionTitle(String descriptionTitle) {
		this.descriptionTitle = descriptionTitle;
	}

	/**
	 * The match ignores case; the result is null when no filter matches.
	 */
	public Filter getFilterById(String filterID) {
		for (Filter filter : getFilters()) {
			if (filter.getId().equalsIgnoreCase(filterID)) {
				return filter;
			}
		}
		return null;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	@JSONIgnore
	public void setFilters(List<Filter> filters) {
		this.filters = filters;
	}

	public String getGridColumns() {
		return gridColumns;
	}

	public void setGridColumns(String gridColumns) {
		this.gridColumns = gridColumns;
	}

	public Long getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(Long groupPosition) {
		this.groupPosition = groupPosition;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getLimitTopRecords() {
		return limitTopRecords;
	}

	public void setLimitTopRecords(Integer limitTopRecords) {
		this.limitTopRecords = limitTopRecords;
	}

	public String getManagerID() {
		return managerID;
	}

	public void setManagerID(String managerID) {
		this.managerID = managerID;
	}

	public Long getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Long maxValue) {
		this.maxValue = maxValue;
	}

	public Long getMaxValueRight() {
		return maxValueRight;
	}

	public IIndicator.INDICATOR_ORIGINS getOrigyn() {
		return origyn;
	}

	public void setOrigyn(IIndicator.INDICATOR_ORIGINS origyn) {
		this.origyn = origyn;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public List<String> getRestrictToGroups() {
		return restrictToGroups;
	}

	public void setRestrictToGroups(List<String> restrictToGroups) {
		this.restrictToGroups = restrictToGroups;
	}

	public List<String> getRestrictToProfiles() {
		return restrictToProfiles;
	}

	public void setRestrictToProfiles(List<String> restrictToProfiles) {
		this.restrictToProfiles = restrictToProfiles;
	}

	@Override
	public List<Series> getSeries() {
		return series;
	}

	public void setSeries(List<Series> series) {
		this.series = series;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUnitDescriptions() {
		return CollectionUtils.listToCommaSeparatedString(getSeries(), "description");
	}

	public String getUnitNames() {
		return CollectionUtils.listToCommaSeparatedString(getSeries(), "unitName");
	}

	public String getUnitSuffix() {
		return unitSuffix;
	}

	public void setUnitSuffix(String unitSuffix) {
		this.unitSuffix = unitSuffix;
	}

	public String getValueFields() {
		return CollectionUtils.listToCommaSeparatedString(getSeries(), "valueField");
	}

	public String getVisibleFor() {
		return visibleFor;
	}

	public void setVisibleFor(String visibleFor) {
		this.visibleFor = visibleFor;
	}

	public String getxAxisTitle() {
		return xAxisTitle;
	}

	public void setxAxisTitle(String xAxisTitle) {
		this.xAxisTitle = xAxisTitle;
	}

	public List<String> getyAxisFieldsRight() {
		return yAxisFieldsRight;
	}

	public String getyAxisTitle() {
		return yAxisTitle;
	}

	public void setyAxisTitle(String yAxisTitle) {
		this.yAxisTitle = yAxisTitle;
	}

	public String getyAxisTitleRight() {
		return yAxisTitleRight;
	}

	public boolean hasEditAccessToIndicator(IDIFSession session) {
		// Delegates the decision to the DashboardManager instance registered under this
		// indicator's managerID.
		return DashboardManager.getInstance(getManagerID()).hasEditAccessToIndicator(session, this);
	}

	public boolean hasRestrictionsDefined() {
		// A null or empty list counts as no restriction, so the result is true only when at least
		// one group or profile is listed.
		return (restrictToGroups != null && !restrictToGroups.isEmpty()) || (restrictToProfiles != null && !restrictToProfiles.isEmpty());
	}

	public boolean isChartMode() {
		return isChartMode;
	}

	public void setChartMode(boolean isChartMode) {
		this.isChartMode = isChartMode;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public boolean isHasTotalField() {
		return hasTotalField;
	}

	public void setHasTotalField(boolean hasTotalField) {
		this.hasTotalField = hasTotalField;
	}

	public boolean isHideMarkers() {
		return hideMarkers;
	}

	public void setHideMarkers(boolean hideMarkers) {
		this.hideMarkers = hideMarkers;
	}

	public boolean isLegend() {
		return legend;
	}

	public void setLegend(boolean legend) {
		this.legend = legend;
	}

	public boolean isTableMode() {
		return !isChartMode;
	}

	public boolean isTimeKeys() {
		return timeKeys;
	}

	public void setTimeKeys(boolean timeKeys) {
		this.timeKeys = timeKeys;
	}

	public boolean isUseMinutes() {
		return useMinutes;
	}

	public void setUseMinutes(boolean useMinutes) {
		this.useMinutes = useMinutes;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public abstract void refreshData() throws Exception;

	public void setChartMode() {
		this.setChartMode(true);
	}

	public void setTableMode() {
		this.setChartMode(false);
	}

	/**
	 * Only keys present in the map are applied, and every other setting keeps its value. Numeric
	 * values go through parseLong or parseInt and throw NumberFormatException when malformed.
	 * Boolean.parseBoolean gives false for anything other than "true" in any case.
	 */
	@JSONIgnore
	public void setValues(Map<String, String> attrs) {
		if (attrs.containsKey("areaID")) {
			setAreaID(attrs.get("areaID"));
		}
		if (attrs.containsKey("autoRefreshInterval")) {
			setAutoRefreshInterval(Long.parseLong(attrs.get("autoRefreshInterval")));
		}
		if (attrs.containsKey("chartMode")) {
			setChartMode(Boolean.parseBoolean(attrs.get("chartMode")));
		}
		if (attrs.containsKey("description")) {
			setDescription(attrs.get("description"));
		}
		if (attrs.containsKey("descriptionTitle")) {
			setDescriptionTitle(attrs.get("descriptionTitle"));
		}
		if (attrs.containsKey("groupTitle")) {
			setGroupTitle(attrs.get("groupTitle"));
		}
		if (attrs.containsKey("hasTotalField")) {
			setHasTotalField(Boolean.parseBoolean(attrs.get("hasTotalField")));
		}
		if (attrs.containsKey("hideMarkers")) {
			setHideMarkers(Boolean.parseBoolean(attrs.get("hideMarkers")));
		}
		if (attrs.containsKey("id")) {
			setId(attrs.get("id"));
		}
		if (attrs.containsKey("legend")) {
			setLegend(Boolean.parseBoolean(attrs.get("legend")));
		}
		if (attrs.containsKey("limitTopRecords")) {
			setLimitTopRecords(Integer.parseInt(attrs.get("limitTopRecords")));
		}
		if (attrs.containsKey("managerID")) {
			setManagerID(attrs.get("managerID"));
		}
		if (attrs.containsKey("maxValue")) {
			setMaxValue(Long.parseLong(attrs.get("maxValue")));
		}
		if (attrs.containsKey("restrictToGroups")) {
			// Splits on commas without trimming, so "a, b" keeps " b", and an empty value gives a
			// single empty entry.
			setRestrictToGroups(Arrays.asList(attrs.get("restrictToGroups").split(",")));
		}
		if (attrs.containsKey("restrictToProfiles")) {
			setRestrictToProfiles(Arrays.asList(attrs.get("restrictToProfiles").split(",")));
		}
		if (attrs.containsKey("timeKeys")) {
			setTimeKeys(Boolean.parseBoolean(attrs.get("timeKeys")));
		}
		if (attrs.containsKey("title")) {
			setTitle(attrs.get("title"));
		}
		if (attrs.containsKey("unitSuffix")) {
			setUnitSuffix(attrs.get("unitSuffix"));
		}
		if (attrs.containsKey("useMinutes")) {
			setUseMinutes(Boolean.parseBoolean(attrs.get("useMinutes")));
		}
		if (attrs.containsKey("xAxisTitle")) {
			setxAxisTitle(attrs.get("xAxisTitle"));
		}
		if (attrs.containsKey("yAxisTitle")) {
			setyAxisTitle(attrs.get("yAxisTitle"));
		}
		if (attrs.containsKey("visible")) {
			setVisible(Boolean.parseBoolean(attrs.get("visible")));
		}
		if (attrs.containsKey("visibleFor")) {
			setVisibleFor(attrs.get("visibleFor"));
		}
		if (attrs.containsKey("position")) {
			setPosition(Long.parseLong(attrs.get("position")));
		}
		if (attrs.containsKey("groupPosition")) {
			setGroupPosition(Long.parseLong(attrs.get("groupPosition")));
		}
		if (attrs.containsKey("gridColumns")) {
			setGridColumns(attrs.get("gridColumns"));
		}
		// Rebuilds the series by position. Series i keeps the chart type, unit name and
		// description of the old series i and takes the new field. Positions beyond the old list
		// get COLUMN with an empty unit and description, and old series beyond the new count are
		// dropped. Example: two old series and "a,b,c" give three series, the third being COLUMN.
		if (attrs.containsKey("valueFields")) {
			List<Series> previousSeries = getSeries();
			List<Series> newSeries = new ArrayList<Series>();
			String[] valuesFieldsArray = attrs.get("valueFields").split(",");
			for (int i = 0; i < valuesFieldsArray.length; i++) {
				String valueField = valuesFieldsArray[i];
				if (i < previousSeries.size()) {
					Series previousDef = previousSeries.get(i);
					newSeries.add(new Series(previousDef.getChartType(), previousDef.getUnitName(), previousDef.getDescription(), valueField));
				} else {
					newSeries.add(new Series(ChartType.COLUMN, "", "", valueField));
				}
			}
			setSeries(newSeries);
		}
		// Runs after valueFields so the names apply to the rebuilt list; the series list must hold
		// at least as many entries as names, or get(i) throws IndexOutOfBoundsException.
		if (attrs.containsKey("unitNames")) {
			String[] unitNamesArray = attrs.get("unitNames").split(",");
			for (int i = 0; i < unitNamesArray.length; i++) {
				// Mutates the existing Series objects in place rather than replacing them.
				getSeries().get(i).setUnitName(unitNamesArray[i]);
			}
		}
		if (attrs.containsKey("unitDescriptions")) {
			String[] unitDescriptionsArray = attrs.get("unitDescriptions").split(",");
			for (int i = 0; i < unitDescriptionsArray.length; i++) {
				getSeries().get(i).setDescription(unitDescriptionsArray[i]);
			}
		}
		if (attrs.containsKey("chartTypes")) {
			String[] chartTypesArray = attrs.get("chartTypes").split(",");
			for (int i = 0; i < chartTypesArray.length; i++) {
				// Each entry must exactly match a ChartType constant name, otherwise valueOf
				// throws IllegalArgumentException.
				getSeries().get(i).setChartType(ChartType.valueOf(chartTypesArray[i]));
			}
		}
	}
}
