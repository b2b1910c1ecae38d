/*
 * Injects the request context and fills name from the posted form before the contact submit runs,
 * then adds a message holding that name, which the test finds in the rendered page.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A stage with a form whose "name" is required; the submit greets the name. */
@StageDefinition(id = "formsubmit", name = "Form submit", service = "testservice")
public class FormSubmitStage {

	/**
	 * Injected by the framework; contact uses it to add the result message.
	 */
	@Context
	protected IDIFContext context;

	@Parameter(linkToForm = "contact", constraints = "required")
	protected String name;

	@View(target = "/form/formSubmit.jsp")
	protected ViewObject view;

	/**
	 * Matched by the form name that the test posts as _formsubmitname; with name empty the
	 * required check fails and this handler is not run, so no greeting appears.
	 */
	@OnSubmit("contact")
	public void contact() {
		context.addResultMessage("info", "Contact", "Hello " + name);
	}
}
