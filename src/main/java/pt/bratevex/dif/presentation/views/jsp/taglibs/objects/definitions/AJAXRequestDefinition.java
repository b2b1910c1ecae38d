/*
 * Holds the settings of one AJAX request used in tag code generation: id, event, parameters,
 * success and failure actions, and server call display flags. Construction copies the tag's global
 * request parameters into the parameter list, so any parameter added later comes after them.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;

public class AJAXRequestDefinition {

	private String																	ajaxEvent;
	private String																	bindTo;
	private String																	customHandlerMethodName;
	/**
	 * Both actions start null; only handleErrors starts true, and the other flags start false.
	 */
	private AJAXRequestActionDefinition							failureAction							= null;
	private boolean																	handleErrors							= true;
	private String																	id;
	/**
	 * Created once; getParameters returns this same list, so changes made through it change the
	 * request.
	 */
	private final List<RequestParameterDefinition>	parameters								= new ArrayList<RequestParameterDefinition>();
	// Server call related attributes
	private String																	serverCallMessage;
	private boolean																	serverProcess							= false;
	private boolean																	showCallMask							= false;
	private boolean																	showEstimatedTime					= false;
	private boolean																	showProgressBar						= false;
	private AJAXRequestActionDefinition							successAction							= null;

	private String																	validationRequestFunction	= null;

	public AJAXRequestDefinition(IDIF2TagExecutionContext tag) {

		// Leaves id and event null.
		this(tag, null, null);
	}

	public AJAXRequestDefinition(IDIF2TagExecutionContext tag, String id, String ajaxEvent) {

		this.id = id;
		this.ajaxEvent = ajaxEvent;

		// Global parameters come first, in the iteration order of the tag's map.
		for (RequestParameterDefinition parameter : tag.getGlobalRequestParams().values()) {
			this.addRequestParameter(parameter);
		}
	}

	public void addRequestParameter(RequestParameterDefinition paramDefinition) {

		// No duplicate check, so a parameter added twice appears twice.
		this.parameters.add(paramDefinition);
	}

	public String getAjaxEvent() {

		return ajaxEvent;
	}

	public void setAjaxEvent(String ajaxEvent) {

		this.ajaxEvent = ajaxEvent;
	}

	public String getBindTo() {

		return bindTo;
	}

	public void setBindTo(String bindTo) {

		this.bindTo = bindTo;
	}

	public AJAXRequestActionDefinition getFailureAction() {

		return failureAction;
	}

	public void setFailureAction(AJAXRequestActionDefinition failureAction) {

		this.failureAction = failureAction;
	}

	public String getId() {

		return id;
	}

	public void setId(String id) {

		this.id = id;
	}

	public List<RequestParameterDefinition> getParameters() {

		return parameters;
	}

	public String getServerCallMessage() {

		return serverCallMessage;
	}

	public void setServerCallMessage(String serverCallMessage) {

		this.serverCallMessage = serverCallMessage;
	}

	public AJAXRequestActionDefinition getSuccessAction() {

		return successAction;
	}

	public void setSuccessAction(AJAXRequestActionDefinition successAction) {

		this.successAction = successAction;
	}

	public String getValidationRequestFunction() {

		return validationRequestFunction;
	}

	public void setValidationRequestFunction(String validationRequestFunction) {

		this.validationRequestFunction = validationRequestFunction;
	}

	public boolean isHandleErrors() {

		return handleErrors;
	}

	public void setHandleErrors(boolean handleErrors) {

		this.handleErrors = handleErrors;
	}

	public boolean isServerProcess() {

		return serverProcess;
	}

	public void setServerProcess(boolean serverProcess) {

		this.serverProcess = serverProcess;
	}

	public boolean isShowCallMask() {

		return showCallMask;
	}

	public void setShowCallMask(boolean showCallMask) {

		this.showCallMask = showCallMask;
	}

	public boolean isShowEstimatedTime() {

		return showEstimatedTime;
	}

	public void setShowEstimatedTime(boolean showEstimatedTime) {

		this.showEstimatedTime = showEstimatedTime;
	}

	public boolean isShowProgressBar() {

		return showProgressBar;
	}

	public void setShowProgressBar(boolean showProgressBar) {

		this.showProgressBar = showProgressBar;
	}

	public String getCustomHandlerMethodName() {

		return customHandlerMethodName;
	}

	/**
	 * Stores the value that getCustomHandlerMethodName returns.
	 */
	public void setCustomHandler(String customHandlerMethodName) {

		this.customHandlerMethodName = customHandlerMethodName;
	}
}
