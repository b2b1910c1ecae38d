package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A stage whose page shows the message board of the pending purchase (its conversation 5000) in a side container. */
@StageDefinition(id = "domainmessageboard", name = "Message board", service = "testservice")
public class MessageBoardStage {

	static {
		PurchaseWorkflow.register();
	}

	@View(target = "/domain/messageBoard.jsp")
	protected ViewObject view;
}
