/*
 * Buffers its body and, at its end tag, stores that text unchanged as the jsCondition of the
 * nearest enclosing Dialog. The Dialog reads the condition only in its own end tag, which runs
 * after this nested tag closes.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * The javascript condition of the enclosing dialog
 */
public class DialogJSCondition extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#customDoEndTag()
	 */
	@Override
	protected void customDoEndTag() throws JspException {
		Dialog dialog = getDialogComponent();
		if( dialog != null ) {
			
			// The text is stored untrimmed, and with no body the condition is reset to null.
			dialog.setJsCondition(getBodyContent() == null ? null : getBodyContent().getString());
			
		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {

		// Buffering keeps the body available to getBodyContent() in customDoEndTag.
		return EVAL_BODY_BUFFERED;
		
	}
	
	/**
	 * Returns null when the tag is not inside a Dialog, and then nothing is set.
	 */
	protected Dialog getDialogComponent() {

		return (Dialog) findAncestorWithClass(this, Dialog.class);

	}

}
