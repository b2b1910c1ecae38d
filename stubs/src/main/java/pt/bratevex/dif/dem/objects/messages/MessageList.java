// Stand-in for the framework core's message list: messages by id, each with its translations by language
// (language FALLBACK = the text for any language without its own). getMessages(language) gives each message in
// that language, else the fallback text, else the default language's, else any.
package pt.bratevex.dif.dem.objects.messages;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.dem.managers.MessageManager;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class MessageList {

	public static final String FALLBACK = "";

	private final Map<String, MessageTranslations> messages = new LinkedHashMap<String, MessageTranslations>();

	public MessageList() {
	}

	/** Adds the messages of the other list whose ids this one does not have yet (with all their translations). */
	public void addMessageList(MessageList other) {
		if (other == null)
			return;
		for (Map.Entry<String, MessageTranslations> entry : other.messages.entrySet())
			if (!messages.containsKey(entry.getKey()))
				for (Map.Entry<String, Message> translation : entry.getValue().getTranslations().entrySet())
					addMessageTranslation(entry.getKey(), translation.getKey(), translation.getValue());
	}

	public void addMessageTranslation(String messageID, String language, Message message) {
		MessageTranslations translations = messages.get(messageID);
		if (translations == null) {
			translations = new MessageTranslations();
			messages.put(messageID, translations);
		}
		translations.getTranslations().put(language, message);
	}

	public MessageTranslations getMessageTranslations(String messageID) {
		return messages.get(messageID);
	}

	public Map<String, String> getMessages(String language) {
		String defaultLanguage = MessageManager.getDefaultLanguage();
		CaseInsensitiveHashMap<String> result = new CaseInsensitiveHashMap<String>();
		for (Map.Entry<String, MessageTranslations> entry : messages.entrySet()) {
			Map<String, Message> translations = entry.getValue().getTranslations();
			Message message = translations.get(language);
			if (message == null)
				message = translations.get(FALLBACK);
			if (message == null)
				message = translations.get(defaultLanguage);
			if (message == null && !translations.isEmpty())
				message = translations.values().iterator().next();
			if (message != null)
				result.put(entry.getKey(), message.getMessage());
		}
		return result;
	}
}
