package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.objects.errors.ErrorDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * <dif:getError [item=""] /> A inner tag for exception <br>
 * Extracts the exception data from the servlet container data Uses the property item indicated
 * (stackTrace, message, etc) A null item will print to the page the whole exception prepared for
 * web output
 *
 */
public class GetError extends AbstractInnerDIFTag {

    protected static final String ERROR_VAR_NAME  = "error";
    /**
     * 
     */
    private static final long     serialVersionUID = 6425836121477794768L;

    private String                item             = "";

    private ErrorDescriptor       raisedException         = null;

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#customDoEndTag()
     */
    @Override
    protected void customDoEndTag() throws JspException {

    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {

        setRaisedException(new ErrorDescriptor(pageContext, (Exception) getResponseBeanValue("Exception")));
        if (getDocumentTag() != null) {
            getDocumentTag().getContributions().addContributions(getWebUIStyleProvider().getCSSGridStyle());
        }
        if (getRaisedException() != null)
            pageContext.setAttribute(ERROR_VAR_NAME, getRaisedException());

        return SKIP_BODY;

    }

    /**
     * @return the item
     */
    public String getItem() {

        return item;
    }

    /**
     * @param item
     *            the item to set
     */
    public void setItem(String item) {

        this.item = item;
    }

    protected ErrorDescriptor getRaisedException() {

        return raisedException;

    }

    protected void setRaisedException(ErrorDescriptor raisedException) {

        this.raisedException = raisedException;

    }

}
