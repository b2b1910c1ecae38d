/*
 * Marks the failure action of an enclosing AJAX request: at tag end it parses its own action and
 * stores it on that request as the failure action.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;

public class Failure extends AbstractAJAXRequestActionTag {
	
	public static final String	ACTION_ID	=	"Failure";

    private static final long serialVersionUID = -7973982772125300964L;

    @Override
	protected void customDoEndTag() throws JspException {
		AJAXRequestActionDefinition action = getParsedAction(true);
    	getAJAXRequestDefinition().setFailureAction(action);
    	super.customDoEndTag();
	}

	/**
	 * Final, so the base tag always receives the fixed identifier "Failure".
	 */
	@Override
	protected final String getActionID() {
		return ACTION_ID;
	}
	
}
