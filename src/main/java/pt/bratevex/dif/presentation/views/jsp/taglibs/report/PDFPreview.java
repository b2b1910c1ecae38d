/*
 * JSP tag that writes a PDF document preview into the page. Attributes arrive through the setters,
 * and customDoEndTag passes them with this tag to the Web UI JavaScript API implementation's
 * getPDFPreview and prints the returned markup. cleanUp resets every attribute, so a reused tag
 * instance carries no values into its next use.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.report;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

public class PDFPreview extends AbstractInnerDIFTag {

    private static final long serialVersionUID = -8410210065678032981L;

    private String            description;

    private Long              documentID;

    /**
     * Defaults to false, and cleanUp restores false rather than null, so the value handed to
     * getPDFPreview is non-null unless a page sets null explicitly.
     */
    private Boolean           renderImmediate  = false;

    private String            title;

    public PDFPreview() {

    }

    @Override
    protected void cleanUp() {

        // The superclass is cleaned first, and then this tag's own attributes are reset to their
        // field defaults.
        super.cleanUp();

        description = null;
        renderImmediate = false;
        documentID = null;
        title = null;
    }

    @Override
    protected void customDoEndTag() throws JspException {

        try {

            // The document ID may still be null if the page never set it; that value reaches the
            // API implementation unchanged.
            String content = getWebUIJavascriptAPI().getAPIImpl().getPDFPreview(this, getId(), getTitle(), getDescription(), getDocumentID(), getRenderImmediate(), true, false);
            JspWriter out = pageContext.getOut();

            out.println(content);
        } catch (IOException e) {

            // Write failures are wrapped in a JspException, which is the only checked exception
            // this method may throw.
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
     * @return the documentID
     */
    public Long getDocumentID() {

        return documentID;
    }

    /**
     * @return the renderImmediate
     */
    public Boolean getRenderImmediate() {

        return renderImmediate;
    }

    /**
     * @return the title
     */
    public String getTitle() {

        return title;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {

        this.description = description;
    }

    /**
     * @param documentID
     *            the documentID to set
     */
    public void setDocumentID(Long documentID) {

        this.documentID = documentID;
    }

    /**
     * @param renderImmediate
     *            the renderImmediate to set
     */
    public void setRenderImmediate(Boolean renderImmediate) {

        this.renderImmediate = renderImmediate;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {

        this.title = title;
    }

}
