package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.AjaxRequest;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * Builds the ExtJS script contributions for AJAX calls, AJAX connection masks and store proxy
 * error listeners. All output is JavaScript text assembled by string concatenation.
 */
public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

	/**
	 * Generates the JavaScript code for making AJAX requests
	 */
	@Override
	public List<IDocumentContribution> getAJAXRequest(IDIF2TagExecutionContext tag, AJAXRequestDefinition requestDef) {

		// The CSS and Ext library contributions come first in the list so the generated script can
		// rely on Ext and the dif components.
		List<IDocumentContribution> result = getExtCSSContributions();
		result.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		result.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

		StringBuffer buffer = new StringBuffer();
		Map<String, String> messages = AbstractDIFTag.getTagMessages(AjaxRequest.class, tag.getLanguage());

		// A non-blank validation expression wraps the whole request in an if block.
		// validationSpacing then adds two spaces so the nested lines keep their indentation.
		boolean hasValidation = requestDef.getValidationRequestFunction() != null && !"".equals(requestDef.getValidationRequestFunction().trim());
		String validationSpacing = hasValidation ? "  " : "";

		if (requestDef.isServerProcess()) {
			// Page-level flag for server processes. While a poll is in flight it is true, and the
			// polling task skips new requests.
			result.add(new JavaScriptDocumentContribution(ScriptletScope.HEAD, "var executingControlVar"+ requestDef.getId() +" = false;", -1));

			// This changes requestDef itself. Every server process therefore reaches the later
			// failure checks with a non-null failure action, so the failure callback and the else
			// branch for a failed end are always generated for it.
			if (requestDef.getFailureAction() == null) {
				requestDef.setFailureAction(new AJAXRequestActionDefinition(requestDef, "Failure", AJAXRequestActionType.JAVA_SCRIPT_CONTENT, "dif.ajax.Util.showServerProcessError(response);", null, null));
			}
		}

		// The generated function is named after the request id, e.g. id "save" gives savefunc. Its
		// extraParam is only passed through in callerContext.
		buffer.append(requestDef.getId() + "func = function(params, extraParam){\n");
		buffer.append("  var start=new Date();\n");
		buffer.append("  var defaultParams = {};\n");
		if (requestDef.getParameters().size() > 0) {
			buffer.append("  if (params == undefined ) params = {};\n");
			// A default is set only when the caller left that parameter empty. LITERAL values are
			// quoted, e.g. name x with value abc gives defaultParams.x='abc'. Other types are
			// inserted as raw JavaScript expressions.
			for (RequestParameterDefinition param : requestDef.getParameters()) {
				String value = param.getParameterValue();
				if (RequestParameterType.LITERAL.equals(param.getType())) {
					value = "'" + value + "'";
				}

				buffer.append("  if (Ext.isEmpty(params." + param.getParameterName() + "))\n");
				buffer.append("    defaultParams." + param.getParameterName() + "=" + value + ";\n");
			}
		}
		// params is merged after defaultParams, so caller values win over defaults.
		buffer.append("  params = Ext.merge(defaultParams, params);\n");

		buffer.append("  var callerContext = {params: params, extraParam: extraParam};\n");
		if (hasValidation) {
			buffer.append("  if(" + requestDef.getValidationRequestFunction() + "){\n");
		}

		buffer.append(validationSpacing + "    " + requestDef.getId() + "errorHandlerFunc = function (response) {\n");

		// These lines undo what a server process sets up: the polling task, the progress box and
		// the in-flight flag.
		if (requestDef.isServerProcess()) {
			buffer.append(validationSpacing + "      Ext.TaskManager.stop(updateTimeTask" + requestDef.getId() + ");\n");
			// Same condition as where the MessageBox is shown, so only a box this code opened gets
			// hidden.
			if (requestDef.isShowCallMask() &&  StringUtils.isBlank(requestDef.getCustomHandlerMethodName())) {
				buffer.append(validationSpacing + "      Ext.MessageBox.hide();\n");
			}

			buffer.append(validationSpacing + "      executingControlVar" + requestDef.getId() + " = false;\n");
		}

		if (requestDef.getFailureAction() == null) {
			buffer.append(validationSpacing + "      Ext.MessageBox.show({title: '" + messages.get("resultDialogTitleFail") + "', msg: '" + messages.get("executionFailure") + "<br /><br /><span class=\"bold\">' + response.message + '</span>', icon: Ext.MessageBox.WARNING, buttons: Ext.MessageBox.OK });\n");
		} else {
			// Each line break in the action code is re-indented so it sits inside the handler
			// body.
			buffer.append(validationSpacing + "      " + StringUtils.nvl(requestDef.getFailureAction().getJSGeneratedCode(tag), "").trim().replaceAll("\\n", "\\\n" + validationSpacing + "      ") + "\n");
		}

		buffer.append(validationSpacing + "      return false;\n");
		buffer.append(validationSpacing + "    }\n");
		buffer.append(validationSpacing + "    conn = new ");

		// Server processes use a plain Ext.data.Connection because their progress is shown in a
		// MessageBox instead. A null message falls back to the loading text, while an empty one is
		// kept as given.
		if (!requestDef.isServerProcess() && (requestDef.isShowCallMask() || !StringUtils.isBlank(requestDef.getServerCallMessage()) )) {
			buffer.append("dif.ajax.Connection({requestMessage: '" + ((requestDef.getServerCallMessage() == null ) ? messages.get("loading") : requestDef.getServerCallMessage()) + "'});\n");
		} else {
			buffer.append(validationSpacing + "Ext.data.Connection();\n");
		}

		// For server processes the request is sent from a task that Ext.TaskManager runs
		// repeatedly. The closing braces of this task are appended near the end of the method.
		if (requestDef.isServerProcess()) {
			if (requestDef.isShowCallMask() &&  StringUtils.isBlank(requestDef.getCustomHandlerMethodName())) {
				buffer.append(validationSpacing + "    Ext.MessageBox.show({\n");
				if (!StringUtils.isBlank(requestDef.getServerCallMessage())) {
					buffer.append(validationSpacing + "        title: '" + requestDef.getServerCallMessage() + "',\n");
				} else {
					buffer.append(validationSpacing + "        title: '" + messages.get("pleaseWait") + "',\n");
				}
				buffer.append(validationSpacing + "        msg: '" + messages.get("initializing") + "',\n");
				buffer.append(validationSpacing + "        width: 400,\n");
				if (requestDef.isShowProgressBar()) {
					buffer.append(validationSpacing + "        progressText: '" + messages.get("initializing") + "',\n");
					buffer.append(validationSpacing + "        progress: true,\n");
				}
				buffer.append(validationSpacing + "        closable: false\n");
				buffer.append(validationSpacing + "    });\n\n");
			}

			buffer.append(validationSpacing + "    executingControlVar" + requestDef.getId()+ " = false;\n");
			// Declared without var so the error handler and success callback can stop the same
			// task.
			buffer.append(validationSpacing + "    updateTimeTask" + requestDef.getId()+" = {\n");
			buffer.append(validationSpacing + "        run: function(){\n\n");
			buffer.append(validationSpacing + "    if (!executingControlVar" + requestDef.getId()+") {\n");
			buffer.append(validationSpacing + "    executingControlVar" + requestDef.getId()+" = true;\n");

		}

		buffer.append(validationSpacing + "    conn.request({\n");

		if (!requestDef.isHandleErrors()) {
			buffer.append(validationSpacing + "        handleErrors: false,\n");
		}

		String ajaxRequest = requestDef.getAjaxEvent();
		// A "page:" prefix is dropped and only the second segment is kept, e.g. "page:abc" gives
		// "abc". The kept segment has no colon, so such events always take the stage-link branch.
		if (ajaxRequest.startsWith("page:")) {
			ajaxRequest = ajaxRequest.split(":")[1];
		}
		// Any other event that contains a colon is resolved through the AJAX event URL rather than
		// a stage link.
		if (ajaxRequest.contains(":")) {
			buffer.append(validationSpacing + "        url: '" + EventExecutionUtils.getAJAXURL(ajaxRequest) + "',\n");
		} else {
			buffer.append(validationSpacing + "        url: '" + HttpUtils.getStageLink(ajaxRequest) + "',\n");
		}
		buffer.append(validationSpacing + "        params: params,\n");
		buffer.append(validationSpacing + "        callerContext: callerContext");

		// The success callback is generated only when a success action exists.
		if (requestDef.getSuccessAction() != null) {
			buffer.append(validationSpacing + ",\n");
			buffer.append(validationSpacing + "        success: function (responseObject) {\n");

			if (requestDef.isServerProcess()) {
				buffer.append(validationSpacing + "                   executingControlVar" + requestDef.getId() + " = false;\n");
			}

			if (!requestDef.getSuccessAction().isNoAJAXResultDecode()) {
				// With the safe flag, invalid JSON decodes to null instead of throwing. The error
				// handler then runs only for an explicit success of false that carries no
				// difexception marker.
				buffer.append(validationSpacing + "                   response = Ext.JSON.decode(responseObject.responseText, true);\n");
				buffer.append(validationSpacing + "                   if (response != null && response.success != undefined && !response.success && !Ext.isDefined(response.difexception) && !Ext.isDefined(response.difexceptionprocessed)) \n");
				buffer.append(validationSpacing + "                     " + requestDef.getId() + "errorHandlerFunc(response);\n");
			}

			if (requestDef.isServerProcess()) {
				// A dif exception ends the polling and releases the flag. Otherwise progress is
				// read from response.result.
				buffer.append(validationSpacing + "                   if (Ext.isDefined(response.difexception)) {\n");
				buffer.append(validationSpacing + "                       Ext.TaskManager.stop(updateTimeTask" + requestDef.getId()+ ");\n");
				if (requestDef.isShowCallMask() &&  StringUtils.isBlank(requestDef.getCustomHandlerMethodName())) {
					buffer.append(validationSpacing + "                       Ext.MessageBox.hide();\n");
				}
				buffer.append(validationSpacing + "                       executingControlVar" + requestDef.getId() + " = false;\n");
				buffer.append(validationSpacing + "                   } else if(!Ext.isDefined(response.difexception)){\n");

				if (requestDef.isShowProgressBar()) {
					// Example: 30 of 120 gives pct 0.25, shown as "25% complete".
					buffer.append(validationSpacing + "                    pct = response.result.currentCount/response.result.totalCount;\n");
					if (requestDef.isShowEstimatedTime()) {
						buffer.append(validationSpacing + "                     now = new Date();\n");
						// The estimate needs at least one finished item to avoid dividing by zero.
						// Example: 60 s after 30 of 120, each item averages 2 s, so the remaining
						// 90 end about 180 s later.
						buffer.append(validationSpacing + "                     if (response.result.currentCount > 0) {\n");
						buffer.append(validationSpacing + "                         elapsedTime = new Date(now - start);\n");
						buffer.append(validationSpacing + "                         iteractionAverageTime = elapsedTime/response.result.currentCount;\n");
						buffer.append(validationSpacing + "                         missingIteractions = response.result.totalCount-response.result.currentCount;\n");
						buffer.append(validationSpacing + "                     estimatedEnd = new Date(start.getTime() + missingIteractions*iteractionAverageTime);\n");
						buffer.append(validationSpacing + "                         time = '" + AbstractDIFTag.getTagMessages(AjaxRequest.class, tag.getLanguage()).get("started") + ": ' + start.toLocaleTimeString() + ' | ' + dif.Date.timeBetweenInString(start, estimatedEnd) + ' " + AbstractDIFTag.getTagMessages(AjaxRequest.class, tag.getLanguage()).get("ramaining")  + "';\n");
						buffer.append(validationSpacing + "                   } else\n");
						buffer.append(validationSpacing + "                       time = '" + AbstractDIFTag.getTagMessages(AjaxRequest.class, tag.getLanguage()).get("started") + ": ' + start.toLocaleTimeString();\n");
					} else {
						buffer.append(validationSpacing + "                     time = '';\n");
					}

					if (requestDef.isShowCallMask() &&  StringUtils.isBlank(requestDef.getCustomHandlerMethodName())) {
						buffer.append(validationSpacing + "                     Ext.MessageBox.updateProgress(pct, Math.round(100*pct)+'% " + messages.get("complete") + "', dif.Util.nvl(response.result.currentActionDescription,'') + '<br/>' + time);\n");
					}

					if (StringUtils.isNotBlank(requestDef.getCustomHandlerMethodName())) {
						buffer.append(validationSpacing + "                     " + requestDef.getCustomHandlerMethodName() + "(response.result, pct, Math.round(100*pct)+'% " + messages.get("complete") + "', response.result.currentActionDescription, time);\n");
					}

				} else if (requestDef.isShowCallMask() && requestDef.isShowEstimatedTime()) {
					if (StringUtils.isBlank(requestDef.getCustomHandlerMethodName())) {
						buffer.append(validationSpacing + "                     if (response.result.currentActionDescription) Ext.MessageBox.updateText(dif.Util.nvl(response.result.currentActionDescription,''));\n");
					} else {
						buffer.append(validationSpacing + "                     " + requestDef.getCustomHandlerMethodName() + "(response.result);\n");
					}
				} else if (requestDef.isShowCallMask()) {
					buffer.append(validationSpacing + "                     if (response.result.currentActionDescription) Ext.MessageBox.updateText(dif.Util.nvl(response.result.currentActionDescription,''));\n");
				}

				// A process stops running once it has ended or failed. It counts as a success only
				// if it ended without failing.
				buffer.append(validationSpacing + "                     running = !(response.result.hasEnded || response.result.hasFailed);\n");
				buffer.append(validationSpacing + "                     success = !running && !response.result.hasFailed;\n");

				buffer.append(validationSpacing + "                    if (!running) {\n");
				buffer.append(validationSpacing + "                        Ext.TaskManager.stop(updateTimeTask" + requestDef.getId() + ");\n");
				if (requestDef.isShowCallMask() &&  StringUtils.isBlank(requestDef.getCustomHandlerMethodName())) {
					buffer.append(validationSpacing + "                        Ext.MessageBox.hide();\n");
				}
				buffer.append(validationSpacing + "                        if (success) {\n");
				// The success action runs once, when the process finishes successfully, not on
				// every poll.
				buffer.append(validationSpacing + "                             " + StringUtils.nvl(requestDef.getSuccessAction().getJSGeneratedCode(tag), "").trim().replaceAll("\\n", "\\\n" + validationSpacing + "                           ") + "\n");
				if (requestDef.getFailureAction() != null) {
					buffer.append(validationSpacing + "                         } else {\n");
					buffer.append(validationSpacing + "                           " + StringUtils.nvl(requestDef.getFailureAction().getJSGeneratedCode(tag), "").trim().replaceAll("\\n", "\\\n" + validationSpacing + "                           ") + "\n");
					buffer.append(validationSpacing + "                             return false;\n");
				}
				buffer.append(validationSpacing + "                         }\n");
				buffer.append(validationSpacing + "                     }\n");
				buffer.append(validationSpacing + "                 }\n");

			} else {
				// The textarea decodes HTML entities in the returned content before it replaces
				// the component's markup. The pulse class is cleared after 500 ms.
				buffer.append("            if (response != null && response.refreshComponentWithID && response.refreshComponentWithContent) {\n");
				buffer.append("                var tmpElem = document.createElement('textarea');\n");
				buffer.append("                tmpElem.innerHTML = response.refreshComponentWithContent;\n");
				buffer.append("                Ext.get(response.refreshComponentWithID).dom.innerHTML = tmpElem.value;\n");
				buffer.append("                Ext.get(response.refreshComponentWithID).dom.className = 'pulse animated animationDuration200ms';\n");
				buffer.append("                setTimeout(function(){Ext.get(response.refreshComponentWithID).dom.className = '';},500);\n");
				buffer.append("            }\n");
				// Script text from the response is decoded the same way and then executed.
				buffer.append("            if (response != null && response.refreshComponentJSCodeToRun) {\n");
				buffer.append("                var tmpElem = document.createElement('textarea');\n");
				buffer.append("                tmpElem.innerHTML = response.refreshComponentJSCodeToRun;\n");
				buffer.append("                eval(tmpElem.value);\n");
				buffer.append("            }\n");
				buffer.append(validationSpacing + "                     " + requestDef.getSuccessAction().getJSGeneratedCode(tag) + "\n");
				buffer.append(validationSpacing + "                     return false;\n");
			}

			buffer.append(validationSpacing + "                 }");
		}

		// The failure callback exists only when a failure action is set, which line 43 ensures for
		// every server process.
		if (requestDef.getFailureAction() != null) {
			buffer.append(validationSpacing + ",\n");
			buffer.append(validationSpacing + "        failure: function (responseObj) { " + requestDef.getId() + "errorHandlerFunc(responseObj); }");
		}

		if (requestDef.isServerProcess()) {
			buffer.append(validationSpacing + "    });\n");
			buffer.append(validationSpacing + "    }\n");
			buffer.append(validationSpacing + "    },\n");
			// The polling task runs every 2000 ms.
			buffer.append(validationSpacing + "    interval: 2000\n");
			buffer.append(validationSpacing + "    }\n");
			buffer.append(validationSpacing + "    Ext.TaskManager.start(updateTimeTask" + requestDef.getId() + ");\n");
		} else {
			buffer.append(validationSpacing + "\n    });\n");
		}

		if (hasValidation) {
			buffer.append("  }\n");
		}

		// The generated function always returns false.
		buffer.append("    return false;\n");
		buffer.append("}\n");

		// The whole script goes into the page head, keyed by the request id.
		JavaScriptDocumentContribution contribution = new JavaScriptDocumentContribution(requestDef.getId());
		contribution.addJavaScriptSnippet(buffer.toString());
		contribution.setScope(ScriptletScope.HEAD);
		result.add(contribution);

		return result;
	}

	@Override
	public List<IDocumentContribution> getAJAXRequestMask(WebUIModeDescriptor uiModeDescriptor, String id, String requestMessage) {

		List<IDocumentContribution> result = getExtCSSContributions();
		result.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
		
		StringBuffer buffer = new StringBuffer();

		// Declares a page-level variable with the given id that holds a connection showing
		// requestMessage while a request runs.
		buffer.append(" var " + id + " = Ext.create('dif.ajax.Connection', { requestMessage: '" + requestMessage + "' });");

		JavaScriptDocumentContribution contribution = new JavaScriptDocumentContribution(id);
		contribution.addJavaScriptSnippet(buffer.toString());
		contribution.setScope(ScriptletScope.HEAD);
		result.add(contribution);

		return result;
	}

	public String getAJAXStoreListener(IDIFTag tag, String elementID) {
		StringBuffer snippet = new StringBuffer();
		
		// Handles exceptions from the proxy of the store held in extvar_<elementID>. After the
		// warning is closed, failed updates and deletes are rolled back and records from a failed
		// create are removed.
		snippet.append("\nextvar_" + elementID + ".getProxy().addListener('exception', function(proxy, response, operation, eOpts) {\n");
        snippet.append("    if (operation.success == undefined && operation.error != undefined)\n");
        snippet.append("        rs = Ext.JSON.decode( operation.error, true );\n");
        snippet.append("    if (operation.success == false) {\n");
        snippet.append("        var messageText ='" + tag.getTagMessage("warningMsg") + "';\n");
        // The HTTP status is added only when one is present and it is not 200.
        snippet.append("        if (operation.error && operation.error.status && operation.error.status != 200) messageText = messageText + '<br/><br/>' + '[' + operation.error.status + '] ' + operation.error.statusText;\n");
        snippet.append("        if (typeof operation.error == 'string') messageText = messageText + '<br/><br/>' + operation.error.replace('\\n','<br/>');\n");
        snippet.append("        Ext.MessageBox.show({\n");
        snippet.append("            title: '" + tag.getTagMessage("warning") + "',\n");
        snippet.append("            msg: messageText,\n");
        snippet.append("            buttons: Ext.MessageBox.OK,\n");
        snippet.append("            fn: function () {\n");
        snippet.append("                if(operation.action == 'update' || operation.action == 'destroy' ){\n");
        snippet.append("                    extvar_" + elementID + ".rejectChanges(); \n");
        snippet.append("                } else if(operation.action == 'create'){ \n");
        snippet.append("                    var rs = extvar_" + elementID + ".getModifiedRecords(); \n");
        snippet.append("                    for (var i = 0, ln = rs.length; i < ln; i++) { \n");
        snippet.append("                        extvar_" + elementID + ".remove(rs[i]); \n");
        snippet.append("                    } \n");
        snippet.append("                }\n");
        snippet.append("            }, \n");	
	    snippet.append("            icon: " + getIconCSSClassByType("warn") + "});\n");
        snippet.append("        }\n");
        snippet.append("});\n");
        
        return snippet.toString();
	}
}
