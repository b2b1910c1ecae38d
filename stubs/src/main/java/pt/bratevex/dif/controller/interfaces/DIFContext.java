// Stand-in for the framework core's execution context of one stage request: plain holder of the request,
// session, stage (instance), view, event id, results, result messages, HTTP headers and redirection.
package pt.bratevex.dif.controller.interfaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pt.bratevex.dif.controller.objects.ResultMessage;
import pt.bratevex.dif.controller.objects.SessionPersistentStageStorageArea;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.MessageManager;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;

public class DIFContext implements IDIFContext {

	public static final String STORAGE_AREA_ID_PARAMETER = "SessionPersistentStageStorageAreaUniqueID";

	private String eventID;
	private final Map<String, String> httpHeaders = new LinkedHashMap<String, String>();
	private Map<String, Object> redirectionParameters;
	private String redirectTo;
	private IDIFRequest request;
	private String responseTitle;
	private final List<ResultMessage> resultMessages = new ArrayList<ResultMessage>();
	private IDIFSession session;
	private String stage;
	private IStageInstance stageInstance;
	private final Map<String, Object> stageResults = new HashMap<String, Object>();
	private SessionPersistentStageStorageArea storageArea;
	private ViewObject view;

	public DIFContext() {
	}

	/** A context for the request: session and stage are taken from it. */
	public DIFContext(IDIFRequest request) {
		this.request = request;
		this.session = request.getSession();
		this.stage = request.getStage();
	}

	@Override
	public void addHTTPHeader(String name, String value) {
		httpHeaders.put(name, value);
	}

	@Override
	public void addResultMessage(String type, String title, String description) {
		resultMessages.add(new ResultMessage(type, title, description, false, null));
	}

	@Override
	public void addStageResult(String id, Object value) {
		stageResults.put(id, value);
	}

	@Override
	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	@Override
	public Map<String, String> getHTTPHeaders() {
		return httpHeaders;
	}

	@Override
	public String getLanguage() {
		return getSession() == null ? MessageManager.getDefaultLanguage() : getSession().getLanguage();
	}

	@Override
	public Map<String, Object> getRedirectionParameters() {
		return redirectionParameters;
	}

	/** The stage a handler asked to redirect to, or null. */
	public String getRedirectTo() {
		return redirectTo;
	}

	@Override
	public IDIFRequest getRequest() {
		return request;
	}

	@Override
	public void setRequest(IDIFRequest request) {
		this.request = request;
	}

	public String getResponseTitle() {
		return responseTitle;
	}

	@Override
	public void setResponseTitle(String title) {
		this.responseTitle = title;
	}

	@Override
	public List<ResultMessage> getResultMessages() {
		return resultMessages;
	}

	@Override
	public IDIFSession getSession() {
		return session != null || request == null ? session : request.getSession();
	}

	public void setSession(IDIFSession session) {
		this.session = session;
	}

	@Override
	public SessionPersistentStageStorageArea getSessionPersistentStageStorageArea() {
		if (storageArea == null) {
			String id = getSessionPersistentStageStorageAreaIDFromRequest();
			Object stored = id == null || getSession() == null ? null : getSession().getAttribute(id);
			if (stored instanceof SessionPersistentStageStorageArea)
				storageArea = (SessionPersistentStageStorageArea) stored;
			else
				storageArea = new SessionPersistentStageStorageArea(id != null ? id : UUID.randomUUID().toString());
		}
		return storageArea;
	}

	@Override
	public String getSessionPersistentStageStorageAreaIDFromRequest() {
		Object id = request == null ? null : request.getParameter(STORAGE_AREA_ID_PARAMETER);
		return id == null || id.toString().trim().isEmpty() ? null : id.toString();
	}

	@Override
	public boolean hasSessionPersistentStageStorageArea() {
		String id = getSessionPersistentStageStorageAreaIDFromRequest();
		return id != null && getSession() != null && getSession().getAttribute(id) instanceof SessionPersistentStageStorageArea;
	}

	@Override
	public String getStage() {
		return stage;
	}

	@Override
	public void setStage(String stageID) {
		this.stage = stageID;
	}

	@Override
	public IStageInstance getStageInstance() {
		return stageInstance;
	}

	@Override
	public void setStageInstance(IStageInstance stageInstance) {
		this.stageInstance = stageInstance;
	}

	@Override
	public Map<String, Object> getStageResults() {
		return stageResults;
	}

	@Override
	public ViewObject getView() {
		return view;
	}

	public void setView(ViewObject view) {
		this.view = view;
	}

	@Override
	public void redirectTo(String stageID) {
		redirectTo(stageID, null, false);
	}

	@Override
	public void redirectTo(String stageID, Map<String, Object> parameters) {
		redirectTo(stageID, parameters, false);
	}

	@Override
	public void redirectTo(String stageID, Map<String, Object> parameters, boolean preventPreviousSubmit) {
		this.redirectTo = stageID;
		this.redirectionParameters = parameters;
		if (preventPreviousSubmit && getSession() != null)
			getSession().addAttribute("_preventPreviousSubmitAfterRedirection", "true");
	}

	@Override
	public UsageIssue reportIssue(String location, IssueType type, String description) {
		UsageIssue issue = new UsageIssue();
		issue.setIssueScope(IssueScope.RUNTIME);
		issue.setIssueType(type);
		issue.setIssueDescription(description);
		issue.setLocation(location);
		issue.setContext(this);
		UsageIssuesManagerImpl.getInstance().addIssue(issue);
		return issue;
	}
}
