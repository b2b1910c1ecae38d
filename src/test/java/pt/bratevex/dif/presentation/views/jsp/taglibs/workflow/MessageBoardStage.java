/*
 * Test stage whose static initializer runs once, when the class loads. It forces the purchase
 * workflow to register, then seeds conversation 5000 (ten times the pending instance's id) with
 * two messages, inserted oldest first through the ConversationManager's data set.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.sql.Timestamp;

import pt.bratevex.dif.conversation.ConversationManager;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.data.Conversation;
import pt.bratevex.dif.dem.managers.impl.model.data.ConversationMessage;
import pt.bratevex.dif.dem.objects.ViewObject;

/**
 * A stage whose page shows the message board of the pending purchase (its conversation 5000) in a side container. The
 * conversation holds a message of ana's and jdoe's answer.
 */
@StageDefinition(id = "domainmessageboard", name = "Message board", service = "testservice")
public class MessageBoardStage {

	static {
		PurchaseWorkflow.register();
		message("ana", "Can you approve it?", "2025-03-01 10:00:00");
		message("jdoe", "Approved", "2025-03-01 11:30:00");
	}

	/**
	 * Each message gets its own Conversation object carrying only the id 5000, used as the
	 * reference to the conversation.
	 */
	private static void message(String userID, String text, String when) {
		Conversation conversation = new Conversation();
		conversation.setAttribute("id", 5000L);
		ConversationMessage message = new ConversationMessage();
		message.setAttribute("conversation", conversation);
		message.setAttribute("userId", userID);
		message.setAttribute("userDescription", "User " + userID);
		message.setAttribute("message", text);
		// Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss form and throws
		// IllegalArgumentException otherwise.
		message.setAttribute("creationDate", Timestamp.valueOf(when));
		try {
			ConversationManager.getInstance().getConversationMessages(null, 5000L).getDataSet().insert(message);
		} catch (Exception e) {
			// Thrown from a static initializer, this becomes an ExceptionInInitializerError and
			// the stage class fails to load.
			throw new IllegalStateException(e);
		}
	}

	@View(target = "/domain/messageBoard.jsp")
	protected ViewObject view;
}
