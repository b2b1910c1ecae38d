// Stand-in for the framework core's dependent rule: the dependents are required when the parameter matches.
package pt.bratevex.dif.dem.objects.parameters.rules;

import java.util.List;

public class ParameterRuleDependent<T> extends AbstractParameterRule<T> {

	public ParameterRuleDependent(List<String> parameters, String value, ParameterRuleAction action) {
		super(parameters, value, action);
	}
}
