/*
 * Marks the success action of an enclosing AJAX request: at tag end it parses its own action and
 * stores it on that request as the success action.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;

public class Success extends AbstractAJAXRequestActionTag {
	
	public static final String ACTION_ID = "Success";
	
    private static final long serialVersionUID = -366406274486343704L;

    @Override
	protected void customDoEndTag() throws JspException {
		AJAXRequestActionDefinition action = getParsedAction(true);
    	getAJAXRequestDefinition().setSuccessAction(action);
    	super.customDoEndTag();
	}

	/**
	 * Final, so the base tag always receives the fixed identifier "Success".
	 */
	@Override
	protected final String getActionID() {
		return ACTION_ID;
	}
	
}
