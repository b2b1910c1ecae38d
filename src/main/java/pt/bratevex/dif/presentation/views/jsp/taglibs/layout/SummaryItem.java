/*
 * Writes one item of a summary list into the enclosing Summary's output. At the end tag it builds
 * the value HTML, optionally highlighting it and turning it into a link or appending one. It then
 * emits list markup whose <ul> boundaries depend on the parent's shared isFirstItem flag and this
 * item's newLine attribute, and finally clears that flag. The tag body is skipped, and doStartTag
 * only defaults newLine.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * This tag is used to comprise an item inside the summary area.
 * 
 * 
 */
public class SummaryItem extends AbstractInnerDIFTag {

    private static final long serialVersionUID = -5658115451389141998L;

    private String            actionLabel;

    private String            actionJS;

    /**
     * Unboxed in customDoEndTag, so it starts as false rather than null.
     */
    private Boolean           highlight        = false;

    private String            actionStage;

    private String            actionStageParameters;

    private String            actionURL;

    /**
     * Null until doStartTag defaults it to false. When true, this item starts a new <ul>.
     */
    private Boolean           newLine;

    private String            title;

    private String            value;

    private String            valueCSSClass;

    @Override
    protected void cleanUp() {
        super.cleanUp();
        this.title = null;
        this.value = null;
        this.valueCSSClass = null;
        // Reset to false rather than null, matching the default that doStartTag applies.
        this.newLine = false;
        this.actionLabel = null;
        this.actionJS = null;
        this.actionStage = null;
        this.actionStageParameters = null;
        this.actionURL = null;
        this.highlight = false;
    }

    @Override
    protected void customDoEndTag() throws JspException {
        try {
            JspWriter out = pageContext.getOut();

            Summary parentSummary = getParentSummary();
            String valueContent = getValue();

            // Splits a non-empty value into two spans. For example, "Active" becomes a
            // first-letter span holding "A" followed by a span holding "ctive". Null or empty
            // values are left untouched.
            if (highlight && valueContent != null && valueContent.length() > 0) {
                valueContent = new StringBuilder().append("<span class=\"textHighlightFirstLetter\">").append(StringUtils.left(valueContent, 1)).append("</span>")
                        .append("<span class=\"textHighlight\">").append(valueContent.substring(1)).append("</span>").toString();
            }

            // ACTIONS
            if (StringUtils.isNotBlank(actionJS) || StringUtils.isNotBlank(actionURL) || StringUtils.isNotBlank(actionStage)) {

                // One target is used, in priority order: stage link, then URL, then script. Only
                // the script case adds an onClick that returns false, so the "#" href is not
                // followed.
                String url = "#";
                String onClickAttribute = "";

                if (StringUtils.isNotBlank(actionStage)) {
                    url = TagLibUtils.getStageLinkWithParameters(actionStage, actionStageParameters);
                } else if (StringUtils.isNotBlank(actionURL)) {
                    url = actionURL;
                } else if (StringUtils.isNotBlank(actionJS)) {
                    url = "#";
                    onClickAttribute = " onClick=\"" + actionJS + "; return false;\"";
                }

                // With a label, the link is appended after the value text. Without one, the value
                // itself becomes the link text.
                if (StringUtils.isNotBlank(actionLabel)) {
                    valueContent += " <a href=\"" + url + "\"" + onClickAttribute + ">" + actionLabel + "</a>";
                } else {
                    valueContent = "<a href=\"" + url + "\"" + onClickAttribute + ">" + valueContent + "</a>";
                }
            }

            // The previous list is closed only when this is not the first item, since before the
            // first item no list is open.
            if (!parentSummary.isFirstItem && getNewLine()) {
                out.println("    </ul>");
            }

            // Example: items A (first), B and C (newLine) produce <ul> A B </ul><ul> C, and the
            // Summary closes the final list.
            if (getNewLine() || parentSummary.isFirstItem) {
                out.println("    <ul>");
            }

            // Every item, including the first, is preceded by a separation entry.
            out.println("    <li class=\"separation\">&nbsp;</li>");
            out.print("    <li>");

            if (StringUtils.isNotBlank(getTitle())) {
                out.print("<span class=\"bold mainlabel\">" + getTitle() + ": </span>");
            }

            // Without a value css class the value is written bare. Otherwise it is wrapped in a
            // span with that class.
            if ((getValueCSSClass() == null) || "".equals(getValueCSSClass())) {
                out.println(valueContent);
            } else {
                out.println("<span class=\"" + getValueCSSClass() + "\">" + valueContent + "</span>");
            }

            out.println("</li>");
            // Cleared after writing so later items know the first list is already open.
            parentSummary.isFirstItem = false;
        } catch (IOException exception) {
            throw new JspException("Could not write to the page!", exception);
        }
    }

    @Override
    public int doStartTag() throws JspException {
        if (getNewLine() == null) {
            setNewLine(false);
        }

        // The body is never evaluated. All output comes from the attributes at the end tag.
        return SKIP_BODY;
    }

    /**
     * @return the actionJS
     */
    public String getActionJS() {
        return actionJS;
    }

    /**
     * @return the actionLabel
     */
    public String getActionLabel() {
        return actionLabel;
    }

    /**
     * @return the actionStage
     */
    public String getActionStage() {
        return actionStage;
    }

    /**
     * @return the actionStageParameters
     */
    public String getActionStageParameters() {
        return actionStageParameters;
    }

    /**
     * @return the actionURL
     */
    public String getActionURL() {
        return actionURL;
    }

    /**
     * @return the highlight
     */
    public Boolean getHighlight() {
        return highlight;
    }

    /**
     * @return the newLine
     */
    public Boolean getNewLine() {
        return newLine;
    }

    /**
     * Nearest enclosing Summary. customDoEndTag reads and updates its isFirstItem flag.
     */
    private Summary getParentSummary() {
        return (Summary) findAncestorWithClass(this, Summary.class);
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getValueCSSClass() {
        return valueCSSClass;
    }

    /**
     * @param actionJS
     *            the actionJS to set
     */
    public void setActionJS(String actionJS) {
        this.actionJS = actionJS;
    }

    /**
     * @param actionLabel
     *            the actionLabel to set
     */
    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    /**
     * @param actionStage
     *            the actionStage to set
     */
    public void setActionStage(String actionStage) {
        this.actionStage = actionStage;
    }

    /**
     * @param actionStageParameters
     *            the actionStageParameters to set
     */
    public void setActionStageParameters(String actionStageParameters) {
        this.actionStageParameters = actionStageParameters;
    }

    /**
     * @param actionURL
     *            the actionURL to set
     */
    public void setActionURL(String actionURL) {
        this.actionURL = actionURL;
    }

    /**
     * @param highlight
     *            the highlight to set
     */
    public void setHighlight(Boolean highlight) {
        this.highlight = highlight;
    }

    /**
     * @param newLine
     *            the newLine to set
     */
    public void setNewLine(Boolean newLine) {
        this.newLine = newLine;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueCSSClass(String valueCSSClass) {
        this.valueCSSClass = valueCSSClass;
    }
}
