package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** The login page: the login form for anonymous users, the user's information and a logout link once logged. */
@StageDefinition(id = "shelllogin", name = "Login page", service = "testservice")
public class ShellLoginStage {

	@View(target = "/shell/login.jsp")
	protected ViewObject view;
}
