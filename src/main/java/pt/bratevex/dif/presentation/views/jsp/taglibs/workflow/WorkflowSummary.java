/*
 * Renders a summary panel for one workflow instance, or for a workflow definition alone, from
 * either tag attributes or an enclosing WorkflowContext. customDoEndTag loads the instance and the
 * user's valid profiles, then builds summary items for the workflow, the current state and the
 * last action. It also builds a right-hand area with profiles, file bundle editor and message
 * board, unless the workflow's IWorkflowPresentation supplies its own right-side items. The
 * finished definition is handed to an enclosing WorkflowContext if there is one; otherwise it is
 * rendered through the parent Summary.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.conversation.ConversationManager;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowState;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Summary;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FileBundleInstanceEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MessageBoardDefinition;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.bpmn.WorkflowBPMNGenerator;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * Presentation of a Workflow Instance State and Action information.
 * 
 * Render states:
 * 1. Workflow diagram where State and Action history are shown
 * 2. Profile(s) used
 * */
public class WorkflowSummary extends Summary {
	
	private static final long serialVersionUID = 3342146044982971233L;
	
	/**
	 * When true, the tag embeds the BPMN viewer stage and adds viewer links to the workflow and
	 * state items.
	 */
	private boolean		linkToWorkflowDetails	= true;
	/**
	 * Adds a highlighted workflow name and version item; that item also appears whenever
	 * workflowId is set, whatever this flag says.
	 */
	private boolean		showWorkflowInfo		= false;
	/**
	 * Definition to describe; when set it wins over the instance's own workflow id in the workflow
	 * item.
	 */
	private Long		workflowId;
	/**
	 * Takes precedence over the id exposed by an enclosing WorkflowContext.
	 */
	private Long		workflowInstanceId;

	@Override
	protected void cleanUp() {
		// Restores the same defaults as the field initializers, so no attribute value survives
		// from an earlier use of this handler.
		super.cleanUp();
		id					   = null;
		workflowId			   = null;
		workflowInstanceId	   = null;
		showWorkflowInfo	   = false;
		linkToWorkflowDetails  = true;
	}

