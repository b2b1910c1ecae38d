package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

public class MenuText 
	extends MenuItem {

	
	private static final long serialVersionUID = 1L;

	
	/**
	 * Captures the tag body as content, then registers itself with its parent item or menu like
	 * MenuItem.
	 */
	@Override
	protected void customDoEndTag() throws JspException {
		if(this.bodyContent != null)
			setContent(this.bodyContent.getString());
		super.customDoEndTag();
	}
}
