/*
 * Greets the name submitted over AJAX; the framework fills the name field from the form before
 * greet() runs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;

/** A form submitted over AJAX (its name required): the submit answers with the greeting as JSON. */
@StageDefinition(id = "formsajax", name = "AJAX submit", service = "testservice")
public class AjaxSubmitStage {

	/**
	 * The "required" constraint makes an empty name fail validation, so greet() does not run and
	 * the answer carries parameterErrors instead.
	 */
	@Parameter(linkToForm = "greet", constraints = "required")
	protected String name;

	@View(target = "/forms/ajaxSubmit.jsp")
	protected ViewObject view;

	@OnAJAXSubmit("greet")
	public JSONResponse greet() {
		// The true flag becomes the answer's success field, and addItem adds the greeting key that
		// the page's code reads.
		JSONResponse response = new JSONResponse(true);
		response.addItem("greeting", "Hello " + name);
		return response;
	}
}
