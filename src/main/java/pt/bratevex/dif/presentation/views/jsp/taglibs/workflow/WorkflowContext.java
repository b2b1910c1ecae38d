/*
 * JSP tag that sets up a page for one workflow instance and lets nested tags share its state. At
 * start it registers itself as a request attribute and resolves the instance id. It then adds the
 * encrypted id as a global request parameter and a head script for refresh and history. After that
 * it either prints a no-access block and skips the body, or loads the instance's cached parameter
 * errors into the stage. Nested tags call addCustomAction, doNotShowAction and hasStageACLReadonly
 * while the body runs, and the end tag renders an optional auxiliary stage and summary.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryDefinition;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class WorkflowContext extends AbstractInnerDIFTag {

   /**
    * Request attribute key under which customDoStartTag stores this tag, so other code in the same
    * request can reach it.
    */
   public static final String WORKFLOW_CONTEXT           = "WorkflowContextInRequest";
   /**
    * Key read from the stage results when no instance id was set on the tag.
    */
   public static final String WORKFLOW_INSTANCE_ID_PARAM = "workflowInstanceId";

   private static final long  serialVersionUID           = 3342146044982971233L;
   /**
    * Filled by nested tags through doNotShowAction; returned live by getActionsToSkip.
    */
   private List<StateActionDefinition> actionsToSkip     = new ArrayList<StateActionDefinition>();
   private String auxiliaryStageID                       = null;
   private String auxiliaryStageParameters               = null;
   private List<ActionItemObject>      customActions     = new ArrayList<ActionItemObject>();
   private SummaryDefinition summaryDefinition           = null;
   /**
    * Null until set as a tag attribute or taken from the stage results in customDoStartTag.
    */
   private Long                        workflowInstanceId;

   /**
    * Passes returnAbbreviation as false, so the map values are profile names.
    */
   public static Map<String, String> getValidProfiles(IDIFContext context, WorkflowAPIInstance workflowAPIInstance,
           boolean validateAdministrators, boolean testAll) throws IdentityManagerException, DataSetException,
           WorkflowException, ConfigurationException {
       return getValidProfiles(context, workflowAPIInstance, validateAdministrators, testAll, false);
   }

   /**
    * Maps profile id to profile name, or to business id when returnAbbreviation is set. If
    * validateAdministrators is set and a logged user belongs to "Administrators", the map holds
    * only that one entry and no profile is checked. With testAll false, it returns after the first
    * valid profile. An empty map means no profile matched.
    */
   public static Map<String, String> getValidProfiles(IDIFContext context, WorkflowAPIInstance workflowAPIInstance,
           boolean validateAdministrators, boolean testAll, boolean returnAbbreviation) throws IdentityManagerException,
           DataSetException, WorkflowException, ConfigurationException {
       // A HashMap, so when testAll is true the order of the entries does not follow the profile
       // order.
       Map<String, String> result = new HashMap<String, String>();
       if (validateAdministrators && context.getSession().isLogged()
               && context.getSession().getUser().getGroupIDs().contains("Administrators")) {
           result.put("Administrators", "Administrators");
       } else {
           for (ProfileDefinition profile : workflowAPIInstance.getWorkflow().getProfiles()) {
               // A new execution context is built for each profile checked.
               boolean validProfile = workflowAPIInstance.validateProfile(new WorkflowExecutionContext(context), profile);
               if (validProfile) {
                   result.put(profile.getProfileRecord().getId().toString(), 
                		   returnAbbreviation ? profile.getProfileRecord().getProfileBusinessId() : profile.getProfileRecord().getName());
                   if (!testAll) {
                       return result;
                   }
               }
           }
       }
       return result;
   }

	/**
	 * Appends to the live list that getCustomActions returns; duplicates are kept.
	 */
	public void addCustomAction(ActionItemObject item) {
	
	  this.customActions.add(item);
	}
	
	/**
	 * Resets every per-use field so a reused handler instance starts empty. The lists are replaced
	 * rather than cleared, so lists already handed out through the getters are left as they were.
	 */
	@Override
	protected void cleanUp() {
		super.cleanUp();
		id					   = null;
		workflowInstanceId     = null;
		summaryDefinition      = null;
		auxiliaryStageID	   = null;
		auxiliaryStageParameters = null;
		customActions          = new ArrayList<ActionItemObject>();
		actionsToSkip          = new ArrayList<StateActionDefinition>();
		
	}

	@Override
	protected void customDoEndTag() throws JspException {

		try {
	        JspWriter out = pageContext.getOut();

			// An auxiliary stage is rendered only for a non-blank id, with the mask turned off and
			// the parameters string passed as given.
			if (StringUtils.isNotBlank(getAuxiliaryStageID())) {				
				ComponentStageDefinition definition = new ComponentStageDefinition();
				definition.setShowMask(false);
				definition.setParameters(getAuxiliaryStageParameters());
				definition.setStageID(getAuxiliaryStageID());
				
				out.println(getWebUIHTMLGenerator().getComponentStage(pageContext, this, definition));
			}			
			
			// The buffered body content is written here only when a summary definition is set,
			// after the summary HTML.
			if (getSummaryDefinition()!= null) {				
				out.print(getWebUIHTMLGenerator().getSummaryHTML(getSummaryDefinition()));
				out.print(getBodyContent().getString());
			}
			
		} catch (Exception exception) {
			// Any failure, including writer I/O, is rethrown as a JspException.
			throw new JspException("Could not write to the page!", exception);
		}		
	}	
	
	@SuppressWarnings("unchecked")
	@Override
    public int customDoStartTag() throws JspException {
        // Registered before any check, so the attribute is present even when access is later
        // denied.
        getMainRequest().addAttribute(WORKFLOW_CONTEXT, this);
        // An id given as a tag attribute takes precedence over the stage result.
        if (getWorkflowInstanceId() == null) {
            setWorkflowInstanceId((Long) getDIFResponse().getStageResults().get(WORKFLOW_INSTANCE_ID_PARAM));
        }
        try {
            WorkflowAPIInstance workflowInstance = WorkflowManager.getInstance().getWorkflowInstance(workflowInstanceId, getStageInstance().getContext());
            // The encoded id becomes a global request parameter, so requests made from the page
            // carry the hash rather than the plain id.
            String workflowInstanceIDHash = DIFEncryptator.encode(StringUtils.toStringOrNull(getWorkflowInstanceId()));
            getDocumentTag().addGlobalRequestParam(new RequestParameterDefinition("workflowinstanceidhash", workflowInstanceIDHash,
                    RequestParameterType.LITERAL, true));           
            
            // For id 42 this gives "page?stage=WorkflowInstanceStage&workflowinstanceid=42", and
            // "&popup_mode=true" is appended when the current request has a popup_mode parameter.
            String url = "page?stage=WorkflowInstanceStage&workflowinstanceid=" + getWorkflowInstanceId();
            if (getStageInstance().getContext().getRequest().getParameters().containsKey("popup_mode")) {
            	url += "&popup_mode=true";
            }
        	StringBuilder b = new StringBuilder();
            // The refresh function navigates back to the same instance URL. pushState adds a
            // history entry showing that URL in the address bar.
            b.append("window.refreshDIFPage = function(){dif.Util.navigateTo('"+url+"',true);}\n");
            b.append("history.pushState({id:'WorkflowInstanceStage'},'','"+url+"');");
            getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, b.toString()));
            // Workflow implementations that implement IWorkflowPresentation can add their own page
            // contributions. This runs before the access check.
            if (workflowInstance.getWorkflow().getWorkflowImplementation() instanceof IWorkflowPresentation) {    
                ((IWorkflowPresentation) workflowInstance.getWorkflow().getWorkflowImplementation()).addContributionsToPage(workflowInstance, this);        
            }
            
            //deny access when the current user has no valid profile for this instance
            if (getValidProfiles(getStageInstance().getContext(), workflowInstance, true, false).isEmpty()) {
            	Map<String, String> messages = getTagMessages(WorkflowContext.class,
        				this.getDIFSession().getLanguage());
            	JspWriter out = pageContext.getOut();
            	// The login warning div is added only for users who are not logged in.
            	out.print("<div class=\"center-content marginbottom10\"><img src=\"img/icon_locked.png\" width=\"40\" class=\"marginright10\"/></div>"
            			+ "<div class=\"center-content font200 marginbottom10\">"+messages.get("noAccess")+"</div>"
            			+(!getDIFSession().isLogged()?"<div class=\"center-content marginbottom10 font150\">"+messages.get("loginWarning")+ "</div>":""));
            	if (!getDIFSession().isLogged()) {
            		out.print("<div class=\"center-content marginbottom10 font150\">");
            		// Embeds the login stage and asks it to return to WorkflowInstanceStage after
            		// a login.
            		TagLibUtils.includeStage(this, pageContext, "Loginstage", "afterLoginStageID=WorkflowInstanceStage");
            		out.print("</div>");
            	}
            	// The body is skipped, but customDoEndTag still runs afterwards.
            	return  SKIP_BODY;
            }
            		
            // Both cache entries are cast unchecked, so they must hold the map types used below.
            Object errorsObj = workflowInstance.getCacheItems().get("parameterErrorsContribs");
            Object translationErrorsObj = workflowInstance.getCacheItems().get("parameterErrorsContribsTranslation");
            if (errorsObj != null) {            	
            	Map<String, ParameterErrorList> errors = (Map<String, ParameterErrorList>) errorsObj;
            	Map<String, String> translationErrors = new HashMap<String, String>();
            	if (translationErrorsObj != null) {
            		translationErrors = (Map<String, String>) translationErrorsObj;
	            	for (Map.Entry<String, String> entry: translationErrors.entrySet()) {
	            		// A cached translation is added only where the stage has no message for
	            		// that key, so the stage's own messages take precedence.
	            		if (StringUtils.isBlank(getStageInstance().getMessage(entry.getKey()))) {
	            			getStageInstance().addCustomMessage(entry.getKey(), entry.getValue());
	            		}
	            	}
            	}
            	getStageInstance().getParameterErrors().loadErrors(errors);
            }
            
            // Reached only when access is granted; the parent decides how the body is evaluated.
            return super.customDoStartTag();
        } catch (Exception exception) {
            throw new JspException("Could not write to the page!", exception);
        }
    }

	/**
	 * Collected for nested tags that render state actions; nothing in this class filters on the
	 * list.
	 */
	public void doNotShowAction(StateActionDefinition stateAction) {
		actionsToSkip.add(stateAction);			
	}

	public List<StateActionDefinition> getActionsToSkip() {
	
	  return actionsToSkip;
	}

	public String getAuxiliaryStageID() {
	
	  return auxiliaryStageID;
	}

	public void setAuxiliaryStageID(String auxiliaryStageID) {
	
	  this.auxiliaryStageID = auxiliaryStageID;
	}

	public String getAuxiliaryStageParameters() {
	
	  return auxiliaryStageParameters;
	}

	public void setAuxiliaryStageParameters(String auxiliaryStageParameters) {
	
	  this.auxiliaryStageParameters = auxiliaryStageParameters;
	}

	public List<ActionItemObject> getCustomActions() {
	
	    return customActions;
	}

	@Override
	public String getId() {
	
	  return id;
	}

	@Override
	public void setId(String id) {

	  this.id = id;
	}

	public SummaryDefinition getSummaryDefinition() {
	
	  return summaryDefinition;
	}

	public void setSummaryDefinition(SummaryDefinition summaryDefinition) {
	
	  this.summaryDefinition = summaryDefinition;
	}

	public Long getWorkflowInstanceId() {
        return workflowInstanceId;
    }

	public void setWorkflowInstanceId(Long workflowInstanceId) {
        this.workflowInstanceId = workflowInstanceId;
    }	
	

	/**
	 * Loads the instance again through WorkflowManager on each call, using the stored id and the
	 * stage context; WorkflowStageReadonly calls this for its checks.
	 */
	public boolean hasStageACLReadonly(String stageID) throws DataSetException, ConfigurationException, WorkflowException, IdentityManagerException {
	    return WorkflowManager.getInstance().getWorkflowInstance(getWorkflowInstanceId(), getStageInstance().getContext()).hasStageACLReadonly(getStageInstance().getContext(), stageID);
	}
}
