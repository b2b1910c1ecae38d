// Stand-in for the framework core's response: what a stage execution hands to the view.
package pt.bratevex.dif.controller.interfaces;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.objects.ResultMessage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.ViewObject;

public interface IDIFResponse {

	void addResultMessage(ResultMessage message);

	void addStageResult(String id, Object value);

	IDIFRequest getRequest();

	List<ResultMessage> getResultMessages();

	IStageInstance getStageInstance();

	Object getStageResult(String id);

	Map<String, Object> getStageResults();

	ViewObject getView();

	void setHTTPHeaders(Map<String, String> headers);

	void setRequest(IDIFRequest request);

	void setResultMessages(List<ResultMessage> resultMessages);

	void setStageInstance(IStageInstance stageInstance);

	void setStageResults(Map<String, Object> stageResults);

	void setView(ViewObject view);
}
