package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with help items, a tooltip and footnotes. */
@StageDefinition(id = "shellhelp", name = "Help page", service = "testservice")
public class ShellHelpStage {

	@View(target = "/shell/help.jsp")
	protected ViewObject view;
}
