// Stand-in for the framework core's stored workflow record: its id, business id and current version.
package pt.bratevex.dif.workflow.definition;

public class WorkflowRecord {

	private final String businessID;
	private final Long id;
	private final String version;

	public WorkflowRecord(Long id, String businessID, String version) {
		this.id = id;
		this.businessID = businessID;
		this.version = version;
	}

	public String getBusinessID() {
		return businessID;
	}

	public Long getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}
}
