// Stand-in for the framework core's translations of one message id: Message by language code.
package pt.bratevex.dif.dem.objects.messages;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageTranslations {

	private final Map<String, Message> translations = new LinkedHashMap<String, Message>();

	public Map<String, Message> getTranslations() {
		return translations;
	}
}
