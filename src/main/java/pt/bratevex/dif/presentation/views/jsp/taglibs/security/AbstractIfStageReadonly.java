/*
 * JSP tag base that includes its body only when isStageAccessReadonly() equals the subclass's
 * mustBeReadonly() value, and skips the body otherwise. The end tag does nothing.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

public abstract class AbstractIfStageReadonly extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= 3694378085344188361L;

	@Override
	protected void customDoEndTag() throws JspException {
	}

	@Override
	public int customDoStartTag() throws JspException {
		if (isStageAccessReadonly() == mustBeReadonly()) {
			return EVAL_BODY_INCLUDE;
		} else {
			return SKIP_BODY;
		}
	}

	protected abstract boolean mustBeReadonly();
}
