package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** The basic fields stage with a second form of grouped and richer inputs (it reuses title, size and the sizes). */
@StageDefinition(id = "formsmore", name = "More fields", service = "testservice")
public class MoreFieldsStage extends BasicFieldsStage {

	@Parameter(linkToForm = "more")
	protected String phone;

	@Parameter(linkToForm = "more")
	protected String period;

	@Parameter(linkToForm = "more")
	protected String periodEnd;

	@Parameter(linkToForm = "more")
	protected String body;

	@View(target = "/forms/moreFields.jsp")
	protected ViewObject more;
}
