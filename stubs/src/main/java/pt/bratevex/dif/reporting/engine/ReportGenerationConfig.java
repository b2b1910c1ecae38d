// Stand-in for the framework core's report generation settings: output format, language, private content
// and watermark.
package pt.bratevex.dif.reporting.engine;

import pt.bratevex.dif.reporting.engine.types.ReportOutputFormat;

public class ReportGenerationConfig {

	private boolean includePrivateContent = false;
	private final String language;
	private final ReportOutputFormat outputFormat;
	private Long sizeLimitForPrivateContent;
	private String watermakerText;

	public ReportGenerationConfig(ReportOutputFormat outputFormat, String language) {
		this.outputFormat = outputFormat;
		this.language = language;
	}

	boolean isIncludePrivateContent() {
		return includePrivateContent;
	}

	public void setIncludePrivateContent(boolean includePrivateContent) {
		this.includePrivateContent = includePrivateContent;
	}

	/** The largest private area (in characters) included; null for no limit. */
	public void setSizeLimitForPrivateContent(Long sizeLimitForPrivateContent) {
		this.sizeLimitForPrivateContent = sizeLimitForPrivateContent;
	}

	Long getSizeLimitForPrivateContent() {
		return sizeLimitForPrivateContent;
	}

	String getWatermakerText() {
		return watermakerText;
	}

	public void setWatermakerText(String watermakerText) {
		this.watermakerText = watermakerText;
	}
}
