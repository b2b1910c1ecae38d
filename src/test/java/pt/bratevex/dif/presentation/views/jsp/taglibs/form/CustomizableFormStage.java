package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A form whose nickname and email fields users may customize at run time (phone may not); the page has its customizer. */
@StageDefinition(id = "formscustom", name = "Customizable form", service = "testservice")
public class CustomizableFormStage {

	@Parameter(linkToForm = "profile", constraints = "formconfigurable")
	protected String nickname;

	@Parameter(linkToForm = "profile", constraints = "required,formconfigurable")
	protected String email;

	@Parameter(linkToForm = "profile")
	protected String phone;

	@View(target = "/forms/customizableForm.jsp")
	protected ViewObject view;
}
