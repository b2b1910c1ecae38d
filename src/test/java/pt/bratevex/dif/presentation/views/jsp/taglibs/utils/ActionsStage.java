/*
 * A test stage that renders an action-bar page and answers two AJAX events: greet builds a JSON
 * answer from the request's name parameter, and raw returns a fixed JSON array text.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponseRaw;

/** A page with action bars, toolbar actions and AJAX requests; its events answer the requests. */
@StageDefinition(id = "layoutactions", name = "Actions", service = "testservice")
public class ActionsStage {

	@Context
	protected IDIFContext context;

	@Parameter
	protected String name;

	@View(target = "/layout/actions.jsp")
	protected ViewObject view;

	@OnAJAX("greet")
	public JSONResponse greet() {
		// With no name, the answer fails with "no name". For name=Rui, the message is "Hello Rui"
		// and the length item is 3.
		return name == null ? new JSONResponse(false, "no name") : new JSONResponse(true, "Hello " + name).addItem("length", name.length());
	}

	@OnAJAX("raw")
	public JSONResponseRaw raw() {
		// A raw response sends this text unchanged, without the success and message wrapper.
		return new JSONResponseRaw("[1,2,3]");
	}
}
