// Stand-in for the framework core's customization of one form field: mandatory / read only states and custom
// messages (label, hint, help...) per language.
package pt.bratevex.dif.dem.objects;

import pt.bratevex.dif.dem.objects.messages.Message;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.messages.MessageTranslations;

public class FormFieldCustomization {

	private final String fieldID;
	private FeatureState mandatory = FeatureState.DEFAULT;
	private MessageList messages;
	private FeatureState readOnly = FeatureState.DEFAULT;

	public FormFieldCustomization(String fieldID) {
		this.fieldID = fieldID;
	}

	/** The custom message of the given id in the language, else the default value. */
	public String getCustomMessage(String messageID, String language, String defaultValue) {
		if (messages == null)
			return defaultValue;
		MessageTranslations translations = messages.getMessageTranslations(messageID);
		Message message = translations == null ? null : translations.getTranslations().get(language);
		return message == null ? defaultValue : message.getMessage();
	}

	public String getFieldID() {
		return fieldID;
	}

	public FeatureState getMandatory() {
		return mandatory;
	}

	public void setMandatory(FeatureState mandatory) {
		this.mandatory = mandatory;
	}

	public MessageList getMessages() {
		return messages;
	}

	public void setMessages(MessageList messages) {
		this.messages = messages;
	}

	public FeatureState getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(FeatureState readOnly) {
		this.readOnly = readOnly;
	}
}
