package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.controller.http.WebBrowserInfo;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.WebUIJavaScriptAPI;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributions;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;

/**
 * Base context every tag reads while rendering: IDs, the logged user, the requested page, UI mode
 * and contributions.
 */
public interface ITagExecutionContext {

	/**
	 * Gets the application ID of this component.
	 */
	public String getApplicationID();
	
	/**
	 * Details of the requesting web browser.
	 */
	public WebBrowserInfo getBrowserInfo();

	/**
	 * Gets the unique ID of this component generated for use inside the HTML pages.
	 */
	public String getComponentGeneratedId();

	/**
	 * A unique generated ID that starts with the letters and digits of the given text. For
	 * example, "Save" gives "Save_" followed by a generated ID.
	 */
	public default String getComponentGeneratedId(String text) {
		String prefix = text == null ? "" : text.replaceAll("[^A-Za-z0-9]", "");
		return prefix.isEmpty() ? getComponentGeneratedId() : prefix + "_" + getComponentGeneratedId();
	}

	/**
	 * Gets the contributions for this page.
	 */
	public DocumentContributions getContributions();

	/**
	 * Gets the DIF session - use with care!
	 */
	public IDIFSession getDIFSession();
	
	/**
	 * Gets the ID of this component, specified by the ID attribute on the component tag.
	 */
	public String getId();
	
	/**
	 * Language used for tag messages and labels.
	 */
	public String getLanguage();

	/**
	 * Gets the ID of the logged user profile.
	 */	
	public String getLoggedProfileID();
	
	/**
	 * Gets the name of the logged user profile.
	 */
	public String getLoggedProfileName();

	/**
	 * Gets the user's full name.
	 */
	public String getLoggedUserFullName();

	/**
	 * Gets the IDs of the groups of the logged user.
	 */
	public Set<String> getLoggedUserGroupIDs();

	/**
	 * Gets the user's username.
	 */
	public String getLoggedUsername();

	/**
	 * Gets the application ID of the main requested page.
	 */
	public String getMainRequestedApplicationID();

	/**
	 * Gets the service ID of the main requested page.
	 */
	public String getMainRequestedServiceID();

	/**
	 * Gets the stage ID of the main requested page.
	 */
	public String getMainRequestedStageID();
	
	/**
	 * `abstract` is redundant on an interface method and has no effect.
	 */
	public abstract String getSecurityToken();
	
	/**
	 * Gets the service ID of this component.
	 */
	public String getServiceID();
	
	/**
	 * Gets the stage ID of this component.
	 */
	public String getStageID();

	/**
	 * Gets a counter that is inserted in the tabindex attribute of this tag. This is actually
	 * an expression that allows you to influence the order in which controls get the focus via
	 * the Tab key.
	 * 
	 * @see {@link getTabIndexNumber}
	 */
	public String getTabIndexAttribute();
	
	/**
	 * The overload with a reset flag. The no-argument form has no flag.
	 */
	public String getTabIndexAttribute(boolean reset);
	
	/**
	 * Gets a counter that is inserted in the tabindex attribute of this tag. This is actually
	 * an expression that allows you to influence the order in which controls get the focus via
	 * the Tab key.
	 * 
	 * @see {@link getTabIndexAttribute}
	 */	
	public int getTabIndexNumber();
	
	/**
	 * Looks up a single message by key from the same set that getTagMessages returns.
	 */
	public String getTagMessage(String tagKey);

	public Map<String, String> getTagMessages();

	public UILevel getUILevel();

	public WebUIJavaScriptAPI getWebUIJavascriptAPI();
	
	public WebUIModeDescriptor getWebUIModeDescriptor();
	
	/**
	 * Takes a stage name, which is checked against the logged user's access.
	 */
	public boolean hasAccessToStage(String stageName);

	/**
	 * Responsive mode is set by initResponsiveUIMode or setResponsiveUIMode and read by
	 * isResponsiveUIMode.
	 */
	void initResponsiveUIMode();
	
	public boolean isAjaxMode();

	public boolean isComponentMode();

	public boolean isHelpMode();
	
	public boolean isLogged();
	
	public boolean isPopupMode();
		
	public boolean isResponsiveUIMode();

	public boolean isTemplateMode();

	public void setResponsiveUIMode(boolean responsiveUI);

}
