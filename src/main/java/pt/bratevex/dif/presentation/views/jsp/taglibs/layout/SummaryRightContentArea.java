/*
 * Captures its evaluated body and stores it as the enclosing Summary's right-hand content area.
 * Summary writes that area only when it is non-blank.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.utils.config.ConfigurationException;

public class SummaryRightContentArea extends AbstractInnerDIFTag {

    private static final long serialVersionUID = -6367603510570889444L;

    @Override
    protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException {
        // With no body content the area is set to null, which Summary treats as absent.
        String content = (getBodyContent() == null) ? null : getBodyContent().getString();
        getParentSummary().setRightContentArea(content);
    }

    private Summary getParentSummary() {
        return (Summary) findAncestorWithClass(this, Summary.class);
    }
}
