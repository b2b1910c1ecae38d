// Stand-in helper of the framework core's parameter constraints: the error message, from the AbstractParameter
// messages (key = constraint id, "$1" = the constraint's limit).
package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

import pt.bratevex.dif.dem.managers.MessageManager;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;

public abstract class AbstractParameterConstraint implements IParameterConstraint {

	private final String constraintID;
	private final String limit;

	protected AbstractParameterConstraint(String constraintID, String limit) {
		this.constraintID = constraintID;
		this.limit = limit;
	}

	@Override
	public String validationErrorMessage(boolean plainText, String language) {
		String message = new MessageManager().collectEntityMessagesFromRepository(AbstractParameter.class).getMessages(language).get(constraintID);
		if (message == null)
			message = constraintID;
		message = message.replace("$1", String.valueOf(limit));
		return plainText ? message : message.replace("\\", "\\\\").replace("'", "\\'");
	}
}
