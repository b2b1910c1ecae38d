/*
 * Turns a toggle tag into a ButtonDefinition and registers it with the enclosing toolbar tag when
 * the tag ends. The tag body is run through processJavaScriptCode and becomes the button's
 * JavaScript. The text, tooltip, CSS class, disabled flag, pressed state and group id are copied
 * from the tag onto the button. cleanUp restores the fields declared here to their defaults before
 * the superclass cleanup runs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * This tag is used to create toggle buttons components. This tag should only be used
 * inside a toolbar tag
 * <p>
 */
public final class ToggleAction extends AbstractToolbarAction
{
	
	private static final long  serialVersionUID = 7530221972652570805L;
	protected boolean          disabled         = false;
	protected String           groupID          = null;
	protected String           text;

	/**
	 * Starts as true and cleanUp sets it back to true, so a toggle is pressed unless the page says
	 * otherwise. Being a Boolean, a null value is passed on to the button as is.
	 */
	private Boolean			   pressed          = true;

	
	@Override
	protected void cleanUp() {
		
		this.text    = null;
	    this.disabled = false;
	    this.groupID = null;
	    this.pressed = true;
	    
		super.cleanUp();	
	}
	
	
	@Override
	protected void customDoEndTag() throws JspException
	{
		
		// Without an enclosing toolbar only a warning is logged; the body is not read and no
		// button is added.
		if (this.getParentToolbarTag() == null)
		{
			DIFLogger.getLogger().warn("The Tag ToggleAction can only be used inside a Grid component Tag");
		}
		else
		{
			// the tag body holds the javascript code to run on toggle
			this.setJsCode(this.processJavaScriptCode(this.getBodyContent().getString()));

			ButtonDefinition button = new ButtonDefinition(this.getText(), this.getTooltip(), this.getCssClass(), this.getJsCode(), true);
			button.setDisabled(isDisabled());
			button.setPressed(this.getPressed());
			button.setGroupID(this.getGroupID());
			this.getParentToolbarTag().addToolbarAction(button);
		}
	}


	public String getGroupID() {
		return groupID;
	}


	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}


	public Boolean getPressed() {
		return pressed;
	}


	public void setPressed(Boolean pressed) {
		this.pressed = pressed;
	}


	public String getText() {
		return this.text;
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
