package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.controller.interfaces.INavigationHistory;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * <dif:breadcrumbs [cssClass="breadCrumb" printServiceNames="false|true"] /> The breadcrumbs tag inner tag.
 * 
 * Generation example: <div class="printServiceNames"> <label>New
 * Provider</label> > <a href="/difindex?stage=providerlist" title="Return to Provider list">Provider list</a> 
 * > Provider identification </div>
 * 
 * <label>New Provider</label> > <a href="/difindex?stage=providerlist" title="Return to Provider
 * list">Provider list</a> > Provider identification
 *
 */
public class Breadcrumbs extends AbstractInnerDIFTag {

    /**
     * 
     */
    private static final long serialVersionUID = -6199210039542211488L;
    private String  cssClass;

    private boolean printServiceNames = false;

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

        // Initialize variables
        JspWriter out = pageContext.getOut();
        INavigationHistory navigationHistory = getStageInstance().getContext().getSession().getNavigationHistory();

        try {
            // Write the breadcrumbs
            out.print(AbstractDIFTag.getWebUIHTMLGenerator().getBreadcrumbs(this, getCssClass(), isPrintServiceNames(), navigationHistory));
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

    /**
     * @return the printServiceNames
     */
    public boolean isPrintServiceNames() {

        return printServiceNames;
    }

    /**
     * @param printServiceNames
     *            the printServiceNames to set
     */
    public void setPrintServiceNames(boolean printServiceNames) {

        this.printServiceNames = printServiceNames;
    }
}
