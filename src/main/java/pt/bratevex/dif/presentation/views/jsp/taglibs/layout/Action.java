/*
 * Toolbar action tag that, at its end tag, builds a ButtonDefinition from its id, text, tooltip,
 * CSS classes, JavaScript and disabled flag and adds it to the nearest IToolbar ancestor. Without
 * such an ancestor it only logs a warning and adds nothing.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * This tag defines an action that will later be used be inserted in a Toolbar
 * component.
 */
public class Action extends AbstractToolbarAction {

	private static final long serialVersionUID = 3818363521582186194L;

	protected boolean disabled = false;
	private String text;

	@Override
	protected void cleanUp() {
		// Resets this class's fields before the parent's, so disabled returns to false for the
		// next use.
		text = null;
		disabled = false;

		super.cleanUp();
	}
	
	@Override
	protected void customDoEndTag() throws JspException {
		if (getParentToolbarTag() == null) {
			DIFLogger.getLogger().warn("The Tag ToolbarAction can only be used inside an element with toolbar!");
		} else {
			// Argument order is id, text, tooltip, icon class and JavaScript; getCssClass returns
			// the icon class, not the button class.
			ButtonDefinition button = new ButtonDefinition(getId(), getText(), getTooltip(), getCssClass(), getJsCode());
			button.setDisabled(isDisabled());
			button.setButtonCssClass(getButtonCssClass());
			getParentToolbarTag().addToolbarAction(button);
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

}
