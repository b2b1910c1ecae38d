// Stand-in for the framework core's workflow state action data bean, with the state it leads to (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

public class WorkflowStateAction extends AbstractDataBean {

	private Long id;
	private String buttonName;
	private String buttonNameTranslation;
	private String groupId;
	private String keyword;
	private String name;
	private String nameTranslation;
	private WorkflowState nextState;
	private boolean hidden;
	private boolean mustComment;

	public Long getId() {
		return id;
	}

	public String getButtonName() {
		return buttonName;
	}

	public String getButtonNameTranslation() {
		return buttonNameTranslation;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getName() {
		return name;
	}

	public String getNameTranslation() {
		return nameTranslation;
	}

	/** The state the action leads to; null when it keeps the instance in its state. */
	public WorkflowState getNextState() {
		return nextState;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isMustComment() {
		return mustComment;
	}
}
