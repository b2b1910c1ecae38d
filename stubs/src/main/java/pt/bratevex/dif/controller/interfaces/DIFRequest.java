// Stand-in for the framework core's request: plain holder filled by its builder (see HTTPChAL for HTTP):
// stage, parameters (values as received, multiple values joined by ","), attributes ("originalRequest" is the
// HttpServletRequest), request modes, client, session and REST action.
package pt.bratevex.dif.controller.interfaces;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.http.WebBrowserInfo;
import pt.bratevex.dif.controller.objects.RESTAction;

public class DIFRequest implements IDIFRequest {

	private boolean ajaxMode;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private WebBrowserInfo client = new WebBrowserInfo((String) null);
	private boolean componentMode;
	private boolean helpMode;
	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
	private boolean popupMode;
	private final Map<String, Object> rawParameters = new LinkedHashMap<String, Object>();
	private RESTAction restAction = RESTAction.GET;
	private boolean restCall;
	private IDIFSession session;
	private String stage;
	private boolean templateMode;

	public DIFRequest() {
	}

	@Override
	public void addAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	@Override
	public void addParameter(String name, Object value) {
		parameters.put(name, value);
	}

	/** Sets a parameter as received from the client (also its raw value). */
	public void addRawParameter(String name, Object value) {
		rawParameters.put(name, value);
		parameters.put(name, value);
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public WebBrowserInfo getClient() {
		return client;
	}

	public void setClient(WebBrowserInfo client) {
		this.client = client;
	}

	@Override
	public Object getParameter(String name) {
		return parameters.get(name);
	}

	@Override
	public Object getParameterRawValue(String name) {
		return rawParameters.containsKey(name) ? rawParameters.get(name) : parameters.get(name);
	}

	@Override
	public Map<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public RESTAction getRestAction() {
		return restAction;
	}

	@Override
	public void setRestAction(RESTAction restAction) {
		this.restAction = restAction;
	}

	@Override
	public IDIFSession getSession() {
		return session;
	}

	public void setSession(IDIFSession session) {
		this.session = session;
	}

	@Override
	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	@Override
	public boolean isAjaxMode() {
		return ajaxMode;
	}

	public void setAjaxMode(boolean ajaxMode) {
		this.ajaxMode = ajaxMode;
	}

	@Override
	public boolean isComponentMode() {
		return componentMode;
	}

	public void setComponentMode(boolean componentMode) {
		this.componentMode = componentMode;
	}

	@Override
	public boolean isHelpMode() {
		return helpMode;
	}

	public void setHelpMode(boolean helpMode) {
		this.helpMode = helpMode;
	}

	@Override
	public boolean isPopupMode() {
		return popupMode;
	}

	@Override
	public void setPopupMode(boolean popupMode) {
		this.popupMode = popupMode;
	}

	@Override
	public boolean isRestCall() {
		return restCall;
	}

	public void setRestCall(boolean restCall) {
		this.restCall = restCall;
	}

	@Override
	public boolean isTemplateMode() {
		return templateMode;
	}

	public void setTemplateMode(boolean templateMode) {
		this.templateMode = templateMode;
	}

	/** The stage and the parameters, one per line (the error page shows them). */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("DIFRequest of stage " + stage);
		for (Map.Entry<String, Object> parameter : parameters.entrySet())
			text.append("\n").append(parameter.getKey()).append(" = ").append(parameter.getValue());
		return text.toString();
	}
}
