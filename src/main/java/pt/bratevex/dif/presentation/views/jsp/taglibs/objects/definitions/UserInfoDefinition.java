package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

/**
 * Settings for the user info block. Login, logout, the login form and showing user info all
 * default to on.
 */
public class UserInfoDefinition {

	private String	cssClass;
	private String	hint;
	/**
	 * Used when no layout is set; the login and logout stage ids stay null until set.
	 */
	private String	layout            = "menu";
	private String	onLoginStageID    = null;
	private String	onLogoutStageID   = null;
	/**
	 * @return the allowLogin
	 */
	public boolean isAllowLogin() {
	
		return allowLogin;
	}

	/**
	 * @param allowLogin the allowLogin to set
	 */
	public void setAllowLogin(boolean allowLogin) {
	
		this.allowLogin = allowLogin;
	}

	private boolean	allowLogin        = true;
	/**
	 * Boxed, unlike the other flags, so setShowUserInfo can store null and readers that unbox it
	 * must allow for that.
	 */
	private Boolean	showUserInfo      = true;
	private String	title;
	private boolean	allowLogout       = true;

	/**
	 * @return the allowLogout
	 */
	public boolean isAllowLogout() {
	
		return allowLogout;
	}

	/**
	 * @param allowLogout the allowLogout to set
	 */
	public void setAllowLogout(boolean allowLogout) {
	
		this.allowLogout = allowLogout;
	}

	private boolean includeLoginForm = true;

	/**
	 * @return the includeLoginForm
	 */
	public boolean isIncludeLoginForm() {
	
		return includeLoginForm;
	}

	/**
	 * @param includeLoginForm the includeLoginForm to set
	 */
	public void setIncludeLoginForm(boolean includeLoginForm) {
	
		this.includeLoginForm = includeLoginForm;
	}

	/**
	 * @return the cssClass
	 */
	public String getCssClass() {

		return this.cssClass;
	}

	/**
	 * @param cssClass
	 *            the cssClass to set
	 */
	public void setCssClass(String cssClass) {

		this.cssClass = cssClass;
	}

	/**
	 * @return the hint
	 */
	public String getHint() {

		return this.hint;
	}

	/**
	 * @param hint
	 *            the hint to set
	 */
	public void setHint(String hint) {

		this.hint = hint;
	}

	/**
	 * @return the layout
	 */
	public String getLayout() {

		return this.layout;
	}

	/**
	 * @param layout
	 *            the layout to set
	 */
	public void setLayout(String layout) {

		this.layout = layout;
	}

	/**
	 * @return the onLoginStageID
	 */
	public String getOnLoginStageID() {

		return this.onLoginStageID;
	}

	/**
	 * @param onLoginStageID
	 *            the onLoginStageID to set
	 */
	public void setOnLoginStageID(String onLoginStageID) {

		this.onLoginStageID = onLoginStageID;
	}

	/**
	 * @return the onLogoutStageID
	 */
	public String getOnLogoutStageID() {

		return this.onLogoutStageID;
	}

	/**
	 * @param onLogoutStageID
	 *            the onLogoutStageID to set
	 */
	public void setOnLogoutStageID(String onLogoutStageID) {

		this.onLogoutStageID = onLogoutStageID;
	}

	/**
	 * @return the showUserInfo
	 */
	public Boolean getShowUserInfo() {

		return this.showUserInfo;
	}

	/**
	 * @param showUserInfo
	 *            the showUserInfo to set
	 */
	public void setShowUserInfo(Boolean showUserInfo) {

		this.showUserInfo = showUserInfo;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {

		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {

		this.title = title;
	}

}
