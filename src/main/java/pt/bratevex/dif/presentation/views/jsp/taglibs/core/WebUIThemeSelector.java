package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * <br>
 * <dif:webUIThemeSelector cssClass="designators"/> The theme selector is used to generate a list of the available themes
 * and allow the selected theme to be used. The link to change the mode will preserve the parameters passed to the
 * question used to get to the page and will add (or modify if existing) a theme parameter (theme) with the theme to use.
 *
 */
public class WebUIThemeSelector extends AbstractInnerDIFTag {

    /**
     * 
     */
    private static final long serialVersionUID = 1013419516644136401L;

    private String            cssClass;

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

        JspWriter out = pageContext.getOut();

        try {
            out.print(AbstractDIFTag.getWebUIHTMLGenerator().getThemeSelector(this, cssClass));
            return SKIP_BODY;
        } catch (IOException e) {
            throw new JspException("Could not write to the page!", e);
        }
    }

    /**
     * @return the cssClass
     */
    public String getCssClass() {

        return cssClass;
    }

    /**
     * @param cssClass
     *            the cssClass to set
     */
    public void setCssClass(String cssClass) {

        this.cssClass = cssClass;
    }
}
