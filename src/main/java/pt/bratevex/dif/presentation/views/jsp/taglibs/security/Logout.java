/*
 * Prints a logout control. doStartTag copies the CSS class, title, hint and post-logout stage into
 * a UserInfoDefinition and writes the markup returned by the static
 * AuthenticationHTMLGenerator.getLogout. The body is always skipped. customDoEndTag is empty, so
 * attribute values stay on the instance after rendering.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.UserInfoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.AuthenticationHTMLGenerator;

public class Logout extends AbstractInnerDIFTag {
	
	private static final long serialVersionUID = 1L;
	
	private String cssClass;
	private String hint;
	private String onLogoutStageID = null;
	private String title;

	@Override
	protected void customDoEndTag() throws JspException {}

	@Override
	public int doStartTag() throws JspException
    {		
		// The user info definition is reused for logout: the presentation fields and the stage
		// shown after logout are filled in.
		UserInfoDefinition userInfoDefinition = new UserInfoDefinition();
		
		userInfoDefinition.setCssClass(getCssClass());
		userInfoDefinition.setTitle(getTitle());
		userInfoDefinition.setHint(getHint());
		// The getter is used rather than the field, so an unset stage becomes the configured home
		// stage ID.
		userInfoDefinition.setOnLogoutStageID(getOnLogoutStageID());
		
		try
		{
			JspWriter writer = pageContext.getOut();
			writer.print(AuthenticationHTMLGenerator.getLogout(this, userInfoDefinition));
		}
		catch (IOException exception)
		{
			// Only a failure to write is caught here, and its cause is kept in the JspException.
			throw new JspException("Could not write to the page!", exception);
		}
    	
    	return Tag.SKIP_BODY;
    }
	
	public String getCssClass() {
		return cssClass;
	}
	
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
	
	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * For example, with no onLogoutStageID attribute this returns
	 * getHttpControllerConfig().getHomeStageID().
	 */
	public String getOnLogoutStageID() {
		if (this.onLogoutStageID == null) {
			return getHttpControllerConfig().getHomeStageID();
		} else {
			return this.onLogoutStageID;
		}
	}

	public void setOnLogoutStageID(String onLogoutStageID) {
		this.onLogoutStageID = onLogoutStageID;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
