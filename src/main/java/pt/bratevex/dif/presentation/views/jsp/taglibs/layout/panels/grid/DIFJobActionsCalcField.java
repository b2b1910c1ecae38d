/*
 * Builds the action links shown for a job in a jobs grid and, for the job-info context column, the
 * client script that wakes a job and then polls its status. The constructor loads the jobsexplorer
 * stage messages for one language, and getValue uses them for every link label. Both
 * getContributions and getValue branch on calcFieldID: "actions" yields two lines of links, while
 * any other ID yields only the wake-or-running line. setJobInfoID must be called before
 * getContributions, because the ID prefixes every generated JavaScript name.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class DIFJobActionsCalcField extends AbstractCalcField {

	/**
	 * Field IDs compared against calcFieldID in getContributions and getValue.
	 */
	public static final String			JOB_ACTIONS						= "actions";
	public static final String			JOB_INFO_CONTEXT_ACTIONS		= "jobInfoContextActions";
	/**
	 * KILL and PAUSE are sent as the second argument of the client disableJob call.
	 */
	public static final String			KILL							= "kill";
	public static final String			PAUSE							= "pause";
	public static final String			RESUME							= "resume";
	public static final String			WAKE							= "wake";								
		
	/**
	 * Prefix for the client-side names built in getContributions; if it is never set, Java string
	 * concatenation makes the prefix the text "null".
	 */
	private String						jobInfoID;
	/**
	 * Label texts keyed by message name, such as "wake", "kill" and "executing".
	 */
	private Map<String, String>			messages;
	
	public DIFJobActionsCalcField(String language) {		
		
		// Messages come from the "jobsexplorer" stage, looked up through the IoC registry, in the
		// requested language.
		IStage stage = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage("jobsexplorer");
		messages = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class).getMessages(stage, language);
	
	}

	@Override
	public List<IDocumentContribution> getContributions(IDIF2TagExecutionContext tag, String calcFieldID) throws ConfigurationException {
		// The base contributions are kept, and the wake script is appended only for the
		// context-actions field.
		List<IDocumentContribution> list = super.getContributions(tag, calcFieldID);
		
		if (JOB_INFO_CONTEXT_ACTIONS.equals(calcFieldID)) {
			//declare the status update task holder, initially empty
			list.add(
					new JavaScriptDocumentContribution(ScriptletScope.HEAD, 
													   "" + jobInfoID + "updateJobStatusTask = null;"
													   )
					);

			//function to request a wake job
			AJAXRequestDefinition wakeAjaxRequest = new AJAXRequestDefinition(tag);
			wakeAjaxRequest.setId("wakeJob");		
			// The request raises the jobsexplorer:wakeJob event on the server.
			wakeAjaxRequest.setAjaxEvent("jobsexplorer:wakeJob");

			StringBuilder jsOnSuccess = new StringBuilder();
			// On success the status element first shows the "executing" label, before the first
			// poll runs.
			jsOnSuccess.append("Ext.get('" + jobInfoID + "executionStatus').dom.innerHTML = '"+"&nbsp;| "+messages.get("executing")+"';\n"); 
			//function to execute after doing a request for a wake job
			jsOnSuccess.append("" + jobInfoID   + "updateJobStatusTask = {\n");
			// The task's run evaluates the function named <jobInfoID>func every 2000 ms, and the
			// task is stored in the variable declared in HEAD.
			jsOnSuccess.append("    run:function() {\n");
			jsOnSuccess.append("        eval('"+jobInfoID+"func();');\n");
			jsOnSuccess.append("    },\n");
			jsOnSuccess.append("    interval: 2000\n");
			jsOnSuccess.append("};\n");
			// Polling starts 1500 ms after the success callback rather than at once.
			jsOnSuccess.append("setTimeout(function(){Ext.TaskManager.start(" + jobInfoID + "updateJobStatusTask);},1500);\n");
			AJAXRequestActionDefinition successAction = new AJAXRequestActionDefinition(wakeAjaxRequest, 
																						"Success", 
																						AJAXRequestActionType.JAVA_SCRIPT_CONTENT, 
																						jsOnSuccess.toString(), 
																						null, 
																						null);
			wakeAjaxRequest.setSuccessAction(successAction);
			// The JavaScript API implementation turns the definition into the contributions that
			// perform the request.
			list.addAll(tag.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(tag, wakeAjaxRequest));
		}
		return list;
	}
	
	public String getJobInfoID() {
		return jobInfoID;
	}

	public void setJobInfoID(String jobInfoID) {
		this.jobInfoID = jobInfoID;
	}


	
	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		// The record must be a DIFJob, or the cast throws ClassCastException.
		DIFJob job = (DIFJob) record;
		StringBuffer actions = new StringBuffer();
		List<String> lineActionList = new ArrayList<String>();
		try {
		
			
			// isRunning decides whether the "executing" label and the kill link are added at the
			// end. A job counts as scheduled when it has a time of day, or an interval that is
			// non-null and non-zero, so an interval of 0 with no time of day gives no wake link.
			boolean isRunning = false;    
			//check if it has any scheduling options
			boolean isScheduled = job.getRunTimeOfDay() != null
															|| ( job.getRunIntervalInSeconds() != null &&
																	!new Long(0).equals(job.getRunIntervalInSeconds() )
																);
			// First line, only for the actions column: change interval, change time of day and
			// execution log.
			if (JOB_ACTIONS.equals(calcFieldID)) {	
				lineActionList.add("<a href=\"javascript:setJobInterval(" + job.getJobID() +");\">"+messages.get("changeInterval")+"</a>");
				lineActionList.add("<a href=\"javascript:setJobTimeOfDay(" + job.getJobID() +");\">"+messages.get("changeTimeOfDay")+"</a>");
			
				lineActionList.add("<a href=\"javascript:showJobExecutions(" + job.getJobID() +");\">"
														+ (JOB_ACTIONS.equals(calcFieldID) ? messages.get("executionLog") : messages.get("executionLogLong")) +"</a>");
			}
	
			if (JOB_ACTIONS.equals(calcFieldID)) {
				// An inactive job gets an enable link, and its running flag is carried into
				// isRunning. An active idle job gets a disable link that sends 'pause'. An active
				// running job gets neither link.
				if(!job.isActive()) {
					lineActionList.add("<a href=\"javascript:enableJob(" + job.getJobID() +");\">"+messages.get("enable")+"</a>");
					isRunning = job.isRunning();
				}
				if(job.isActive() && !job.isRunning()) {
					lineActionList.add("<a href=\"javascript:disableJob(" + job.getJobID() +",'"+PAUSE+"');\">"+messages.get("disable")+"</a>");	
				}
			}
			// The first line is flushed into the result, and the list is reused for the second
			// line.
			if (JOB_ACTIONS.equals(calcFieldID)) {
				actions.append(CollectionUtils.listToSeparatedString(lineActionList, " | "));
				lineActionList.clear();
			}
			
			
			//Active scheduled job: offer wake when idle, otherwise flag it as running
			if(job.isActive() && isScheduled) {
				if(!job.isRunning()){
					if (JOB_ACTIONS.equals(calcFieldID)) {
						lineActionList.add("<a href=\"javascript:wakeJob(" + job.getJobID() +");\">"+messages.get("wake")+"</a>");
					} else {
						// Other columns call wakeJobfunc with an object holding jobID and use the
						// long label.
						lineActionList.add("<a href=\"javascript:wakeJobfunc({jobID:" + job.getJobID() +"});\">"+messages.get("wakeLong")+"</a>");
					}
					// The note shows only while the last run date is under 5000 ms old: a run 3 s
					// ago shows it, and one 6 s ago does not.
					if (job.getLastRunDate() != null && (System.currentTimeMillis() - job.getLastRunDate().getTime() < 5000L)) {
						lineActionList.add("<b>"+messages.get("executionComplete")+"</b>");
					}
				} else {
					isRunning = true;
				}
			}
			
			if(isRunning){
				lineActionList.add("<b>"+messages.get("executing")+"</b>");
				lineActionList.add("<a href=\"javascript:disableJob(" + job.getJobID() +",'"+KILL+"');\">"+messages.get("kill")+"</a>");
			}
			// The second line is emitted only when it is non-empty, and in the actions column a
			// <br/> separates it from the first. Example: an active idle job with a 60 s interval
			// gives "interval | time of day | log | disable", then "<br/>wake".
			if (!lineActionList.isEmpty()) {
				if (JOB_ACTIONS.equals(calcFieldID)) {
					actions.append("<br/>");
				}
				actions.append(CollectionUtils.listToSeparatedString(lineActionList, " | "));
			}

		} catch (ConfigurationException e) {
			// On a ConfigurationException the stack trace is printed, and the links gathered so
			// far in actions are returned.
			e.printStackTrace();
		}
		
		return actions.toString();
	}

}
