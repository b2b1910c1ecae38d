/*
 * Shows the name of a workflow profile in a grid column, given a profile ID held in each record.
 * For every row, getValue looks up the workflow by its business ID. It then finds the profile
 * definition under the record's profile ID and returns the name of that profile's record.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.calcfields;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.workflow.IWorkflow;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.definition.AbstractProfileDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public class WorkflowProfileCalcField
	extends AbstractCalcField {
	
	private String profileIDField;
	private String workflowBusinessID;
	
	public WorkflowProfileCalcField(String workflowBusinessID, String profileIDField) {
		
		this.profileIDField = profileIDField;
		this.workflowBusinessID = workflowBusinessID;
	}
	
	
	
	/**
	 * Sorting uses the stored profile ID, not the displayed name.
	 */
	@Override
	public String getOrderByField(){
		return profileIDField;
	}
	
	

	@Override
	public String getValue(Object record, String calcFieldID)
			throws ConfigurationException {
		
		IBeanAttributes bean = (IBeanAttributes) record;
		String profileID = bean.getAttributeAsString(profileIDField);
		// An empty string is returned when the workflow is not found, the profile ID has no
		// definition, or a lookup throws.
		String result = "";
		
		try {
			
			// The workflow is fetched again on every call, once per rendered row.
			IWorkflow workflow = WorkflowManager.getInstance().getWorkflow(workflowBusinessID);
			
			if (workflow != null ) {
				
				// Profile definitions are keyed by profile ID, and the value is cast to
				// AbstractProfileDefinition to reach its profile record.
				AbstractProfileDefinition profile = (AbstractProfileDefinition) workflow.getProfileDefinitions()
						.get(profileID);
				
				if (profile != null) {
					result = profile.getProfileRecord().getName();
				}
				
			}
			
		} catch (WorkflowException | DataSetException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
