/*
 * Renders a combined login and register window. doStartTag copies the tag's attributes into a
 * LoginRegisterWindowDefinition, resolves defaults for the register form and for the stages shown
 * after login and logout, and prints the HTML built by the web UI generator. After a successful
 * print, every attribute is put back to its initial value, so a reused tag instance carries
 * nothing from one use to the next. customDoEndTag does nothing, and the body is always skipped.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LoginRegisterWindowDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class LoginRegisterWindow extends AbstractInnerDIFTag {
	

	private static final long serialVersionUID = -200966285350057465L;

	private Boolean allowLogin = true;
	private Boolean allowLogout = true;
	private Boolean allowRememberMe = true;
	private String cssClass;
	private Boolean includeLoginForm = true;
	/**
	 * Left null until the page sets it; null means the controller configuration decides whether
	 * the register form appears.
	 */
	private Boolean includeRegisterForm;
    /**
     * Null stage IDs are resolved by the getters: login and logout fall back to the home stage,
     * while the register stage does not.
     */
    private String onLoginStageID = null;
	private String onLogoutStageID = null;
    private String onRegisterStageID = null;

	@Override
	protected void customDoEndTag() throws JspException {
		
	}

	@Override
	public int doStartTag() throws JspException
    {
		LoginRegisterWindowDefinition loginRegisterWindowDefinition = new LoginRegisterWindowDefinition();
		
		loginRegisterWindowDefinition.setAllowLogin(getAllowLogin());
		loginRegisterWindowDefinition.setAllowLogout(getAllowLogout());
		loginRegisterWindowDefinition.setAllowRememberMe(getAllowRememberMe());
		
		loginRegisterWindowDefinition.setCssClass(getCssClass());
		
		loginRegisterWindowDefinition.setIncludeLoginForm(getIncludeLoginForm());
		// With no attribute given, the configuration's registration flag is used; an explicit true
		// or false from the page overrides it.
		if (getIncludeRegisterForm() == null) {
			loginRegisterWindowDefinition.setIncludeRegisterForm(getHttpControllerConfig().getRegistrationActive());
		} else {
			loginRegisterWindowDefinition.setIncludeRegisterForm(getIncludeRegisterForm());
		}
		
		// Getters are used rather than fields so that unset login and logout stages become the
		// home stage ID; the register stage is passed as given, possibly null.
		loginRegisterWindowDefinition.setOnLoginStageID(getOnLoginStageID());
		loginRegisterWindowDefinition.setOnLogoutStageID(getOnLogoutStageID());
		loginRegisterWindowDefinition.setOnRegisterStage(getOnRegisterStageID());

		JspWriter writer = pageContext.getOut();
		try
        {
			// Identity manager and configuration errors from the generator are wrapped the same
			// way as write failures, so callers only ever see JspException.
			writer.print(getWebUIHTMLGenerator().getLoginRegisterBoxButtonWindow(this, loginRegisterWindowDefinition));
        } catch (IOException exception)
        {
            throw new JspException("Could not write to the page!", exception);
        } catch (IdentityManagerException exception) {
            throw new JspException("Could not write to the page!", exception);
		} catch (ConfigurationException exception) {
            throw new JspException("Could not write to the page!", exception);
		}
    	
    	// These values must match the field initialisers. The resets run only after a successful
    	// print; when a JspException is thrown they are skipped and the attributes keep their
    	// values.
    	this.allowLogin = true;
    	this.allowLogout = true;
    	this.allowRememberMe = true;
    	this.cssClass = null;
    	this.includeLoginForm = true;
    	this.includeRegisterForm = null;
    	this.onLoginStageID = null;
    	this.onLogoutStageID = null;
    	this.onRegisterStageID = null;
    	return Tag.SKIP_BODY;
    }
	
	public Boolean getAllowLogin() {
		return this.allowLogin;
	}
	
	public void setAllowLogin(Boolean allowLogin) {
		this.allowLogin = allowLogin;
	}

	public Boolean getAllowLogout() {
		return this.allowLogout;
	}
	
	public void setAllowLogout(Boolean allowLogout) {
		this.allowLogout = allowLogout;
	}

	public Boolean getAllowRememberMe() {
		return this.allowRememberMe;
	}
	
	public void setAllowRememberMe(Boolean allowRememberMe) {
		this.allowRememberMe = allowRememberMe;
	}

	public String getCssClass() {
		return cssClass;
	}

    public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public Boolean getIncludeLoginForm() {
		return this.includeLoginForm;
	}
	
	public void setIncludeLoginForm(Boolean includeLoginForm) {
		this.includeLoginForm = includeLoginForm;
	}

	public Boolean getIncludeRegisterForm() {
		return this.includeRegisterForm;
	}
	
	public void setIncludeRegisterForm(Boolean includeRegisterForm) {
		this.includeRegisterForm = includeRegisterForm;
	}

	public String getOnLoginStageID() {
		if (this.onLoginStageID == null) {
			// Reads the HTTPControllerConfiguration singleton directly, whereas getOnLogoutStageID
			// goes through getHttpControllerConfig; both return the home stage ID when no value
			// was set.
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
	
	/**
	 * Has no home-stage fallback, so null is returned when the attribute is unset.
	 */
	public String getOnRegisterStageID() {
		return this.onRegisterStageID;
	}

	public void setOnRegisterStageID(String onRegisterStageID) {
		this.onRegisterStageID = onRegisterStageID;
	}
}
