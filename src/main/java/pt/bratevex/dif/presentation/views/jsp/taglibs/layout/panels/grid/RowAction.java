/*
 * JSP tag that, at its end tag, builds a row action definition from its tooltip, CSS class, script
 * code, disabled-state script and renderer, and registers it with the enclosing grid tag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;

public class RowAction extends AbstractGridAction {
	
	private static final long	serialVersionUID	= -3399709413281253182L;
	
	private String				disabledJSCode;
	
	private String				renderer;
	
	@Override
	protected void customDoEndTag() throws JspException {
		// Without an enclosing grid tag, the action is only logged as a warning and is not
		// registered, so the page still renders.
		if (getParentToolbarTag() == null) {
			DIFLogger.getLogger().warn("The Tag GridRowAction can only be used inside a Grid component Tag");
		} else {
			RowActionDefinition action = new RowActionDefinition(getTooltip(), getCssClass(), getJsCode(), getDisabledJSCode());
			action.setClassRenderer(getRenderer());
			getParentToolbarTag().addRowAction(action);
			
		}
	}
	
	public String getDisabledJSCode() {
		return disabledJSCode;
	}
	
	public void setDisabledJSCode(String disabledJSCode) {
		this.disabledJSCode = disabledJSCode;
	}
	
	/**
	 * @return the JavaScript function that gives the action's CSS class for each row
	 */
	public String getRenderer() {
		return renderer;
	}
	
	public void setRenderer(String renderer) {
		this.renderer = renderer;
	}
	
	/**
	 * Clears this tag's own attributes after the inherited ones, so a reused tag instance starts
	 * without values from an earlier use.
	 */
	@Override
	protected void cleanUp() {
		super.cleanUp();
		
		disabledJSCode = null;
		renderer = null;
	}
	
}
