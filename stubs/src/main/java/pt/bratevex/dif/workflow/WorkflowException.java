// Stand-in for the framework core's workflow exception of the file bundle states.
package pt.bratevex.dif.workflow;

public class WorkflowException extends Exception {

	private static final long serialVersionUID = 1L;

	public WorkflowException(String message) {
		super(message);
	}
}
