package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.workflow.IWorkflow;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;

/**
 * Presentation hooks for a workflow. Every method has a default, so implementations override only
 * what differs. By default there are no summary details (null). Messaging and the large view are
 * off. Popup view, file bundle, messages and user profiles are shown.
 */
public interface IWorkflowPresentation extends IWorkflow {

  /**
   * Method called to add contributions to the JSP page
   * preferably this should be done like this:
   * <code>
   * JavaScriptContribution contribution = new JavaScriptExternalContribution();
   * contribution.setPulseInitScript(false);
   * contribution.setPulse(true);
   * contribution.setContainsELs(false);
   * contribution.setMarkup("mytag", "html");
   * 
   * tag.getContributions().addContribution(contribution);
   * </code>
   * 
   * @param workflowAPIInstance
   * @param tag
   */
  public default void addContributionsToPage(WorkflowAPIInstance workflowAPIInstance, AbstractInnerDIFTag tag) {    
  }
  
  /**
   * Method to return the summary with the instance details
   * 
   * @param workflowAPIInstance
   * @param tag
   * @return the summary items, or null
   * @throws Throwable 
   */
  public default List<SummaryItemDefinition> getInstanceSummaryDetails(WorkflowAPIInstance workflowAPIInstance, AbstractInnerDIFTag tag) throws Throwable {    
    return null;
  }
  
  /**
   * Returns the icon class for the instance summary
   * 
   * @param workflowInstance
   * @return icon class for instance
   * @throws DataSetException 
   * @throws WorkflowException 
   */
  public default String getInstanceSummaryIconClass(WorkflowAPIInstance workflowInstance) 
      throws DataSetException, WorkflowException {
    return null;
  }
  
  /**
   * Method to return the summary with the instance right side details
   * 
   * @param workflowAPIInstance
   * @param tag
   * @return the summary items, or null
   * @throws Throwable 
   */
  public default List<SummaryItemDefinition> getInstanceSummaryRightDetails(WorkflowAPIInstance workflowAPIInstance, AbstractInnerDIFTag tag) throws Throwable {    
    return null;
  }
  
  /**
   * Message board options: messaging is off and the large view is off unless overridden.
   */
  public default boolean isMessageBoardAllowMessaging(WorkflowAPIInstance workflowAPIInstance, IDIFContext context) {
    return false;
  }
  
  public default boolean isMessageBoardAllowPopupView(WorkflowAPIInstance workflowAPIInstance, AbstractInnerDIFTag tag) {
    return true;
  }
  
  public default boolean isMessageBoardLargeView(WorkflowAPIInstance workflowAPIInstance, IDIFContext context) {
    return false;
  }
  
  /**
   * File bundle, messages and user profiles are shown on the summary by default.
   */
  public default boolean isShowFileBundleOnSummary(WorkflowAPIInstance workflowAPIInstance, AbstractInnerDIFTag tag) {
    return true;
  }
  
  public default boolean isShowMessagesOnSummary(WorkflowAPIInstance workflowAPIInstance, AbstractInnerDIFTag tag) {
    return true;
  }
  
  public default boolean isShowUserProfiles(WorkflowAPIInstance workflowAPIInstance, AbstractInnerDIFTag tag) {
    return true;
  }
  
  /**
   * Turns an ordered map into summary items, keeping insertion order. Each entry becomes its own
   * highlighted item on a new line. An empty map gives an empty list; a null map throws
   * NullPointerException.
   */
  public default List<SummaryItemDefinition> mapToSummaryDetails(LinkedHashMap<String, String> items) {
    List<SummaryItemDefinition> result = new ArrayList<SummaryItemDefinition>();
    items.entrySet().forEach(itemEntry -> {
      SummaryItemDefinition itemDef = new SummaryItemDefinition();
      itemDef.setTitle(itemEntry.getKey());
      itemDef.setValue(itemEntry.getValue());
      itemDef.setNewLine(true);
      itemDef.setHighlight(true);
      result.add(itemDef);
    });
    return result;
  }
}
