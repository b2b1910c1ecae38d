// Stand-in for the framework core's stored workflow profile record: its id, name and business id. The
// business id is the group whose members hold the profile.
package pt.bratevex.dif.workflow.definition;

public class ProfileRecord {

	private final Long id;
	private final String name;
	private final String profileBusinessId;

	public ProfileRecord(Long id, String name, String profileBusinessId) {
		this.id = id;
		this.name = name;
		this.profileBusinessId = profileBusinessId;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProfileBusinessId() {
		return profileBusinessId;
	}
}
