// Stand-in for the framework core's login stage ("login", HTTPControllerConfiguration.loginStageID): the page of the
// login form. The controller logs the user in from the form's _user/_pass; then a good login goes on to the stage
// "afterloginstageid", else "redirectstageid", else the home stage, and a wrong one comes back to this page with
// its error message.
package pt.bratevex.dif.controller.stages;

import java.util.Map;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.utils.common.StringUtils;

@StageDefinition(id = "login", name = "Login", service = "dataproviderservice")
public class LoginStage {

	@Parameter
	protected String afterloginstageid;

	@Context
	protected IDIFContext context;

	@InjectMessages
	protected Map<String, String> messages;

	@Parameter
	protected String redirectstageid;

	@View(target = "/dif/login.jsp")
	protected ViewObject view;

	@OnSubmit("login")
	public void login() {
		if (context.getSession().isLogged())
			context.redirectTo(StringUtils.nvlAndEmptyValue(afterloginstageid,
					StringUtils.nvlAndEmptyValue(redirectstageid, HTTPControllerConfiguration.getInstance().getHomeStageID())));
		else
			context.addResultMessage("error", messages.get("loginFailed"), messages.get("wrongUserOrPassword"));
	}
}
