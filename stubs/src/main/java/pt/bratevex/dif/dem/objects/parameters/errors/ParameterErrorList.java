// Stand-in for the framework core's errors of one parameter.
package pt.bratevex.dif.dem.objects.parameters.errors;

import java.util.ArrayList;
import java.util.List;

public class ParameterErrorList {

	private final List<ParameterError> errorList = new ArrayList<ParameterError>();

	public List<ParameterError> getErrorList() {
		return errorList;
	}
}
