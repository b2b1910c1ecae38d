package pt.bratevex.dif.presentation.restfull;

/**
 * The outcome of a REST action on a record: success, a message, and the data (e.g. the record) it returns.
 */
public class RESTfullResponse {

	private Object  data;
	private String  message;
	private boolean success;

	public RESTfullResponse(boolean success, Object data) {
		this(null, success, data);
	}

	public RESTfullResponse(String message, boolean success, Object data) {
		this.message = message;
		this.success = success;
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean getSuccess() {
		return success;
	}
}
