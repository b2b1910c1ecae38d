/*
 * Describes a multi-line text input (memo) for a form tag and renders it either as a plain
 * textarea, as a rich HTML editor, or, when a LanguageMode is set, as a CodeMirror code editor.
 * The framework fills the fields through the setters, calls initializeValueField to prepare the
 * value, and then calls generateSpecificHTMLAfterContent. That method queues the script and
 * stylesheet contributions each mode needs on the parent tag, builds the markup through the shared
 * HTML generator, and adds the on-change and parameter-rule scripts. getInputType reports MEMO or
 * CODEMIRROR from whether languageMode is null.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.LanguageMode;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;

public class InputMemoDefinition extends AbstractInputDefinition implements
		IRitchTextInput {

	/**
	 * When true and a LanguageMode is set, the CodeMirror init script calls format() on the editor
	 * right after creating it.
	 */
	private boolean autoFormatOnLoad = false;
	private Integer cols;
	/**
	 * The enable* flags are nullable Booleans and the getters return them unchanged, so null stays
	 * distinct from false for callers.
	 */
	private Boolean enableAlignments;
	private Boolean enableColors;
	private Boolean enableFont;
	private Boolean enableFontSize;
	private Boolean enableFormat;
	private Boolean enableLinks;
	private Boolean enableLists;
	private Boolean enableSourceEdit;

	private LanguageMode languageMode;
	private Integer maxLength;
	
	/**
	 * Fixed value that getMemoFieldJSID always returns; it has no setter.
	 */
	private final String memoFieldJSID = "getMemoFieldEditor";
	
	private String placeHolder;
	private String postInitializationJS;

	private boolean readonly = false;
	/**
	 * Defaults to true, so the CodeMirror init function runs in the onload script unless this is
	 * turned off.
	 */
	private boolean renderImmediate = true;

	private Boolean resizable;

	private boolean richMode;

	private Integer rows;
	private Integer width;

	public InputMemoDefinition(IFormDefinition formDefinition) {

		super(formDefinition);

	}

	@Override
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

		// Rule trigger scripts are emitted only when neither this input nor its form is read-only,
		// and the same test guards the rule action script at the end.
		if (!isReadonly() && !form.isReadonly()) {

			generateParameterRuleDependentTriggerJS(parentTag, getParameter(), getId(), getInputType());

		}

		if (isRichMode()) {
						
			//	Catch events on HTML iFrame and resend them to ExtJS
			
			if (UILevel.RICH_CLIENT.equals(parentTag.getUILevel()) && !isReadonly() && !form.isReadonly()) {
				// Once the rich editor component "<id>_2" activates, every keyup inside its iframe
				// document copies the editor's value into the "<id>Hidden" element.
				String postInitJS = 
					"Ext.getCmp('" + getId() + "_2')." +
					"on('activate',function(){" +
					"Ext.fly(this.getDoc())"+
					".on('keyup',function(){" +				
					"Ext.get('" + getId() + "Hidden').dom.value = Ext.getCmp('"+ getId() + "_2').getValue();});" +
					"});";
				// This is stored before getInputMemo below receives this definition.
				setPostInitializationJS(postInitJS);
			}

		} else {
			
			// If there is a LanguageMode, we configure the component to use the client library CodeMirror
			
			if (getLanguageMode() != null) {
				
				// The cast throws ClassCastException if the configured JavaScript API
				// implementation is not an AbstractWebUIJavascriptExtImpl.
				AbstractWebUIJavascriptExtImpl extAPI = (AbstractWebUIJavascriptExtImpl) parentTag.getWebUIJavascriptAPI().getAPIImpl();			
				List<IDocumentContribution> list      = new ArrayList<IDocumentContribution>();
				
				list.addAll(
					extAPI.getExtLib(
						ExtDependencyLibs.CodeMirror, 
						parentTag.getWebUIModeDescriptor()
					)
				);
				
				// The language mode's toString keys each contribution, and every resource path
				// gets "?v=" plus HttpUtils.getVersion() appended.
				list.add(
					new JavaScriptDocumentContribution(
						"codeMirror" + getLanguageMode().toString(), 
						getLanguageMode().getJsLibPath() + "?v=" + HttpUtils.getVersion()
					)
				);
				    
				list.add(
					new JavaScriptDocumentContribution(
						"codeMirrorAnyHint", 
						"js/codemirror/addon/hint/anyword-hint.js" + "?v=" + HttpUtils.getVersion()
					)
				);
				
			    // The hint script and the stylesheet are added only when the language mode
			    // supplies a non-blank path for them.
			    if (StringUtils.isNotBlank(getLanguageMode().getJsHintPath())) {
			    	
					list.add(
						new JavaScriptDocumentContribution(
							"codeMirror" + getLanguageMode().toString() + "Hint", 
							getLanguageMode().getJsHintPath() + "?v=" + HttpUtils.getVersion()
						)
					);
					
			    }			    
			    
			    if (StringUtils.isNotBlank(getLanguageMode().getCssFilePath())) {
			    	
					list.add(
						new CSSDocumentContribution(
							"codeMirror" + getLanguageMode().toString() + "CSS", 
							getLanguageMode().getCssFilePath() + "?v=" + HttpUtils.getVersion()
						)
					);
					
			    }			    
			    		    			    
			    parentTag.getContributions().addContributions(list);	
			    
			    // The editor is kept in a global JavaScript variable, so id "query" yields
			    // "var_query"; the setSize and format lines below rebuild the same name.
			    String codeMirrorId = "var_" + getId();
			    addCodeMirrorComponentId(codeMirrorId);
			    
				StringBuffer postInitJS = new StringBuffer();
				
				postInitJS.append(codeMirrorId + " = null;\n");
				
				// The editor is created inside a global function "initialize<id>" so that it can
				// be started later when renderImmediate is false.
				postInitJS.append("initialize" + getId() + " = function() {\n");
				postInitJS.append("    " + codeMirrorId + " = CodeMirror.fromTextArea(document.getElementById('" + getId() + "'), {\n");
				if (StringUtils.isNotBlank(getLanguageMode().getModeId())) {
					// A mode id that starts with "{" is emitted unquoted as a JavaScript object
					// literal; any other value is emitted as a quoted string, e.g. text/x-sql
					// becomes mode : 'text/x-sql'.
					if (getLanguageMode().getModeId().startsWith("{")) {
						postInitJS.append("        mode : " + getLanguageMode().getModeId() + ",\n");
					} else {
						postInitJS.append("        mode : '" + getLanguageMode().getModeId() + "',\n");
					}
				}
				postInitJS.append("        indentWithTabs : false,\n");
				postInitJS.append("        smartIndent : true,\n");
				postInitJS.append("        lineNumbers : true,\n");
				postInitJS.append("        matchBrackets : true,\n");
				postInitJS.append("        autofocus : true,\n");
				postInitJS.append("        extraKeys : { 'Ctrl-Space' : 'autocomplete' }\n");
				postInitJS.append("    });\n");
				if (getWidth() != null) {
					// Only the width is set; passing null as the height leaves the height
					// unchanged.
					postInitJS.append("    var_" + getId() + ".setSize(" + getWidth() + ",null);\n");
				}
				if (isAutoFormatOnLoad()) {
					postInitJS.append("    var_" + getId() + ".format();\n");
				}
				postInitJS.append("};\n");
								
				if (isRenderImmediate()) {
					postInitJS.append("initialize" + getId() + "();\n");
				}
				
				// ON_LOAD scope makes the editor setup run after the page has loaded, when the
				// textarea with this id exists.
				list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, postInitJS.toString()));
				
				parentTag.getContributions().addContributions(list);
				
			}
			
		}
		
		StringBuffer buffer = new StringBuffer();
				
		buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputMemo(parentTag, form, this));

		// With a LanguageMode set, this id is dropped from the list of plain HTML input ids once
		// the markup has been generated.
		if (getLanguageMode() != null) {
			getHtmlInputsIdList().remove(getId());			
		}
		
		// On-change wiring happens only at the RICH_CLIENT UI level and only when the handler is
		// not the empty string.
		if (!"".equals(getOnChange()) && UILevel.RICH_CLIENT.equals(parentTag.getUILevel())) {
			StringBuffer snippetOnChange = new StringBuffer();
			if (!isRichMode()) {
				// A DelayedTask debounces the handler: each keyup restarts a 500 ms delay, so the
				// handler runs half a second after the last keystroke.
				snippetOnChange.append("var delayTask" + getId() + " = new Ext.util.DelayedTask(function(){\n");
				snippetOnChange.append("    " + getOnChange() + "\n");
				snippetOnChange.append("});\n");
				snippetOnChange.append("var " + getId() + "toOnChange = Ext.get(\"" + getId() + "\");\n");
				snippetOnChange.append(getId() + "toOnChange.on(\"keyup\", function() {delayTask" + getId() + ".delay(500); });\n  ");
			} else {
				snippetOnChange.append("var " + getId() + "toOnChange = Ext.getCmp(\"" + getId() + "_editor\");\n");
				snippetOnChange.append(getId() + "toOnChange.on('activate', function(){\n");
				snippetOnChange.append("    Ext.fly(this.getDoc()).on('keyup', function(){\n");
				// In the handler text, "this.getValue()" is rewritten to the local compEdit, which
				// holds the editor's current value.
				String transformOnChange = getOnChange().replace("this.getValue()", "compEdit");
				snippetOnChange.append("    var compEdit = Ext.getCmp(\"" + getId() + "_editor\").getValue();\n");
				// An editor holding only a lone line break is treated as empty before the handler
				// runs.
				snippetOnChange.append("    if(compEdit == \"<br>\" || compEdit == \"<br />\"){\n");
				snippetOnChange.append("        compEdit = \"\";\n");
				snippetOnChange.append("    }\n");
				snippetOnChange.append("    " + transformOnChange + "\n");
				snippetOnChange.append("    });\n");
				snippetOnChange.append("});\n");				
			}
			// The snippet goes into its own ON_LOAD contribution, so the listeners bind after the
			// elements exist.
			JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
			onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
			onChangeContribution.setScope(ScriptletScope.ON_LOAD);
			parentTag.getContributions().addContribution(onChangeContribution);
		}
		
		if (!isReadonly() && !form.isReadonly()) {
			generateParameterRuleActionJS(parentTag, getParameter(), getInputType());  
		}
		
		return buffer.toString();

	}

	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

		return "";

	}

	public Integer getCols() {

		return cols;

	}

	@Override
	public Boolean getEnableAlignments() {

		return enableAlignments;

	}

	@Override
	public Boolean getEnableColors() {

		return enableColors;

	}

	@Override
	public Boolean getEnableFont() {

		return enableFont;

	}

	@Override
	public Boolean getEnableFontSize() {

		return enableFontSize;

	}

	@Override
	public Boolean getEnableFormat() {

		return enableFormat;

	}

	@Override
	public Boolean getEnableLinks() {

		return enableLinks;

	}

	@Override
	public Boolean getEnableLists() {

		return enableLists;

	}

	@Override
	public Boolean getEnableSourceEdit() {

		return enableSourceEdit;

	}

	@Override
	public InputType getInputType() {

		// A non-null languageMode alone selects CODEMIRROR; richMode does not affect the type
		// reported.
		if (languageMode == null) {

			return InputType.MEMO;

		} else {

			return InputType.CODEMIRROR;

		}

	}

	public LanguageMode getLanguageMode() {

		return languageMode;

	}

	public Integer getMaxLength() {

		return maxLength;

	}

	public String getMemoFieldJSID() {
	
		return memoFieldJSID;
	
	}

	public String getPlaceHolder() {
	
		return placeHolder;
	
	}

	public String getPostInitializationJS() {

		return postInitializationJS;

	}


	@Override
	public Boolean getResizable() {
	
		return resizable;
	
	}

	public Integer getRows() {
	
		return rows;
	
	}

	public Integer getWidth() {
	
		return width;
	
	}

	@Override
	public void initializeValueField(IDIFTag parentTag, IDIFContext context) {

		super.initializeValueField(parentTag, context);

		// A null value is first turned into "", so both branches below work on a non-null string.
		String value = StringUtils.nvl(getValue(), "");
		if (!isReadonly() && !getFormDefinition().isReadonly()) {
			// In an editable field every "$" is escaped as "\$".
			value = value.replace("$", "\\$");
		} else {
			// In read-only mode the text is shown as HTML, so each CRLF becomes "<br />"; a lone
			// "\n" is left as it is.
			value         = value.replaceAll("\\r\\n", "<br />");
			if (rows != null) {
				// The value is padded with "<br />" until it holds rows breaks. For example,
				// "a\r\nb" with rows 4 becomes "a<br />b" holding one break, and three more are
				// appended. No padding is added when there are already rows breaks or more.
				int countMatches = StringUtils.countMatches(value, "<br />");
				if (isReadonly() || getFormDefinition().isReadonly()) {
					if (rows - countMatches > 0) {
						for (int i = 0; i < rows - countMatches; i++) {
							value = value + "<br />";
						}
					}
				}
			}
		}
		// The transformed value replaces the one set by super.initializeValueField.
		setValue(value);
	}

	public boolean isAutoFormatOnLoad() {
	
		return autoFormatOnLoad;
	
	}

	public boolean isReadonly() {

		return readonly;

	}

	public boolean isRenderImmediate() {

		return renderImmediate;

	}

	public boolean isRichMode() {

		return richMode;

	}

	public void setAutoFormatOnLoad(boolean autoFormatOnLoad) {
	
		this.autoFormatOnLoad = autoFormatOnLoad;
	
	}

	public void setCols(Integer cols) {

		this.cols = cols;

	}

	public void setEnableAlignments(Boolean enableAlignments) {

		this.enableAlignments = enableAlignments;

	}

	public void setEnableColors(Boolean enableColors) {

		this.enableColors = enableColors;

	}

	public void setEnableFont(Boolean enableFont) {

		this.enableFont = enableFont;

	}

	public void setEnableFontSize(Boolean enableFontSize) {

		this.enableFontSize = enableFontSize;

	}

	public void setEnableFormat(Boolean enableFormat) {

		this.enableFormat = enableFormat;

	}

	public void setEnableLinks(Boolean enableLinks) {

		this.enableLinks = enableLinks;

	}

	public void setEnableLists(Boolean enableLists) {

		this.enableLists = enableLists;

	}

	public void setEnableSourceEdit(Boolean enableSourceEdit) {

		this.enableSourceEdit = enableSourceEdit;

	}

	/**
	 * Setting a non-null mode switches rendering to CodeMirror and changes the reported input type
	 * to CODEMIRROR.
	 */
	public void setLanguageMode(LanguageMode languageMode) {

		this.languageMode = languageMode;

	}

	public void setMaxLength(Integer maxLength) {

		this.maxLength = maxLength;

	}

	public void setPlaceHolder(String placeHolder) {
	
		this.placeHolder = placeHolder;
	
	}

	/**
	 * generateSpecificHTMLAfterContent overwrites this in rich mode at the RICH_CLIENT level when
	 * the input is editable.
	 */
	public void setPostInitializationJS(String postInitializationJS) {

		this.postInitializationJS = postInitializationJS;

	}

	public void setReadonly(boolean readonly) {

		this.readonly = readonly;

	}

	public void setRenderImmediate(boolean renderImmediate) {

		this.renderImmediate = renderImmediate;

	}

	public void setResizable(Boolean resizable) {
	
		this.resizable = resizable;
	
	}

	public void setRichMode(boolean richMode) {

		this.richMode = richMode;

	}

	public void setRows(Integer rows) {

		this.rows = rows;

	}

	/**
	 * The width is used only as the CodeMirror editor's setSize width.
	 */
	public void setWidth(Integer width) {

		this.width = width;

	}

}