	@Override
	protected void customDoEndTag() throws JspException {

		// The cast assumes the configured JavaScript API implementation extends
		// AbstractWebUIJavascriptExtImpl; any other implementation fails here with
		// ClassCastException.
		AbstractWebUIJavascriptExtImpl ext = (AbstractWebUIJavascriptExtImpl) this.getWebUIJavascriptAPI().getAPIImpl();
	
		getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.jQuery, this.getWebUIModeDescriptor()));
		getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.fileDownload, this.getWebUIModeDescriptor()));
	
		
		this.setCssClass("workflow");
			
		// May be null; the result decides both where the instance id can come from and, at the
		// end, who renders the summary.
		WorkflowContext workflowContext = (WorkflowContext) findAncestorWithClass(this, WorkflowContext.class);		
		
		Long workflowInstanceId = this.getWorkflowInstanceId();
		// The attribute is used first, and the context's id is only a fallback.
		if (workflowInstanceId == null && workflowContext != null && workflowContext.getWorkflowInstanceId() != null) {
			workflowInstanceId = workflowContext.getWorkflowInstanceId();
		}
		
		getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.fileDownload, this.getWebUIModeDescriptor()));

		Map<String, String> messages = getTagMessages(WorkflowContext.class, this.getDIFSession().getLanguage());
		
		try {

			// Thrown inside the try, so the caller sees it wrapped in a JspException.
			if (workflowInstanceId == null && workflowId == null) {
				throw new Exception("Could not determine workflowInstanceId or workflowId");
			}
			
			Map<String, String>	validProfiles       = new HashMap<String, String>();
			Map<String, String>	validProfilesAbbr	= new HashMap<String, String>();
			
			if (workflowInstanceId != null) {
	
				WorkflowAPIInstance    workflowAPIInstance = WorkflowManager.getInstance().getWorkflowInstance(workflowInstanceId);
						
				// The extra true flag in the second call yields abbreviated names; their keys are
				// later looked up in the full-name map for tooltips.
				validProfiles = WorkflowContext.getValidProfiles(this.getStageInstance().getContext(), workflowAPIInstance, false, true);
				validProfilesAbbr = WorkflowContext.getValidProfiles(this.getStageInstance().getContext(), workflowAPIInstance, false, true, true);
			}
					
			// Having at least one valid profile both permits profile display and grants upload,
			// validate and invalidate rights in the file bundle editor.
			boolean        validProfile 				= !validProfiles.isEmpty();
			boolean        showProfiles         		= validProfile;
			StringBuffer   stateHTML           			= null;
			StringBuffer   actionHTML          			= null;
			StringBuffer   rightContentArea     		= new StringBuffer();
			Long           countLines           		= 0L;
			WorkflowAPIInstance workflowInstance 		= null;
			JspWriter      out                  		= pageContext.getOut();
			if (workflowInstanceId != null) {
				workflowInstance = WorkflowManager.getInstance().getWorkflowInstance(workflowInstanceId, this.getStageInstance().getContext());
			}
			
			IWorkflowPresentation workflowPresentation = null;
			WorkflowExecutionContext workflowExecutionContext = new WorkflowExecutionContext(this.getStageInstance().getContext());
			
			if (workflowInstance != null && workflowInstance.getWorkflow().getWorkflowImplementation() instanceof IWorkflowPresentation) {
				workflowPresentation = ((IWorkflowPresentation)workflowInstance.getWorkflow().getWorkflowImplementation());
			}
			List<SummaryItemDefinition> rightSummaryContent =  null;

			if (workflowPresentation != null) {
				// Profiles are shown only when the presentation allows it and the user actually
				// holds a valid profile.
				showProfiles         = workflowPresentation.isShowUserProfiles(workflowInstance, this) && validProfile;
				rightSummaryContent  = workflowPresentation.getInstanceSummaryRightDetails(workflowInstance, this);
			}
			// When the presentation supplies right-side items, the profiles, file bundle and
			// message board blocks below are all skipped.
			boolean hasRightSummaryContent = rightSummaryContent != null && !rightSummaryContent.isEmpty();			

			// BPMN viewer button
			if (this.isLinkToWorkflowDetails()) {

				this.getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.BPMNViewer, this.getWebUIModeDescriptor()));				
				// The stage id is the same value as WorkflowViewer.WORKFLOW_VIEWER_STAGE_ID;
				// workflowID is sent only when the attribute was set.
				StageToCall stageToCall = new StageToCall("WorkflowViewerStage")
											  .addParameterIfNotNull("workflowID", this.workflowId);
				out.println(this.getWebUIHTMLGenerator().getComponentStage(pageContext, this, stageToCall.toComponentDefinition()));
			}
			
			if (workflowInstance != null) {
				
				stateHTML = new StringBuffer();
				WorkflowState state = workflowInstance.getWorkflowInstanceRecord().getWorkflowState();
				// Uses the state's translated name for the session language when available.
				stateHTML.append(MessageUtils.getTranslation(this.getLanguage(), state.getName(), state.getNameTranslation()));

				if (workflowInstance.getStateAction() != null) {

					actionHTML = new StringBuffer();
					
					actionHTML.append(workflowInstance.getStateAction().getStateActionRecord().getName());
				}
				
				if (!hasRightSummaryContent) {
				
					// This opening div is closed at the end of the message-board block, under the
					// same two conditions: an instance exists and there is no right-side content.
					rightContentArea.append("<div class=\"margin10\">");
					if (workflowPresentation != null && showProfiles) {
						
						String profileString = CollectionUtils.listToSeparatedString(new ArrayList<String>(validProfiles.values()), ", ");
						// The label is singular or plural by profile count; for example, two
						// profiles use the "userProfiles" message.
						String profilesStr = "<div class=\"marginbottom10\"><p><label class=\"mainlabel\">" + (validProfiles.size() > 1 ? messages.get("userProfiles") : messages.get("userProfile")) + ":</label></p><div class=\"marginleft10 overflowElipsis\">" + profileString + "</div></div>";
						
						// Only lists longer than 50 characters are considered for abbreviation.
						if (profileString.length() > 50) {
							StringBuilder profileAbbrString = new StringBuilder();
													
							for (Map.Entry<String, String> entry : validProfilesAbbr.entrySet()) {
								
								if (profileAbbrString.length() > 0) {
									profileAbbrString.append(", ");
								}
								// Each abbreviation carries the full profile name as its title, so
								// hovering shows the unabbreviated text.
								profileAbbrString.append("<abbr class=\"\" title=\"").append(validProfiles.get(entry.getKey())).append("\">").append(entry.getValue()).append("</abbr>");
							}		
						
							String abbreviatedProfilesStr = "<div class=\"marginbottom10\"><p><label class=\"mainlabel\">" + (validProfiles.size() > 1 ? messages.get("userProfiles") : messages.get("userProfile")) + ":</label></p><div class=\"marginleft10 wrap\">" + profileAbbrString + "</div></div>";
							// The abbreviated markup is used only if it is strictly shorter than
							// the full version, since the abbr tags can make it longer.
							profilesStr =  abbreviatedProfilesStr.length() < profilesStr.length() ? abbreviatedProfilesStr : profilesStr;
						}
						
						rightContentArea.append(profilesStr);
					}
				}
			}	
				
			// The editor needs an instance with a file bundle, presentation permission and no
			// presentation-supplied right content; its output goes inside the div opened above.
			if (!hasRightSummaryContent && workflowInstance != null && workflowPresentation != null && workflowPresentation.isShowFileBundleOnSummary(workflowInstance, this) && workflowInstance.getWorkflowInstanceRecord().getFileBundleInstanceId() != null) {
				
				FileBundleInstanceEditorDefinition definition = new FileBundleInstanceEditorDefinition();
				definition.setTitle(messages.get("documents"));
				definition.setAllowInvalidate(validProfile);
				definition.setAllowUpload(validProfile);
				definition.setAllowValidate(validProfile);
				definition.setFileBundleInstanceID(workflowInstance.getWorkflowInstanceRecord().getFileBundleInstanceId().toString());
				// Without a valid profile the editor is read-only, and all three edit actions are
				// disabled by the same flag.
				definition.setReadonly(!validProfile);
				definition.setRefreshFunction(null);
				
				StringBuffer fileBundleInstanceEditorHTML = AbstractDIFTag.getWebUIHTMLGenerator().getFileBundleInstanceEditor(pageContext, this, definition);
				fileBundleInstanceEditorHTML.insert(0, "<div class=\"marginbottom10\">");
				fileBundleInstanceEditorHTML.append("</div>");
				rightContentArea.append(fileBundleInstanceEditorHTML);
			}

			// add all instance information
			if (workflowPresentation != null) {			
				// The presentation may return null here, which simply adds no items.
				List<SummaryItemDefinition> itemsList = workflowPresentation.getInstanceSummaryDetails(workflowInstance, this);
				if (itemsList != null) {
					for (SummaryItemDefinition item : itemsList) {
						this.addSummaryItemDefinitionList(item);
					}
				}				

				String summaryIcon = workflowPresentation.getInstanceSummaryIconClass(workflowInstance);
				if (StringUtils.isNotBlank(summaryIcon)) {
					// A non-blank icon class replaces the "workflow" class set earlier.
					this.setCssClass(summaryIcon);
				}
			}
						
			// add workflow information
			if ((workflowInstance != null && isShowWorkflowInfo()) || workflowId != null) {
			
				// If workflowId is null, the condition above guarantees a non-null instance, so
				// its record supplies the id.
				WorkflowDefinition workflowDefinition = WorkflowManager.getInstance().getWorkflowDefinition((workflowId == null ? workflowInstance.getWorkflowInstanceRecord().getWorkflowId() : workflowId ), false);
				StringBuffer b = new StringBuffer();
				b.append(workflowDefinition.getWorkflowImplementation().getName());
				b.append(" ");
				b.append(workflowDefinition.getCurrentVersionString());
				if (this.isLinkToWorkflowDetails()) {
					b.append(" | ");
					// The viewer is called with the workflow record id, null state, null task and
					// the quoted version, showing the whole diagram without a highlighted state.
					b.append(TagLibUtils.getLink("javascript:refreshWorkflowViewer(" +
							  workflowDefinition.getWorkflowDatabaseRecord().getId() + ",null,null,'"+
							  WorkflowBPMNGenerator.getWorkflowVersion(workflowDefinition.getWorkflowDatabaseRecord())+"');",
							  "workflowViewer", messages.get("workflowViewer"), messages.get("workflowViewer"), null, null));
				}
				SummaryItemDefinition itemDef = new SummaryItemDefinition();
				itemDef.setTitle(messages.get("workflow"));
				itemDef.setValue(b.toString());
				itemDef.setNewLine(true);
				itemDef.setHighlight(true);
				this.addSummaryItemDefinitionList(itemDef);
			}
			
			if (stateHTML != null) {
				
				SummaryItemDefinition itemDef = new SummaryItemDefinition();
				
				itemDef.setTitle(messages.get("state"));
				itemDef.setValue(stateHTML.toString());
				itemDef.setNewLine(true);
				// The state item is highlighted only when the workflow info item was not requested
				// through showWorkflowInfo.
				itemDef.setHighlight(!isShowWorkflowInfo());
				if (this.isLinkToWorkflowDetails()) {
					StringBuilder linkBuilder = new StringBuilder();
					linkBuilder.append("javascript:refreshWorkflowViewer(");
					// The call takes the workflow id, the current state id, the quoted BPMN task
					// id (or the literal null when there is no action) and the quoted version.
					linkBuilder.append(workflowInstance.getWorkflow().getWorkflowDatabaseRecord().getId() + ",");
					linkBuilder.append(workflowInstance.getState().getStateRecord().getId());
					if (workflowInstance.getStateAction() != null) {
						linkBuilder.append(",'" + WorkflowBPMNGenerator.getTaskID(workflowInstance.getStateAction()) + "'");
					} else {
						linkBuilder.append(",null");
					}
					
					linkBuilder.append(",'" + WorkflowBPMNGenerator.getWorkflowVersion(workflowInstance.getWorkflow().getWorkflowDatabaseRecord()));
					linkBuilder.append("');");
					String freezeSpan = "";
					// Only users in the "Administrators" group see the version span; it carries
					// the "hide" class when the instance allows version upgrades.
					if (workflowExecutionContext.getUser() != null && workflowExecutionContext.getUser().getGroups().containsKey("Administrators")){
						String cssClass = workflowInstance.getWorkflowInstanceRecord().isAllowVersionUpgrade() ? "hide":"";
						String version = WorkflowBPMNGenerator.getWorkflowVersion(workflowInstance.getWorkflow().getWorkflowDatabaseRecord());
						freezeSpan = "<span id=\"freezeVersion\" class=\""+cssClass+" freezeText\" ><img alt=\"Freeze icon\" class=\"freezeIcon marginleft10 iconImageInline\" src=\"img/spacer.gif\"/>" +
								version +
								"</span>";
					}
					itemDef.setActionLabel(messages.get("workflowViewer") + freezeSpan);
					itemDef.setActionJS(linkBuilder.toString());
				}
				
				this.addSummaryItemDefinitionList(itemDef);

				if (actionHTML != null) {
					itemDef = new SummaryItemDefinition();
				
					itemDef.setTitle(messages.get("lastAction"));
					itemDef.setValue(actionHTML.toString());
					itemDef.setNewLine(true);
					itemDef.setHighlight(false);
					
					this.addSummaryItemDefinitionList(itemDef);
				}
			}
			
			if (!hasRightSummaryContent) {

				// Counts every item flagged to start a new line, including presentation items and
				// those added above; this sizes the message board.
				for (SummaryItemDefinition summaryItemDefinition : this.getSummaryItemDefinitionList()) {
					if (summaryItemDefinition.getNewLine() != null && summaryItemDefinition.getNewLine()) {
						countLines++;
					}
				}

				if (workflowInstance != null) {
				
					if (workflowPresentation != null && workflowPresentation.isShowMessagesOnSummary(workflowInstance, this)) {

						Long				conversationId 			= workflowInstance.getWorkflowInstanceRecord().getConversationId();	
						MessageBoardDefinition 	def				= null;

						def = new MessageBoardDefinition(conversationId);
					
						// Limit example: five new-line items with profiles shown gives 5 - 2 = 3
						// messages; three items gives 1, raised to the minimum of 2.
						def.setLimit(Math.max(2, countLines - (showProfiles ? 2 : 0)));
						def.setShowAddMessage(workflowPresentation.isMessageBoardAllowMessaging(workflowInstance, this.getStageInstance().getContext()));
						def.setAddMessageJavaScriptCode("openNewMessageDialog();");
						def.setShowFullPageOnSide(workflowPresentation.isMessageBoardLargeView(workflowInstance, this.getStageInstance().getContext()));
						def.setShowGrid(workflowPresentation.isMessageBoardAllowPopupView(workflowInstance, this));
					
						rightContentArea.append(AbstractDIFTag.getWebUIHTMLGenerator().getMessageBoardHTML(this, def));
					
						// The user's profile ids for this instance become the conversation ACL in
						// the session before workflow administrators are granted all messages.
						ConversationManager.getInstance().setUserACLInSession(this.getDIFSession(), workflowInstance.getUserProfileIDs(workflowExecutionContext));

						if (workflowInstance.getWorkflow().getWorkflowImplementation().isAdministrator(workflowInstance, workflowExecutionContext)) {
							ConversationManager.getInstance().authorizeConversationAllMessages(this.getDIFSession(), def.getConversationId());
						}
					}
					
					rightContentArea.append("</div>");
				}
			}
			
			if (hasRightSummaryContent) {
				
				// Presentation-supplied items are rendered with the summary's own definition and
				// replace everything built in rightContentArea.
				this.setRightContentArea(this.getWebUIHTMLGenerator().getSummaryItemsHTML(this.getDefinition(), rightSummaryContent).toString());
			}
			else {
			
				// A blank buffer, for example when there is no instance, leaves the right content
				// area unset.
				if (StringUtils.isNotBlank(rightContentArea.toString())) {
					this.setRightContentArea(rightContentArea.toString());
				}
			}
			
		} catch (Throwable e) {
			throw new JspException("Could not write to the page!", e);
		}
		
		if (workflowContext != null) {
			
			// if workflow context then set summary definition on workflow context
			// NOTE: later must be rendered by workflow context!!
			workflowContext.setSummaryDefinition(this.getDefinition());
		}
		else {
			super.customDoEndTag();
		}
	}

	/**
	 * @return the id
	 */
	@Override
	public String getId() {

		return id;
	}

	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(String id) {

		this.id = id;
	}


	/**
	 * @return the workflowId
	 */
	public Long getWorkflowId() {
		return workflowId;
	}


	/**
	 * @param workflowId the workflowId to set
	 */
	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}


	/**
	 * @return the workflowInstanceId
	 */
	public Long getWorkflowInstanceId() {
		return workflowInstanceId;
	}

	/**
	 * @param workflowInstanceId the workflowInstanceId to set
	 */
	public void setWorkflowInstanceId(Long workflowInstanceId) {
		this.workflowInstanceId = workflowInstanceId;
	}

	/**
	 * @return the linkToWorkflowDetails
	 */
	public boolean isLinkToWorkflowDetails() {
		return linkToWorkflowDetails;
	}

	/**
	 * @param linkToWorkflowDetails the linkToWorkflowDetails to set
	 */
	public void setLinkToWorkflowDetails(boolean linkToWorkflowDetails) {
		this.linkToWorkflowDetails = linkToWorkflowDetails;
	}

	/**
	 * @return the showWorkflowInfo
	 */
	public boolean isShowWorkflowInfo() {
		return showWorkflowInfo;
	}

	/**
	 * @param showWorkflowInfo the showWorkflowInfo to set
	 */
	public void setShowWorkflowInfo(boolean showWorkflowInfo) {
		this.showWorkflowInfo = showWorkflowInfo;
	}
}
