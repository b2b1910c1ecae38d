// Stand-in for the framework core's report area types, with the codes stored for them.
package pt.bratevex.dif.reporting.engine.types;

public enum AreaType {
	CHART("CHART"),
	FREEMARKER("FM"),
	HTML("HTML");

	public static boolean isChart(String type) {
		return CHART.getDBRepresentation().equalsIgnoreCase(type);
	}

	private final String dbRepresentation;

	AreaType(String dbRepresentation) {
		this.dbRepresentation = dbRepresentation;
	}

	public String getDBRepresentation() {
		return dbRepresentation;
	}
}
