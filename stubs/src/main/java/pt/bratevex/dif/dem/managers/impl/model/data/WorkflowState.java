// Stand-in for the framework core's workflow state data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;

public class WorkflowState extends AbstractDataBean {

	/** A relation to this bean, reached by the attribute path. */
	public static class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

		public Relations(String path) {
			super(path);
		}
	}

	private Long id;
	private String name;
	private String nameTranslation;
	private WorkflowSubProcess workflowSubProcess;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNameTranslation() {
		return nameTranslation;
	}

	public WorkflowSubProcess getWorkflowSubProcess() {
		return workflowSubProcess;
	}
}
