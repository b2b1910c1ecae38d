package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.CollapsibleArea;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;

/**
 * Settings of a collapsible area, built either from its tag or from an id alone.
 */
public class CollapsibleAreaDefinition {

	/**
	 * HIDE, SHOW and TOGGLE are plain string constants. LEFT, RIGHT and TOP are the values for
	 * animationDirection, which defaults to TOP.
	 */
	public static final String HIDE = "hide";
	/**
	 * Static helper fields.
	 */
	public static final String LEFT = "left";
	public static final String RIGHT = "right";
	public static final String SESSION_AREA_STATE_SUFIX = "AreaState";
	public static final String SHOW = "show";
	public static final String TOGGLE = "toggle";
	public static final String TOP = "top";
	/**
	 * Should the change state be animated?
	 */
	private boolean		   animate	= true;
	/**
	 * The direction of the animation.
	 */
	private String			   animationDirection = TOP;
	/**
	 * Above this height, the element is hidden
	 */
	private Integer		   autoHideHeight;
	/**
	 * Above this width, the element is hidden
	 */
	private Integer		   autoHideWidth;
	/**
	 * The css class of the element.
	 */
	private String			   cssClass;
	/**
	 * The ID of the element.
	 */
	private String			   id;
	/**
	 * The title to be shown as link capture to collapse the element.
	 */
	private String			   linkTitle;
	/**
	 * Should the state be hold persistent?
	 */
	private PersistenceType	   persistState = PersistenceType.SESSION;
	/**
	 * Show/Hide links? If true, automatically shown show/hide links
	 */
	private boolean		   showHideLinks  = true;
	/**
	 * Animation to be used to show and hide effects
	 */
	private TransitionAnimation	   transitionAnimation = TransitionAnimation.FADE;

	/**
	 * Copies every setting from the tag, so the field defaults above apply only to the id-only
	 * constructor.
	 */
	public CollapsibleAreaDefinition(CollapsibleArea areaTag) {

		id				   = areaTag.getId();
		animate			   = areaTag.isAnimate();
		linkTitle		   = areaTag.getLinkTitle();
		transitionAnimation= areaTag.getTransitionAnimation();
		animationDirection = areaTag.getAnimationDirection();
		autoHideHeight	   = areaTag.getAutoHideHeight();
		autoHideWidth	   = areaTag.getAutoHideWidth();
		persistState	   = areaTag.getPersistState();
		showHideLinks	   = areaTag.isShowHideLinks();
		cssClass		   = areaTag.getCssClass();
	}

	/**
	 * The other fields keep their defaults: animated, links shown, SESSION persistence, FADE
	 * transition, TOP direction.
	 */
	public CollapsibleAreaDefinition(String id) {
		this.id = id;
	}

	/**
	 * @return the animationDirection
	 */
	public String getAnimationDirection() {
		return animationDirection;
	}

	/**
	 * @param animationDirection the animationDirection to set
	 */
	public void setAnimationDirection(String animationDirection) {
		this.animationDirection = animationDirection;
	}

	/**
	 * @return the autoHideHeight
	 */
	public Integer getAutoHideHeight() {
		return autoHideHeight;
	}

	/**
	 * @param autoHideHeight the autoHideHeight to set
	 */
	public void setAutoHideHeight(Integer autoHideHeight) {
		this.autoHideHeight = autoHideHeight;
	}

	/**
	 * @return the autoHideWidth
	 */
	public Integer getAutoHideWidth() {
		return autoHideWidth;
	}

	/**
	 * @param autoHideWidth the autoHideWidth to set
	 */
	public void setAutoHideWidth(Integer autoHideWidth) {
		this.autoHideWidth = autoHideWidth;
	}

	/**
	 * @return the cssClass
	 */
	public String getCssClass() {
		return cssClass;
	}

	/**
	 * @param cssClass the cssClass to set
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the linkTitle
	 */
	public String getLinkTitle() {
		return linkTitle;
	}

	/**
	 * @param linkTitle the linkTitle to set
	 */
	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	/**
	 * @return the persistState
	 */
	public PersistenceType getPersistState() {
		return persistState;
	}

	/**
	 * @param persistState the persistState to set
	 */
	public void setPersistState(PersistenceType persistState) {
		this.persistState = persistState;
	}

	/**
	 * @return the transitionAnimation
	 */
	public TransitionAnimation getTransitionAnimation() {
		return transitionAnimation;
	}

	/**
	 * @param transitionAnimation the transitionAnimation to set
	 */
	public void setTransitionAnimation(TransitionAnimation transitionAnimation) {
		this.transitionAnimation = transitionAnimation;
	}

	/**
	 * @return the animate
	 */
	public boolean isAnimate() {
		return animate;
	}

	/**
	 * @param animate the animate to set
	 */
	public void setAnimate(boolean animate) {
		this.animate = animate;
	}

	/**
	 * @return the showHideLinks
	 */
	public boolean isShowHideLinks() {
		return showHideLinks;
	}

	/**
	 * @param showHideLinks the showHideLinks to set
	 */
	public void setShowHideLinks(boolean showHideLinks) {
		this.showHideLinks = showHideLinks;
	}
	
	/**
	 * Defaults to SESSION in this class.
	 */
	public enum PersistenceType {
		CLIENT, NONE, SESSION;
	}
}
