/*
 * Renders a dialog tag whose body is an iframe pointing at the configured url. At end tag it first
 * checks for a workflow instance: when a stage ID is set and the stage context has one, it appends
 * the encoded workflow instance ID to the stage parameters. Then it supplies a default close
 * button and sizing events if no buttons were declared. Finally it copies buttons, height and
 * events into the window definition and writes the markup built by the web UI HTML generator.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Dialog;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class IFrameDialog extends Dialog {

    private static final long serialVersionUID = 7267771341803788343L;
    private String            url;

    public IFrameDialog() {
        super();
    }

    @Override
    public void customDoEndTag() throws JspException {
        String stageParams;

        if (StringUtils.isNotBlank(getStageID())) {
            try {

                // The workflow instance is looked up from the current stage's context; when none
                // is found the stage parameters stay as they were.
                WorkflowAPIInstance workflowAPIInstance = WorkflowManager.getInstance()
                    .getWorkflowInstanceInContext(null, getStageInstance().getContext());

                if (workflowAPIInstance != null) {
                    stageParams = getStageParameters();
                    // A blank value becomes empty, otherwise "&" joins the new pair to the
                    // existing ones, e.g. "a=1" becomes "a=1&workflowinstanceidhash=<encoded id>".
                    if (StringUtils.isBlank(stageParams)) {
                        stageParams = "";
                    } else {
                        stageParams += "&";
                    }

                    stageParams += "workflowinstanceidhash="
                        + DIFEncryptator.encode(workflowAPIInstance.getWorkflowInstanceID().toString());

                    setStageParameters(stageParams);
                }

            } catch (CryptoException | DataSetException | ConfigurationException | WorkflowException
                | UnsupportedEncodingException e) {
                throw new JspException(e);
            }
        }

        // Defaults apply only when no buttons were added; the two events keep the iframe 160
        // pixels shorter than the dialog element when it is shown and when it is resized.
        if (getButtons().isEmpty()) {
            addButton("close", getTagMessage("close"), null);
            addEvent("show", "function(){Ext.get('iframe" + getId() + "').dom.height = Ext.getCmp('" + getId()
                + "').getEl().getHeight() - 160;}");
            addEvent("resize", "function(){Ext.get('iframe" + getId() + "').dom.height = Ext.getCmp('" + getId()
                + "').getEl().getHeight() - 160;}");
        }

        // Must run after the default close button is added, or the window definition would lack
        // it.
        getWindowDefinition().setButtons(getButtons(), getStageInstance().getContext());

        if (getHeight() != null)
            getWindowDefinition().setHeight(getHeight());

        if (dialogEvents != null)
            for (Map.Entry<String, String> dialogEvent : dialogEvents.entrySet())
                getWindowDefinition().addEvent(dialogEvent.getKey(), dialogEvent.getValue());

        try {
            JspWriter out = pageContext.getOut();

            out.println(AbstractDIFTag.getWebUIHTMLGenerator().getIFrameDialog(this, getWindowDefinition(), getUrl()));
        } catch (IOException | ConfigurationException e) {
            // Write and configuration failures are printed and not rethrown, so the page continues
            // without the dialog markup.
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
