package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with a menu, the breadcrumbs and a stage link. */
@StageDefinition(id = "shellmenu", name = "Menu page", service = "testservice")
public class ShellMenuStage {

	@View(target = "/shell/menu.jsp")
	protected ViewObject view;
}
