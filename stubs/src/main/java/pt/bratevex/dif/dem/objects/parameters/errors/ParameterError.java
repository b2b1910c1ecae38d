// Stand-in for the framework core's parameter error: message, kind, and the input ids it concerns (none = the
// whole parameter).
package pt.bratevex.dif.dem.objects.parameters.errors;

import java.util.ArrayList;
import java.util.Collection;

public class ParameterError {

	private final Collection<String> errorIDs = new ArrayList<String>();
	private final String message;
	private final ParameterErrorType type;

	public ParameterError(String message, ParameterErrorType type) {
		this.message = message;
		this.type = type;
	}

	public Collection<String> getErrorIDs() {
		return errorIDs;
	}

	public String getMessage() {
		return message;
	}
}
