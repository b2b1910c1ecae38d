/*
 * Configures an embedded call to the workflow viewer stage, passing the workflow id, current
 * state, current action and render mode as stage parameters. Attributes can be set directly, but
 * when a WorkflowInstance is given, buildDefinition loads it and overwrites the id, state and
 * action attributes with its live values. customDoEndTag registers the JavaScript libraries,
 * choosing the BPMN modeler in edit mode and the viewer otherwise, and then hands off to the base
 * component's end-tag handling.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstance;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.AbstractComponentBuildOnStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.bpmn.WorkflowBPMNGenerator;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Presentation of a Workflow Instance BPMN information
 * 
 * Render states:
 * 1. Workflow diagram where State and Action history are shown
 * */
public class WorkflowViewer extends AbstractComponentBuildOnStage {

	/**
	 * Also used as a literal string by WorkflowSummary to embed this same stage.
	 */
	public static final String WORKFLOW_VIEWER_STAGE_ID = "WorkflowViewerStage";
	
	private static final long serialVersionUID = 6134737870964047909L;
	
	/**
	 * Only affects which BPMN library is loaded; it is not passed to the stage.
	 */
	private boolean      	editMode                       		= false;
	private boolean      	renderInPlace                  		= false;
	private String       	workflowCurrentStateActionID;
	private String       	workflowCurrentStateID;
	private Long         	workflowID;
	/**
	 * Record whose id is used to load the live API instance; when set, it overrides the three id
	 * attributes.
	 */
	private WorkflowInstance	workflowInstance;

	@Override
	protected StageToCall buildDefinition() {

		String           	workflowCurrentStateActionDiagramID = null;
		
		if (this.workflowInstance != null) {
			
			try {
				
				// Loading with the stage context gives the current state and action of this
				// instance.
				WorkflowAPIInstance workflowAPIInstance = WorkflowManager.getInstance().getWorkflowInstance(this.workflowInstance.getId(), this.getStageInstance().getContext());
				
				this.workflowID						= workflowAPIInstance.getWorkflow().getWorkflowDatabaseRecord().getId();
				
				this.workflowCurrentStateID 		= workflowAPIInstance.getState().getStateRecord().getId().toString();

				// Both action ids stay null when the instance has no current action, so those
				// parameters are then left out of the call.
				this.workflowCurrentStateActionID	= workflowAPIInstance.getStateAction() == null ? null : workflowAPIInstance.getStateAction().getStateActionRecord().getId().toString();

				workflowCurrentStateActionDiagramID	= workflowAPIInstance.getStateAction() == null ? null : WorkflowBPMNGenerator.getTaskID(workflowAPIInstance.getStateAction());

			} catch (WorkflowException | DataSetException | ConfigurationException e) {
				// buildDefinition declares no checked exceptions, so loading failures surface
				// unchecked.
				throw new RuntimeException(e);
			}
		}
		
		// Null values are skipped by addParameterIfNotNull, while renderInPlace is a primitive and
		// so is always sent, as true or false.
		StageToCall	stageToCall	= new StageToCall(WORKFLOW_VIEWER_STAGE_ID)
			.addParameterIfNotNull("workflowID", this.workflowID)
			.addParameterIfNotNull("workflowCurrentStateID", this.workflowCurrentStateID)
			.addParameterIfNotNull("workflowCurrentStateActionID", this.workflowCurrentStateActionID)
			.addParameterIfNotNull("workflowCurrentStateActionDiagramID", workflowCurrentStateActionDiagramID)
			.addParameterIfNotNull("renderInPlace", this.renderInPlace);
		
		return stageToCall;
	}
			
	@Override
	protected void cleanUp() {
		super.cleanUp();

		// Resets every attribute to its initializer default; the diagram task id is a local in
		// buildDefinition, so it needs no reset.
		this.workflowInstance              = null;
		this.workflowID                    = null;
		this.workflowCurrentStateID        = null;
		this.workflowCurrentStateActionID  = null;

		this.renderInPlace                 = false;

		this.editMode                      = false;		
	}

	/**
	 * @throws IdentityManagerException 
	 * @throws ConfigurationException 
	 * @throws UnsupportedEncodingException 
	 */
	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {

		AbstractWebUIJavascriptExtImpl ext = (AbstractWebUIJavascriptExtImpl) this.getWebUIJavascriptAPI().getAPIImpl();
	
		getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.jQuery, this.getWebUIModeDescriptor()));
		getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.fileDownload, this.getWebUIModeDescriptor()));
		
		// The modeler library replaces the viewer in edit mode, so exactly one of the two is
		// registered.
		if (this.isEditMode()) {
			getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.BPMNModeler, this.getWebUIModeDescriptor()));
		}
		else {
			getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.BPMNViewer, this.getWebUIModeDescriptor()));
		}
		
		getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.fileDownload, this.getWebUIModeDescriptor()));

		// Libraries are registered before delegating, so they are part of the contributions by the
		// time the base class runs.
		super.customDoEndTag();		
	}
	
	/**
	 * @return the workflowCurrentStateActionID
	 */
	public String getWorkflowCurrentStateActionID() {
		return workflowCurrentStateActionID;
	}

	/**
	 * @param workflowCurrentStateActionID the workflowCurrentStateActionID to set
	 */
	public void setWorkflowCurrentStateActionID(String workflowCurrentStateActionID) {
		this.workflowCurrentStateActionID = workflowCurrentStateActionID;
	}

	/**
	 * @return the workflowCurrentStateID
	 */
	public String getWorkflowCurrentStateID() {
		return workflowCurrentStateID;
	}

	/**
	 * @param workflowCurrentStateID the workflowCurrentStateID to set
	 */
	public void setWorkflowCurrentStateID(String workflowCurrentStateID) {
		this.workflowCurrentStateID = workflowCurrentStateID;
	}

	/**
	 * @return the workflowID
	 */
	public Long getWorkflowID() {
		return workflowID;
	}

	/**
	 * @param workflowID the workflowID to set
	 */
	public void setWorkflowID(Long workflowID) {
		this.workflowID = workflowID;
	}

	/**
	 * @return the workflowInstance
	 */
	public WorkflowInstance getWorkflowInstance() {
		return workflowInstance;
	}

	/**
	 * @param workflowInstance the workflowInstance to set
	 */
	public void setWorkflowInstance(WorkflowInstance workflowInstance) {
		this.workflowInstance = workflowInstance;
	}

	/**
	 * @return the editMode
	 */
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * @param editMode the editMode to set
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * @return the renderInPlace
	 */
	public boolean isRenderInPlace() {
		return renderInPlace;
	}

	/**
	 * @param renderInPlace the renderInPlace to set
	 */
	public void setRenderInPlace(boolean renderInPlace) {
		this.renderInPlace = renderInPlace;
	}
}
