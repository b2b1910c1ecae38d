// Stand-in for the framework core's kind of measured execution (stage, event, component ...), with the CSS
// class of its icon.
package pt.bratevex.dif.utils.performance;

public class PerformanceMetricType {

	private final String name;
	private final String iconCSSClass;

	public PerformanceMetricType(String name, String iconCSSClass) {
		this.name = name;
		this.iconCSSClass = iconCSSClass;
	}

	public String getIconCSSClass() {
		return iconCSSClass;
	}

	@Override
	public String toString() {
		return name;
	}
}
