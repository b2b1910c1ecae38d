/*
 * Renders the login box only for visitors who are not logged in. It forces login-only settings on
 * the inherited UserInfo tag and then delegates to its rendering.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class Login extends UserInfo {
	
	private static final long serialVersionUID = 1L;
		
	public int doStartTag() throws JspException
    {    	
		// A logged-in session gets no output at all.
		if (getDIFSession().isLogged()){
			return Tag.SKIP_BODY;
		}
		
    	setAllowLogin(true);
    	setAllowLogout(false);
    	setIncludeLoginForm(true);
    	setShowUserInfo(false);
    	return super.doStartTag();
    }

	public Map<String, String> getTagMessages()
	{
		// Messages are requested for UserInfo.class rather than Login, in the session's language.
		return getTagMessages(UserInfo.class,getDIFSession().getLanguage());
	}
		
}
