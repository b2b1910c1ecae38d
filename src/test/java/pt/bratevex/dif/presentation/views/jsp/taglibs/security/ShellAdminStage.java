package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A stage only the "admins" group may use (rule in dif-users.properties). */
@StageDefinition(id = "shelladmin", name = "Admin area", service = "testservice")
public class ShellAdminStage {

	@View(target = "/shell/plain.jsp")
	protected ViewObject view;
}
