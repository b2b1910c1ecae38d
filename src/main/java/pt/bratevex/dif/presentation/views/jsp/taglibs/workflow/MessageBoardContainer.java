/*
 * Places a live chat element for a conversation into the page. It resolves the conversation id,
 * either directly or from a workflow instance record, and prints an empty placeholder div with the
 * component's generated id. It then registers an on-load script that replaces that placeholder
 * with the element whose id is live-chat- followed by the conversation id. Without a conversation
 * id, nothing is output.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;

public class MessageBoardContainer extends AbstractInnerDIFTag {

  private Long conversationId;
  private Long workflowInstanceId;
  
  @Override
  protected void cleanUp() {
    this.conversationId = null;
    this.workflowInstanceId = null;
    super.cleanUp();
  }

  @Override
  protected void customDoEndTag() throws JspException {
    try {
      JspWriter out = pageContext.getOut();
      
      WorkflowAPIInstance workflowAPIInstance = null;
      // Same lookup as MessageBoard: an explicit conversationId is kept, otherwise it comes from
      // the workflow instance when one is found.
      if (conversationId==null && workflowInstanceId != null) {
        workflowAPIInstance = WorkflowManager.getInstance().getWorkflowInstance(workflowInstanceId, getStageInstance().getContext());
        if (workflowAPIInstance != null) {
          conversationId = workflowAPIInstance.getWorkflowInstanceRecord().getConversationId();
        }
      }
      
      if (conversationId!=null) {
        String generatedID = getComponentGeneratedId();
        // For conversation 42 the target is the element with id live-chat-42.
        String id = "live-chat-" + conversationId;
        out.print("<div id=\"" + generatedID + "\"></div>");
        
        StringWriter js = new StringWriter();
        js.append("Ext.get('" + generatedID + "').replaceWith('" + id + "');\n");
        
        // Runs on load, when the placeholder div printed above is already in the page; the value
        // 500 sets its place among other contributions.
        getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, js.toString()).setOrder(500));
      }
      
    }
    catch (Exception e) {
      throw new JspException("Could not write to the page!", e);
    }
  }

  public Long getConversationId() {
    return conversationId;
  }

  public void setConversationId(Long conversationId) {
    this.conversationId = conversationId;
  }

  public Long getWorkflowInstanceId() {
    return workflowInstanceId;
  }

  public void setWorkflowInstanceId(Long workflowInstanceId) {
    this.workflowInstanceId = workflowInstanceId;
  }

}
