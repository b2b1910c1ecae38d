// Stand-in for the framework core's response: plain holder of what a stage execution hands to the view.
package pt.bratevex.dif.controller.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.ViewObject;

public class DIFResponse implements IDIFResponse {

	private Map<String, String> httpHeaders = new HashMap<String, String>();
	private IDIFRequest request;
	private List<ResultMessage> resultMessages = new ArrayList<ResultMessage>();
	private IStageInstance stageInstance;
	private Map<String, Object> stageResults = new HashMap<String, Object>();
	private ViewObject view;

	public DIFResponse() {
	}

	@Override
	public void addResultMessage(ResultMessage message) {
		if (resultMessages == null)
			resultMessages = new ArrayList<ResultMessage>();
		resultMessages.add(message);
	}

	@Override
	public void addStageResult(String id, Object value) {
		if (stageResults == null)
			stageResults = new HashMap<String, Object>();
		stageResults.put(id, value);
	}

	public Map<String, String> getHTTPHeaders() {
		return httpHeaders;
	}

	@Override
	public IDIFRequest getRequest() {
		return request;
	}

	@Override
	public List<ResultMessage> getResultMessages() {
		return resultMessages;
	}

	@Override
	public IStageInstance getStageInstance() {
		return stageInstance;
	}

	@Override
	public Object getStageResult(String id) {
		return stageResults == null ? null : stageResults.get(id);
	}

	@Override
	public Map<String, Object> getStageResults() {
		return stageResults;
	}

	@Override
	public ViewObject getView() {
		return view;
	}

	@Override
	public void setHTTPHeaders(Map<String, String> headers) {
		this.httpHeaders = headers;
	}

	@Override
	public void setRequest(IDIFRequest request) {
		this.request = request;
	}

	@Override
	public void setResultMessages(List<ResultMessage> resultMessages) {
		this.resultMessages = resultMessages;
	}

	@Override
	public void setStageInstance(IStageInstance stageInstance) {
		this.stageInstance = stageInstance;
	}

	@Override
	public void setStageResults(Map<String, Object> stageResults) {
		this.stageResults = stageResults;
	}

	@Override
	public void setView(ViewObject view) {
		this.view = view;
	}

	/** The stage, the view and the ids of the stage results, one per line (the error page shows them). */
	@Override
	public String toString() {
		return "DIFResponse of stage " + (stageInstance == null ? null : stageInstance.getID()) + "\nview = " + (view == null ? null : view.getTarget())
				+ "\nstage results = " + (stageResults == null ? null : stageResults.keySet());
	}
}
