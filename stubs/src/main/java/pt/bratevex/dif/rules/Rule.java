// Stand-in for the framework core's rule definition: a described rule, optionally guarded by a condition rule.
package pt.bratevex.dif.rules;

public class Rule {

	private final String description;
	private final Rule conditionRule;

	public Rule(String description, Rule conditionRule) {
		this.description = description;
		this.conditionRule = conditionRule;
	}

	public String getDescription() {
		return description;
	}

	public Rule getConditionRule() {
		return conditionRule;
	}
}
