/*
 * Renders a progress bar tag. At the end tag it writes an empty placeholder div and fills a
 * ProgressBarDefinition from the tag attributes. It then hands the definition to the page's
 * JavaScript API, and the result is queued as page contributions. The bar targets the panel named
 * by renderOnPanelWithID, or else the nearest enclosing Panel when that panel is a container.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Panel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ProgressBarDefinition;

public class ProgressBar extends AbstractInnerDIFTag {

    private static final long serialVersionUID = 7845943994230861279L;

    private Double            current;

    private String            description;

    private String            id;

    /**
     * Explicit target panel id. When null, customDoEndTag may take the target from the enclosing
     * Panel instead.
     */
    private String            renderOnPanelWithID      = null;

    private String            title;

    private Double            total;

    private String            width;

    /**
     * Resets every attribute so a pooled, reused handler does not carry values from one tag into
     * the next.
     */
    @Override protected void cleanUp() {
        super.cleanUp();
        title = null;
        total = null;
        current = null;
        description = null;
        renderOnPanelWithID = null;
        width = null;
        id = null;
    }

    @Override
    protected void customDoEndTag() throws JspException {
        try {

            JspWriter out = pageContext.getOut();
            // The placeholder id is the tag id plus "Container", e.g. id "upload" gives
            // "uploadContainer".
            out.println("<div id=\"" + getId() + "Container\"></div>");

            ProgressBarDefinition barDef = new ProgressBarDefinition(getId());
            barDef.setCurrent(getCurrent());
            barDef.setDescription(getDescription());
            barDef.setTitle(getTitle());
            barDef.setTotal(getTotal());
            barDef.setWidth(getWidth());
            barDef.setRenderOnPanelWithID(getRenderOnPanelWithID());
            // Null when the bar is not nested inside any Panel tag.
            Panel parentPanel = (Panel) TagSupport.findAncestorWithClass(this, Panel.class);

            // An explicit renderOnPanelWithID always wins. The parent panel's id is used only when
            // none was given and that panel reports itself as a container.
            if ((getRenderOnPanelWithID() == null) && (parentPanel != null) && parentPanel.isPanelContainer()) {
                barDef.setRenderOnPanelWithID(parentPanel.getId());
            }

            // The JavaScript API implementation turns the definition into contributions, which are
            // queued rather than written directly to the page here.
            getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getProgressBar(this, barDef));

        } catch (IOException exception) {
            throw new JspException("Could not write to the page!", exception);
        }
    }

    public Double getCurrent() {
        return current;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getRenderOnPanelWithID() {
        return renderOnPanelWithID;
    }

    public String getTitle() {
        return title;
    }

    public Double getTotal() {
        return total;
    }

    public String getWidth() {
        return width;
    }

    public void setCurrent(Double current) {
        this.current = current;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setRenderOnPanelWithID(String renderOnPanelWithID) {
        this.renderOnPanelWithID = renderOnPanelWithID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
