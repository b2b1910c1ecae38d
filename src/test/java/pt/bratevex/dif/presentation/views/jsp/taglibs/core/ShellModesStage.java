package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with the UI preference selectors and content shown by UI mode or feature. */
@StageDefinition(id = "shellmodes", name = "Modes page", service = "testservice")
public class ShellModesStage {

	@View(target = "/shell/modes.jsp")
	protected ViewObject view;
}
