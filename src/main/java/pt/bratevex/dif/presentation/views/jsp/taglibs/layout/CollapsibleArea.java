/*
 * Renders the tag's body inside a collapsible area. The body is buffered, and at the end tag the
 * tag's attributes are wrapped in a CollapsibleAreaDefinition and passed with the body text to
 * CollapsibleAreaHTMLGenerator. The generator's output is printed to the page. By default the area
 * animates with a fade from the top, keeps its state in the session and shows hide/show links.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CollapsibleAreaDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.CollapsibleAreaHTMLGenerator;

public class CollapsibleArea extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 8457843619960851765L;

	private boolean animate = true;

	/**
	 * Used as given; no check limits it to particular direction names.
	 */
	private String animationDirection = "top";

	/**
	 * Null means no auto-hide height was set, and cleanUp restores null.
	 */
	private Integer autoHideHeight;

	private Integer autoHideWidth;

	private String cssClass;

	private String id;

	private String linkTitle;

	private CollapsibleAreaDefinition.PersistenceType persistState = CollapsibleAreaDefinition.PersistenceType.SESSION;

	private boolean showHideLinks = true;

	private TransitionAnimation transitionAnimation = TransitionAnimation.FADE;

	/**
	 * Resets each attribute to the value its field initialiser gives, after the superclass reset,
	 * so values set on one use of the instance are not kept for the next.
	 */
	protected void cleanUp() {
		super.cleanUp();
		this.animate = true;
		this.transitionAnimation = TransitionAnimation.FADE;
		this.animationDirection = "top";
		this.autoHideHeight = null;
		this.autoHideWidth = null;
		this.id = null;
		this.persistState = CollapsibleAreaDefinition.PersistenceType.SESSION;
		this.cssClass = null;
		this.linkTitle = null;
		this.showHideLinks = true;
	}

	@Override
	protected void customDoEndTag() throws JspException {

		try {

			JspWriter out                = pageContext.getOut();
			BodyContent bodyContentObject = getBodyContent();
			// The container hands the tag no body content when the element has an empty body, so
			// an empty string is passed to the generator instead of null.
			String bodyContentString      = bodyContentObject == null ? "" : bodyContentObject.getString();

			// The definition is built from this tag's attributes as they stand now, and the tag
			// itself is also passed so the generator can reach the page context through it.
			out.print(CollapsibleAreaHTMLGenerator.getCollapsibleArea(new CollapsibleAreaDefinition(this), bodyContentString, this));

		} catch (IOException exception) {

			// customDoEndTag may only throw JspException, so the write failure is wrapped and its
			// cause is kept.
			throw new JspException("Could not write to the page!", exception);

		}
	}

	public int doStartTag() throws JspException {

		// Buffering keeps the body out of the page so that customDoEndTag can read it through
		// getBodyContent and place it inside the generated markup.
		return EVAL_BODY_BUFFERED;

	}

	public String getAnimationDirection() {
		return animationDirection;
	}

	public void setAnimationDirection(String animationDirection) {
		this.animationDirection = animationDirection;
	}

	public Integer getAutoHideHeight() {
		return autoHideHeight;
	}

	public void setAutoHideHeight(Integer autoHideHeight) {
		this.autoHideHeight = autoHideHeight;
	}

	public Integer getAutoHideWidth() {
		return autoHideWidth;
	}

	public void setAutoHideWidth(Integer autoHideWidth) {
		this.autoHideWidth = autoHideWidth;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public CollapsibleAreaDefinition.PersistenceType getPersistState() {
		return persistState;
	}

	public void setPersistState(CollapsibleAreaDefinition.PersistenceType persistState) {
		this.persistState = persistState;
	}

	public TransitionAnimation getTransitionAnimation() {
		return transitionAnimation;
	}

	public void setTransitionAnimation(TransitionAnimation transitionAnimation) {
		this.transitionAnimation = transitionAnimation;
	}

	public boolean isAnimate() {
		return animate;
	}

	public void setAnimate(boolean animate) {
		this.animate = animate;
	}

	public boolean isShowHideLinks() {
		return showHideLinks;
	}

	public void setShowHideLinks(boolean showHideLinks) {
		this.showHideLinks = showHideLinks;
	}

}
