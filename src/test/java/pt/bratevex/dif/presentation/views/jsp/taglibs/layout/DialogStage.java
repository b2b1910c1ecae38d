package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with dialogs: one with buttons, handler and condition, one holding a stage, an iframe one. */
@StageDefinition(id = "layoutdialogs", name = "Dialogs", service = "testservice")
public class DialogStage {

	@View(target = "/layout/dialogs.jsp")
	protected ViewObject view;
}
