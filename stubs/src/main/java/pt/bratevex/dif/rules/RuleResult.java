// Stand-in for the framework core's rule evaluation result.
package pt.bratevex.dif.rules;

public class RuleResult {

	private final boolean success;

	public RuleResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
