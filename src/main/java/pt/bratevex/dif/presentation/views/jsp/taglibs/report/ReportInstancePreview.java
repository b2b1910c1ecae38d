/*
 * JSP tag that renders a read-only preview of one report instance. The page sets the instance ID,
 * title, description, watermark and render flag, and nested action definitions register themselves
 * through addAction. customDoEndTag passes all of these, including the ordered action map, to the
 * Web UI JavaScript API's getReportInstancePreview and prints the returned markup. cleanUp resets
 * the attributes between uses.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.report;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.ReportInstancePreviewActionDefinition;

public class ReportInstancePreview extends AbstractInnerDIFTag {

    private static final long                                    serialVersionUID = 3342146044982971233L;

    /**
     * Preview actions keyed by id, created lazily; the map keeps insertion order and is passed
     * as-is to the API implementation, and it is null until the first action is added.
     */
    private LinkedHashMap<String, ReportInstancePreviewActionDefinition>        actions;

    private String                                               description;

    private String                                              waterMarkText;                                                
    /**
     * Defaults to false here, unlike the editor tag, and cleanUp restores false.
     */
    private Boolean                                              renderImmediate  = false;

    private Long                                                reportInstanceID;
    private String                                               title;

    public ReportInstancePreview() {

    }

    /**
     * A repeated id overwrites the earlier definition while keeping its position in the iteration
     * order.
     */
    public void addAction(String id, ReportInstancePreviewActionDefinition def) {

        if (actions == null) {
            actions = new LinkedHashMap<String, ReportInstancePreviewActionDefinition>();
        }
        
        actions.put(id, def);
    }
    
    @Override
    protected void cleanUp() {

        super.cleanUp();

        description = null;
        renderImmediate = false;
        reportInstanceID = null;
        waterMarkText = null;
        title = null;
        // Clearing keeps the map, so after a reuse an empty map rather than null reaches
        // getReportInstancePreview.
        if (actions != null) {
            actions.clear();
        }
    }

    @Override
    protected void customDoEndTag() throws JspException {

        try {
            
            // The actions field is passed directly instead of through a getter, and a null
            // reportInstanceID is forwarded unchecked.
            String content = getWebUIJavascriptAPI().getAPIImpl().getReportInstancePreview(this, getId(), getTitle(), getDescription(), actions, getReportInstanceID(), getRenderImmediate(), getWaterMarkText());
            JspWriter out = pageContext.getOut();

            out.println(content);
        } catch (IOException e) {

            // Wraps write failures so the container receives a JspException.
            throw new JspException(e);
        }

    }

    /**
     * @return the description
     */
    public String getDescription() {

        return description;
    }

    /**
     * @return the renderImmediate
     */
    public Boolean getRenderImmediate() {

        return renderImmediate;
    }

    /**
     * @return the reportInstanceID
     */
    public Long getReportInstanceID() {

        return reportInstanceID;
    }

    /**
     * @return the title
     */
    public String getTitle() {

        return title;
    }

    /**
     * @return the waterMarkText
     */
    public String getWaterMarkText() {

        return waterMarkText;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {

        this.description = description;
    }

    /**
     * @param renderImmediate
     *            the renderImmediate to set
     */
    public void setRenderImmediate(Boolean renderImmediate) {

        this.renderImmediate = renderImmediate;
    }

    /**
     * @param reportInstanceID
     *            the reportInstanceID to set
     */
    public void setReportInstanceID(Long reportInstanceID) {

        this.reportInstanceID = reportInstanceID;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {

        this.title = title;
    }

    /**
     * @param waterMarkText the waterMarkText to set
     */
    public void setWaterMarkText(String waterMarkText) {

        this.waterMarkText = waterMarkText;
    }

}
