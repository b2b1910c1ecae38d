// Stand-in for the framework core's "createuser" stage (the new user dialog of the user picker): its page holds the
// dialog "newUserDialog" (opened by the picker's funcnewUserDialog()) with the fields the picker clears (userid,
// username, userpassword, userpasswordcheck) and an e-mail; its create button calls the AJAX event "create", which adds
// the user to the stand-in's identity manager (so the picker then lists it) and, on success, hands the new id to the
// picker's parentUserListPickerOnCreate(id). A taken id, a blank field or passwords that differ give its error.
package pt.bratevex.dif.controller.stages;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.IdentityManager;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.ajax.AbstractJSONResponseCommon;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;

@StageDefinition(id = "createuser", name = "Create user", service = "dataproviderservice")
public class CreateUser extends AbstractStandInStage {

	@View(target = "/dif/stages/createUser.jsp")
	protected ViewObject view;

	@OnAJAX("create")
	public AbstractJSONResponseCommon create() {
		IdentityManager identityManager = (IdentityManager) DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
		String id = parameter("userid");
		if (id == null || parameter("username") == null || parameter("userpassword") == null)
			return new JSONResponse(false, "The login, name and password are required");
		if (!id.matches("[\\w.@-]+") || identityManager.getUser(id) != null)
			return new JSONResponse(false, "The login " + id + " cannot be used");
		if (!parameter("userpassword").equals(parameter("userpasswordcheck")))
			return new JSONResponse(false, "The passwords differ");
		identityManager.addUser(id, parameter("username"), parameter("userpassword"), parameter("useremail"));
		return new JSONResponse(true).addItem("id", id);
	}
}
