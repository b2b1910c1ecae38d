// Stand-in for the framework core's report output formats.
package pt.bratevex.dif.reporting.engine.types;

public enum ReportOutputFormat {
	PDF
}
