/*
 * Buffers its body as JavaScript and, at end of tag, registers it on the nearest enclosing
 * WizardPanel under the event attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

public class WizardPanelHandler extends AbstractInnerDIFTag {
	
	private static final long serialVersionUID = 5665992029198245698L;
	private String event;	
	
	@Override
	protected void customDoEndTag() throws JspException {
		
		WizardPanel wizard = getWizardPanelComponent();
		
		// Without an enclosing WizardPanel or a body, nothing is registered.
		if (wizard != null && getBodyContent() != null)
			wizard.addHandler(getEvent(), getBodyContent().getString());
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		
		// Buffering is required so that getBodyContent holds the script when customDoEndTag runs.
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	public String getEvent() {
		return event;
	}
	
	public void setEvent(String event) {
		this.event = event;
	}
	
	protected WizardPanel getWizardPanelComponent() {
				
		// Walks up the tag parents and returns null when there is no WizardPanel ancestor.
		return (WizardPanel) findAncestorWithClass(this, WizardPanel.class);
	}
	
}
