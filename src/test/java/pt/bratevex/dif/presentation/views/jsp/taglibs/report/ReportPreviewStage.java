package pt.bratevex.dif.presentation.views.jsp.taglibs.report;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A stage whose page previews the report instance of {@link ReportStage} and has an editor given no report. */
@StageDefinition(id = "domainreportpreview", name = "Report preview", service = "testservice")
public class ReportPreviewStage {

	static {
		ReportStage.REPORT.getId(); // the report's records are those ReportStage fills
	}

	@View(target = "/domain/reportPreview.jsp")
	protected ViewObject view;
}
