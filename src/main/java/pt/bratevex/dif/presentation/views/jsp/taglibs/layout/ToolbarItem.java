/*
 * Registers a toolbar item with the enclosing toolbar tag when the tag ends; the item is either a
 * separator or a text entry and can be aligned right. The three attributes go straight into a
 * ToolbarItemDefinition. cleanUp sets them back to null and false before the superclass cleanup.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ToolbarItemDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * This tag is used to create separator line or a text item on toolbars.
 * <p>
 */
public final class ToolbarItem extends AbstractToolbarAction
{
	
	private static final long	serialVersionUID	= 7530221972652570805L;
	protected boolean 			alignRight;
	protected boolean 			separator;
	protected String 			text;

	
	@Override
	protected void cleanUp() {
		
	    this.text         = null;
	    this.separator    = false;
	    this.alignRight   = false;
	    
		super.cleanUp();	
	}
	
	
	@Override
	protected void customDoEndTag() throws JspException
	{
		
		// With no enclosing toolbar tag only a warning is logged and nothing is added.
		if (this.getParentToolbarTag() == null)
		{
			DIFLogger.getLogger().warn("The Tag ToggleAction can only be used inside a Grid component Tag");
		}
		else
		{
			this.getParentToolbarTag().addToolbarAction(new ToolbarItemDefinition(isAlignRight(), isSeparator(), this.getText()));
		}
	}


	public String getText() {
		return text;
	}


	public void setText(String text) {
		this.text = text;
	}


	public boolean isAlignRight() {
		return alignRight;
	}


	public void setAlignRight(boolean alignRight) {
		this.alignRight = alignRight;
	}


	public boolean isSeparator() {
		return separator;
	}


	public void setSeparator(boolean separator) {
		this.separator = separator;
	}

	
}
