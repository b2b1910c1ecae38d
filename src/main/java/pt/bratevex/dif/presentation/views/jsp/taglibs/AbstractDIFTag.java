/*
 * Base class for the framework's JSP body tags, joining shared services with per-request state.
 * The static part resolves the service managers from the IoC registry and keeps them in fields
 * shared by all tags. It also keeps a synchronized cache of message lists, each holding a class's
 * messages merged with the common AbstractDIFTag messages. Most instance accessors delegate to a
 * DIFTagExecutionContext that is built on first use and dropped by cleanUp after a successful
 * doEndTag. Document-level data such as contributions, tab index and the JavaScript API come from
 * the nearest enclosing Document tag. Subclasses supply their work through customDoStartTag and
 * customDoEndTag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.controller.http.WebBrowserInfo;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIStyle;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.WebUIJavaScriptAPI;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributions;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AlertDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.HelpItemsManager;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;

/**
 * Abstract class to be extended by all the taglibs during DIF's execution
 *
 */
public abstract class AbstractDIFTag extends BodyTagSupport implements
		IDIFTag {

	public static final String DOCUMENT_ID = "mainDocumentObject";

	public static final String DOCUMENT_SECURITY_TOKEN = "DOCUMENT_SECURITY_TOKEN";

	public static final String MAIN_RESPONSE_ID = "mainResponseObject";

	public static final String MAIN_DOCUMENT_TAG = "mainDocumentTagObject";
	
	protected static final String PAGE_CONTENT_ATTRIBUTE = "PageContentAttribute";

	private static final long serialVersionUID = -8757362621374433574L;

	/**
	 * @return the authorizationManager
	 */
	public static IAuthorizationManager getAuthorizationManager() {
		// Looked up in the IoC registry on the first call and kept in the static field, so later
		// calls from any tag reuse the same instance. The other manager getters below follow the
		// same lazy pattern.
		if (authorizationManager == null)
			authorizationManager = DIFIoCRegistry.getRegistry().getImplementation(
				IAuthorizationManager.class);
		return authorizationManager;
	}

	/**
	 * @return the configurations
	 */
	public static IConfigurations getConfigurations() {
		if (configurations == null)
			configurations = DIFIoCRegistry.getRegistry().getImplementation(
				IConfigurations.class);
		return configurations;
	}

	/**
	 * Gets the demManager.
	 * 
	 * @return Returns the demManager.
	 */
	public static IDEMManager getDemManager() {
		if (demManager == null)
			demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		return demManager;
	}

	public static String getDocLink(String stageID, String event, String parameters) {
		return TagLibUtils.getDocLink(stageID, event, parameters);
	}

	public static HTTPControllerConfiguration getHttpControllerConfig() {
		return HTTPControllerConfiguration.getInstance();
	}

	/**
	 * @return the identityManager
	 */
	public static IIdentityManager getIdentityManager() {
		if (identityManager == null)
			identityManager = DIFIoCRegistry.getRegistry().getImplementation(
				IIdentityManager.class);
		return identityManager;
	}

	/**
	 * @return the messageManager
	 */
	public static IMessageManager getMessageManager() {
		if (messageManager == null)
			messageManager = DIFIoCRegistry.getRegistry().getImplementation(
				IMessageManager.class);
		return messageManager;
	}

	/**
	 * @return the sessionManager
	 */
	public static ISessionManager getSessionManager() {
		if (sessionManager == null)
			sessionManager = DIFIoCRegistry.getRegistry().getImplementation(
				ISessionManager.class);
		return sessionManager;
	}

	public static String getStageLink(String stageID) {
		// Uses the listener name from the HTTP controller configuration and no extra parameters.
		return getStageLink(stageID, getHttpControllerConfig().getListenerName(), null);
	}

	public static String getStageLink(String stageID, String listener, String parameters) {
		return HttpUtils.getStageLink(stageID, listener, parameters);
	}

	/**
	 * Returns the stage link given a stageID and parameters, using the configured listener
	 * 
	 * @param stageID
	 * @param parameters
	 * @return
	 */
	public static String getStageLinkWithParameters(String stageID, String parameters) {
		return getStageLink(stageID, getHttpControllerConfig().getListenerName(),
			parameters);
	}

	/**
	 * Retrieves the tag configured messages from repository (to support i18n), for a given language
	 * 
	 * @param clazz
	 * @param language
	 * @return
	 */
	public static Map<String, String> getTagMessages(Class<? extends AbstractDIFTag> clazz,
			String language) {

		// Check if messageList is already in Map
		MessageList messageList = tagMessages.get(clazz.getName());

		// Not in Map (or cache disabled in developer mode)? Retrieve from repository
		if (messageList == null
				|| (DIFStartupConfiguration.getDeveloperMode() && !DIFStartupConfiguration
					.getUseMessagesCache())) {
			// On a cache miss, or in developer mode with the messages cache turned off, the
			// class's own messages are loaded first. The common AbstractDIFTag messages are then
			// added to the same list, so a single lookup covers both.
			messageList = getMessageManager().collectEntityMessagesFromRepository(clazz);
			messageList.addMessageList(getMessageManager()
				.collectEntityMessagesFromRepository(AbstractDIFTag.class));
			// Keyed by Class.getName. For a nested class this gives "pkg.Outer$Inner", while the
			// instance overload uses getCanonicalName, "pkg.Outer.Inner", so the two overloads can
			// store separate entries.
			tagMessages.put(clazz.getName(), messageList);
		}

		// The cached list holds every language, and the language argument selects which map is
		// returned.
		return messageList.getMessages(language);
	}

	/**
	 * The messages common to all tags (AbstractDIFTag's), for a given language
	 */
	public static Map<String, String> getTagMessages(String language) {
		return getTagMessages(AbstractDIFTag.class, language);
	}

	public static IWebUIHTMLGenerator getWebUIHTMLGenerator() {
		return webUIHTMLGenerator;
	}

	/**
	 * @return the webUIStyleProvider
	 */
	public static IWebUIStyle getWebUIStyleProvider() {
		return webUIStyleProvider;
	}

	/**
	 * Return a list of options with Yes/No with labels in the given language
	 * 
	 * @param language
	 *            what language should be used to find the labels
	 * @return the list of options
	 */
	public static List<Option<String>> getYesNo(String language) {
		Map<String, String> messages = getTagMessages(AbstractDIFTag.class, language);
		List<Option<String>> list = new ArrayList<Option<String>>();
		// The option values are the fixed codes "Y" and "N". Only their labels come from the "yes"
		// and "no" message keys in the requested language.
		list.add(new Option<String>("Y", messages.get("yes")));
		list.add(new Option<String>("N", messages.get("no")));
		return list;
	}

	/**
	 * return true if stage has been registered
	 * 
	 * @param stageId
	 * @return true/false
	 */
	public static boolean isStageRegistered(String stageId) {
		return getDemManager().getStage(stageId).isRegistered();
	}

	private static IAuthorizationManager authorizationManager = null;

	private static IConfigurations configurations = null;

	private static IDEMManager demManager = null;

	/**
	 * Identity manager to validate identity.
	 */
	private static IIdentityManager identityManager = null;

	private static IMessageManager messageManager = null;

	private static ISessionManager sessionManager = null;

	/**
	 * Shared by every tag and wrapped in a synchronized map because many requests render tags at
	 * once. The shown code only adds or overwrites entries and never removes them.
	 */
	private static Map<String, MessageList> tagMessages = Collections
		.synchronizedMap(new HashMap<String, MessageList>());

	/**
	 * Resolved once, when the class is loaded, not lazily like the managers, so its getter returns
	 * the field directly.
	 */
	private static IWebUIHTMLGenerator webUIHTMLGenerator = DIFIoCRegistry.getRegistry()
		.getImplementation(IWebUIHTMLGenerator.class);

	private static IWebUIStyle webUIStyleProvider = DIFIoCRegistry.getRegistry()
		.getImplementation(IWebUIStyle.class);
	/**
	 * Per-instance request state, created lazily by getExecutionContext and cleared by cleanUp.
	 */
	private DIFTagExecutionContext executionContext;

	@Override
	public void addHelpItem(HelpItem item) {
		getExecutionContext().addHelpItem(item);
	}

	/**
	 * @param itemTypeID
	 * @param item
	 * @see pt.bratevex.dif.dem.interfaces.IStageInstance#authorizeItem(java.lang.String,
	 *      java.lang.Object)
	 */
	public void authorizeItem(String itemTypeID, Object item) {
		getStageInstance().authorizeItem(itemTypeID, item);
	}

	protected void cleanUp() {
		// The next accessor call builds a new context. An override that skips super.cleanUp keeps
		// the old context for the tag's next use.
		executionContext = null;
	}

	@Override
	public void declareInnerPanelComponentIDToRefresh(String componentID) {
		getExecutionContext().declareInnerPanelComponentIDToRefresh(componentID);
	}

	/**
	 * Start of the tag, run by doStartTag. Subclasses override it; by default the body is evaluated buffered.
	 */
	protected int customDoStartTag() throws JspException {
		return super.doStartTag();
	}

	protected abstract void customDoEndTag() throws JspException, ConfigurationException,
			IdentityManagerException, UnsupportedEncodingException;

	@Override
	public int doStartTag() throws JspException {
		// Subclasses that override doStartTag directly, as AbstractActionsComponent does without
		// calling super, bypass customDoStartTag entirely.
		return customDoStartTag();
	}

	@Override
	public final int doEndTag() throws JspException {
		try {
			// A JspException from customDoEndTag passes through unchanged. Only the three checked
			// framework and encoding exceptions below are wrapped.
			customDoEndTag();
		} catch (IdentityManagerException e) {
			throw new JspException(e);
		} catch (ConfigurationException e) {
			throw new JspException(e);
		} catch (UnsupportedEncodingException e) {
			throw new JspException(e);
		}
		// Reached only when customDoEndTag returns normally. If it throws, the execution context
		// stays in place.
		cleanUp();
		return super.doEndTag();
	}

	/**
	 * @param clazz
	 */
	@SuppressWarnings("unchecked")
	public <T> T findAncestorWithClass(Class<T> clazz) {
		// Delegates to TagSupport's static parent walk. The unchecked cast holds because that walk
		// returns either an instance of clazz or null.
		return (T) findAncestorWithClass(this, clazz);
	}

	/**
	 * Get the application ID
	 * 
	 * @return
	 */
	public String getApplicationID() {
		return getExecutionContext().getApplicationID();
	}

	/**
	 * @return the browserInfo
	 */
	public WebBrowserInfo getBrowserInfo() {
		return getExecutionContext().getBrowserInfo();
	}

	/**
	 * @return the componentGeneratedId
	 */
	public String getComponentGeneratedId() {
		return getExecutionContext().getComponentGeneratedId();
	}

	/**
	 * @return the contributions
	 */
	public DocumentContributions getContributions() {
		return getDocumentTag().getContributions();
	}

	/**
	 * Get the current DIF request
	 * 
	 * @return
	 */
	public IDIFRequest getDIFRequest() {
		return getExecutionContext().getDIFRequest();
	}

	/**
	 * Get the DIF response
	 * 
	 * @return
	 */
	public IDIFResponse getDIFResponse() {
		return getExecutionContext().getDIFResponse();
	}

	@Override
	public void setDIFResponse(IDIFResponse response) {
		getExecutionContext().setDIFResponse(response);

	}

	/**
	 * Get the current session
	 * 
	 * @return
	 */
	public IDIFSession getDIFSession() {
		return this.getDIFRequest().getSession();
	}

	/**
	 * @return the documentTag
	 */
	public Document getDocumentTag() {
		// Returns null when this tag is not nested in a Document. Callers that chain on the
		// result, such as getContributions or getTabIndexNumber, therefore need an enclosing
		// Document.
		return (Document) findAncestorWithClass(this, Document.class);
	}

	/**
	 * @return the main document of the page (the requested stage's document)
	 */
	public abstract Document getMainDocumentTag();

	private DIFTagExecutionContext getExecutionContext() {
		if (executionContext == null) {
			// Built from the tag's JSP id attribute and this tag. The first accessor call creates
			// it, and that call can come from setParent, before doStartTag.
			executionContext = new DIFTagExecutionContext(id, this);
		}
		return executionContext;
	}

	/**
	 * @return the globalRequestParams
	 */
	public Map<String, RequestParameterDefinition> getGlobalRequestParams() {
		return getDocumentTag().getGlobalRequestParams();
	}

	public HelpItem getHelpItem(String helpItemId, String category) {
		return getExecutionContext().getHelpItem(helpItemId, category);
	}

	/**
	 * @return the helpItems
	 */
	public HelpItemsManager getHelpItems() {
		return getExecutionContext().getHelpItems();
	}

	public Object getHttpRequestAttribute(String attributeName) {
		return pageContext.getRequest().getAttribute(attributeName);
	}

	/**
	 * Get the current http servlet request
	 * 
	 * @return
	 */
	HttpServletRequest getHttpServletRequest() {
		return (HttpServletRequest) pageContext.getRequest();
	}

	/**
	 * @return the iDEMode
	 */
	public boolean getIDEMode() {
		return getExecutionContext().getIDEMode();
	}

	public String getLabelMessage(String id, String label) {
		return getExecutionContext().getLabelMessage(id, label);
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return getExecutionContext().getLanguage();
	}

	/**
	 * @return the legacyComboBoxes
	 */
	public boolean getLegacyComboBoxes() {
		return getExecutionContext().getLegacyComboBoxes();
	}

	/**
	 * Get the Logged Profile ID
	 * 
	 * @return
	 */
	public String getLoggedProfileID() {
		return getExecutionContext().getLoggedProfileID();
	}

	/** Get the logged profile name
	 * 
	 */
	public String getLoggedProfileName() {
		return getExecutionContext().getLoggedProfileName();
	}

	/**
	 * Get the Logged User full name
	 * 
	 * @return
	 */
	public String getLoggedUserFullName() {
		return getExecutionContext().getLoggedUserFullName();
	}

	/**
	 * Get the Logged User Group IDs
	 * 
	 * @return
	 */
	public Set<String> getLoggedUserGroupIDs() {
		return getExecutionContext().getLoggedUserGroupIDs();
	}

	/**
	 * Get the Logged Username
	 * 
	 * @return
	 */
	public String getLoggedUsername() {
		return getExecutionContext().getLoggedUsername();
	}

	/**
	 * Get the response main request
	 * 
	 * @return
	 */
	public IDIFRequest getMainRequest() {
		return getExecutionContext().getMainRequest();
	}

	/**
	 * Get the main requested application ID
	 * 
	 * @return
	 */
	public String getMainRequestedApplicationID() {
		return getExecutionContext().getMainRequestedApplicationID();
	}

	/**
	 * Get the main requested service ID
	 * 
	 * @return
	 */
	public String getMainRequestedServiceID() {
		return getExecutionContext().getMainRequestedServiceID();
	}

	/**
	 * Get the Main requested stage ID
	 * 
	 * @return
	 */
	public String getMainRequestedStageID() {
		return getExecutionContext().getMainRequestedStageID();
	}

	/**
	 * @return the mainResponse
	 */
	public IDIFResponse getMainResponse() {
		return getExecutionContext().getMainResponse();
	}

	public IParameter<?> getParameter(String parameterID) throws ParameterException {
		return getExecutionContext().getParameter(parameterID);
	}

	public Boolean getParameterValueAsBoolean(String parameterID) throws ParameterException {
		return getExecutionContext().getParameterValueAsBoolean(parameterID);
	}

	public String getParameterValueAsString(String parameterID) throws ParameterException {
		return getExecutionContext().getParameterValueAsString(parameterID);
	}

	/**
	 * @return the parentFootnoteContainerTag
	 */
	@Override
	public IFootnoteContainer getParentFootnoteContainerTag() {
		return getExecutionContext().getParentFootnoteContainerTag();
	}

	@SuppressWarnings("unchecked")
	public <T> T getResponseBeanValue(String key) {
		// Returns null when the response carries no stage results at all. Otherwise the erased
		// cast means a type mismatch surfaces as a ClassCastException where the caller uses the
		// value.
		if (getDIFResponse().getStageResults() == null)
			return null;
		else
			return (T) getDIFResponse().getStageResult(key);
	}

	/**
	 * @return the scratchPad
	 */
	public Map<String, Object> getScratchPad() {
		return getExecutionContext().getScratchPad();
	}

	/**
	 * Get the current security token
	 * 
	 * @return
	 */
	public String getSecurityToken() {
		return getExecutionContext().getSecurityToken();
	}

	/**
	 * Get the current service ID
	 * 
	 * @return
	 */
	public String getServiceID() {
		return getExecutionContext().getServiceID();
	}

	/**
	 * Get the current stage ID
	 * 
	 * @return
	 */
	public String getStageID() {
		return getExecutionContext().getStageID();
	}

	/**
	 * Get the Stage Instance
	 * 
	 * @return
	 */
	public IStageInstance getStageInstance() {
		return getExecutionContext().getStageInstance();
	}

	public String getStageLinkURL(String stageID) {
		try {
			// Appends a stage query to the current request URL. For stageID "home" the result is
			// the request URL followed by "?stage=home". Any exception while building it gives an
			// empty string instead.
			return (HttpUtils.getRequestURL(pageContext.getRequest()))
				+ "?" + "stage"
				+ "=" + stageID;
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * @return the tabIndex
	 */
	public String getTabIndexAttribute() {
		return getTabIndexAttribute(true);
	}

	public String getTabIndexAttribute(boolean active) {
		String tabIndexAttribute;

		// Starts with a space so it can be appended straight into element markup. For a document
		// tab index of 3 it yields ` tabindex="3"`.
		if (active)
			tabIndexAttribute = " tabindex=\"" + getDocumentTag().getTabIndex() + "\"";
		else
			tabIndexAttribute = "";

		return tabIndexAttribute;
	}

	public int getTabIndexNumber() {
		return getDocumentTag().getTabIndex();
	}

	public String getTagMessage(String id) {
		return getTagMessages().get(id);
	}

	@Override
	public Map<String, String> getTagMessages() {
		return getExecutionContext().getTagMessages();
	}

	@Override
	public Map<String, String> getTagMessages(Class<?> clazz) {
		// Caches by canonical class name. Unlike the static overload, it does not reload in
		// developer mode once an entry exists.
		String className = clazz.getCanonicalName();
		MessageList messageList = tagMessages.get(className);
		// Not in Map? Retrieve from repository
		if (messageList == null) {
			messageList = getMessageManager().collectEntityMessagesFromRepository(clazz);
			messageList.addMessageList(getMessageManager()
				.collectEntityMessagesFromRepository(AbstractDIFTag.class));
			tagMessages.put(className, messageList);
		}
		// The session supplies the language. Without a session an empty map is returned, so every
		// message lookup yields null.
		if (getDIFSession() != null) {
			return messageList.getMessages(getDIFSession().getLanguage());
		} else {
			return new HashMap<String, String>();
		}
	}

	public boolean getUICompatibilityMode() {
		return getExecutionContext().getUICompatibilityMode();
	}

	public boolean getUIDebug() {
		return getExecutionContext().getUIDebug();
	}

	public UILevel getUILevel() {
		return getExecutionContext().getUILevel();
	}

	/**
	 * @return the webUIJavascriptAPI
	 */
	public WebUIJavaScriptAPI getWebUIJavascriptAPI() {
		return getDocumentTag().getWebUIJavascriptAPI();
	}

	public WebUIModeDescriptor getWebUIModeDescriptor() {
		return getExecutionContext().getWebUIModeDescriptor();
	}

	/**
	 * Verify if a stage is accessible to the current user
	 * 
	 * @param stageID
	 * @return
	 */
	public boolean hasAccessToStage(String stageID) {
		return getExecutionContext().hasAccessToStage(stageID);
	}

	public boolean hasParameterErrors(String inputId) {
		return getExecutionContext().hasParameterErrors(inputId);
	}

	public void initResponsiveUIMode() {
		getExecutionContext().initResponsiveUIMode();
	}

	/**
	 * @return the ajaxMode
	 */
	public boolean isAjaxMode() {
		return getExecutionContext().isAjaxMode();
	}

	/**
	 * @return the componentMode
	 */
	public boolean isComponentMode() {
		return getExecutionContext().isComponentMode();
	}

	/**
	 * @return the helpMode
	 */
	public boolean isHelpMode() {
		return getExecutionContext().isHelpMode();
	}

	/**
	 * @param itemTypeID
	 * @param item
	 * @return
	 * @see pt.bratevex.dif.dem.interfaces.IStageInstance#isItemAuthorized(java.lang.String,
	 *      java.lang.Object)
	 */
	public boolean isItemAuthorized(String itemTypeID, Object item) {
		return getStageInstance().isItemAuthorized(itemTypeID, item);
	}

	/**
	 * Check if user is logged
	 * 
	 * @return
	 */
	public boolean isLogged() {
		return getExecutionContext().isLogged();
	}

	/**
	 * @return the popupMode
	 */
	public boolean isPopupMode() {
		return getExecutionContext().isPopupMode();
	}

	/**
	 * @return the rESTCall
	 */
	public boolean isRESTCall() {
		return getExecutionContext().isRESTCall();
	}

	@Override
	public boolean isStageAccessReadonly() {
		return getExecutionContext().isStageAccessReadonly();
	}

	public boolean isResponsiveUIMode() {
		return getExecutionContext().isResponsiveUIMode();
	}

	public void setResponsiveUIMode(boolean responsiveUIMode) {
		getExecutionContext().setResponsiveUIMode(responsiveUIMode);
	}

	/**
	 * @return the templateMode
	 */
	public boolean isTemplateMode() {
		return getExecutionContext().isTemplateMode();
	}

	/**
	 * Returns the script body ready for injection and always ends with a newline, so empty input
	 * becomes "\n". Code that starts with "<script" is unwrapped. Code without a wrapper is
	 * returned unchanged, except in developer mode, where an error alert is raised and the code is
	 * dropped.
	 */
	public String processJavaScriptCode(String jsCode) {
		jsCode = jsCode.trim();
		if (jsCode.startsWith("<script")) {
			// DOTALL lets the body span several lines. The three alternation groups for the type
			// come first, so the body is group 4. Only a tag written exactly as <script
			// type="text/javascript"> or with application/javascript matches.
			Pattern pattern = Pattern
				.compile(
					"<script type=\"((\\btext\\b)|(\\bapplication\\b))/javascript\">(.+?)</script>",
					Pattern.DOTALL);
			Matcher matcher = pattern.matcher(jsCode);
			// With no match, for example with extra attributes or single quotes, the code is kept
			// as given, still wrapped in its script tags.
			if (matcher.find()) {
				jsCode = matcher.group(4).trim();
			}
		} else {
			// Runs only for non-empty unwrapped code in developer mode. The stage, view and tag
			// names are gathered so the alert shows where the code came from.
			if (DIFStartupConfiguration.getDeveloperMode() && jsCode.length() > 0) {
				// In developer mode, warn with an alert about JS code not wrapped in a script tag
				String stageIdentifier = getStageInstance().getOriginalClassName() + " ["
						+ this.getStageID() + "]";
				String viewIdentifier = getDIFResponse().getView().getTarget();
				String tagIdentifier = this.getClass().getSimpleName();
				Map<String, String> commonMessages = this
						.getTagMessages(AbstractDIFTag.class);
				StringBuilder description = new StringBuilder();
				description.append("<b>Stage:</b> " + stageIdentifier + "<br/>");
				description.append("<b>View:</b> " + viewIdentifier + "<br/>");
				description.append("<b>Tag:</b> " + tagIdentifier + "<br/><br/>");
				description.append(commonMessages.get("noScriptTagDesc"));
				description.append("<br/>");
				description.append("<ol>");
				description
						.append("<li>" + "&lt;dif:contribution&gt;" + "</li>");
				description
						.append("<li>" + "&lt;dif:gridJSConfig&gt;" + "</li>");
				description.append("<li>" + "&lt;dif:dialogJSHandler&gt;"
						+ "</li>");
				description.append("<li>" + "&lt;dif:success&gt;" + "</li>");
				description.append("<li>" + "&lt;dif:failure&gt;" + "</li></ol>");
				description.append("<br/>");
				description.append("<li>" + "&lt;dif:formOnAJAXSubmit&gt;"
						+ "</li></ol>");
				description.append("<br/>");
				description
						.append("<li>"
								+ "&lt;dif:formCustomValidationJSCode&gt;"
								+ "</li></ol>");
				description.append("<br/>");
				// The example embeds the result of StringUtils.left(jsCode, 100). Single quotes
				// are doubled and runs of CR/LF are removed, so the snippet stays on one line.
				description
						.append("<code>"
								+ "&lt;dif:contribution type=&quot;&lt;%=DocumentContributionType.JS_SCRIPTLET.toString()%&gt;&quot;\n"
								+ "                  scope=&quot;&lt;%=ScriptletScope.ON_LOAD.toString()%&gt;&quot;&gt;\n"
								+ "    &lt;script type=&quot;text/javascript&quot;&gt;\n"
								+ "    "
								+ StringUtils.left(jsCode, 100)
										.replaceAll("'", "''")
										.replaceAll("[\r\n]+", "") + " ...\n"
								+ "    &lt;/script&gt;\n"
								+ "&lt;/dif:contribution&gt;" + "</code>");
				// The error alert is 800 by 500, uses the component's generated id and requires
				// confirmation. It is added to the document contributions through the JavaScript
				// API implementation.
				AlertDefinition alert = new AlertDefinition(
						this.getComponentGeneratedId(),
						commonMessages.get("noScriptTag"), "error").setWidth(
						800).setHeight(500).setDescription(
						description.toString()).setRequireConfirm(true);
				getContributions().addContributions(
						getWebUIJavascriptAPI().getAPIImpl().getAlert(this,
								alert));
				// The unwrapped code is discarded, so only the newline is returned.
				jsCode = "";
			}
		}
		return jsCode + "\n";
	}


	public void setHttpRequestAttribute(String attributeName, Object value) {
		pageContext.getRequest().setAttribute(attributeName, value);
	}

	/**
	 * @param t
	 * @see javax.servlet.jsp.tagext.Tag#setParent(javax.servlet.jsp.tagext.Tag)
	 */
	@Override
	public void setParent(Tag t) {
		super.setParent(t);
		// Following the JSP lifecycle, the container calls setParent after setPageContext. If no
		// execution context exists yet, this call creates it, then resets its UI mode descriptor.
		getExecutionContext().resetUIModeDescriptor();
	}


}
