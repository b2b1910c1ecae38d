package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ListPicker;

public abstract class AbstractListPickerWithWorkflowViewer extends ListPicker {

  private static final long serialVersionUID = -6167353914361143478L;
  
  /**
   * Adds the BPMN viewer library to the contributions on every call. The WorkflowViewerStage is
   * included only once per main document, guarded by a scratch pad flag.
   */
  protected void addWorkflowViewer() throws JspException {
    AbstractWebUIJavascriptExtImpl ext = (AbstractWebUIJavascriptExtImpl) this.getWebUIJavascriptAPI().getAPIImpl();
    getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.BPMNViewer, getWebUIModeDescriptor()));
    
    JspWriter out = pageContext.getOut();
    StageToCall stageToCall = new StageToCall("WorkflowViewerStage").addParameterIfNotNull("workflowID", null);
    String inIncludedKey = "IsStageInc" + "lude" + "dWorkflowVie" + "werStage";
    
    if (!this.getMainDocumentTag().getScratchPad().containsKey(inIncludedKey)) {
      try {
        // If the element is inside a grid (ex. an action column in a ListPicker), add the stage and parameters to the grid component so that it is loaded once only
        if (this.getGridTag() != null) {
          // Inside a grid the stage is handed to the grid, so it is rendered once rather than once
          // per row.
          getGridTag().addComponentStageToRender(stageToCall.toComponentDefinition());
        }
        // Otherwise, assume that this component is placed in a single page and is not a repeatable element
        else {
          out.println(AbstractInnerDIFTag.getWebUIHTMLGenerator().getComponentStage(pageContext, this, stageToCall.toComponentDefinition()));
        }
        // The flag is set only after the stage was output, so an IOException leaves it unset and
        // is rethrown as a JspException.
        this.getMainDocumentTag().getScratchPad().put(inIncludedKey, true);
      }
      catch (IOException e) {
        throw new JspException(e);
      }
    }
  }
}
