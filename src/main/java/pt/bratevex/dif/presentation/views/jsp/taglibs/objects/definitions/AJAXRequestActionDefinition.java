/*
 * Describes one action an AJAX request performs and turns it into JavaScript text.
 * getJSGeneratedCode branches on the action type: it returns the given script as it is, or it
 * registers window or nested request code as contributions on the tag and returns script that
 * fills and shows page elements. The owning AJAXRequestDefinition gives the id prefix that, joined
 * with the action id, names the generated functions and elements, so both ids matter before code
 * is generated.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.AjaxRequest;
import pt.bratevex.utils.common.StringUtils;

public class AJAXRequestActionDefinition {

	private String									actionID;
	private AJAXRequestActionType	actionType;
	private String									componentID;
	private String									content;
	private String									elementID;
	private String									loadingMessage;
	/**
	 * False by default; set true on the success action built for UPDATE_COMPONENT.
	 */
	private boolean									noAJAXResultDecode		= false;
	/**
	 * Request this action belongs to; its id prefixes every generated name, and the field has no
	 * setter.
	 */
	private AJAXRequestDefinition			requestDefinition;
	private boolean									showLoadingMessage;
	private String									stageID;
	/**
	 * When not blank, appended after "&" to the component refresh request.
	 */
	private String									stageParameters;

	public AJAXRequestActionDefinition(AJAXRequestDefinition requestDefinition, String actionID, AJAXRequestActionType actionType, String content, String componentID, String elementID) {

		this.requestDefinition = requestDefinition;
		this.actionID = actionID;
		this.actionType = actionType;
		this.componentID = componentID;
		this.content = content;
		this.elementID = elementID;
	}

	public String getActionID() {

		return actionID;
	}

	public void setActionID(String actionID) {

		this.actionID = actionID;
	}

	public AJAXRequestActionType getActionType() {

		return actionType;
	}

	public void setActionType(AJAXRequestActionType actionType) {

		this.actionType = actionType;
	}

	public String getComponentID() {

		return componentID;
	}

	public void setComponentID(String componentID) {

		this.componentID = componentID;
	}

	public String getContent() {

		return content;
	}

	public void setContent(String content) {

		this.content = content;
	}

	public String getElementID() {

		return elementID;
	}

	public void setElementID(String elementID) {

		this.elementID = elementID;
	}

	public String getJSGeneratedCode(IDIF2TagExecutionContext tag) {

		StringBuffer buffer = new StringBuffer();
		// Messages of the AjaxRequest tag in the tag's language, used for the result window title.
		Map<String, String> messages = AbstractDIFTag.getTagMessages(AjaxRequest.class, tag.getLanguage());

		// Just execute the specified content code
		if (this.getActionType() == AJAXRequestActionType.JAVA_SCRIPT_CONTENT) {
			buffer.append(this.getContent());
		}
		// Show a window with the response
		else if (this.getActionType() == AJAXRequestActionType.SHOW_RESPONSE) {

			// Window
			WindowDefinition windowDef = new WindowDefinition();
			// Element and creator function names join request id and action id; e.g. request
			// "save" with action "Success" gives element "saveSuccessContent" and function
			// "saveSuccess".
			windowDef.setContentElementID(this.getRequestDefinition().getId() + this.getActionID() + "Content");
			windowDef.setButtons("ok");
			windowDef.setWindowCreatorJSFunctionName(this.getRequestDefinition().getId() + this.getActionID());
			// Only the exact action id "Failure" picks the failure title.
			if (!"Failure".equals(this.getActionID())) {
				windowDef.setTitle(messages.get("resultDialogTitle"));
			} else {
				windowDef.setTitle(messages.get("resultDialogTitleFail"));
			}
			// The window code goes to the tag's contributions, not into the returned script.
			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getWindow(tag, windowDef));

			buffer.append("target = Ext.get('" + this.getRequestDefinition().getId() + this.getActionID() + "Content');\n");
			// The response result is copied into the window only for non-failure actions with no
			// content.
			if (!"Failure".equals(this.getActionID()) && this.getContent() == null) {
				buffer.append("target.dom.innerHTML = response.result;\n");
			}
			buffer.append("target.show();\n");
			buffer.append(this.getRequestDefinition().getId() + this.getActionID() + "();");
		}
		// Update a dif stage (div)
		else if (this.getActionType() == AJAXRequestActionType.UPDATE_COMPONENT) {

			// The nested request's id is request id + action id, and its event argument is the
			// component id, then "&ajax_mode=true", then "&" and the stage parameters when not
			// blank; e.g. "stg" with "x=1" gives "stg&ajax_mode=true&x=1".
			AJAXRequestDefinition stageRefreshReq = new AJAXRequestDefinition(tag, this.getRequestDefinition().getId() + this.getActionID(), this.getComponentID() + "&" + "ajax_mode" + "=true" + (StringUtils.isBlank(this.getStageParameters()) ? "" : ("&" + this.getStageParameters())));
			stageRefreshReq.setShowCallMask(this.isShowLoadingMessage());
			stageRefreshReq.setServerCallMessage(this.getLoadingMessage());

			// Inset the response into the stage and execute all it's javascript
			StringBuffer actionBuffer = new StringBuffer();
			// Writes the response text into element componentID + "InnerStage", then finds each
			// script block in the text and evals its body, since browsers do not run scripts
			// inserted through innerHTML.
			actionBuffer.append("Ext.getDom('" + this.getComponentID() + "InnerStage').innerHTML = responseObject.responseText;\n");
			actionBuffer.append("    scriptletMatches = responseObject.responseText.match(/<(script)[^>]*>([\\w\\W\\s]*?)<\\/\\1>/ig);\n");
			actionBuffer.append("    if (scriptletMatches != null)\n");
			actionBuffer.append("      for (i=0;i<scriptletMatches.length;i++) {\n");
			actionBuffer.append("        script = scriptletMatches[i].replace(/<[\\/]{0,1}(script)[^><]*>/ig,'');\n");
			actionBuffer.append("        eval(script);}\n");

			// A new JAVA_SCRIPT_CONTENT action, so the nested request's success code is exactly
			// the script above.
			AJAXRequestActionDefinition successAction = new AJAXRequestActionDefinition(stageRefreshReq, this.getActionID(), AJAXRequestActionType.JAVA_SCRIPT_CONTENT, actionBuffer.toString(), null, null);
			successAction.setNoAJAXResultDecode(true);

			stageRefreshReq.setSuccessAction(successAction);

			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(tag, stageRefreshReq));

			// The returned code only calls the function named request id + action id + "func".
			buffer.append(this.getRequestDefinition().getId() + this.getActionID() + "func();");
		}
		// Update a DOM element (div)
		else if (this.getActionType() == AJAXRequestActionType.UPDATE_DOM_ELEMENT) {
			// Reads the template HTML of element request id + action id + "Content", replaces each
			// "$result" with response.result and puts the outcome into the element with elementID.
			buffer.append("    temp = Ext.get('" + this.getRequestDefinition().getId() + this.getActionID() + "Content').dom.innerHTML;\n");
			buffer.append("    temp = temp.replace(/\\$result/g,response.result);\n");
			buffer.append("    target = Ext.get('" + this.getElementID() + "');\n");
			buffer.append("    target.dom.innerHTML = temp;");
			buffer.append("    target.show();\n");
		}

		// Any other action type, or null, returns an empty string.
		return buffer.toString();
	}

	public String getLoadingMessage() {

		return loadingMessage;
	}

	public void setLoadingMessage(String loadingMessage) {

		this.loadingMessage = loadingMessage;
	}

	public AJAXRequestDefinition getRequestDefinition() {

		return requestDefinition;
	}

	public String getStageID() {

		return stageID;
	}

	public void setStageID(String stageID) {

		this.stageID = stageID;
	}

	public String getStageParameters() {

		return stageParameters;
	}

	public void setStageParameters(String stageParameters) {

		this.stageParameters = stageParameters;
	}

	public boolean isNoAJAXResultDecode() {

		return noAJAXResultDecode;
	}

	public void setNoAJAXResultDecode(boolean noAJAXResultDecode) {

		this.noAJAXResultDecode = noAJAXResultDecode;
	}

	public boolean isShowLoadingMessage() {

		return showLoadingMessage;
	}

	public void setShowLoadingMessage(boolean showLoadingMessage) {

		this.showLoadingMessage = showLoadingMessage;
	}
}
