// Stand-in for the framework core's state action offered to a user on a workflow instance.
package pt.bratevex.dif.workflow.definition;

public class AvailableStateAction {

	private final boolean enabled;
	private final StateActionDefinition stateActionDefinition;

	public AvailableStateAction(StateActionDefinition stateActionDefinition, boolean enabled) {
		this.stateActionDefinition = stateActionDefinition;
		this.enabled = enabled;
	}

	public StateActionDefinition getStateActionDefinition() {
		return stateActionDefinition;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
