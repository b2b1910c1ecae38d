// Stand-in for the framework core's parameter constraint: server-side check, client-side (JavaScript) check on
// the variable "value", and its error message.
package pt.bratevex.dif.dem.objects.parameters.constraints;

public interface IParameterConstraint {

	/** JavaScript condition, true when the client variable "value" satisfies the constraint. */
	String getJavaScriptValidationCondition(Object inputDefinition);

	/** True when the value satisfies the constraint (null values always do). */
	boolean validate(Object value);

	/** The error message in the language; escaped for a single-quoted JavaScript string unless plainText. */
	String validationErrorMessage(boolean plainText, String language);
}
