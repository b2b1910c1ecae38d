/*
 * Adds a "warn" result message with title "Saved" when the stage runs. ShellDocumentTest expects
 * that message between the template header and the page body, and ShellErrorMessageTest visits
 * this stage to put it in the navigation history.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page decorated by the template stage, with a result message and contributions. */
@StageDefinition(id = "shellpage", name = "Shell page", service = "testservice")
public class ShellPageStage {

	@Context
	protected IDIFContext context;

	@View(target = "/shell/page.jsp")
	protected ViewObject view;

	@Execute
	public void execute() {
		// The title and text become the "<h4>Saved</h4><p>Record 42 saved</p>" markup that the
		// document test looks for.
		context.addResultMessage("warn", "Saved", "Record 42 saved");
	}
}
