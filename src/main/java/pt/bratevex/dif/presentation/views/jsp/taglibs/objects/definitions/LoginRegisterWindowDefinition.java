/*
 * Holds the options for a login and registration window: which actions are allowed, which forms
 * are included, a CSS class, an optional custom login URL, and stage identifiers for after login,
 * logout and registration. It is a plain bean whose accessors store and return values without
 * checks.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class LoginRegisterWindowDefinition {

	/**
	 * Every permission and include flag starts true, so the full window is on until a setter turns
	 * parts of it off.
	 */
	private boolean allowLogin        = true;
	private boolean allowLogout       = true;
	/**
	 * These two are boxed, so their setters may store null, which the getters then return, unlike
	 * the primitive flags.
	 */
	private Boolean allowRecoverPassword   = true;
	private Boolean allowRegistration = true;
	private boolean allowRememberMe   = true;
	private String  cssClass;
	/**
	 * The URL and the three stage identifiers start null, meaning none has been given.
	 */
	private String  customLoginUrl = null;
	/**
	 * Both form includes default to true independently of allowLogin and allowRegistration; this
	 * class never cross-checks them.
	 */
	private boolean includeLoginForm      = true;
	private boolean includeRegisterForm   = true;
	private String  onLoginStageID     = null;
	private String  onLogoutStageID    = null;
	private String  onRegisterStage    = null;

	public Boolean getAllowRecoverPassword() {
		return allowRecoverPassword;
	}

	public void setAllowRecoverPassword(Boolean allowRecoverPassword) {
		this.allowRecoverPassword = allowRecoverPassword;
	}

	public Boolean getAllowRegistration() {
		return allowRegistration;
	}

	public void setAllowRegistration(Boolean allowRegistration) {
		this.allowRegistration = allowRegistration;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCustomLoginUrl() {
		return customLoginUrl;
	}

	public void setCustomLoginUrl(String customLoginUrl) {
		this.customLoginUrl = customLoginUrl;
	}

	public String getOnLoginStageID() {
		return onLoginStageID;
	}

	public void setOnLoginStageID(String onLoginStageID) {
		this.onLoginStageID = onLoginStageID;
	}

	public String getOnLogoutStageID() {
		return onLogoutStageID;
	}

	public void setOnLogoutStageID(String onLogoutStageID) {
		this.onLogoutStageID = onLogoutStageID;
	}

	public String getOnRegisterStage() {
		return onRegisterStage;
	}

	public void setOnRegisterStage(String onRegisterStage) {
		this.onRegisterStage = onRegisterStage;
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

	public boolean isAllowRememberMe() {
		return allowRememberMe;
	}

	public void setAllowRememberMe(boolean allowRememberMe) {
		this.allowRememberMe = allowRememberMe;
	}

	public boolean isIncludeLoginForm() {
		return includeLoginForm;
	}

	public void setIncludeLoginForm(boolean includeLoginForm) {
		this.includeLoginForm = includeLoginForm;
	}

	public boolean isIncludeRegisterForm() {
		return includeRegisterForm;
	}

	public void setIncludeRegisterForm(boolean includeRegisterForm) {
		this.includeRegisterForm = includeRegisterForm;
	}
}
