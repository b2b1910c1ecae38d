// Stand-in for the framework core's workflow execution context: the DIF context a workflow call runs in,
// and its user.
package pt.bratevex.dif.workflow;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.security.IdentityManagerException;

public class WorkflowExecutionContext {

	/** The user a workflow call runs for. */
	public static class WorkflowUser {

		private final Map<String, Object> groups = new LinkedHashMap<String, Object>();

		WorkflowUser(Iterable<String> groupIDs) {
			for (String groupID : groupIDs)
				groups.put(groupID, groupID);
		}

		/** The user's groups by group id. */
		public Map<String, Object> getGroups() {
			return groups;
		}
	}

	private final IDIFContext context;

	public WorkflowExecutionContext(IDIFContext context) {
		this.context = context;
	}

	/** The logged user; null for an anonymous session. */
	public WorkflowUser getUser() throws IdentityManagerException {
		if (context == null || context.getSession() == null || !context.getSession().isLogged())
			return null;
		return new WorkflowUser(context.getSession().getUser().getGroupIDs());
	}
}
