package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.ComboField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Panel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Builds form and stage markup for JSP tags. Scripts and CSS go into the tag's contributions, not
 * into the returned markup.
 */
public class WebUIHTMLGeneratorImpl
			 implements IWebUIHTMLGenerator {

	/**
	 * Rich clients get a container div plus an autocomplete script contribution. Other clients get
	 * a plain select with inline options. The combo definition is changed along the way (width,
	 * AJAX event, value, events, component IDs).
	 */
	@Override
	public StringBuffer getCombo(IDIF2TagExecutionContext contextTag, 
			                     IFormComponent formComponent, 
								 InputComboDefinition comboDefinition,
								 Boolean forceContainer) throws ConfigurationException {
		
		StringBuffer result = new StringBuffer();
		
		String  classes                  = "";
		boolean editListButtonPresent    = !comboDefinition.isReadonly() && StringUtils.isNotBlank(comboDefinition.getEditListOfValueWithID());
		
		
		if (StringUtils.isNotBlank(comboDefinition.getCssClass())) {
			classes += comboDefinition.getCssClass() + " ";
		}
		// The regex has no DOTALL flag, so it works line by line. On each line it removes
		// everything from the first "<option" to the last "</option>". What is left is extra
		// content shown beside the field.
		String innerComponentContent = StringUtils.removeEmptyLines(comboDefinition.getInnerComponentContent().replaceAll("<option.*</option>", "" ) );

		//Change to DIFCombo field
		if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
			String   comboDescValue          = null;
			Integer  recordsPerPageInteger   = null;
			
			// Get the size of records per page
			if (comboDefinition.getOptionsperpage()!=null)
				recordsPerPageInteger   = Integer.parseInt(comboDefinition.getOptionsperpage());
			
			/* Case there are AJAX events */
			if (comboDefinition.getAjaxEvent()!=null) {
				if (editListButtonPresent) {
					// Leaves 80px for the edit button, so a width of "300" becomes "220". A null
					// width stays null.
					comboDefinition.setWidth(comboDefinition.getWidth() == null ? null : Integer.toString(Integer.parseInt(comboDefinition.getWidth()) - 80));
				}
				
				/* Confirm that the stage is included */
				if (!comboDefinition.getAjaxEvent().contains(":"))
					comboDefinition.setAjaxEvent(contextTag.getStageInstance().getID()+":"+comboDefinition.getAjaxEvent());
				
				IStageInstance tempStage = contextTag.getStageInstance(); 
				// Master combo values become request parameters before the event runs, so the
				// dependent list is filtered by them.
				for (InputComboDefinition master : comboDefinition.getMasterCombos()) {
					tempStage.getContext().getRequest().addParameter(master.getConnectByField(), master.getValue());
				}
				
				// An empty value or a multi-select combo skips the description lookup and shows an
				// empty description.
				if (!"".equals(comboDefinition.getValue())
					&& ! comboDefinition.isMultiSelect()) {
					// The AJAX event call may swap the tag's response. It is saved here and
					// restored below so the page keeps using its own response.
					IDIFResponse originalDIFResponse = contextTag.getDIFResponse();

					IJSONResponseComboBox response = (IJSONResponseComboBox) EventExecutionUtils.getAJAXResponse(contextTag, comboDefinition.getAjaxEvent());

					/* Reset the DIFResponse */
					contextTag.setDIFResponse(originalDIFResponse);
					
					if (response==null)
						comboDescValue = "";
					else
					{
						comboDescValue = response.getDescValueForID(contextTag.getStageInstance().getContext(), comboDefinition.getValue() );
						// A value missing from the list is cleared, so the combo never shows an ID
						// with no description.
						if (comboDescValue==null)
							comboDefinition.setValue(null);
					}
				}
				else
				{
					comboDescValue = ""; 
				}
				
			}

			if (editListButtonPresent) {
				comboDefinition.addEventToList("render", "function(me){me.getEl().addCls('withEdit');}");
			} 
			if (contextTag.getLegacyComboBoxes())
			{
				contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl().getAutocomplete( 
						contextTag, comboDefinition, comboDescValue, recordsPerPageInteger,
						(String) AbstractDIFTag.getTagMessages( ComboField.class, contextTag.getLanguage() ).get( "nullValueSelect" ), true)
				);
			}
			else
			{
				// The new multi-select widget uses this hidden input as the form field, with the
				// combo's own id and name.
				if (comboDefinition.isMultiSelect())
					result.append("<input type=\"hidden\" id=\""+comboDefinition.getId()+"\" name=\""+comboDefinition.getId()+"\"/>\n");
				contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl().getAutocompleteNew( 
						contextTag, comboDefinition, comboDescValue, recordsPerPageInteger, null,true)
				);
			}
			
			comboDefinition.addExtComponentId(comboDefinition.getId()+"comp");
			
			String cssClass = "";
			// The field floats left when something is rendered beside it: a help item, a rich
			// parent input, or extra content.
			if (comboDefinition.getHelpItemId() != null ||
					(comboDefinition.isInsideInputField() && comboDefinition.getParentInput().getInputType().isRichInput())|| 
					(innerComponentContent != null && !"".equals(innerComponentContent)))
				cssClass += "floatLeft";
			if (comboDefinition.getGroupLabel())
				cssClass += " mainindentInputs";
			if (editListButtonPresent) {
				cssClass += " comboWithEdit";
			}
			if (!"".equals(cssClass))
				cssClass = " class=\""+cssClass+"\"";

			
			if (!"".equals(comboDefinition.getInnerComponentContent()))	{
				result.append("<div>");
			}
			result.append("<div"+cssClass+">");
		}
		else
		{
			// The larger of width and list width wins. With width "200" and list width 250 this
			// gives class "width250" with rule ".width250 { width: 250px }". A size of 0 adds no
			// class.
			int size = 0;
			if (comboDefinition.getWidth()!=null) {
				size=Integer.parseInt(comboDefinition.getWidth());
			}
			if (comboDefinition.getListWidth()!=null && comboDefinition.getListWidth()>size) {
				size=comboDefinition.getListWidth();
			}				
			if (size>0) {
				String className = "width"+size;
				CSSDocumentContribution contrib = new CSSDocumentContribution(className);
				contrib.addClass("."+className+" { width: "+size+"px }");
				contextTag.getContributions().addContribution(contrib);
				classes += " "+className;
			}
			
			if (comboDefinition.getGroupLabel())
				classes += " mainindentInputs";
			
		}
		if (!"".equals(classes))
			classes = " class=\""+classes+"\"";
		
		/* Start prepare the TAG */
		if (contextTag.getUILevel() == UILevel.RICH_CLIENT)
		{
			// On rich clients no options are written here; the contributed autocomplete script
			// supplies the list.
			result.append("<div id=\""+comboDefinition.getId()+"Div\">\n");
		}
		else
		{
			result.append(
					"<select name=\""+comboDefinition.getId()+"\" id=\""+comboDefinition.getId()+(contextTag.getUILevel() == UILevel.RICH_CLIENT ? "Div" : "")+"\"" + 
							(comboDefinition.isNoTabIndex() ? "" : " tabindex=\"" + comboDefinition.getTabIndex() + "\"") +
							classes +
							">\n" );
			
			// The first option always has an empty value. Its text is emptyText, or the localized
			// "nullValueSelect" message when emptyText is null.
			result.append("  <option value=\"\">"+(comboDefinition.getEmptyText()!=null?comboDefinition.getEmptyText():(String) AbstractDIFTag.getTagMessages( ComboField.class, contextTag.getLanguage() ).get( "nullValueSelect" ))+"</option>\n");
		}
		if (comboDefinition.getOptions() == null) {
			if (comboDefinition.getAjaxEvent() == null &&
					comboDefinition.getInnerComponentContent() != null ) {
				// With nothing left after stripping options, the whole inner content (the options)
				// is written. Otherwise only the part before the extra content is written, and the
				// extra content goes to the layout separately.
				if("".equals(innerComponentContent))
					result.append(comboDefinition.getInnerComponentContent());
				else 
					result.append( StringUtils.left(comboDefinition.getInnerComponentContent(),
							comboDefinition.getInnerComponentContent().indexOf(innerComponentContent)));
			} else if (comboDefinition.getAjaxEvent() != null && contextTag.getUILevel() != UILevel.RICH_CLIENT) {
				// Without a client script, options for an AJAX combo must be built on the server.
				result.append(convertJSONresponseToOptions(contextTag, comboDefinition));
			}
		}
		else if (contextTag.getUILevel() != UILevel.RICH_CLIENT) {
			for ( Option<?> option : comboDefinition.getOptions() ) {
				String selected = "";
				// An option is marked selected when its key equals the combo value.
				if ( comboDefinition.getValue().equals( option.getKey() ) ) {
					selected = " selected";
				}
				// Keys and labels are escaped because they are written into attribute and element
				// text.
				result.append("  <option value=\""+escapeHTML(option.getKey())+"\"" + selected + ">"+escapeHTML(option.getValue())+"</option>\n");
			}
		}
		if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
			result.append("</div>");
			if (editListButtonPresent) {
				String editMessage = (String) AbstractDIFTag.getTagMessages( ComboField.class, contextTag.getLanguage()).get( "edit");
				result.append(TagLibUtils.getLink(
						"javascript:return generatedFuncOpenConfiguration('" + comboDefinition.getId() + "','" + comboDefinition.getEditListOfValueWithID() + "'); ", comboDefinition.getId() + "GeneratedLink",
						editMessage, editMessage, "class='smallbuttons editIcon smallbuttonWithInput'", "", true));
				
			}
		} else {
			result.append("</select>");
		}
		if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
			result.append("</div>");
			if (comboDefinition.getInnerComponentContent() != null && !"".equals(comboDefinition.getInnerComponentContent()))
				result.append("</div>");
		}
		else {
			// On non-rich clients the full inner content follows the closing select tag.
			result.append(comboDefinition.getInnerComponentContent());
		}
		
		// Preparing the label
		String tempLabel = comboDefinition.getLabel();
		tempLabel = getHTMLInFormLayoutForLabel(contextTag, comboDefinition, 
				comboDefinition.getId(),
				comboDefinition.getLabelHTML(contextTag, comboDefinition.getId(),tempLabel,comboDefinition.getGroupLabel(), comboDefinition.getLabelWidth(), comboDefinition.getLabelCSSClass()),
				comboDefinition.getTip(),
				comboDefinition.getHelpItemId(), false, null);
		comboDefinition.addHtmlElementId(comboDefinition.getId()+"Label");
		
		
		// Doing the Layout
		result = new StringBuffer(
				this.getHTMLInFormLayoutForField(contextTag, formComponent, comboDefinition, 
											comboDefinition.getTip(),comboDefinition.getHelpItemId(), 
											tempLabel, result.toString(), 
											innerComponentContent,
											comboDefinition.getGroupLabel(),
											false,
											comboDefinition.getId(),
											forceContainer));
		
		// Poll layouts add a spacer paragraph after each combo.
		if ("poll".equals(comboDefinition.getFormContainerLayout())) {
			result.append("<p class=\"marginbottom10\"></p>");
		} 
		
		return result;
	}

	/**
	 * Escapes the five HTML-sensitive characters, so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 * A null value becomes the text "null".
	 */
	private static String escapeHTML(Object value) {
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	

	/**
	 * Returns the placeholder markup for an embedded stage. The refresh function that loads it is
	 * registered as a script contribution.
	 */
	@Override
	public String getComponentStage(PageContext pageContext, AbstractDIFTag tag, ComponentStageDefinition definition) throws JspException {
		
		StringBuffer buffer = new StringBuffer();
		
		String genID = tag.getComponentGeneratedId();
		
		/* Adjust the refreshFunctionID call to have more calls for the same stage */
		if (!definition.hasRefreshFunctionIDCustomized())
		{
			// The counter map lives in the main document tag's scratch pad, so it counts across
			// every tag on the page. The first use of a stage keeps the default refresh ID; later
			// uses get "refresh<stage>_1", "_2", and so on.
			@SuppressWarnings("unchecked")
			Map<String, Long > idMap = (Map<String, Long >) tag.getMainDocumentTag().getScratchPad().get("componentStageIdCounter");
			if (idMap==null)
			{
				idMap = new HashMap<String, Long>();
				tag.getMainDocumentTag().getScratchPad().put("componentStageIdCounter", idMap);
			}
			Long counter = idMap.get(definition.getStageID());
			if (counter==null)
				counter=0L;
			else
				counter++;
			idMap.put(definition.getStageID(), counter);
			
			if (counter>0)
				definition.setRefreshFunctionID("refresh"+definition.getStageID()+"_"+counter.toString());
		}
		
		// The session unique ID is always appended. Null parameters give a string starting with
		// "&".
		String params = definition.getParameters();
		
		/* Add also the page uniqueID */
		params = StringUtils.nvl(params,"") + "&" +  "sessionpersistentstagestorageareauniqueid" + "=" + tag.getStageInstance().getContext().getSessionPersistentStageStorageArea().getSessionUniqueID();
		
		/* Include DIV (with id=definition.getStageID()+"InnerStage") OR everything inside IFrame */
		if (definition.isRenderImmediate() && !definition.isIframe()) {
			// The stage is rendered into the page now rather than loaded later by script.
			TagLibUtils.includeStage(tag, pageContext, definition.getStageID(), params);
		} else {
			if(definition.isIframe()){
				
				String style = definition.getMinHeight() == null ? "" : "style=\"min-height: " + definition.getMinHeight().toString() + "px;\""; 
				
				// Stays hidden until the refresh function first sets a URL.
				buffer.append("<div id=\"iframeDiv"+genID+"\" style=\"display:none;\" class=\"dialogIFrame\">");
				buffer.append("<iframe id=\"" + genID + "InnerStageIFrame\"" + style + " onload=\"onload" + genID + "(this);\">" +
						  "</iframe></div>");

				StringBuilder js = new StringBuilder();
				// Resizes the iframe to its content. The flag on the inner body binds the
				// ResizeObserver only once per loaded document.
				js.append("function onload" + genID + "() {\n");
				js.append("    dif.ui.Util.setIframeHeightToInnerContentSize('" + genID + "InnerStageIFrame',150);\n");
				
				/* Add a ResizeObserver to the content of the iframe to change the iframe size */
				js.append("    var iFrameVar = Ext.get('" + genID + "InnerStageIFrame');\n");
				js.append("    var innerBody = iFrameVar.dom.contentWindow.document.body;\n");
				js.append("    if (Ext.isEmpty(innerBody.__parentResizeBinded)){\n");
				js.append("        innerBody.__parentResizeBinded = true;\n");
				js.append("        new ResizeObserver(onload"+genID+").observe(innerBody);\n");
				js.append("    }\n");
				js.append("}\n");
				
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.HEAD, js.toString()));

				// refresh on browser resize so that iframe also takes correct height
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.HEAD, "Ext.EventManager.onWindowResize(onload" + genID + ");"));
				
			} else {
				buffer.append("<div id=\""+definition.getStageID()+"InnerStage\"></div>");
			}
		}
		
		
		// Add the definition of the refreshFunction
		StringBuffer actionBuffer;
		if (definition.isIframe()) {
			actionBuffer = new StringBuffer();
			actionBuffer.append( "    "+definition.getRefreshFunctionID()+" = function(params, callback) {\n");
			actionBuffer.append( "    params = params || {};\n");
			actionBuffer.append( "    var i = Ext.get('" + genID + "InnerStageIFrame').dom;\n");
			// Blanks the iframe before the new URL loads, so stale content is not shown meanwhile.
			actionBuffer.append( "    i.contentWindow.location.replace('about:blank');\n");
			actionBuffer.append( "    i.contentWindow.document.open();\n");
			actionBuffer.append( "    i.contentWindow.document.write('');\n");
			actionBuffer.append( "    i.contentWindow.document.close();\n");

			try {
				actionBuffer.append( "    var url = '" + HttpUtils.getBaseURL() + "page?stage=" + definition.getStageID() + "&popup_mode=true&" + StringUtils.nvl(params,"") + "&' + Ext.Object.toQueryString(params);\n");
			} catch (InternalFrameworkException e) {
				// A base URL failure surfaces as a JspException from the tag.
				throw new JspException(e);
			}
			actionBuffer.append( "    i.src = url;\n");
			actionBuffer.append( "    var i = Ext.get('iframeDiv"+genID+"').dom.style.display = '';\n");
			actionBuffer.append( "}\n");
			if (definition.isRenderImmediate()) { 
				// With immediate rendering, the iframe loads as soon as the page loads.
				actionBuffer.append(definition.getRefreshFunctionID()+"();\n");
			} 
			// Inside a panel, the first activation loads the stage and later activations only
			// resize the iframe.
			Panel parentPanel = (Panel) tag.findAncestorWithClass(Panel.class);
			if (parentPanel!=null) {
				StringBuilder js = new StringBuilder();
				js.append("function onActivate" + genID + "(panel) {\n");
				js.append("  if (Ext.isEmpty(panel.asBeenActivated)) {\n");
				js.append("    "+definition.getRefreshFunctionID()+"();\n");
				js.append("    panel.asBeenActivated = true;\n");
				js.append("  } else {\n");
				js.append("    onload" + genID + "();\n");
				js.append("  }\n");
				js.append("}\n");
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, js.toString()));

				// refresh on panel activate so that selecting the iframe panel resets it's state
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "Ext.getCmp('" + parentPanel.getId() + "').on('activate',onActivate" + genID + ");", 3000)
				);
			}
		}
		else {
			actionBuffer = new StringBuffer();
			actionBuffer.append( "    "+definition.getRefreshFunctionID()+" = function(params, callback) {\n");
			actionBuffer.append( "    params = params || {};\n");
			
			// Add the scriptlets which are included in the page (to known which to execute)
			actionBuffer.append( "    params.pageScriptsIDs = dif.ui.Util.getImportedIDs();\n");

			// The mask option picks the connection class; the request itself is the same either
			// way.
			if (definition.isShowMask())
				actionBuffer.append( "    conn = new dif.ajax.Connection();\n");
			else
				actionBuffer.append( "    conn = new Ext.data.Connection();\n");
			actionBuffer.append( "    conn.request({\n");
			actionBuffer.append( "        url: 'page?stage="+definition.getStageID()+"&"+StringUtils.nvl(params,"")+"',\n");
			actionBuffer.append( "        params: params,\n");
			actionBuffer.append( "        success: function (responseObject) {\n");
			actionBuffer.append( "            Ext.getDom('"+definition.getStageID()+"InnerStage').innerHTML = responseObject.responseText;\n");
			
			// Script tags set through innerHTML do not execute, so their bodies are extracted and
			// evaluated by hand.
			actionBuffer.append( "            scriptletMatches = responseObject.responseText.match(/<(script)[^>]*>([\\w\\W\\s]*?)<\\/\\1>/ig);\n");
			actionBuffer.append( "            if (scriptletMatches != null) {\n");
			actionBuffer.append( "                for (i=0;i<scriptletMatches.length;i++) {\n");
			actionBuffer.append( "                  script = scriptletMatches[i].replace(/<[\\/]{0,1}(script)[^><]*>/ig,'');\n");
			actionBuffer.append( "                  eval(script);\n");
			actionBuffer.append( "                }\n");
			actionBuffer.append( "            }\n");
			actionBuffer.append( "            if (callback)\n");
			actionBuffer.append( "              callback();\n");

			actionBuffer.append( "        }\n");
			actionBuffer.append( "    });\n");
			actionBuffer.append( "}\n");
		}
		tag.getContributions().addContribution( new JavaScriptDocumentContribution( ScriptletScope.ON_LOAD, actionBuffer.toString() ) );
		// Declares refresh<stageID> as a page-level variable in the head, before the on-load
		// scripts run.
		tag.getContributions().addContribution( new JavaScriptDocumentContribution( ScriptletScope.HEAD, "var refresh"+definition.getStageID()+";"));
		return buffer.toString();
	}
	
}
