/*
 * Checks the message board page and the DataProvider conversation events for conversation 5000,
 * which MessageBoardStage seeds. The first test reads only the page markup. The second signs in
 * through the login form and renders the page so the session may read the conversation, then
 * reads, posts and rereads messages. The posted messages stay in the shared conversation, so the
 * counts of 2 and then 4 hold only if no other test adds messages before it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * The message board of a workflow instance shows its conversation's last messages and a chat fed by the data
 * provider's conversation events, and the container moves the chat into its own place.
 */
class MessageBoardTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(MessageBoardStage.class);
	}

	@Test
	void boardOfTheInstanceConversation() throws Exception {
		String page = get("page?stage=domainmessageboard");
		assertTrue(page.contains("<div id=\"lastMessagesDiv-5000\" class=\"lastMessagesDiv\""), page);
		assertTrue(page.contains("url: 'ajax/DataProvider/conversationLastMessages',"));
		assertTrue(page.contains("defaultParams.conversationID='5000';"));
		assertTrue(page.contains("Ext.get('lastMessagesDiv-5000').dom.innerHTML = resultText;"));
		assertTrue(page.contains("url: 'ajax/DataProvider/conversationMessages',"));
		assertTrue(page.contains("<div id=\"live-chat-5000\" class=\"live-chat liveChat-over\" style=\"display:none;\">"));
		assertTrue(page.contains("<a id=\"addMessage-5000\" href=\"javascript:toggleChat5000(true, true);\""));
		assertTrue(page.contains("newRecord.set('conversation.id', 5000);"));
		// The container's placeholder component is replaced by the chat's div.
		assertTrue(page.contains("Ext.get('domainmessageboard_compid0').replaceWith('live-chat-5000');"));
	}

	@Test
	void conversationEventsAnswerTheBoardsMessages() throws Exception {
		// The signed-in user wrote the second seeded message, so that message is later drawn as
		// the current user's.
		post("page?stage=domainmessageboard", Map.of("_formsubmitname", "login", "_user", "jdoe", "_pass", "jdoe"));
		// the page lets the session read the conversation; no refresh function is given, so none is called
		String page = get("page?stage=domainmessageboard");
		// Cuts from the send function to the end of its script; if the function were missing,
		// indexOf would give -1 and substring would throw.
		String send = page.substring(page.indexOf("function sendMessage5000()"), page.indexOf("</script>", page.indexOf("function sendMessage5000()")));
		assertFalse(send.contains("null"), send);

		// all the messages, oldest first, drawn for the reading user; the latest one alone
		JSONArray all = new JSONObject(get("ajax/DataProvider/conversationMessages?conversationID=5000")).getJSONArray("result");
		assertEquals(2, all.length());
		// Index 0 is the older seeded message, written by the other user, and index 1 is the
		// signed-in user's.
		assertTrue(all.getJSONObject(0).getString("messageCalc").contains("chat-message-other-user\">\n<span>Can you approve it?</span>"));
		assertTrue(all.getJSONObject(1).getString("messageCalc").contains("chat-message-current-user\">\n<span>Approved</span>"));
		// isComment comes back as the string "true", so it is compared as text, not as a boolean.
		assertEquals("true", all.getJSONObject(1).get("isComment"));
		// limit=1 keeps only the newest message.
		String latest = new JSONObject(get("ajax/DataProvider/conversationLastMessages?conversationID=5000&limit=1")).getString("result");
		assertTrue(latest.contains("<span>Approved</span>") && !latest.contains("Can you approve it?"), latest);

		// messages sent as the board's store posts them join the conversation, by the signed-in user
		for (String message : new String[] { "Leave from May 3", "Back on May 10" }) {
			// The body carries only the conversation id and the text, as the board's store sends
			// it, and the author comes from the session.
			HttpResponse<String> sent = send(HttpRequest.newBuilder(URI.create(url("ajax/DataProvider/conversationMessages?conversationID=5000")))
					.POST(HttpRequest.BodyPublishers.ofString("{\"conversation.id\":5000,\"message\":\"" + message + "\"}")).build());
			assertTrue(sent.body().contains("\"success\":true"), sent.body());
		}
		all = new JSONObject(get("ajax/DataProvider/conversationMessages?conversationID=5000")).getJSONArray("result");
		assertEquals(4, all.length());
		JSONObject sent = all.getJSONObject(2);
		assertEquals("jdoe", sent.getString("userId"));
		// The description is the account's display name, not the "User " form the seeded messages
		// were given.
		assertEquals("John Doe", sent.getString("userDescription"));
		assertTrue(sent.getString("messageCalc").contains("chat-message-current-user\">\n<span>Leave from May 3</span>"), sent.toString());
		// The server sets the creation date at posting time, so it starts with today's date in
		// yyyy-MM-dd.
		assertTrue(sent.getString("creationDate").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertTrue(all.getJSONObject(3).getString("messageCalc").contains("<span>Back on May 10</span>"));
		latest = new JSONObject(get("ajax/DataProvider/conversationLastMessages?conversationID=5000&limit=1")).getString("result");
		// The second posted message is now the newest, so limit=1 returns it alone.
		assertTrue(latest.contains("<span>Back on May 10</span>") && !latest.contains("Leave from May 3"), latest);
	}
}
