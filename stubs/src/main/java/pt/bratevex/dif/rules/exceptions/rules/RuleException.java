// Stand-in for the framework core's rule exception (checked): a rule was broken.
package pt.bratevex.dif.rules.exceptions.rules;

import pt.bratevex.dif.rules.Rule;

public class RuleException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Rule rule;

	public RuleException(String message, Rule rule) {
		super(message);
		this.rule = rule;
	}

	public Rule getRule() {
		return rule;
	}
}
