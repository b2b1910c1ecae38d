// Stand-in for the framework core's exception raised when the condition rule of a rule does not hold (checked).
package pt.bratevex.dif.rules.exceptions.rules;

import pt.bratevex.dif.rules.Rule;

public class ConditionRuleInvalidException extends RuleException {

	private static final long serialVersionUID = 1L;

	public ConditionRuleInvalidException(String message, Rule rule) {
		super(message, rule);
	}
}
