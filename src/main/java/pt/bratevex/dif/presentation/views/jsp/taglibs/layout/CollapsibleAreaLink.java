/*
 * Builds the toggle link's markup at the end tag through
 * CollapsibleAreaHTMLGenerator.getToggleLink and prints it. The tag reads no body. Its attributes
 * are passed straight to the generator, and cleanUp returns them to null, except the transition
 * animation, which goes back to FADE.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.CollapsibleAreaHTMLGenerator;

/**
 * Renders a link that toggles (collapses or expands) a target collapsible area.
 */

public class CollapsibleAreaLink extends AbstractInnerDIFTag {

	private static final long serialVersionUID = -6264059699268289778L;

	private String cssClass;

	private String linkTitle;

	/**
	 * Identifies the collapsible area the link acts on and is passed to getToggleLink as its first
	 * argument.
	 */
	private String targetAreaID;

	private TransitionAnimation transitionAnimation = TransitionAnimation.FADE;

	private String type;

	/**
	 * Restores the field defaults after the superclass reset. The animation goes back to FADE
	 * rather than null.
	 */
	protected void cleanUp() {

		super.cleanUp();

		this.cssClass = null;
		this.linkTitle = null;
		this.targetAreaID = null;
		this.transitionAnimation = TransitionAnimation.FADE;
		this.type = null;

	}

	@Override
	protected void customDoEndTag() throws JspException {

		try {

			JspWriter out = pageContext.getOut();

			// Arguments follow getToggleLink's parameter order. The fifth is passed as null on
			// every call, and the tag itself is passed last.
			out.print(CollapsibleAreaHTMLGenerator.getToggleLink(this.getTargetAreaID(),
					this.getType(),
					this.getLinkTitle(),
					this.getTransitionAnimation(),
					null,
					this.getCssClass(),
					this));

		} catch (IOException exception) {

			// Wrapped because customDoEndTag may only throw JspException.
			throw new JspException("Could not write to the page!", exception);

		}

	}

	public String getCssClass() {

		return cssClass;

	}

	public String getLinkTitle() {

		return linkTitle;

	}

	public String getTargetAreaID() {

		return targetAreaID;

	}

	public TransitionAnimation getTransitionAnimation() {

		return transitionAnimation;

	}

	public String getType() {

		return type;

	}

	public void setCssClass(String cssClass) {

		this.cssClass = cssClass;

	}

	public void setLinkTitle(String linkTitle) {

		this.linkTitle = linkTitle;

	}

	public void setTargetAreaID(String targetAreaID) {

		this.targetAreaID = targetAreaID;

	}

	public void setTransitionAnimation(TransitionAnimation transitionAnimation) {

		this.transitionAnimation = transitionAnimation;

	}

	public void setType(String type) {

		this.type = type;

	}

}
