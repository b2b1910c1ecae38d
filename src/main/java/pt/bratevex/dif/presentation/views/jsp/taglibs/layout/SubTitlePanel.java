/*
 * Adds a subtitle to the enclosing title panel. At the end tag it takes its own evaluated body as
 * the subtitle text. It passes that text to TitlePanel.addSubTitle together with the action id,
 * label, URL, script, stage id and stage parameters. It writes no output of its own.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.utils.config.ConfigurationException;

public class SubTitlePanel extends AbstractInnerDIFTag {
  
  private static final long serialVersionUID = 5010787054554228993L;
  
  private String actionID;
  
  private String actionLabel;
  
  private String actionURL;
  
  private String actionJS;
  
  private String actionStageID;
  
  private String actionStageParameters;
  
  /**
   * Clears all action attributes so a reused handler does not repeat a previous subtitle's action.
   */
  @Override
  protected void cleanUp() {
    super.cleanUp();
    actionID = null;
    actionJS = null;
    actionLabel = null;
    actionStageID = null;
    actionStageParameters = null;
    actionURL = null;
  }
  
  @Override
  protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException,
                                 UnsupportedEncodingException {
    // A null result means the tag is not nested in a TitlePanel, which is rejected just below.
    TitlePanel parentTitlePanel = findAncestorWithClass(TitlePanel.class);

    // Using the tag outside a TitlePanel fails at render time with an
    // UnsupportedOperationException naming both classes, e.g. "A SubTitlePanel must be used inside
    // a TitlePanel.".
    if (parentTitlePanel == null) {
      throw new UnsupportedOperationException("A " + this.getClass().getSimpleName() + " must be used inside a "
          + TitlePanel.class.getSimpleName() + ".");
    }
    
    // The evaluated body becomes the subtitle text. The action attributes are passed through
    // unchanged, including nulls for any that were not set.
    parentTitlePanel.addSubTitle(getActionID(), getBodyContent().getString(), getActionLabel(), getActionURL(), getActionJS(),
      getActionStageID(), getActionStageParameters());
  }
  
  public String getActionID() {
    return actionID;
  }
  
  public String getActionJS() {
    return actionJS;
  }
  
  public String getActionLabel() {
    return actionLabel;
  }
  
  public String getActionStageID() {
    return actionStageID;
  }
  
  public String getActionStageParameters() {
    return actionStageParameters;
  }
  
  public String getActionURL() {
    return actionURL;
  }
  
  public void setActionID(String actionID) {
    this.actionID = actionID;
  }
  
  public void setActionJS(String actionJS) {
    this.actionJS = actionJS;
  }
  
  public void setActionLabel(String actionLabel) {
    this.actionLabel = actionLabel;
  }
  
  public void setActionStageID(String actionStageID) {
    this.actionStageID = actionStageID;
  }
  
  public void setActionStageParameters(String actionStageParameters) {
    this.actionStageParameters = actionStageParameters;
  }
  
  public void setActionURL(String actionURL) {
    this.actionURL = actionURL;
  }
  
}
