package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

public class MenuText 
	extends MenuItem {

	
	private static final long serialVersionUID = 1L;

	
	/**
	 * Only captures the tag body as content. Unlike MenuItem, it does not register itself with a
	 * parent item or menu.
	 */
	@Override
	protected void customDoEndTag() throws JspException {
		if(this.bodyContent != null)
			setContent(this.bodyContent.getString());
	}
}
