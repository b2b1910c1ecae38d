package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LiveFilterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MultipleFileUploadDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.AjaxRequest;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * Builds the JavaScript and CSS document contributions for the web UI components.
 */
public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

	/**
	 * Adds the live filter library plus an on-load call that binds the filter input to its list.
	 */
	@Override
	public List<IDocumentContribution> getLiveFilter(ITagExecutionContext tag, LiveFilterDefinition def) {
		
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();		
		list.addAll(getExtLib(ExtDependencyLibs.LiveFilter, tag.getWebUIModeDescriptor()));

		StringBuffer buffer = new StringBuffer();		
		// Element ids are derived from the definition id: "x" expects inputs "xFilterInput" and
		// "xFilterList" in the page.
		buffer.append("liveFilter('" + def.getId() + "FilterInput', '" + def.getId() + "FilterList', {\n");
		buffer.append("   selector: '" + def.getSelector() + "'\n");
		buffer.append("  ,filterClass: '" + def.getFilterClass() + "'\n");
		buffer.append("});\n");			
		
		// The contribution ID comes from the selector rather than the definition id, e.g.
		// LiveFilter_.item.
		JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution(ExtDependencyLibs.LiveFilter.name() + "_" + def.getSelector());
		contrib.setScope(ScriptletScope.ON_LOAD);
		contrib.addJavaScriptSnippet(buffer.toString());

		list.add(contrib);
		
		return list;		
	}

	/**
	 * Adds the Ext base script, the Ext locale file for the tag language and a global dif.language
	 * variable.
	 */
	@Override
	public List<IDocumentContribution> getLocalization(ITagExecutionContext tag) {
		
		// With no language, null is returned rather than an empty list.
		if(tag.getLanguage() != null && !"".equals(tag.getLanguage())) {
			String language = tag.getLanguage().toLowerCase();            

			List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

	        JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution("local" + language);
	        contrib.setOrder(-1);
	        contrib.setScope(ScriptletScope.HEAD);
	        // "pt" maps to the pt_PT locale file. Other codes are used lowercased, so "EN" loads
	        // ext-lang-en.js.
	        if (language.equals("pt")) 
	            contrib.setJSFileName("js/extjs_4.x/extjs/locale/ext-lang-pt_PT.js?v=" + HttpUtils.getVersion());
	        else
	            contrib.setJSFileName("js/extjs_4.x/extjs/locale/ext-lang-" + language + ".js?v=" + HttpUtils.getVersion());
	        	        
	        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
			list.add(contrib);

	        //make Dif language known
	        list.add(new JavaScriptDocumentContribution(ScriptletScope.HEAD, "dif.language='" + language + "';", -1000).setUniqueID("difLanguageVariable"));
			
			return list;
		}
		
		return null;
	}
	
	/**
	 * Builds a HEAD-scoped function named funcName that shows an Ext message box. An optional
	 * param.text is appended to the body after two line breaks.
	 */
	@Override
	public List<IDocumentContribution> getMessageBox(WebUIModeDescriptor uiModeDescriptor, String title, String text, String jsContent, String type, String buttons, String funcName, String execFuncName, String languageID, Integer width) {
		List<IDocumentContribution> list = getExtCSSContributions();
		String buttonText  = null;
		String icon        = getIconCSSClassByType(type);
		
		// With no text, jsContent goes in unquoted, so it must be a JavaScript expression that
		// yields the message. Plain text is wrapped in single quotes as a string literal.
		if (text == null)
			text = jsContent;
		else
			text = "'" + text + "'";
		
		
		if ("yesno".equalsIgnoreCase(buttons))
			buttons = "buttons: Ext.MessageBox.YESNO";
		else if ("okcancel".equalsIgnoreCase(buttons))
			buttons = "buttons: Ext.MessageBox.OKCANCEL";
		else if ("ok".equalsIgnoreCase(buttons))
			buttons = "buttons: Ext.MessageBox.OK";
		else if (buttons != null) {
			// A colon turns the value into "id:label" pairs separated by commas. For example,
			// "yes:Sim,no:Nao" gives buttons: {yes: true, no: true} and the labels yes: "Sim", no:
			// "Nao". A pair without a colon is dropped, and anything after a second colon is
			// ignored.
			if (buttons.contains(":")) {
				StringBuffer buttonsBuffer     = new StringBuffer("buttons: {");
				StringBuffer buttonsTextBuffer = new StringBuffer();
				boolean      first             = true;
				for (String button : buttons.split(",")) {
					String[] buttonPair = button.split(":");
					if (buttonPair.length >= 2) {
						if (!first) {
							buttonsBuffer.append(", ");
							buttonsTextBuffer.append(", ");
						}
							
						buttonsBuffer.append(buttonPair[0] + ": true");
						buttonsTextBuffer.append(buttonPair[0] + ": \"" + buttonPair[1] + "\"");
						first = false;
					}
				}
				buttonsBuffer.append("}");
				buttons    = buttonsBuffer.toString();
				buttonText = buttonsTextBuffer.toString();
			}
			else
				buttons = "buttons: Ext.Msg." + buttons.trim().toUpperCase();
		}
		
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));

		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(funcName);
		StringBuffer snippet = new StringBuffer();
		snippet.append("function " + funcName + "(param, param2, param3) {\n");
		if (buttonText != null)
			snippet.append("    Ext.Msg.buttonText = {" + buttonText + "};\n");
		snippet.append("    var bodyText = " + text + "\n");
		snippet.append("    if (param != undefined && param.text != undefined) bodyText += '<br/><br/>' + param.text;\n");
		snippet.append("    Ext.Msg.show({\n");
		// Single quotes in the title become &quot; so they cannot end the surrounding
		// single-quoted literal.
		snippet.append("            title: '" + title.replaceAll("'", "&quot;") + "',\n");
		snippet.append("            " + buttons + ",\n");
		if (icon != null)
			snippet.append("            icon: " + icon + ",\n");
		if (width!=null) {
			snippet.append("            width: " + width + ",\n");
			snippet.append("            maxwidth: " + width + ",\n");
		}
		snippet.append("            msg: bodyText\n");
		// A blank callback name adds nothing. The leading comma is needed because msg is written
		// without a trailing comma.
		if (execFuncName != null && !"".equals(execFuncName.trim()))
			snippet.append("            ,fn: " + execFuncName + "");	
		snippet.append("            });\n");
		// Returning false lets the function act as an inline event handler that cancels the
		// default action.
		snippet.append("    return false;\n");
		snippet.append("}");
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.HEAD);

		list.add(jsContribution);
		
		return list;
	}
	
	/**
	 * Adds the Ext and FineUploader libraries, a shared gallery template and an on-load script
	 * that creates the uploader. Optional sizing CSS is added as well.
	 */
	@Override
	public List<IDocumentContribution> getMultipleFileUpload(final IDIF2TagExecutionContext tag, MultipleFileUploadDefinition multiFileUploadDefinition, WebUIModeDescriptor uiModeDescriptor) {
		List<IDocumentContribution> list = getExtCSSContributions();
		Map<String, String>         messages = AbstractDIFTag.getTagMessages(AjaxRequest.class, tag.getLanguage());
		final ITagExecutionContext  componentTag = tag;
		
		list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
		list.addAll(getExtCSSContributions());
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.FineUploader, tag.getWebUIModeDescriptor()));
		
		//Make qq-template-gallery
		list.add(new IDocumentContribution() {

			@Override
			public String getContributionSource() {
				StringBuffer buf = new StringBuffer();
				buf.append("<script type=\"text/template\" id=\"qq-template\">\n");
				buf.append("    <div class=\"qq-uploader-selector qq-uploader qq-gallery\" qq-drop-area-text=\"" + componentTag.getTagMessage("dropFilesHere") + "\">\n");
				buf.append("        <div class=\"qq-total-progress-bar-container-selector qq-total-progress-bar-container\">\n");
				buf.append("            <div role=\"progressbar\" aria-valuenow=\"0\" aria-valuemin=\"0\" aria-valuemax=\"100\" class=\"qq-total-progress-bar-selector qq-progress-bar qq-total-progress-bar\"></div>\n");
				buf.append("        </div>\n");
				buf.append("        <div class=\"qq-upload-drop-area-selector qq-upload-drop-area\" qq-hide-dropzone>\n");
				buf.append("            <span class=\"qq-upload-drop-area-text-selector\"></span>\n");
				buf.append("        </div>\n");
				buf.append("        <div class=\"qq-upload-button-selector qq-upload-button\">\n");
				buf.append("            <div>" + componentTag.getTagMessage("uploadAFile") + "</div>\n");
				buf.append("        </div>\n");
				buf.append("        <span class=\"qq-drop-processing-selector qq-drop-processing\">\n");
				buf.append("            <span>" + componentTag.getTagMessage("processingDropedFiles") + "</span>\n");
				buf.append("            <span class=\"qq-drop-processing-spinner-selector qq-drop-processing-spinner\"></span>\n");
				buf.append("        </span>\n");
				buf.append("        <ul class=\"qq-upload-list-selector qq-upload-list\" role=\"region\" aria-live=\"polite\" aria-relevant=\"additions removals\">\n");
				buf.append("            <li>\n");
				buf.append("                <span role=\"status\" class=\"qq-upload-status-text-selector qq-upload-status-text\"></span>\n");
				buf.append("                <div class=\"qq-progress-bar-container-selector qq-progress-bar-container\">\n");
				buf.append("                    <div role=\"progressbar\" aria-valuenow=\"0\" aria-valuemin=\"0\" aria-valuemax=\"100\" class=\"qq-progress-bar-selector qq-progress-bar\"></div>\n");
				buf.append("                </div>\n");
				buf.append("                <span class=\"qq-upload-spinner-selector qq-upload-spinner\"></span>\n");
				buf.append("                <div class=\"qq-thumbnail-wrapper\">\n");
				buf.append("                    <img class=\"qq-thumbnail-selector\" qq-max-size=\"120\" qq-server-scale>\n");
				buf.append("                </div>\n");
				buf.append("                <button type=\"button\" class=\"qq-upload-cancel-selector qq-upload-cancel\">X</button>\n");
				buf.append("                <button type=\"button\" class=\"qq-upload-retry-selector qq-upload-retry\">\n");
				buf.append("                    <span class=\"qq-btn qq-retry-icon\" aria-label=\"Retry\"></span>\n");
				buf.append("                    " + componentTag.getTagMessage("retry") + "\n");
				buf.append("                </button>\n");
				buf.append("\n");
				buf.append("                <div class=\"qq-file-info\">\n");
				buf.append("                    <div class=\"qq-file-name\">\n");
				buf.append("                        <span class=\"qq-upload-file-selector qq-upload-file\"></span>\n");
				buf.append("                        <span class=\"qq-edit-filename-icon-selector qq-btn qq-edit-filename-icon\" aria-label=\"" + componentTag.getTagMessage("editFileName") + "\"></span>\n");
				buf.append("                    </div>\n");
				buf.append("                    <input class=\"qq-edit-filename-selector qq-edit-filename\" tabindex=\"0\" type=\"text\">\n");
				buf.append("                    <span class=\"qq-upload-size-selector qq-upload-size\"></span>\n");
				buf.append("                    <button type=\"button\" class=\"qq-btn qq-upload-delete-selector qq-upload-delete\">\n");
				buf.append("                        <span class=\"qq-btn qq-delete-icon\" aria-label=\"" +  componentTag.getTagMessage("delete") + "\"></span>\n");
				buf.append("                    </button>\n");
				buf.append("                    <button type=\"button\" class=\"qq-btn qq-upload-pause-selector qq-upload-pause\">\n");
				buf.append("                        <span class=\"qq-btn qq-pause-icon\" aria-label=\"" + componentTag.getTagMessage("pause") + "\"></span>\n");
				buf.append("                    </button>\n");
				buf.append("                    <button type=\"button\" class=\"qq-btn qq-upload-continue-selector qq-upload-continue\">\n");
				buf.append("                        <span class=\"qq-btn qq-continue-icon\" aria-label=\"" + componentTag.getTagMessage("continue") + "\"></span>\n");
				buf.append("                    </button>\n");
				buf.append("                </div>\n");
				buf.append("            </li>\n");
				buf.append("        </ul>\n");
				buf.append("\n");				
				buf.append("        <dialog class=\"qq-alert-dialog-selector\">\n");
				buf.append("            <div class=\"qq-dialog-message-selector\"></div>\n");
				buf.append("            <div class=\"qq-dialog-buttons\">\n");
				buf.append("                <button type=\"button\" class=\"qq-cancel-button-selector\">"+ componentTag.getTagMessage("close") +"</button>\n");
				buf.append("            </div>\n");
				buf.append("        </dialog>\n");	
				buf.append("\n");							
				buf.append("        <dialog class=\"qq-confirm-dialog-selector\">\n");
				buf.append("            <div class=\"qq-dialog-message-selector\"></div>\n");
				buf.append("            <div class=\"qq-dialog-buttons\">\n");
				buf.append("                <button type=\"button\" class=\"qq-cancel-button-selector\">"+ componentTag.getTagMessage("no") +"</button>\n");
				buf.append("                <button type=\"button\" class=\"qq-ok-button-selector\">"+ componentTag.getTagMessage("yes") +"</button>\n");
				buf.append("            </div>\n");
				buf.append("        </dialog>\n");
				buf.append("\n");
				buf.append("        <dialog class=\"qq-prompt-dialog-selector\">\n");
				buf.append("            <div class=\"qq-dialog-message-selector\"></div>\n");
				buf.append("            <input type=\"text\">\n");
				buf.append("            <div class=\"qq-dialog-buttons\">\n");
				buf.append("                <button type=\"button\" class=\"qq-cancel-button-selector\">"+ componentTag.getTagMessage("cancel") +"</button>\n");
				buf.append("                <button type=\"button\" class=\"qq-ok-button-selector\">"+ componentTag.getTagMessage("ok") +"</button>\n");
				buf.append("            </div>\n");
				buf.append("        </dialog>\n");
				buf.append("    </div>\n");
				buf.append("</script>\n");

				return buf.toString();
			}

			@Override
			public DocumentContributionType getType() {
				return DocumentContributionType.META_TAG;
			}

			@Override
			public String getUniqueID() {
				return "FineUploader:template";
			}

			@Override
			public boolean isUnique() {
				return true;
			}
			
		});
		
		//make params
		StringBuffer params = new StringBuffer();					
		// The params block is written only when parameters exist. It ends in a comma because an
		// endpoint always follows it. The same text is reused for both request and deleteFile.
		if(multiFileUploadDefinition.getRequestDefinition().getParameters().size() > 0) {
			boolean first = true;
			params.append("        params: {\n");
			for(RequestParameterDefinition param : multiFileUploadDefinition.getRequestDefinition().getParameters()) {
				if(!first) {
					params.append(",\n");
				}
				else {
					first = false;
				}
				String value = param.getParameterValue();
				// LITERAL values are quoted; every other type is inserted as a raw JavaScript
				// expression. For example, id=5 literal gives id: '5', while a non-literal getId()
				// gives id: getId().
				if(RequestParameterType.LITERAL.equals(param.getType()))
					value = "'" + value + "'";
				
				params.append("            " + param.getParameterName() + ": " + value);									
			}
			params.append("\n        },\n");
		}
		
		//error handler javascript
			StringBuffer buf = new StringBuffer();			
			// The function name is built from the request definition id, e.g. "up1" gives
			// up1errorHandlerFunc. The callbacks below refer to it by that name.
			buf.append(multiFileUploadDefinition.getRequestDefinition().getId() + "errorHandlerFunc = function (response) {\n");
			// The error handler is always defined, because onComplete calls it by name. onError is
			// only registered below when a failure action exists.
			if(multiFileUploadDefinition.getRequestDefinition().getFailureAction() == null) {
				buf.append("    Ext.MessageBox.show({title: '" + messages.get("resultDialogTitleFail") + "', msg: '" + messages.get("executionFailure") + "<br /><br /><span class=\"bold\">' + response.message + '</span>', icon: Ext.MessageBox.WARNING, buttons: Ext.MessageBox.OK });\n");
			}
			else {
				// A missing generated failure code becomes an empty line.
				buf.append("    " + StringUtils.nvl(multiFileUploadDefinition.getRequestDefinition().getFailureAction().getJSGeneratedCode(tag),"").trim().replaceAll("\\n", "\\\n") + "\n");
			}
			buf.append("    return false;\n");
			buf.append("}\n");
			
			if(multiFileUploadDefinition.getRequestDefinition().getSuccessAction() != null) {
				// Defined only with a success action. It serves as both onComplete and
				// onDeleteComplete.
				buf.append("        " + multiFileUploadDefinition.getId() + "onComplete = function(id, fileName, response, xhr) {\n");
				// The error handler runs only when success is explicitly false and the response
				// has no difexception.
				buf.append("            if (response != null && response.success != undefined && !response.success && !Ext.isDefined(response.difexception)) \n");		
				buf.append("                " + multiFileUploadDefinition.getRequestDefinition().getId() + "errorHandlerFunc(response);\n");
				buf.append("            \n");
				buf.append("            if (response != null && response.refreshComponentWithID && response.refreshComponentWithContent) {\n");
				// Assigning markup to a textarea's innerHTML and reading back its value decodes
				// HTML entities. The server's escaped content becomes plain markup or script text
				// before it is inserted or evaluated.
				buf.append("                var tmpElem = document.createElement('textarea');\n");
				buf.append("                tmpElem.innerHTML = response.refreshComponentWithContent;\n");
				buf.append("                Ext.get(response.refreshComponentWithID).dom.innerHTML = tmpElem.value;\n");
				buf.append("                Ext.get(response.refreshComponentWithID).dom.className = 'pulse animated animationDuration200ms';\n");
				// The pulse animation class is removed after 500 ms so that a later refresh can
				// trigger it again.
				buf.append("                setTimeout(function(){Ext.get(response.refreshComponentWithID).dom.className = '';},500);\n");
				buf.append("            }\n");
				buf.append("            if (response != null && response.refreshComponentJSCodeToRun) {\n");
				buf.append("                var tmpElem = document.createElement('textarea');\n");
				buf.append("                tmpElem.innerHTML = response.refreshComponentJSCodeToRun;\n");
				buf.append("                eval(tmpElem.value);\n");
				buf.append("            }\n");
				buf.append("            " + multiFileUploadDefinition.getRequestDefinition().getSuccessAction().getJSGeneratedCode(tag) + "\n");
				buf.append("            return false;\n");	
				buf.append("        }\n");
			}
		
		buf.append(multiFileUploadDefinition.getRequestDefinition().getId() + "comp = new qq.FineUploader({\n");
		
		// Uploader debug output follows the UI debug mode.
		if(uiModeDescriptor.isUiDebug()) {
			buf.append("    debug: true,\n");
		}
		
		// Upload and delete requests go to the same AJAX URL, built from the request's event.
		String baseRequestURL = EventExecutionUtils.getAJAXURL(multiFileUploadDefinition.getRequestDefinition().getAjaxEvent(), "files");
		
		if(multiFileUploadDefinition.getRequestDefinition().getSuccessAction() != null || multiFileUploadDefinition.getRequestDefinition().getFailureAction() != null) {
			buf.append("    callbacks: {\n");
			if(multiFileUploadDefinition.getRequestDefinition().getSuccessAction() != null) {			
				buf.append("        onComplete: " + multiFileUploadDefinition.getId() + "onComplete,\n");
				// The comma is written only when onError follows, so the callbacks object keeps no
				// trailing comma.
				buf.append("        onDeleteComplete: " + multiFileUploadDefinition.getId() + "onComplete" + (multiFileUploadDefinition.getRequestDefinition().getFailureAction() != null ? "," : "") + "\n");
			}
			if(multiFileUploadDefinition.getRequestDefinition().getFailureAction() != null) {
				buf.append("        onError: function(id, fileName, errorReason, xhr) {\n");
				buf.append("            " + multiFileUploadDefinition.getRequestDefinition().getId() + "errorHandlerFunc({message:errorReason});\n");
				buf.append("        }\n");
			}
			buf.append("    },\n");
		}
		
		buf.append("    request: {\n");
		//add params
		buf.append(params.toString());
		buf.append("        endpoint: '" + baseRequestURL + "'\n");
		buf.append("    },\n");
		
		//deleteFile
		buf.append("    deleteFile: {\n");
		//add params
		buf.append(params.toString());		
		buf.append("        enabled: true,\n");
		buf.append("        endpoint: '" + baseRequestURL + "'\n");
		buf.append("    },\n");
		
		//resume
		buf.append("    resume: {\n");
		buf.append("        enabled: true\n");
		buf.append("    },\n");
		
		//retry
		buf.append("    retry: {\n");
		buf.append("        showButton: true\n");
		buf.append("    },\n");
		

		//add allowed extensions
		if(StringUtils.isNotBlank(multiFileUploadDefinition.getAllowedFileExtensions())) {
			List<String> extensionList = new ArrayList<String>();
			// Extensions are trimmed, so "pdf, doc" becomes ['pdf','doc'].
			for(String extension : multiFileUploadDefinition.getAllowedFileExtensions().split(",")) {
				extensionList.add(extension.trim());
			}
			buf.append("    validation: {\n");
			buf.append("        allowedExtensions: ['" + CollectionUtils.listToSeparatedString(extensionList, "','") + "']\n");			
			buf.append("    },\n");	
		}	
		
		//add element
		buf.append("    element: document.getElementById(\"" + multiFileUploadDefinition.getRequestDefinition().getId() + "\")\n");
		
		buf.append("})\n");
		
		
		list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, buf.toString()));	
		
		// Only width or height opens this block; a minimum height alone adds no CSS. The block is
		// scoped by the component id, not the request id.
		if(multiFileUploadDefinition.getWidth() != null || multiFileUploadDefinition.getHeight() != null) {
			String cssEntry = "div#" + multiFileUploadDefinition.getId() + " .qq-gallery.qq-uploader {";
			if(multiFileUploadDefinition.getWidth() != null) {
				cssEntry += "width:" + multiFileUploadDefinition.getWidth() + "px;";
			}
			// A minimum height wins over height for min-height, and height also sets max-height.
			// For example, width 300 and height 200 give width:300px;
			// min-height:200px;max-height:200px;.
			if(multiFileUploadDefinition.getMinHeight() != null) {
				cssEntry += " min-height:" +  multiFileUploadDefinition.getMinHeight() + "px;";
			}
			else if(multiFileUploadDefinition.getHeight() != null){
				cssEntry += " min-height:" +  multiFileUploadDefinition.getHeight() + "px;";
			}
			if(multiFileUploadDefinition.getHeight() != null) {			
				cssEntry += "max-height:" + multiFileUploadDefinition.getHeight() + "px;";
			}
			
			cssEntry += "}\n";
			cssEntry += "div#" + multiFileUploadDefinition.getId() + " .qq-gallery.qq-uploader .qq-upload-list {";
			if(multiFileUploadDefinition.getWidth() != null) {
				cssEntry += "width:" + multiFileUploadDefinition.getWidth() + "px;";
			}
			cssEntry += "}\n";		
			
			list.add(new CSSDocumentContribution().addClass(cssEntry));
		}
		
		return list;
	}	
}
