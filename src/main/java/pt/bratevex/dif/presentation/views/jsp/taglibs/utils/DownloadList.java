package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * <p>
 * <b>Tag:</b> dif:DownloadList
 * </p>
 * <p>
 * This tag will generate a list of downloads from the downloads rendered in its body.
 * </p>
 * <p>
 * <b>Attributes:</b>
 * <ul>
 * <li>description: The document description.</li>
 * <li>message: The link label.</li>
 * </ul>
 * </p>
 */

public class DownloadList extends AbstractInnerDIFTag {

    private static final long serialVersionUID = 1880547856269090070L;
    private String description;
    private String message;

    /**
     * Output is written at the end tag, so the nested downloads have already been rendered into
     * the body and can be handed to the generator as one string.
     */
    @Override
    protected void customDoEndTag() throws JspException {
        try {
            BodyContent bodyContent = getBodyContent();
            JspWriter out = pageContext.getOut();
            String content = "";
            // The body content is null when nothing was buffered, and an empty string is passed in
            // that case.
            if(bodyContent != null){
                content = bodyContent.getString();
            }
            out.println(getWebUIHTMLGenerator().getDownloadList(this, getMessage(), getDescription(), content));
        } catch (IOException exception) {
            throw new JspException("Could not write to the page!", exception);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
