/*
 * Inner JSP tag that runs its body text through processJavaScriptCode and stores the result as the
 * JavaScript grid configuration on the definition of the nearest enclosing AbstractGridTag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;

public class GridJSConfig extends AbstractInnerDIFTag {

    private static final long serialVersionUID = 1L;

    @Override
    protected void customDoEndTag() throws JspException {

        AbstractGridTag widget = (AbstractGridTag) findAncestorWithClass(this, AbstractGridTag.class);

        // If there is no enclosing AbstractGridTag or no body content, the tag does nothing.
        if ((widget != null) && (bodyContent != null)) {
            widget.getDefinition().setGridJSConfig(processJavaScriptCode(bodyContent.getString()));
        }

    }

}
