/*
 * Buffers its body, runs it through processJavaScriptCode and sets the result as the submit JS
 * function name on the enclosing Dialog's WindowDefinition. The Dialog builds that definition in
 * its doStartTag, so this change lands on the same instance the Dialog renders at its end tag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * The javascript handler of the dialog
 */
public class DialogJSHandler extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#customDoEndTag()
	 */
	@Override
	protected void customDoEndTag() throws JspException {
		Dialog dialog = getDialogComponent();
		if( dialog != null ) {

			// With no body, any existing submit function name is left unchanged.
			if( getBodyContent() != null ) {
				
				dialog.getWindowDefinition().setSubmitJSFunctionName(processJavaScriptCode(getBodyContent().getString()));

			}

		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {

		return EVAL_BODY_BUFFERED;
		
	}
	
	/**
	 * Returns null outside a Dialog, and then the tag has no effect.
	 */
	protected Dialog getDialogComponent() {

		return (Dialog) findAncestorWithClass(this, Dialog.class);

	}

}
