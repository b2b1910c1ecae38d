package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * <br>
 * <dif:modeConditional/> The mode conditional tag is to be used with the dif:mode and dif:modeOthers tags in order to
 * generate text differentiated by UI Mode. 
 * 
*/
public class ModeConditional extends AbstractInnerDIFTag {

    /**
     * 
     */
    private static final long serialVersionUID = 1L;
    private boolean           contentGenerated;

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

        setContentGenerated(false);
        return EVAL_BODY_INCLUDE;
    }

    /**
     * @return the contentGenerated
     */
    public boolean isContentGenerated() {

        return contentGenerated;
    }

    /**
     * @param contentGenerated
     *            the contentGenerated to set
     */
    public void setContentGenerated(boolean contentGenerated) {

        this.contentGenerated = contentGenerated;
    }
}
