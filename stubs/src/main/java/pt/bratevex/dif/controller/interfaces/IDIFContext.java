// Stand-in for the framework core's execution context of one stage request: request, session, stage, view,
// results, messages, headers and redirection.
package pt.bratevex.dif.controller.interfaces;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.objects.ResultMessage;
import pt.bratevex.dif.controller.objects.SessionPersistentStageStorageArea;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;

public interface IDIFContext {

	void addHTTPHeader(String name, String value);

	void addResultMessage(String type, String title, String description);

	void addStageResult(String id, Object value);

	String getEventID();

	Map<String, String> getHTTPHeaders();

	String getLanguage();

	Map<String, Object> getRedirectionParameters();

	IDIFRequest getRequest();

	List<ResultMessage> getResultMessages();

	IDIFSession getSession();

	SessionPersistentStageStorageArea getSessionPersistentStageStorageArea();

	String getSessionPersistentStageStorageAreaIDFromRequest();

	String getStage();

	IStageInstance getStageInstance();

	Map<String, Object> getStageResults();

	ViewObject getView();

	boolean hasSessionPersistentStageStorageArea();

	void redirectTo(String stageID);

	void redirectTo(String stageID, Map<String, Object> parameters);

	void redirectTo(String stageID, Map<String, Object> parameters, boolean preventPreviousSubmit);

	UsageIssue reportIssue(String location, IssueType type, String description);

	void setRequest(IDIFRequest request);

	void setResponseTitle(String title);

	void setStage(String stageID);

	void setStageInstance(IStageInstance stageInstance);
}
