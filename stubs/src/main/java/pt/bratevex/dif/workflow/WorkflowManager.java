// Stand-in for the framework core's workflow manager: an in-memory registry of workflow definitions and
// workflow instances, with the lookups and read-only rules the presentation layer asks for; a new instance starts
// in the workflow's first state, and an executed state action moves it to the state the action leads to.
package pt.bratevex.dif.workflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowStateAction;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.workflow.definition.AvailableStateAction;
import pt.bratevex.dif.workflow.definition.StateDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public class WorkflowManager {

	/** Session attribute with the ids of the workflow instances the session was granted. */
	private static final String DIRECT_ACCESS_IN_SESSION = "workflowInstancesWithDirectAccess";
	private static final WorkflowManager INSTANCE = new WorkflowManager();
	/** Request parameter that, set to true, shows every workflow stage read-only. */
	private static final String READONLY_MODE_PARAMETER = "workflowReadonlyMode";

	public static WorkflowManager getInstance() {
		return INSTANCE;
	}

	public static Map<String, String> getMessages(String language) {
		Map<String, String> messages = new HashMap<String, String>();
		messages.put("pleaseWait", "pt".equalsIgnoreCase(language) ? "Por favor aguarde..." : "Please wait...");
		return messages;
	}

	public static boolean isWorkflowReadonlyMode(IDIFContext context) {
		return "true".equalsIgnoreCase(String.valueOf(context.getRequest().getParameter(READONLY_MODE_PARAMETER)));
	}

	/** Read-only mode, or a current stage that the state of the context's workflow instance makes read-only. */
	public static boolean isWorkflowStageReadonlyMode(IDIFContext context)
			throws IdentityManagerException, DataSetException, WorkflowException, ConfigurationException {
		if (isWorkflowReadonlyMode(context))
			return true;
		WorkflowAPIInstance workflowInstance = getInstance().getWorkflowInstanceInContext(null, context);
		return workflowInstance != null && workflowInstance.hasStageACLReadonly(context, context.getStage());
	}

	private final Map<Long, WorkflowAPIInstance> instances = new ConcurrentHashMap<Long, WorkflowAPIInstance>();
	private final Map<String, WorkflowDefinition> workflows = new ConcurrentHashMap<String, WorkflowDefinition>();

	private WorkflowManager() {}

	/** Registers a workflow definition, under its record's id. */
	public void addWorkflow(WorkflowDefinition workflow) {
		workflows.put(String.valueOf(workflow.getWorkflowDatabaseRecord().getId()), workflow);
	}

	/** Registers a workflow instance, under its record's id. */
	public void addWorkflowInstance(WorkflowAPIInstance workflowInstance) {
		instances.put(workflowInstance.getWorkflowInstanceID(), workflowInstance);
	}

	/** A new instance of the workflow with the given business id, in its first state; null if there is no such workflow. */
	public synchronized WorkflowAPIInstance createWorkflowInstance(String businessID) {
		for (WorkflowDefinition workflow : workflows.values())
			if (workflow.getWorkflowDatabaseRecord().getBusinessID().equals(businessID)) {
				WorkflowInstance record = new WorkflowInstance();
				record.setAttribute("id", instances.keySet().stream().max(Long::compare).orElse(0L) + 1);
				record.setAttribute("workflowId", workflow.getWorkflowDatabaseRecord().getId());
				if (!workflow.getStates().isEmpty())
					record.setAttribute("workflowState", workflow.getStates().values().iterator().next().getStateRecord());
				WorkflowAPIInstance instance = new WorkflowAPIInstance(workflow, record, null);
				addWorkflowInstance(instance);
				return instance;
			}
		return null;
	}

	/**
	 * Executes on the context's instance (request parameter workflowInstanceId) the enabled action of its state whose
	 * keyword or name is the one given: the instance moves to the state the action leads to.
	 */
	public void executeStateAction(IDIFContext context, String action)
			throws WorkflowException, DataSetException, ConfigurationException, IdentityManagerException {
		WorkflowAPIInstance instance = getWorkflowInstanceInContext(null, context);
		if (instance != null)
			for (AvailableStateAction available : instance.getAvailableActions(new WorkflowExecutionContext(context), false)) {
				WorkflowStateAction record = available.getStateActionDefinition().getStateActionRecord();
				if (record.getNextState() != null && (action.equalsIgnoreCase(record.getKeyword()) || action.equalsIgnoreCase(record.getName()))) {
					instance.getWorkflowInstanceRecord().setAttribute("workflowState", record.getNextState());
					addWorkflowInstance(new WorkflowAPIInstance(instance.getWorkflow(), instance.getWorkflowInstanceRecord(), available.getStateActionDefinition()));
					return;
				}
			}
	}

	/** The workflow definitions. */
	public Collection<WorkflowDefinition> getWorkflowDefinitions() {
		return workflows.values();
	}

	/** The implementation of the workflow with the given business id; null if none. */
	public IWorkflow getWorkflow(String businessID) throws WorkflowException, DataSetException {
		for (WorkflowDefinition workflow : workflows.values())
			if (workflow.getWorkflowDatabaseRecord().getBusinessID().equals(businessID))
				return workflow.getWorkflowImplementation();
		return null;
	}

	public WorkflowDefinition getWorkflowDefinition(Object workflowID, boolean reload) throws WorkflowException, DataSetException {
		WorkflowDefinition workflow = workflows.get(String.valueOf(workflowID));
		if (workflow == null)
			throw new WorkflowException("No workflow with id " + workflowID);
		return workflow;
	}

	/** The instance with the given id; null if none. */
	public WorkflowAPIInstance getWorkflowInstance(Long workflowInstanceID) throws WorkflowException, DataSetException {
		return workflowInstanceID == null ? null : instances.get(workflowInstanceID);
	}

	public WorkflowAPIInstance getWorkflowInstance(Long workflowInstanceID, IDIFContext context)
			throws WorkflowException, DataSetException, ConfigurationException {
		return getWorkflowInstance(workflowInstanceID);
	}

	/** The instance with the given id, else the one named by the request's workflowInstanceId parameter; null if none. */
	public WorkflowAPIInstance getWorkflowInstanceInContext(Object workflowInstanceID, IDIFContext context)
			throws WorkflowException, DataSetException, ConfigurationException {
		Object id = workflowInstanceID;
		if (id == null && context.getRequest().getParameters() != null)
			for (Map.Entry<String, Object> parameter : context.getRequest().getParameters().entrySet())
				if ("workflowInstanceId".equalsIgnoreCase(parameter.getKey()) && parameter.getValue() != null)
					id = parameter.getValue();
		if (id == null || !id.toString().trim().matches("\\d+"))
			return null;
		return getWorkflowInstance(Long.valueOf(id.toString().trim()), context);
	}

	/** The state records of the workflows implemented by the named class. */
	public List<IBeanAttributes> getWorkflowStateRecordsByClassName(String className)
			throws DataSetException, WorkflowException, ConfigurationException, ClassNotFoundException {
		Class<?> workflowClass = Class.forName(className);
		List<IBeanAttributes> records = new ArrayList<IBeanAttributes>();
		for (WorkflowDefinition workflow : workflows.values())
			if (workflowClass.isInstance(workflow.getWorkflowImplementation()))
				for (StateDefinition state : workflow.getStates().values())
					records.add(state.getStateRecord());
		return records;
	}

	/** Records in the session that it may open the instance. */
	@SuppressWarnings("unchecked")
	public void grantDirectAccessToWorkflowInstanceID(IDIFSession session, Long workflowInstanceID) throws WorkflowException, DataSetException {
		List<Long> granted = (List<Long>) session.getAttribute(DIRECT_ACCESS_IN_SESSION);
		if (granted == null)
			granted = new ArrayList<Long>();
		if (!granted.contains(workflowInstanceID))
			granted.add(workflowInstanceID);
		session.addAttribute(DIRECT_ACCESS_IN_SESSION, granted);
	}
}
