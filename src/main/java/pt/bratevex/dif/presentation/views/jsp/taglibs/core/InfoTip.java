package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIJavascript;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * @attr.ignore 
 */
public class InfoTip extends AbstractInnerDIFTag {
	
	private static final long serialVersionUID = -6199210039542211488L;
	
	/**
	 * Should this tip always be visible?
	 */
	private Boolean alwaysVisible = false;
	
	/**
	 * To what element does this tip refers to?
	 */
	private String element;	
	
	/**
	 * The tip message
	 */
	private String message;
	
	/**
	 * The placement of the info tip
	 */
	private String placement;

	protected void customDoEndTag() throws JspException {}
	
	/**
	 * Adds the tip's script to the page contributions; no HTML is written directly.
	 */
	public int doStartTag() throws JspException {
		IWebUIJavascript extAPI =  getWebUIJavascriptAPI().getAPIImpl();
		// alwaysVisible is a Boolean, so a null passed to setAlwaysVisible reaches the API as
		// null.
		getContributions().addContributions(extAPI.getInfoTip(this, getElement(), getMessage(), getPlacement(), this.alwaysVisible));
		
		// We want this tag always to be reusable
		message  = null;
		// The reset must come after the contribution is built. Then an attribute left out on the
		// next use of a pooled instance falls back to null or false, not to the previous tip's
		// value.
		element  = null;
		placement = null;
		alwaysVisible = false;
		
		return SKIP_BODY;

	}
	
	/**
	 * @return the alwaysVisible
	 */
	public Boolean getAlwaysVisible() {return alwaysVisible;}

	/**
	 * @return the element
	 */
	public String getElement() {return element;}

	/**
	 * @return the message
	 */
	public String getMessage() {return message;}

	/**
	 * @return the placement
	 */
	public String getPlacement() {return placement;}

	/**
	 * @param alwaysVisible the alwaysVisible to set
	 */
	public void setAlwaysVisible(Boolean alwaysVisible) {this.alwaysVisible = alwaysVisible;}

	/**
	 * @param element the element to set
	 */
	public void setElement(String element) {this.element = element;}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {this.message = message;}

	/**
	 * @param placement the placement to set
	 */
	public void setPlacement(String placement) {this.placement = placement;}
	
}
