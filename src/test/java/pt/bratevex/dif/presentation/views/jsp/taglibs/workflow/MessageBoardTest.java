package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * J43: the message board of a workflow instance shows its conversation's last messages and a chat fed by the data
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
		assertTrue(page.contains("Ext.get('domainmessageboard_compid0').replaceWith('live-chat-5000');"));
	}
}
