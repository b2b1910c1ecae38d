/*
 * Calls ConversationMessageContentCalcfield.getValue directly, without a host, on messages built
 * in memory, for a session whose user is "jdoe". One board instance is reused for all the messages
 * of a test, so its output depends on the call before it. A second message by the same author at
 * the same time loses its author line and date. The second constructor argument turns on the
 * comment-only mode used in the second test.
 */
package pt.bratevex.dif.presentation.entities.system.dataprovider.calcfields;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.DIFContext;
import pt.bratevex.dif.controller.interfaces.DIFRequest;
import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.dem.managers.impl.model.data.ConversationMessage;

/**
 * Rules: how the message board draws a conversation for the reading user: own messages right, others' left; the
 * author and the time written once for a run of messages; system messages as comments in the comment-only mode.
 */
class ConversationMessageContentCalcfieldTest {

	/**
	 * Builds the smallest context the field reads: a request whose session holds a user built from
	 * userID for both constructor arguments.
	 */
	private static DIFContext contextOf(String userID) {
		DIFRequest request = new DIFRequest();
		DIFSession session = new DIFSession("domainconversation");
		session.setUser(new DIFUserInSession(userID, userID));
		request.setSession(session);
		return new DIFContext(request);
	}

	/**
	 * The description is "User " plus the id, which is the text the assertions look for. A null
	 * id, used for system messages, gives a null description. Dates are parsed to the minute in
	 * local time.
	 */
	private static ConversationMessage message(String userID, String when, String text, String details, boolean system) throws Exception {
		ConversationMessage message = new ConversationMessage();
		message.setAttribute("userId", userID);
		message.setAttribute("userDescription", userID == null ? null : "User " + userID);
		message.setAttribute("creationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(when));
		message.setAttribute("message", text);
		message.setAttribute("details", details);
		message.setAttribute("isSystemMessage", system);
		return message;
	}

	@Test
	void ownMessagesRightOthersLeftAuthorAndTimeOncePerRun() throws Exception {
		// false selects the normal mode; the reader is jdoe, so messages by ana are another user's
		// and float left.
		ConversationMessageContentCalcfield board = new ConversationMessageContentCalcfield(contextOf("jdoe"), false);

		String first = board.getValue(message("ana", "2024-03-01 10:00", "Hello", null, false), "messageCalc");
		assertTrue(first.contains("<div class=\"chat-message-user chat-message-user-separator floatLeft\">\nUser ana</div>"), first);
		// The first message of the board carries the full dd-MM-yyyy HH:mm date.
		assertTrue(first.contains("<div class=\"messageDate floatLeft alignRight\">01-03-2024 10:00</div>"));
		assertTrue(first.contains("chat-message-other-user\">\n<span>Hello</span>"));

		// Same author and same minute as the previous call on this board: the author line is
		// dropped, the date div is empty and the bubble gains sameUserDate.
		String second = board.getValue(message("ana", "2024-03-01 10:00", "Are you there?", null, false), "messageCalc");
		assertFalse(second.contains("User ana"), second);
		assertTrue(second.contains("<div class=\"messageDate floatLeft alignRight\"></div>"));
		assertTrue(second.contains("floatLeft sameUserDate chat-message-other-user"));

		// jdoe is the reading user, so the author line and date float right and the bubble uses
		// the current-user style; the details follow the text in their own div.
		String reply = board.getValue(message("jdoe", "2024-03-01 10:05", "Yes", "see the attached", false), "messageCalc");
		assertTrue(reply.contains("<div class=\"chat-message-user chat-message-user-separator floatRight\">\nUser jdoe</div>"), reply);
		assertTrue(reply.contains("chat-message-current-user\">\n<span>Yes</span>\n<div class=\"messageDetails\">see the attached</div>"));
		assertTrue(reply.contains("<div class=\"messageDate floatRight\">10:05</div>"), "same day: the time only");
	}

	@Test
	void systemMessagesAreNoCommentsAndInCommentModeShowOnlyTheirDetails() throws Exception {
		// true turns on the comment-only mode.
		ConversationMessageContentCalcfield board = new ConversationMessageContentCalcfield(contextOf("jdoe"), true);
		// getValue returns strings, so the flag is compared as "false" or "true": a system message
		// is not a comment, a user message is.
		assertEquals("false", board.getValue(message(null, "2024-03-01 11:00", "STATE_CHANGED", "Approved by Ana", true), "isComment"));
		assertEquals("true", board.getValue(message("ana", "2024-03-01 11:00", "Hello", null, false), "isComment"));

		// In this mode a system message shows its details as its text, and neither its raw key nor
		// the system style appears.
		String withDetails = board.getValue(message(null, "2024-03-01 11:00", "STATE_CHANGED", "Approved by Ana", true), "messageCalc");
		assertTrue(withDetails.contains("<span>Approved by Ana</span>"), withDetails);
		assertFalse(withDetails.contains("STATE_CHANGED") || withDetails.contains("chat-message-system"));

		// With no details there is nothing to show, so the value is the empty string.
		assertEquals("", board.getValue(message(null, "2024-03-01 11:01", "STATE_CHANGED", null, true), "messageCalc"));
	}
}
