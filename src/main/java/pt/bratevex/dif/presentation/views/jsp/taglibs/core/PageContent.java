package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * <br>
 * <dif:pageContent/> The page content tag is used in template definition files to state the place where
 *  the page content of the page using such a template should be included at.
 *
 */
public class PageContent extends AbstractInnerDIFTag {

    /**
     * 
     */
    private static final long serialVersionUID = 1260216701905747456L;

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#customDoEndTag()
     */
    @Override
    protected void customDoEndTag() throws JspException {

    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {

        try {
            JspWriter out = pageContext.getOut();
            if (isTemplateMode())
            {
                    String pageContent = (String) pageContext.getRequest().getAttribute("PageContentAttribute");
                    out.println(pageContent);
            }
            return SKIP_BODY;
        } catch (IOException e) {
            throw new JspException("Could not write to the page!", e);
        }
    }
}
