/*
 * Describes one data series of a chart: its chart type, unit name, description and the name of the
 * field that holds its values. The constructor takes all four and the setters can replace any of
 * them later. Nothing is checked, so a null passed in stays null.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

public class Series {
	
	private ChartType		chartType;
	private String			description;
	private String			unitName;
	private String			valueField;

	/**
	 * The valueField argument is the value the field holds once the constructor returns, so
	 * passing null leaves it null.
	 */
	public Series(ChartType chartType, String unitName, String description, String valueField) {
		this.valueField = "value";
		this.chartType = chartType;
		this.unitName = unitName;
		this.description = description;
		this.valueField = valueField; 
		
	}

	public ChartType getChartType() {
		return chartType;
	}

	public String getDescription() {
		return description;
	}

	public String getUnitName() {
		return unitName;
	}
	
	public String getValueField() {
		return valueField;
	}
	
	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}
	
	public void setDescription(String description) {
		this.description = description;
    }
	
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	
	public void setValueField(String valueField) {
		this.valueField = valueField;
    }

}
