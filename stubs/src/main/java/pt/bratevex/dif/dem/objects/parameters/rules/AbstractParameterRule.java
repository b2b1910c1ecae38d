// Stand-in helper of the framework core's parameter rules: dependents, value (comma list of alternatives;
// null = any non-empty value) and action.
package pt.bratevex.dif.dem.objects.parameters.rules;

import java.util.List;

public abstract class AbstractParameterRule<T> implements IParameterRule<T> {

	private final ParameterRuleAction action;
	private final List<String> parameters;
	private final String value;

	protected AbstractParameterRule(List<String> parameters, String value, ParameterRuleAction action) {
		this.parameters = parameters;
		this.value = value;
		this.action = action;
	}

	public ParameterRuleAction getAction() {
		return action;
	}

	@Override
	public List<String> getParameters() {
		return parameters;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public boolean matches(Object parameterValue) {
		if (parameterValue == null || parameterValue.toString().isEmpty())
			return false;
		if (value == null)
			return true;
		for (String alternative : value.split(","))
			if (alternative.trim().equals(parameterValue.toString()))
				return true;
		return false;
	}
}
