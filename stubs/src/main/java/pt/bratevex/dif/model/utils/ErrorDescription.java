// Stand-in for the framework core's readable description of a persistence error: a title and a message.
package pt.bratevex.dif.model.utils;

public class ErrorDescription {

	private final String message;
	private final String title;

	public ErrorDescription(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}
}
