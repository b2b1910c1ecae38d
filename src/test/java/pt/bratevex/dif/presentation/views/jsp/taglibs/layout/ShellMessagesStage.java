package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.ResultMessage;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPushNotificationHandler;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ShellInboxHandler;

/** A page with message boxes, alert popups and notification badges; its result message pops up. */
@StageDefinition(id = "shellmessages", name = "Messages page", service = "testservice")
public class ShellMessagesStage {

	@Context
	protected IDIFContext context;

	@View(target = "/shell/messages.jsp")
	protected ViewObject view;

	/** The handler of the inbox badge (its values are kept in the session for a minute). */
	public IPushNotificationHandler getInboxHandler() {
		return new ShellInboxHandler(60L);
	}

	@Execute
	public void execute() {
		context.getResultMessages().add(new ResultMessage("info", "Sent", "Mail sent to 3 people", true, null));
	}
}
