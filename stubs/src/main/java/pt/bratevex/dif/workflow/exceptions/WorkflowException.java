// Stand-in for the framework core's workflow exception: a workflow, state or instance could not be handled.
package pt.bratevex.dif.workflow.exceptions;

public class WorkflowException extends Exception {

	private static final long serialVersionUID = 1L;

	public WorkflowException(String message) {
		super(message);
	}
}
