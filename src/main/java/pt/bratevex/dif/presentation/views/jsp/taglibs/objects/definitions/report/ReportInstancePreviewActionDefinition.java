package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report;

/**
 * An action button of a report instance preview or report areas editor (built by the ReportInstancePreviewAction
 * tag): the JavaScript handler it runs, its title, alignment, CSS class and tooltip.
 */
public class ReportInstancePreviewActionDefinition {

	private String align;
	private String cls;
	private String handler;
	private String title;
	private String tooltip;

	public ReportInstancePreviewActionDefinition(String handler, String title, String align) {
		this.handler = handler;
		this.title = title;
		this.align = align;
	}

	public String getAlign() {
		return align;
	}

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public String getHandler() {
		return handler;
	}

	public String getTitle() {
		return title;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
}
