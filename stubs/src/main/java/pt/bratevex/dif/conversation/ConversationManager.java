// Stand-in for the framework core's conversation manager: records in the DIF session which conversations
// (and the user's ACL profiles) the session may read, and holds the messages of every conversation in memory (a
// message stored without a creation date gets the time it is stored);
// messages are kept as plain text, so parsing a message gives it back as is.
package pt.bratevex.dif.conversation;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.managers.impl.model.data.ConversationMessage;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Query;

public class ConversationManager {

	private static final ConversationManager INSTANCE = new ConversationManager();

	static final String AUTHORIZED_CONVERSATIONS = "ConversationManager.authorizedConversations";
	static final String AUTHORIZED_ALL_MESSAGES = "ConversationManager.authorizedAllMessagesConversations";
	static final String USER_ACL = "ConversationManager.userACL";

	private final ListDataSet<ConversationMessage> messages = new ListDataSet<ConversationMessage>(ConversationMessage.class, "id") {

		/** As the database does, a message stored without a creation date gets the time it is stored. */
		@Override
		public ConversationMessage insert(ConversationMessage message) throws DataSetException {
			if (message.getCreationDate() == null)
				message.setAttribute("creationDate", new Timestamp(System.currentTimeMillis()));
			return super.insert(message);
		}
	};

	public static ConversationManager getInstance() {
		return INSTANCE;
	}

	public void authorizeConversationMessages(IDIFSession session, Long conversationID) {
		authorize(session, AUTHORIZED_CONVERSATIONS, conversationID);
	}

	public void authorizeConversationAllMessages(IDIFSession session, Long conversationID) {
		authorize(session, AUTHORIZED_CONVERSATIONS, conversationID);
		authorize(session, AUTHORIZED_ALL_MESSAGES, conversationID);
	}

	public void setUserACLInSession(IDIFSession session, Object userProfileIDs) {
		session.addAttribute(USER_ACL, userProfileIDs);
	}

	/**
	 * The messages of the conversation, a query on the data set of the messages of every conversation; it finds none
	 * when the session may not read the conversation (a message always has an id).
	 */
	@SuppressWarnings("unchecked")
	public Query<ConversationMessage> getConversationMessages(IDIFSession session, Long conversationID) {
		Query<ConversationMessage> query = messages.query().equals(ConversationMessage.FK().conversation().ID(), conversationID);
		Set<Long> ids = session == null ? null : (Set<Long>) session.getAttribute(AUTHORIZED_CONVERSATIONS);
		return ids != null && ids.contains(conversationID) ? query : query.isNull("id");
	}

	public String getParsedMessage(String message, String language) throws DataSetException {
		return message;
	}

	@SuppressWarnings("unchecked")
	private void authorize(IDIFSession session, String key, Long conversationID) {
		if (session == null || conversationID == null)
			return;
		Set<Long> ids = (Set<Long>) session.getAttribute(key);
		if (ids == null) {
			ids = new HashSet<>();
			session.addAttribute(key, ids);
		}
		ids.add(conversationID);
	}
}
