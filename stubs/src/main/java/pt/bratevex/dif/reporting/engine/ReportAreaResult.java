// Stand-in for the framework core's result of rendering one report area: the area and its HTML content.
package pt.bratevex.dif.reporting.engine;

import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceArea;

public class ReportAreaResult {

	private final ReportInstanceArea area;
	private String areaContent;

	public ReportAreaResult(ReportInstanceArea area) {
		this.area = area;
	}

	public ReportInstanceArea getArea() {
		return area;
	}

	String getAreaContent() {
		return areaContent;
	}

	public void setAreaContent(String areaContent) {
		this.areaContent = areaContent;
	}
}
