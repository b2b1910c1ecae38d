/*
 * Prints the login box or the user identification. doStartTag gathers the login and logout
 * switches, the stages to show afterwards, the layout and the user-info flag into a
 * UserInfoDefinition, and writes what the web UI generator's getLoginBox returns. Login extends
 * this tag and changes these flags through the same setters before calling doStartTag.
 * customDoEndTag is empty, so attribute values are not reset after rendering.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.UserInfoDefinition;

/**
 * Tag that displays the user identification or the login form
 *
 */
public class UserInfo extends AbstractInnerDIFTag
{
	
	/**
	 * These are named layout values; layout defaults to LAYOUT_MENU, and setLayout stores any
	 * string without checking it.
	 */
	public static final String LAYOUT_HEADER = "header";
	public static final String LAYOUT_MENU = "menu";
	
	private static final long serialVersionUID = 7475118843128990530L;
	
	private boolean allowLogin = true;
	private boolean allowLogout = true;
	private boolean includeLoginForm = true;
	private String layout = LAYOUT_MENU;
    private String onLoginStageID = null;
	private String onLogoutStageID = null;
	/**
	 * Only subclasses can change this, through the protected setter; Login sets it to false.
	 */
	private Boolean showUserInfo = true;

	@Override
	protected void customDoEndTag() throws JspException {
		
	}

	@Override
	public int doStartTag() throws JspException
    {		
		UserInfoDefinition userInfoDefinition = new UserInfoDefinition();
		
		userInfoDefinition.setAllowLogin(isAllowLogin());
		userInfoDefinition.setAllowLogout(isAllowLogout());
		userInfoDefinition.setIncludeLoginForm(isIncludeLoginForm());
		// The getters resolve an unset stage to the configured home stage ID.
		userInfoDefinition.setOnLoginStageID(getOnLoginStageID());
		userInfoDefinition.setOnLogoutStageID(getOnLogoutStageID());
		userInfoDefinition.setShowUserInfo(getShowUserInfo());
		userInfoDefinition.setLayout(getLayout());
		
		try
		{
			JspWriter writer = pageContext.getOut();
			// An IdentityManagerException from the generator is wrapped with the same message as a
			// write failure.
			writer.print(getWebUIHTMLGenerator().getLoginBox(this, userInfoDefinition));
		}
		catch (IOException exception)
		{
			throw new JspException("Could not write to the page!", exception);
		} catch (IdentityManagerException exception) {
			throw new JspException("Could not write to the page!", exception);
		}
    	
    	return Tag.SKIP_BODY;
    }

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	/**
	 * Reads the HTTPControllerConfiguration singleton directly, unlike getOnLogoutStageID; with no
	 * attribute set, the result is the home stage ID.
	 */
	public String getOnLoginStageID() {
		if (this.onLoginStageID == null) {
			return HTTPControllerConfiguration.getInstance().getHomeStageID();
		} else {
			return this.onLoginStageID;
		}
	}

	public void setOnLoginStageID(String onLoginStageID) {
		this.onLoginStageID = onLoginStageID;
	}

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

	protected Boolean getShowUserInfo() {
		return showUserInfo;
	}

	protected void setShowUserInfo(Boolean showUserInfo) {
		this.showUserInfo = showUserInfo;
	}

	public boolean isAllowLogin() {
		return allowLogin;
	}

	public void setAllowLogin(boolean allowLogin) {
		this.allowLogin = allowLogin;
	}

	public boolean isAllowLogout() {
		return allowLogout;
	}

	public void setAllowLogout(boolean allowLogout) {
		this.allowLogout = allowLogout;
	}

	public boolean isIncludeLoginForm() {
		return includeLoginForm;
	}

	public void setIncludeLoginForm(boolean includeLoginForm) {
		this.includeLoginForm = includeLoginForm;
	}
}
