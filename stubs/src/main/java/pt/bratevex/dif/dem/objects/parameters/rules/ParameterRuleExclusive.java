// Stand-in for the framework core's exclusive rule: the dependents are required when the parameter does not
// match.
package pt.bratevex.dif.dem.objects.parameters.rules;

import java.util.List;

public class ParameterRuleExclusive<T> extends AbstractParameterRule<T> {

	public ParameterRuleExclusive(List<String> parameters, String value, ParameterRuleAction action) {
		super(parameters, value, action);
	}
}
