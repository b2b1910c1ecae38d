// Stand-in for the framework core's workflow profile definition.
package pt.bratevex.dif.workflow.definition;

public class ProfileDefinition extends AbstractProfileDefinition {

	/** Adds the profile to the workflow. */
	public ProfileDefinition(WorkflowDefinition workflow, ProfileRecord profileRecord) {
		super(profileRecord);
		workflow.getProfiles().add(this);
	}
}
