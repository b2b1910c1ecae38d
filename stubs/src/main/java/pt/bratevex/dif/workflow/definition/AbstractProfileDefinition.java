// Stand-in for the framework core's base of workflow profile definitions.
package pt.bratevex.dif.workflow.definition;

public abstract class AbstractProfileDefinition {

	private final ProfileRecord profileRecord;

	protected AbstractProfileDefinition(ProfileRecord profileRecord) {
		this.profileRecord = profileRecord;
	}

	public ProfileRecord getProfileRecord() {
		return profileRecord;
	}
}
