/*
 * Renders a message board for one conversation by filling a MessageBoardDefinition from the tag
 * attributes and printing the HTML that the web UI generator makes for it. When only a workflow
 * instance id is given, the conversation id is first looked up from that instance's record. Tag
 * attributes live in fields that cleanUp puts back to defaults, so a reused tag instance starts
 * fresh.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MessageBoardDefinition;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;

public class MessageBoard extends AbstractInnerDIFTag {

  private static final long serialVersionUID = 3342146044982971233L;

  public static String LONG_MESSAGE_ID = "CG:LONG_MESSAGE";
  
  private Long conversationId;
  private String refreshFunctionOnComment = "";
  private boolean refreshPageOnComment = false;
  private boolean search = true;
  private Boolean allowPreformattedText = true;
  /**
   * Nullable; customDoEndTag treats null as false, so leaving the attribute out means false.
   */
  private Boolean showAddMessage;
  private boolean showContent = true;
  private boolean showFullPageOnSide = false;
  private boolean smallLayout = false;
  private Long workflowInstanceId;
  
  @Override
  protected void cleanUp() {
    super.cleanUp();
    // Resets the inherited id as well, since setId below writes that field.
    this.id = null;
    this.search = true;
    this.smallLayout = false;
    this.conversationId = null;
    this.showContent = true;
    // These defaults differ from the field initialisers in two places. showAddMessage becomes
    // false instead of null, which has the same effect in customDoEndTag. refreshFunctionOnComment
    // becomes null instead of an empty string.
    this.showAddMessage = false;
    this.showFullPageOnSide = false;
    this.refreshPageOnComment = false;
    this.refreshFunctionOnComment = null;
    this.allowPreformattedText = true;
  }

  @Override
  protected void customDoEndTag() throws JspException {
    try {
      // An explicit conversationId wins. The lookup writes its result into the field, so the value
      // stays until cleanUp. If the instance is not found, the id stays null and a definition with
      // a null id is still built.
      if (conversationId==null && workflowInstanceId != null) {
        WorkflowAPIInstance workflowAPIInstance = WorkflowManager.getInstance().getWorkflowInstance(workflowInstanceId, getStageInstance().getContext());
        if (workflowAPIInstance != null) {
          conversationId = workflowAPIInstance.getWorkflowInstanceRecord().getConversationId();
        }
      }
      
      MessageBoardDefinition def = new MessageBoardDefinition(getConversationId());
      def.setShowContent(this.isShowContent());
      def.setShowAddMessage(this.getShowAddMessage()==null ? false : this.getShowAddMessage());
      def.setShowFullPageOnSide(this.isShowFullPageOnSide());
      def.setSearch(this.isSearch());
      def.setSmallLayout(this.isSmallLayout());
      def.setRefreshPageOnComment(this.isRefreshPageOnComment());
      def.setRefreshFunctionOnComment(this.getRefreshFunctionOnComment());
      def.setAllowPreformattedText(this.isAllowPreformattedText());
      
      JspWriter out = pageContext.getOut();
      out.print(AbstractDIFTag.getWebUIHTMLGenerator().getMessageBoardHTML(this, def));
    }
    catch (Exception e) {
      // Any failure, in the lookup or in the write, is wrapped in a JspException with the cause
      // attached.
      throw new JspException("Could not write to the page!", e);
    }
    
  }

  public Long getConversationId() {
    return conversationId;
  }

  public void setConversationId(Long conversationId) {
    this.conversationId = conversationId;
  }

  /**
   * These overrides only pass through to the inherited id field.
   */
  @Override
  public String getId() {
    return id;
  }

  @Override
  public void setId(String id) {
    this.id = id;
  }

  public String getRefreshFunctionOnComment() {
    return refreshFunctionOnComment;
  }

  public void setRefreshFunctionOnComment(String refreshFunctionOnComment) {
    this.refreshFunctionOnComment = refreshFunctionOnComment;
  }

  public Boolean getShowAddMessage() {
    return showAddMessage;
  }

  public void setShowAddMessage(Boolean showAddMessage) {
    this.showAddMessage = showAddMessage;
  }

  public Long getWorkflowInstanceId() {
    return workflowInstanceId;
  }

  public void setWorkflowInstanceId(Long workflowInstanceId) {
    this.workflowInstanceId = workflowInstanceId;
  }

  public boolean isRefreshPageOnComment() {
    return refreshPageOnComment;
  }

  public void setRefreshPageOnComment(boolean refreshPageOnComment) {
    this.refreshPageOnComment = refreshPageOnComment;
  }

  public boolean isSearch() {
    return search;
  }

  public void setSearch(boolean search) {
    this.search = search;
  }
  
  /**
   * The field is a Boolean but is only set by its initialiser, cleanUp and this boolean setter, so
   * unboxing here never meets null.
   */
  public boolean isAllowPreformattedText() {
    return this.allowPreformattedText;
  }
  
  public void setAllowPreformattedText(boolean allowPreformattedText) {
    this.allowPreformattedText = allowPreformattedText;
  }

  public boolean isShowContent() {
    return showContent;
  }

  public void setShowContent(boolean showContent) {
    this.showContent = showContent;
  }

  public boolean isShowFullPageOnSide() {
    return this.showFullPageOnSide;
  }
  
  public void setShowFullPageOnSide(boolean showFullPageOnSide) {
    this.showFullPageOnSide = showFullPageOnSide;
  }

  public boolean isSmallLayout() {
    return smallLayout;
  }

  public void setSmallLayout(boolean smallLayout) {
    this.smallLayout = smallLayout;
  }
  
}
