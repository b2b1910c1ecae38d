// Stand-in for the framework core's workflow instance data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;

public class WorkflowInstance extends AbstractDataBean {

	private static final IDataSet<WorkflowInstance> DATA_SET = new ListDataSet<WorkflowInstance>(WorkflowInstance.class, "id");

	public static IDataSet<WorkflowInstance> getDataSetInstance() {
		return DATA_SET;
	}

	public static FKRelations FK() {
		return new FKRelations();
	}

	/** The relations from this bean. */
	public static class FKRelations {

		public FileBundleInstance.Relations fileBundleInstance() {
			return new FileBundleInstance.Relations("fileBundleInstance");
		}

		public WorkflowState.Relations workflowState() {
			return new WorkflowState.Relations("workflowState");
		}
	}

	private Long id;
	private Long conversationId;
	private FileBundleInstance fileBundleInstance;
	private Long fileBundleInstanceId;
	private Long workflowId;
	private WorkflowState workflowState;
	private boolean allowVersionUpgrade;

	public Long getId() {
		return id;
	}

	public Long getConversationId() {
		return conversationId;
	}

	public Long getFileBundleInstanceId() {
		return fileBundleInstanceId;
	}

	public Long getWorkflowId() {
		return workflowId;
	}

	public WorkflowState getWorkflowState() {
		return workflowState;
	}

	public boolean isAllowVersionUpgrade() {
		return allowVersionUpgrade;
	}
}
