/*
 * Defines a JSP tag for one wizard step. It buffers its body and, when the tag ends, hands itself
 * and the buffered text to the nearest enclosing IWizardStepsContainer, which reads the step's
 * title, style class and button titles through the getters. The attribute fields are only read at
 * that point, and cleanUp sets them back to null so a reused tag instance starts with no values.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

public class WizardStep extends AbstractInnerDIFTag {

	private static final long	serialVersionUID				= 2084170864780209684L;
	private String				cancelButtonTitle;
	private String				cls;
	private String				finishButtonTitle;
	private String				nextButtonTitle;
	private String				previousButtonTitle;
	private String				title;

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#cleanUp()
	 */
	@Override
	protected void cleanUp() {
		super.cleanUp();
		this.title = null;
		this.nextButtonTitle = null;
		this.previousButtonTitle = null;
		this.cls = null;
		this.cancelButtonTitle = null;
		this.finishButtonTitle = null;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#customDoEndTag()
	 */
	@Override
	protected void customDoEndTag() throws JspException {
		IWizardStepsContainer parentTag = findAncestorWithClass(IWizardStepsContainer.class);
		// bodyContent is null when the step tag had no body, so an empty string is passed instead.
		// The step must be nested inside a tag implementing IWizardStepsContainer, because the
		// ancestor found here is used directly.
		parentTag.addWizardStep(this, this.bodyContent == null ? "" : this.bodyContent.getString());
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		super.doStartTag();
		// Buffering fills bodyContent, which customDoEndTag reads and passes on as the step's
		// content.
		return EVAL_BODY_BUFFERED;
	}

	public String getCancelButtonTitle() {
		return this.cancelButtonTitle;
	}

	public void setCancelButtonTitle(String cancelButtonTitle) {
		this.cancelButtonTitle = cancelButtonTitle;
	}

	public String getCls() {
		return this.cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public String getFinishButtonTitle() {
		return finishButtonTitle;
	}

	public void setFinishButtonTitle(String finishButtonTitle) {
		this.finishButtonTitle = finishButtonTitle;
	}

	public String getNextButtonTitle() {
		return this.nextButtonTitle;
	}

	public void setNextButtonTitle(String nextButtonTitle) {
		this.nextButtonTitle = nextButtonTitle;
	}

	public String getPreviousButtonTitle() {
		return this.previousButtonTitle;
	}

	public void setPreviousButtonTitle(String previousButtonTitle) {
		this.previousButtonTitle = previousButtonTitle;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
