// Stand-in for the framework core's parameter rule: a rule on a parameter that names other parameters (the
// dependents) and the value of the parameter it compares with (null = any value).
package pt.bratevex.dif.dem.objects.parameters.rules;

import java.util.List;

public interface IParameterRule<T> {

	List<String> getParameters();

	String getValue();

	/** True when the value of the parameter holding the rule matches the rule value. */
	boolean matches(Object parameterValue);
}
