package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.ContentEditorPresentationType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.DateField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.ContentEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputDateDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;

public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

    @Override
	public List<IDocumentContribution> getContentEditor(ContentEditorDefinition definition, AbstractDIFTag tag){
		
		// Collects every call that must run on load. It is added to the list last, after the
		// function definitions, even when it holds no snippet.
		JavaScriptDocumentContribution onLoadJSCallingFunction = new JavaScriptDocumentContribution();
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		//Base libs
		list.addAll(this.getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(this.getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

		//Include CKEDITOR core
		list.addAll(this.getExtLib(ExtDependencyLibs.CKEditor, tag.getWebUIModeDescriptor()));

		// names of the generated functions and of the array that contains all the rich text editor ids
		String CLOSE_EDITOR_JS = "closeEditor";
		String OPEN_EDITOR_JS = "openEditor";
		String IS_RICH_EDITOR_JS = "isRichEditor";
		String EDITOR_ARRAY_JS = "richEditorArray";
		
		//Init rich text editor ids array
  		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(EDITOR_ARRAY_JS);
		StringBuffer scriptDefinition = new StringBuffer();
		scriptDefinition.append("var "+EDITOR_ARRAY_JS+" = [];\n");

		//Function that verifies if the editor id is rich content editor
		scriptDefinition.append("function "+IS_RICH_EDITOR_JS+"(id){\n");
		scriptDefinition.append("   return "+EDITOR_ARRAY_JS+".indexOf(id) >= 0;\n");
		scriptDefinition.append("}\n");
  		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
  		list.add(jsContribution);
   		
   		// Only rich editors are registered, so isRichEditor returns false for plain-text editor
   		// ids.
   		if(definition.getRichMode()){
   			//Push id to rich text editor id list
   			jsContribution = new JavaScriptDocumentContribution();
   			scriptDefinition = new StringBuffer();
   			scriptDefinition.append(EDITOR_ARRAY_JS+".push('"+definition.getElementId()+"');\n");
   			jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
   			list.add(jsContribution);
  		}
   		
		//Include function to the conditional preview id 
		if( !definition.getReadOnly()|| (definition.getReadOnly() && definition.getCollapse())) {
	  		jsContribution = new JavaScriptDocumentContribution(definition.getContentPreviewJSID());
			scriptDefinition = new StringBuffer();
			//Write baseline function 
			scriptDefinition.append("function "+definition.getContentPreviewJSID()+"(id, previewVisible){\n");
			scriptDefinition.append("    var divContainingEditor = Ext.get(id + 'Content');\n");
			//check if content preview visibility is different from visibility state
			scriptDefinition.append("    if(previewVisible != divContainingEditor.isVisible()){\n");
			scriptDefinition.append("       divContainingEditor.setVisibilityMode(Ext.Element.DISPLAY);\n");
			scriptDefinition.append("       divContainingEditor.setVisible(previewVisible);\n");
			//close editor
			scriptDefinition.append("       "+CLOSE_EDITOR_JS+"(id);\n");
			scriptDefinition.append("   }\n");
			scriptDefinition.append("}\n");
			
	  		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
	  		list.add(jsContribution);
		}
		
		if(!definition.getReadOnly()){
			
			if(definition.getRichMode()){
				//Include function creator that builds editor for the current element id 
		  		jsContribution = new JavaScriptDocumentContribution();
				scriptDefinition = new StringBuffer();
				// The id argument is not used; the element id is written into the function body.
				scriptDefinition.append("function "+definition.getElementId()+"Creator(id){\n");
				scriptDefinition.append("   var cke"+definition.getElementId()+" = CKEDITOR.replace( '"+definition.getElementId()+"', {\n");
				scriptDefinition.append("    name: '"+definition.getElementId()+"',\n");
				scriptDefinition.append("    customConfig: 'config.js?v="+HttpUtils.getVersion()+"',\n");
				scriptDefinition.append("    uploadUrl: 'rtfupload?sid="+tag.getDIFSession().getSessionID()+"',\n");
				scriptDefinition.append("    language: '"+definition.getLanguage()+"',\n");
				scriptDefinition.append("    tabindex: "+tag.getTabIndexNumber()+",\n");
				scriptDefinition.append("    on: {\n");
				scriptDefinition.append("        instanceReady: function() {\n");
				scriptDefinition.append("        },\n");
				scriptDefinition.append("    },\n");
				//word count plugin config
				scriptDefinition.append("    wordcount: {\n");
				scriptDefinition.append("        showWordCount: true,\n");
				scriptDefinition.append("        showCharCount: true,\n");
				// A null or non-positive max length emits no maxCharCount, so the word count
				// plugin sets no limit.
				if ((definition.getMaxLength() != null) && (definition.getMaxLength() > 0)){
					scriptDefinition.append("        maxCharCount: "+definition.getMaxLength()+",\n"); 
				}
				scriptDefinition.append("        countSpacesAsChars: true\n");
				scriptDefinition.append("    }\n");
				scriptDefinition.append("   });\n");
				scriptDefinition.append("}\n");
		  		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
		  		list.add(jsContribution);
			}
	  		
	  		//Include function to display content on show html editor
	  		jsContribution = new JavaScriptDocumentContribution(definition.getContentEditorJSID());
			scriptDefinition = new StringBuffer();
			//Write baseline function 
			scriptDefinition.append("function "+definition.getContentEditorJSID()+"(id){\n");
			//Get editor text container element
			scriptDefinition.append("    var contentElement = Ext.get(id);\n");
			scriptDefinition.append("    var isRichMode =  "+IS_RICH_EDITOR_JS+"(id);\n");
			scriptDefinition.append("    if(isRichMode){\n");
			scriptDefinition.append("       if(CKEDITOR.instances[id] == undefined){\n");
			//calls componentCreator function - initiates ckeditor component
			scriptDefinition.append("           eval(id + \"Creator('\" + id + \"');\");\n");
			scriptDefinition.append("       }\n");
			//return html editor component
			scriptDefinition.append("       return CKEDITOR.instances[id];\n");
			scriptDefinition.append("   } else {\n");
			scriptDefinition.append("       closeEditor(id);\n");
			scriptDefinition.append("       return Ext.get(id);\n");
			scriptDefinition.append("   }\n");
			scriptDefinition.append("}\n");
	  		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
	  		list.add(jsContribution);

	  		//Include function to destroy html editor function (closeEditor) 
	  		jsContribution = new JavaScriptDocumentContribution(CLOSE_EDITOR_JS);
			scriptDefinition = new StringBuffer();
			//Write baseline function 
			scriptDefinition.append("function "+CLOSE_EDITOR_JS+"(id, htmlEditorCmp, divContainingEditor){\n");
			// When not collapsed, the preview is shown first. If it was hidden, the preview
			// function calls closeEditor again. In that nested call the preview is already
			// visible, so it doesn't call back a third time.
			if(!definition.getCollapse()){
				scriptDefinition.append("    "+definition.getContentPreviewJSID()+"(id, true);\n");
			}
			scriptDefinition.append("    var isRichMode =  "+IS_RICH_EDITOR_JS+"(id);\n");
			//write editor content on preview content
			scriptDefinition.append("    var divContainingEditor = Ext.get(id + 'Content');\n");
			scriptDefinition.append("    if( isRichMode){\n");
			//Get custom content preview dom
			scriptDefinition.append("       var htmlEditorCmp = "+definition.getContentEditorJSID()+"(id);\n");
			// Rich editors write their HTML into the preview; plain editors write the field value.
			scriptDefinition.append("       divContainingEditor.dom.innerHTML = htmlEditorCmp.getData();\n");
			scriptDefinition.append("    } else {\n");
			scriptDefinition.append("       divContainingEditor.dom.innerHTML = Ext.get(id).getValue();\n");
			scriptDefinition.append("    } \n");
			// set editor content element visibility mode and hide it
			scriptDefinition.append("    var contentElement = Ext.get(id + 'main');\n");
			scriptDefinition.append("    contentElement.setVisibilityMode(Ext.Element.DISPLAY);\n");
			scriptDefinition.append("    contentElement.setVisible(false);\n");
			scriptDefinition.append("}\n");
	  		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
	  		list.add(jsContribution);

	  		
	  		//Include function to display html editor using the text content - openEditor
	  		jsContribution = new JavaScriptDocumentContribution(OPEN_EDITOR_JS);
			scriptDefinition = new StringBuffer();
			//Write baseline function 
			scriptDefinition.append("function "+OPEN_EDITOR_JS+"(id){\n");
			//hide preview editor cmp
			scriptDefinition.append("    "+definition.getContentPreviewJSID()+"(id, false);\n");
			//show editor container
			scriptDefinition.append("    var contentElement = Ext.get(id+'main');\n");
			scriptDefinition.append("    contentElement.setVisibilityMode(Ext.Element.DISPLAY);\n");
			scriptDefinition.append("    contentElement.setVisible(true);\n");
			scriptDefinition.append("    var divContainingEditor = Ext.get(id + 'Content');\n");
			//clear content preview content
			scriptDefinition.append("    divContainingEditor.dom.innerHTML = ''\n");
			scriptDefinition.append("}\n");
	  		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
	  		list.add(jsContribution);
	  		
	  		//Open/Close html editor
	  		jsContribution = new JavaScriptDocumentContribution(definition.getOpenCloseContentEditorJSID());
			scriptDefinition = new StringBuffer();
			//Write baseline function 
			scriptDefinition.append("function "+definition.getOpenCloseContentEditorJSID()+"(id, contentIdentifier){\n");
			scriptDefinition.append("    var isRichMode =  "+IS_RICH_EDITOR_JS+"(id);\n");
			scriptDefinition.append("    if(isRichMode){\n");
			scriptDefinition.append("       /*Initialize component*/\n");
			// Forces the CKEditor instance to exist before toggling, so closeEditor can read
			// getData() from it.
			scriptDefinition.append("       var htmlEditorCmp = "+definition.getContentEditorJSID()+"(id);\n");
			scriptDefinition.append("    }\n");
			scriptDefinition.append("    var element = Ext.get(id+'main');\n");

			// The visibility of <id>main alone decides whether this call closes or opens the
			// editor.
			scriptDefinition.append("    if( element.isVisible()){\n");
			scriptDefinition.append("       "+CLOSE_EDITOR_JS+"(id);\n");
			scriptDefinition.append("    } else {\n");
			scriptDefinition.append("       "+OPEN_EDITOR_JS+"(id);\n");
			scriptDefinition.append("    }\n");
			scriptDefinition.append("}\n");
	  		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
	  		list.add(jsContribution);
	  		
	  		// ID : getContentSaveJSID
	  		// Method that calls saveContent method
	  		jsContribution = new JavaScriptDocumentContribution(definition.getContentSaveJSID());
			scriptDefinition = new StringBuffer();
			//Write baseline function 
			scriptDefinition.append("function "+definition.getContentSaveJSID()+"(id, contentIdentifier,confirmation){\n");
			scriptDefinition.append("    var content = '';\n");
			scriptDefinition.append("    var isRichMode =  "+IS_RICH_EDITOR_JS+"(id);\n");
			scriptDefinition.append("    var htmlEditorCmp = "+definition.getContentEditorJSID()+"(id);\n");
			scriptDefinition.append("    if(isRichMode){\n");
			scriptDefinition.append("       content = htmlEditorCmp.getData();\n");
			scriptDefinition.append("    } else {\n");
			scriptDefinition.append("       content = htmlEditorCmp.getValue();\n");
			scriptDefinition.append("    }\n");
			// Only an explicitly falsy confirmation skips the dialog; omitting the argument asks
			// the user.
			scriptDefinition.append("    if( confirmation == undefined || confirmation ){\n");

			scriptDefinition.append("       Ext.MessageBox.confirm('" + tag.getTagMessage("saveContent") + "', '" + tag.getTagMessage("saveConfirmationMessage") + "', \n");
			scriptDefinition.append("            function(btn){ \n");
			scriptDefinition.append("              if( btn == 'yes' ){\n");
			// Calls the function named by the save Ajax id plus "func"; that name has to match the
			// generated Ajax function.
			scriptDefinition.append("                "+definition.getSaveContentAjaxID()+"func( {content: content, contentID: contentIdentifier},id);\n");
			scriptDefinition.append("              }\n");
			scriptDefinition.append("            });\n");
			scriptDefinition.append("   } else {\n");
			scriptDefinition.append("                "+definition.getSaveContentAjaxID()+"func( {content: content, contentID: contentIdentifier},id);\n");
			scriptDefinition.append("   }\n");
			scriptDefinition.append("}\n");
	  		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
	  		list.add(jsContribution);
	  		
	  		// This default is applied after the scripts above were built, so it affects only later
	  		// readers of the definition, which is changed in place.
	  		if(definition.getRows() == null || definition.getRows() == 0){
	  			definition.setRows(800);
	  		}
	  		scriptDefinition = new StringBuffer();
	  		// Declares extvar_<id> with '-1' on load, for each editable content editor.
	  		scriptDefinition.append("var extvar_" + definition.getElementId() + " = '-1';");
	  		jsContribution = new JavaScriptDocumentContribution();
	  		jsContribution.setScope(ScriptletScope.ON_LOAD);
	  		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
	  		list.add(jsContribution);
	  		
	  		// Collapsed plain-text editors are closed on load, which copies the text into the
	  		// preview and hides <id>main.
	  		if(!definition.getRichMode() && definition.getCollapse()){
	  			onLoadJSCallingFunction.addJavaScriptSnippet(CLOSE_EDITOR_JS + "('" +  definition.getElementId() + "')");
	  		}

	  		if(!definition.getCollapse()){
		  		// Non-collapsed editors open in edit mode only for the EDIT presentation mode; any
		  		// other mode shows the preview.
		  		if(ContentEditorPresentationType.EDIT.toString().equals(definition.getPresentationMode())){
		  			onLoadJSCallingFunction.addJavaScriptSnippet(OPEN_EDITOR_JS + "('" +  definition.getElementId() + "')");
		  		} else {
		  			onLoadJSCallingFunction.addJavaScriptSnippet(definition.getContentPreviewJSID() + "('" +  definition.getElementId() + "', true)");
		  		}
	  		}
	  		
		}
		
		if (definition.getOnChange() != null && !"".equals(definition.getOnChange())) {
			scriptDefinition = new StringBuffer();
            scriptDefinition.append("var " + definition.getElementId() + "toOnChange = " + definition.getContentEditorJSID() + "(\"" + definition.getElementId() + "\");\n");
            scriptDefinition.append(definition.getElementId() + "toOnChange.on('activate', function(){\n");
            scriptDefinition.append("    Ext.fly(this.getDoc()).on('keyup', function(){\n");
            // Only the exact text "this.getValue()" is rewritten. Inside the keyup handler the
            // value is read into compEdit instead.
            String transformOnChange = definition.getOnChange().replace("this.getValue()", "compEdit");
            scriptDefinition.append("    var compEdit = " + definition.getContentEditorJSID() + "(\""+definition.getElementId() + "\").getValue();\n");
            // An editor holding only a line break is passed to the handler as an empty string.
            scriptDefinition.append("    if(compEdit == \"<br>\" || compEdit == \"<br />\"){\n");
            scriptDefinition.append("        compEdit = \"\";\n");
            scriptDefinition.append("    }\n");
            scriptDefinition.append("    " + transformOnChange + "\n");
            scriptDefinition.append("    });\n");
            scriptDefinition.append("});\n");
            onLoadJSCallingFunction.addJavaScriptSnippet(scriptDefinition.toString());
        }

		// Scoped here rather than at creation; snippets may be added in any branch above.
		onLoadJSCallingFunction.setScope(ScriptletScope.ON_LOAD);
		list.add(onLoadJSCallingFunction);
		
		return list;
		
	}
    
    @Override
	public IDocumentContribution getCopyToClipboard(IDIF2TagExecutionContext tag, String copyBtn, String ticketLink) {
		
		StringBuilder b = new StringBuilder();
			b.append("Ext.get('"+copyBtn +"').on('click',function(){\n");
			b.append("    dif.Util.copyToClipboard(Ext.get('"+ticketLink+"').dom);\n");
			b.append("});");
		
		// Binds on load so both the button and the link element are already on the page.
		return new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString());
	}

	@Override
	public List<IDocumentContribution> getDateField(String elementID, String value, String format, int tabIndex, String onChange, IDIF2TagExecutionContext tag) {
		String componentPrefix = "";
		try {
			IParameter<?> parameter = tag.getParameter(tag.getId());
			// These checks are independent and later ones overwrite earlier ones, so with several
			// constraints the order futuredate, pastdate, relativedate, absolutedate decides. With
			// none, the prefix stays empty and plain 'dif.form.DateField' is created.
			if (parameter != null && parameter.getConstraints().containsKey("absolutedate")) {
				componentPrefix = "Absolute";
			}
			if (parameter != null && parameter.getConstraints().containsKey("relativedate")) {
				componentPrefix = "Relative";
			}
			if (parameter != null && parameter.getConstraints().containsKey("pastdate")) {
				componentPrefix = "Past";
			}
			if (parameter != null && parameter.getConstraints().containsKey("futuredate")) {
				componentPrefix = "Future";
			}
		} catch (ParameterException e) {
			// A failed parameter lookup only logs; the field is still rendered with whatever
			// prefix was set before the failure.
			e.printStackTrace();
		}
		// The CSS list is extended in place. The base script is added before the date field and
		// DIF components that build on it.
		List<IDocumentContribution> list = getExtCSSContributions();
		list.addAll(this.getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(this.getExtLib(ExtDependencyLibs.ExtDateField, tag.getWebUIModeDescriptor()));
		list.addAll(this.getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
    	StringBuffer snippet = new StringBuffer();
    	snippet.append("extvar_"+elementID+" = Ext.create('dif.form."+componentPrefix+"DateField', {\n");
    	snippet.append("            tabIndex: "+tabIndex+",\n");
    	// The component gets the _date suffix because the element with the bare id is the render
    	// target. The bare id stays as the submitted field name.
    	snippet.append("            id: '"+elementID+"_date',\n");
    	snippet.append("            name: '"+elementID+"',\n");
    	snippet.append("            cls: 'extDateField',\n");
    	snippet.append("            width: 130,\n");
    	snippet.append("            format: '"+format+"',\n");
    	// A null or empty value sets no initial value, so the emptyText tip is shown.
    	if (!StringUtils.isEmpty(value)) {
    		snippet.append("            value: '"+escapeJavaScriptString(value)+"',\n");    		
    	}
    	snippet.append("            renderTo: '"+elementID+"'\n");
    	snippet.append("            ,emptyText: '" + AbstractDIFTag.getTagMessages(DateField.class, tag.getLanguage()).get("dateTip") + "'\n");
    	snippet.append("        });\n");
    	if (onChange != null && !"".equals(onChange)) {
        	snippet.append("extvar_"+elementID+".on( 'change', function(t, newValue, oldValue, eOpts){"+onChange+"});\n");    		
    	}
    	jsContribution.addJavaScriptSnippet(snippet.toString());
    	jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}

    @Override
    public List<IDocumentContribution> getDateRangeField(InputDateDefinition dateDefinition, IDIF2TagExecutionContext tag) {
        String componentPrefix = "";
        try {
            IParameter<?> parameter = tag.getParameter(tag.getId());
            
            // Same precedence as in getDateField: the last matching constraint wins.
            if (parameter != null && parameter.getConstraints().containsKey("absolutedate")) {
                componentPrefix = "Absolute";
            }
            if (parameter != null && parameter.getConstraints().containsKey("relativedate")) {
                componentPrefix = "Relative";
            }
            if (parameter != null && parameter.getConstraints().containsKey("pastdate")) {
                componentPrefix = "Past";
            }
            if (parameter != null && parameter.getConstraints().containsKey("futuredate")) {
                componentPrefix = "Future";
            }
        } catch (ParameterException e) {
            e.printStackTrace();
        }
        List<IDocumentContribution> list = getExtCSSContributions();
        list.addAll(this.getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
        list.addAll(this.getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
        list.addAll(this.getExtLib(ExtDependencyLibs.DateRangePicker, tag.getWebUIModeDescriptor()));
        
        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        StringBuffer snippet = new StringBuffer();
        
        snippet.append("extvar_" + dateDefinition.getId() + " = Ext.create('dif.form."+componentPrefix+"DateRangeField', {\n");
        snippet.append("            tabIndex: " + dateDefinition.getTabIndex() + ",\n");
        snippet.append("            id: '" + dateDefinition.getId() + "_date',\n");
        snippet.append("            startId: '" + dateDefinition.getId() + "',\n");
        try {
            
            // Values are parsed and formatted again through DateUtils. Unlike the prefix lookup
            // above, a parse or parameter failure aborts rendering of the whole field.
            Date startValue = DateUtils.stringToSimpleDate(tag.getParameterValueAsString(dateDefinition.getId()));
            Date endValue = DateUtils.stringToSimpleDate(tag.getParameterValueAsString(dateDefinition.getDateEndId()));
            if (startValue != null)
                snippet.append("            startDate: '" + DateUtils.simpleDateToString(startValue) + "',\n");
            if (endValue != null)
                snippet.append("            endDate: '" + DateUtils.simpleDateToString(endValue) + "',\n");
        } catch (ParseException | ParameterException e) {
            throw new RuntimeException(e);
        }
        if (StringUtils.isNotBlank(dateDefinition.getDateEndId())) {
            snippet.append("            endId: '" + dateDefinition.getDateEndId() + "',\n");
        }
        if (dateDefinition.isSingleDate()) {
            snippet.append("            singleDate: true,\n");
        }
        if (dateDefinition.isTimePicker()) {
            snippet.append("            withTime: true,\n");
        }
        if (dateDefinition.isShowFixedRanges()) {
            snippet.append("            singleFixedRanges: true,\n");
            // A custom range is only offered together with the fixed ranges.
            if (dateDefinition.isShowCustomRange())
                snippet.append("            singleCustomRange: true,\n");
        }
        if (dateDefinition.isRenderDialogWithNoInput()) {
            // autoShow is only emitted when the picker is rendered without an input, into the
            // element with id <id>_container.
            if (dateDefinition.isAutoShow())
                snippet.append("            autoShow: true,\n");
            snippet.append("            renderOnPageElementWithId: '" + dateDefinition.getId() + "_container',\n");
        }
        if (!StringUtils.isEmpty(dateDefinition.getValue())) {
            snippet.append("            value: '" + escapeJavaScriptString(dateDefinition.getValue()) + "',\n");
        }
        snippet.append("        });\n");
        if (dateDefinition.getOnChange() != null && !"".equals(dateDefinition.getOnChange())) {
            snippet.append("extvar_" + dateDefinition.getId() + ".on( 'change', function(t, newValue, oldValue, eOpts){" + dateDefinition.getOnChange() + "});\n");
        }
        jsContribution.addJavaScriptSnippet(snippet.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);
        return list;
    }
    
	@Override
    public List<IDocumentContribution> getDialog(ITagExecutionContext tag, String elementID, String showFuncName, String dialogTitle) {
    	WindowDefinition windowDef = new WindowDefinition();
    	windowDef.setTitle(dialogTitle);
    	// Dialogs are always modal, 650 wide and have a single ok button. showFuncName becomes the
    	// name of the JavaScript function that creates the window.
    	windowDef.setWidth(650);
    	windowDef.setContentElementID(elementID);
    	windowDef.setModal(true);
    	windowDef.setWindowCreatorJSFunctionName(showFuncName);
    	windowDef.setButtons("ok");
    	return getWindow(tag, windowDef);
	}

    private static String escapeJavaScriptString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
