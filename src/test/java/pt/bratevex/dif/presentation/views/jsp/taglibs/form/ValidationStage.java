package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/**
 * A form with declared checks: name is required, code has at most 5 characters, phone is required when contact is
 * "phone" and email is required unless contact is "none".
 */
@StageDefinition(id = "formsvalid", name = "Validation", service = "testservice")
public class ValidationStage {

	@Parameter(linkToForm = "signup", constraints = "required")
	protected String name;

	@Parameter(linkToForm = "signup", constraints = "maxsize=5")
	protected String code;

	@Rule(ruleId = "dependent", parameters = "phone", value = "phone")
	@Parameter(linkToForm = "signup")
	protected String contact;

	@Rule(ruleId = "exclusive", parameters = "email", value = "none")
	@Parameter(linkToForm = "signup")
	protected String channel;

	@Parameter(linkToForm = "signup", constraints = "required")
	protected String phone;

	@Parameter(linkToForm = "signup", constraints = "required")
	protected String email;

	@View(target = "/forms/validation.jsp")
	protected ViewObject view;
}
