package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A stage any logged user may use (rule in dif-users.properties); read-only to others. */
@StageDefinition(id = "shellprivate", name = "Private area", service = "testservice")
public class ShellPrivateStage {

	@View(target = "/shell/private.jsp")
	protected ViewObject view;
}
