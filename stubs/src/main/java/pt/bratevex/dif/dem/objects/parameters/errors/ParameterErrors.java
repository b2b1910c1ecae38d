// Stand-in for the framework core's parameter errors of a stage instance: error lists by parameter id (null =
// errors of the stage itself) and the form each parameter is linked to.
package pt.bratevex.dif.dem.objects.parameters.errors;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.exception.objects.ParameterException;

public class ParameterErrors {

	private final Map<String, ParameterErrorList> errors = new LinkedHashMap<String, ParameterErrorList>();
	private final Map<String, String> parameterForms = new HashMap<String, String>();

	public void addParameterError(String parameterID, ParameterError error) throws ParameterException {
		if (error == null)
			throw new ParameterException("Null parameter error for parameter " + parameterID);
		String key = parameterID == null ? null : parameterID.toLowerCase();
		ParameterErrorList list = errors.get(key);
		if (list == null) {
			list = new ParameterErrorList();
			errors.put(key, list);
		}
		list.getErrorList().add(error);
	}

	public void discardAllErrors() {
		errors.clear();
	}

	public Map<String, ParameterErrorList> getAllParameterErrors() {
		return errors;
	}

	public ParameterErrorList getErrorsForParameter(String parameterID) {
		return errors.get(parameterID == null ? null : parameterID.toLowerCase());
	}

	public boolean hasErrors() {
		for (ParameterErrorList list : errors.values())
			if (!list.getErrorList().isEmpty())
				return true;
		return false;
	}

	/** True when a parameter linked to the form has errors. */
	public boolean hasErrorsForForm(String formName) {
		for (Map.Entry<String, ParameterErrorList> entry : errors.entrySet()) {
			String form = parameterForms.get(entry.getKey());
			if (form != null && form.equalsIgnoreCase(formName) && !entry.getValue().getErrorList().isEmpty())
				return true;
		}
		return false;
	}

	public void loadErrors(Map<String, ParameterErrorList> parameterErrors) {
		if (parameterErrors != null)
			for (Map.Entry<String, ParameterErrorList> entry : parameterErrors.entrySet())
				errors.put(entry.getKey() == null ? null : entry.getKey().toLowerCase(), entry.getValue());
	}

	/** Records the form a parameter is linked to (for hasErrorsForForm). */
	public void setParameterForm(String parameterID, String formName) {
		parameterForms.put(parameterID.toLowerCase(), formName);
	}
}
