// Stand-in for the framework core's message: one translated text.
package pt.bratevex.dif.dem.objects.messages;

public class Message {

	private final String message;

	public Message(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
