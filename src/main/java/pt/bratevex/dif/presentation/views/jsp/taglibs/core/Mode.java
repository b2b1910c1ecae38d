package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * <br>
 * <dif:mode webUIMode=""/> The mode tag allows the developer to have the text shown differentially between the several
 * UI modes available to the DIF system. It is to be used ONLY inside of a dif:modeConditional().
 * 
 * The tag will evaluate the text if the mode being processed is the mode attached to the tag instance.
 *
 */
public class Mode extends AbstractInnerDIFTag {

    /**
     * 
     */
    private static final long serialVersionUID = 1L;
    private UILevel           webUIMode;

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

        ModeConditional modeConditional = getParentModeConditional();
        if ((modeConditional != null) && (modeConditional.isContentGenerated() == false)) {
            if (getUILevel().equals(getWebUIMode())) {
                modeConditional.setContentGenerated(true);
                return EVAL_BODY_INCLUDE;
            }
        }
        return SKIP_BODY;
    }

    /**
     * Find the first ancestor of type modeConditional.class ascending the parents
     * 
     * @return null if no such ancestor is detected
     */
    private ModeConditional getParentModeConditional() {

        return (ModeConditional) findAncestorWithClass(this, ModeConditional.class);
    }

    /**
     * @return the webUIMode
     */
    public UILevel getWebUIMode() {

        return webUIMode;
    }

    /**
     * @param webUIMode
     *            the webUIMode to set
     */
    public void setWebUIMode(UILevel webUIMode) {

        this.webUIMode = webUIMode;
    }

}
