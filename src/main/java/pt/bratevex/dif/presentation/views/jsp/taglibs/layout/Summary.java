/*
 * Renders the summary block of a content area in one of two ways. If SummaryItemDefinition objects
 * were added through addSummaryItemDefinitionList, the whole block is delegated to the HTML
 * generator through getDefinition. Otherwise it writes a titled icon paragraph, then its evaluated
 * body holding the SummaryItem list markup, then an optional right-hand area supplied by
 * SummaryRightContentArea. The public isFirstItem flag is shared with SummaryItem: doStartTag sets
 * it true and each item clears it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryItemDefinition;
import pt.bratevex.utils.common.StringUtils;

/**
 * This tag is used to comprise the summary area of the content area.
 * 
 */
public class Summary extends AbstractInnerDIFTag {

    private static final long serialVersionUID = -4670761490892713672L;

    /**
     * Read and written directly by nested SummaryItem tags to tell whether the current item is the
     * first, which must open the first <ul>.
     */
    public boolean            isFirstItem;

    private String            cssClass;

    private String            title;

    private String            rightContentArea = null;

    /**
     * Holds items added as definitions. It is replaced in cleanUp so items never carry over into
     * the next use of a reused handler.
     */
    private SummaryDefinition definition       = new SummaryDefinition(null, null);

    @Override
    protected void cleanUp() {
        super.cleanUp();
        title = null;
        cssClass = null;
        rightContentArea = null;
        definition = new SummaryDefinition(null, null);
    }

    @Override
    protected void customDoEndTag() throws JspException {
        try {
            JspWriter out = pageContext.getOut();

            // Items added as definitions (see WorkflowSummary) are rendered from the definition
            if (!getSummaryItemDefinitionList().isEmpty()) {
                out.println(getWebUIHTMLGenerator().getSummaryHTML(getDefinition()));
                return;
            }
            String displayedTitle = getTitle();

            // A blank title still gets a non-breaking space when a css class is set, so the icon
            // paragraph is not left empty.
            if (StringUtils.isBlank(displayedTitle) && StringUtils.isNotBlank(getCssClass())) {
                displayedTitle = "&nbsp;";
            }

            out.println("<div id=\"infodetails\">\n");
            out.println("<div id=\"infodetailsicon\">");
            out.println("    <p class=\"" + getCssClass() + "\">" + displayedTitle + "</p>");
            out.println("</div>\n");
            // controlar ultimo item no .jsp
            out.println("<div id=\"infodetailsinfo\">\n");
            out.println(getBodyContent().getString());
            // Closes the last <ul> opened by a SummaryItem. Items close earlier lists themselves
            // but leave the final one open.
            out.println("    </ul>\n");
            out.println("</div>\n");

            // The side area is written only when a SummaryRightContentArea supplied non-blank
            // content.
            if (StringUtils.isNotBlank(getRightContentArea())) {
                out.println("<div class=\"infodetailsSideContentArea\">\n");
                out.println(getRightContentArea());
                out.println("\n");
                out.println("</div>\n");
            }

            out.println("</div>\n");
            out.println("<div style=\"clear: both;\"></div>");
        } catch (IOException exception) {
            throw new JspException("Could not write to the page!", exception);
        }
    }

    @Override
    public int doStartTag() throws JspException {
        // Reset before the body is evaluated, so the first nested SummaryItem opens a list.
        isFirstItem = true;

        // Default icon class when the attribute is unset. An empty string is kept as given.
        if (cssClass == null) {
            cssClass = "difservicedefault";
        }

        return super.doStartTag();
    }

    public void addSummaryItemDefinitionList(SummaryItemDefinition summaryItemDefinition) {
        definition.getSummaryItemDefinitionList().add(summaryItemDefinition);
    }

    public List<SummaryItemDefinition> getSummaryItemDefinitionList() {
        return definition.getSummaryItemDefinitionList();
    }

    /**
     * The summary as a definition, with the tag's current title, css class and right content area
     */
    public SummaryDefinition getDefinition() {
        // Copies the current attribute values in on every call, so the definition matches the
        // attributes at render time.
        definition.setTitle(getTitle());
        definition.setCssClass(getCssClass());
        definition.setRightContentArea(getRightContentArea());
        return definition;
    }

    public String getCssClass() {
        return cssClass;
    }

    public String getRightContentArea() {
        return rightContentArea;
    }

    public String getTitle() {
        return title;
    }

    public void setCssClass(String value) {
        cssClass = value;
    }

    public void setRightContentArea(String rightContentArea) {
        this.rightContentArea = rightContentArea;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
