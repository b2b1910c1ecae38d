/*
 * Turns widget definition objects (stores, combos, panels, trees, windows, message boxes, editors,
 * AJAX calls) into JavaScript and CSS page contributions for the Ext library. Most public methods
 * start from getExtCSSContributions and getExtLib to list the stylesheets and scripts a widget
 * needs, then append JavaScriptDocumentContribution snippets whose scope is HEAD for function and
 * variable declarations or ON_LOAD for code run once the page is ready, inside the Ext.onReady
 * wrapper given by getOnLoadInitScript and getOnLoadTerminatorScript. Generated code links through
 * global names derived from element IDs, mostly "extvar_" + id. For example, getAJAXReader
 * declares the proxy and reader that the store from getAJAXDataStore refers to, getAutocomplete
 * builds its store through getAJAXDataStore, and getPanel, getTree and getAbstractPanelDefinition
 * recurse to nest panels. Several operations only log a warning and return null.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions.ext3;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.ContentEditorPresentationType;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.DateField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ProgressBar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tree;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.LocationReference;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.MasterComboUIRenderControl;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.CalendarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AlertDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AnimatedProgressBarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LiveFilterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LoginRegisterWindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MenuDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MultipleFileUploadDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ProgressBarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StoreDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TimelineDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ToolbarItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.ContentEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FieldSetDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormCustomizerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputDateDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputMemoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IDetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IndicatorPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.NewsAreaDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PageContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PropertiesEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.javascriptgenerators.ext.GridJavaScriptExtGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.AjaxRequest;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

@Deprecated
public class WebUIJavascriptExt3xImpl extends AbstractWebUIJavascriptExtImpl {

	/**
	 * Returns one HEAD function, changeFiltersAndRefresh<gridId>(theForm), that a filtering form
	 * calls to apply its fields to the grid's store. The function reads each field into a local
	 * "<field>_var", gathers a message for each required field left empty, and either shows those
	 * messages and returns false or copies every value into the store's baseParams and reloads
	 * from record 0. Both loops walk getFilteringFormFieldNames in the same order, so each "_var"
	 * written in the first loop is the one read in the second.
	 */
	@Override
	public JavaScriptDocumentContribution addFilteringFormContribution(AbstractGridDefinition grid, String recordPerPage, String storeName) {
		JavaScriptDocumentContribution filteringContribution = new JavaScriptDocumentContribution();

		StringBuffer theSnippet = new StringBuffer();
		theSnippet.append("function changeFiltersAndRefresh" + grid.getId() + "(theForm){\n");
		theSnippet.append("     var requiredContent = \"\";\n");
		// Each listed name is looked up in getAllFields; a name with no field definition gives a
		// null input here, so every filtering field name needs a matching definition.
		for (String fieldName : grid.getFilteringFormFieldNames()) {
			AbstractInputDefinition input = grid.getFilteringFormManager().getAllFields().get(fieldName);
			// Checkboxes have no useful value, so the generated code maps the checked state to the
			// JavaScript booleans true or false.
			if (input.getInputType() == InputType.CHECKBOX) {
				theSnippet.append("     var " + fieldName + "_var;\n");
				theSnippet.append("     if (theForm." + fieldName + ".checked)\n");
				theSnippet.append("         " + fieldName + "_var=true;\n");
				theSnippet.append("     else\n");
				theSnippet.append("         " + fieldName + "_var=false;\n");
			} else if (input.getInputType() == InputType.RADIO) {
				theSnippet.append("     var " + fieldName + "_var;\n");
				theSnippet.append("     for (var i=0; i<theForm." + fieldName + ".length; i++) {\n");
				theSnippet.append("         if (theForm." + fieldName + "[i].checked) {\n");
				theSnippet.append("           " + fieldName + "_var=theForm." + fieldName + "[i].value;\n");
				theSnippet.append("           break;\n");
				theSnippet.append("         }\n");
				theSnippet.append("      }\n");
			} else {
				// Every other input type contributes its raw DOM value, which is the empty string
				// for an empty text field and so triggers the required check below.
				theSnippet.append("     var " + fieldName + "_var=theForm." + fieldName + ".value;\n");
			}
			// The required check is emitted only when the tag knows a parameter with this name and
			// marks it required. A ParameterException is printed and only skips the check for that
			// field; generation of the remaining fields continues.
			try {
				if (grid.getFilteringFormManager().getTag().getParameter(fieldName)!=null && grid.getFilteringFormManager().getTag().getParameter(fieldName).isRequired()) {
					// The "required" text comes from the message repository of AbstractParameter
					// in the tag's language, while the field label comes from the stage's messages
					// for the field name.
					MessageList parameterMessages = AbstractDIFTag.getMessageManager().collectEntityMessagesFromRepository(AbstractParameter.class);
					theSnippet.append("     if(" + fieldName + "_var == '') {\n");
					// Each missing field adds one line of the form "<label>: <required text> <br
					// />" to requiredContent, so the dialog below lists every empty required field
					// at once.
					theSnippet.append("     requiredContent +='<span class=\"alert\">" + grid.getFilteringFormManager().getTag().getStageInstance().getMessage(fieldName) + "</span>: " + 
									  parameterMessages.getMessages(grid.getFilteringFormManager().getTag().getLanguage()).get("required") + " <br />';\n");
					theSnippet.append("     }\n");
				}
			} catch (ParameterException e) {
				e.printStackTrace();
			}
		}
		// When any message was collected the generated function returns false before touching the
		// store, so no reload happens with incomplete filters.
		theSnippet.append("     if(requiredContent != '') {\n");
		theSnippet.append("    Ext.Msg.show({\n");
		theSnippet.append("            title: '" + grid.getFilteringFormManager().getTag().getTagMessage("warning") + "',\n");
		theSnippet.append("            width:500,\n");
		theSnippet.append("            height:200,\n");
		theSnippet.append("            buttons: Ext.MessageBox.OK,\n");
		theSnippet.append("            msg: requiredContent\n");
		theSnippet.append("            });\n");
		theSnippet.append("     return false;\n");
		theSnippet.append("     }\n");
		// baseParams is created on first use so the per-field assignments below work even when the
		// store was built without a baseParams block.
		theSnippet.append("     if (" + storeName + ".baseParams == null)\n");
		theSnippet.append("         " + storeName + ".baseParams = {};\n");
		for (String fieldName : grid.getFilteringFormFieldNames()) {
			theSnippet.append("     " + storeName + ".baseParams." + fieldName + " = " + fieldName + "_var;\n");
		}
		// recordPerPage is pasted as raw text; getPropertiesEditor passes null, which yields the
		// literal "limit:null" in the generated load call.
		theSnippet.append("     " + storeName + ".load({params:{start:0, limit:" + recordPerPage + "}});\n");
		theSnippet.append("}\n");
		// HEAD scope makes the function exist before any ON_LOAD code or form handler can call it.
		filteringContribution.setScope(ScriptletScope.HEAD);
		filteringContribution.addJavaScriptSnippet(theSnippet.toString());
		
		return filteringContribution;
	}

	/**
	 * 
	 * Append treeItem JS code to parentItem
	 * 
	 * @param parentItemID
	 * @param item
	 * @param expanded
	 * @return the JS code of the item and its sub items
	 */
	public StringBuffer addTreeItem(String parentItemID, TreeItemDefinition item, boolean expanded){
		
		// Builds one node by string concatenation and recurses into child items, emitting
		// statements that the caller places after the root node's declaration.
		StringBuffer buffer = new StringBuffer();
		
		// Single quotes in the title are backslash-escaped so the title fits inside the quoted JS
		// literal; for example the title It's becomes It\'s. A node gets singleClickExpand only
		// when it has children, an href only when it targets a stage, and a click listener only
		// when it has a JS handler.
		String elementJSCode = "new Ext.tree.TreeNode({id:'" + item.getId() + "', text: '" + (item.getTitle() == null ? "" : item.getTitle().replaceAll("'", "\\\\'")) + "'" + 
				(item.getItems() != null && item.getItems().size() > 0 ? ", singleClickExpand: true" : "") +  
				(item.getStageID() != null ? ", href: '" + HttpUtils.getStageLinkWithParameters(item.getStageID(), item.getStageParameters()) + "'" : "") +
				(expanded ? ", expanded: true" : "") + 
				(item.getJSHandler() != null ? ", listeners: {click: { fn: " + item.getJSHandler() +"}}" : "") +
				"})";
		
		// A node with children must exist as a variable before its children can be appended, so it
		// is assigned to parentItemID + "_child"; each extra depth adds another suffix, e.g.
		// treeParentNodeX_child_child. Siblings at the same depth reuse the same global name,
		// which works because each is appended to its parent before the next sibling overwrites
		// the variable.
		if (item.getItems() != null && item.getItems().size() > 0) {
			String newParentItemId = parentItemID + "_child";
			
			buffer.append(newParentItemId + " = " + elementJSCode + ";\n");
			
			for (TreeItemDefinition subItem : item.getItems()) {
				// Nested children are always passed expanded=false, so only the first level below
				// the root can start expanded.
				buffer.append(this.addTreeItem(newParentItemId, subItem, false));
			}
			// The parent is attached only after all its descendants, so the whole subtree is
			// complete when it joins the tree.
			buffer.append(parentItemID + ".appendChild(" + newParentItemId + ");\n");
		} else {
			buffer.append(parentItemID + ".appendChild(" + elementJSCode + ");\n");
		}
		
		return buffer;
	}

	/**
	 * Produces the "baseParams:{...}" property text that getAJAXDataStore splices into a store
	 * config, or the empty string when the grid has neither request parameters nor filtering
	 * fields.
	 */
	@Override
	public String buildBaseParameters(AbstractGridDefinition gridDefinition){
		
		String result = "";
		StringBuffer baseParams = new StringBuffer();
		
		for (RequestParameterDefinition paramDef : gridDefinition.getParameters()){
			String value = paramDef.getParameterValue();
			// LITERAL parameters are quoted as JS strings; any other type is emitted unquoted and
			// so is evaluated as a JavaScript expression on the page.
			if (RequestParameterType.LITERAL.equals(paramDef.getType())){
				value = "'" + value + "'";
			}
			baseParams.append(paramDef.getParameterName() + ": " + value + ",\n");
		}
		
		// Filtering form fields are read from document.<formName>.<field> when the store config is
		// evaluated, so the form must be in the DOM before the store is created.
		if (gridDefinition.getFilteringFormPresent() && !gridDefinition.getFilteringFormFieldNames().isEmpty()) {
			for (String fieldName : gridDefinition.getFilteringFormFieldNames()) {
				if (gridDefinition.getFilteringFormManager().getAllFields().get(fieldName).getInputType() == InputType.CHECKBOX) {
					baseParams.append(fieldName + ": " + "document." + gridDefinition.getFilteringFormName() + "." + fieldName + ".checked,\n");
				} else {
					baseParams.append(fieldName + ": " + "document." + gridDefinition.getFilteringFormName() + "." + fieldName + ".value,\n");
				}
			}
		}
		
		// Every entry ends with ",\n"; cutting the last two characters drops the final comma. For
		// one literal parameter a = x the result is "baseParams:{\na: 'x'\n}".
		if (baseParams.length() > 0){
			result = "baseParams:{\n" + baseParams.substring(0, baseParams.length() - 2) + "\n}";
		}
		
		return result;
	}

	/**
	 * Builds an ON_LOAD snippet that first declares extvar_<id>_proxy and extvar_<id>_reader
	 * through getAJAXReader and then the dif.ajax.Store extvar_<id> that references them, preceded
	 * by the CSS, base script and DiF components contributions.
	 */
	@Override
	public List<IDocumentContribution> getAJAXDataStore(IDIF2TagExecutionContext tag, StoreDefinition storeDefinition) {
		List<IDocumentContribution> list = getExtCSSContributions();
		StringBuffer snippet = new StringBuffer();
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		// The reader and proxy must be written before the store because the store config refers to
		// their variables by name.
		snippet.append(getAJAXReader(storeDefinition.getId(), storeDefinition.getAjaxloader(), storeDefinition.getIdField(), storeDefinition.getFields(), storeDefinition.isPaging(), storeDefinition.getOnLoad()));
		if (storeDefinition.isRestfull()) {
            // The JSON writer exists only for RESTful stores, where it is referenced by the writer
            // property added further down.
            snippet.append("extvar_" + storeDefinition.getId() + "_writer = new Ext.data.JsonWriter({ encode: false });\n");
        }
		snippet.append("extvar_" + storeDefinition.getId() + " = new dif.ajax.Store({ \n");
		// The onLoad text is inserted as the body of a load listener function, so it must be a
		// sequence of JS statements rather than a function reference.
		if(storeDefinition.getOnLoad() != null && !"".equals(storeDefinition.getOnLoad())){
			snippet.append("            listeners: {\n");
			snippet.append("                load: { fn: function() {");
			snippet.append(storeDefinition.getOnLoad());
			snippet.append("                        }\n");
			snippet.append("                }\n");
			snippet.append("            },\n");
		}
		// remoteSort makes the store send sorting to the server instead of sorting loaded records
		// locally.
		if(storeDefinition.isRemoteSorting()) {
			snippet.append("            remoteSort: true,\n");
		}
		snippet.append("            proxy: extvar_" + storeDefinition.getId() + "_proxy,\n");
		snippet.append("            reader: extvar_" + storeDefinition.getId() + "_reader");
		// The regular expression matches each newline and the replacement's escaped newline only
		// re-inserts it followed by sixteen spaces, so a value such as "baseParams:{\na: 1\n}"
		// keeps its content and is just re-indented under the store config.
		if(storeDefinition.getBaseParams() != null && !"".equals(storeDefinition.getBaseParams())) {
				snippet.append(",\n            "  + storeDefinition.getBaseParams().replaceAll("\\n", "\\\n                "));
		}
		// RESTful stores also get the writer and restful flag, which Ext uses to send record
		// changes back through the proxy.
		if (storeDefinition.isRestfull()) {
            snippet.append(",\n");
            snippet.append("            writer: extvar_" + storeDefinition.getId() + "_writer,\n");
            snippet.append("            restful: true");
		}
		snippet.append("\n        });");
		
		// Only RESTful stores get the exception listener, because that listener undoes failed
		// updates and creates that only such stores send.
		if (storeDefinition.isRestfull()) {
			snippet.append(getAJAXStoreListener(tag, storeDefinition.getId()));
		}
		
		list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString()));
		return list;
	}

	/**
	 * Builds the JS proxy and JSON reader declarations of an AJAX store
	 * 
	 * @param elementID
	 * @param ajaxloader
	 * @param idField Field in JSON that is the primary key
	 * @param fields List of fields separated by a ",", if there is only one it will be be only that value, if there are more they are supposed to be comma separated. 
	 * @param paging
	 * @param onLoad
	 * @return the proxy and reader JS declarations
	 */
	public String getAJAXReader(String elementID, String ajaxloader, String idField, String fields, boolean paging, String onLoad) {
		// The proxy URL comes from EventExecutionUtils.getAJAXURL, so ajaxloader is expected in
		// the form that method accepts, as in getPropertiesEditor's "<stageID>:<event>" value.
		String url = EventExecutionUtils.getAJAXURL(ajaxloader);
		StringBuffer snippet = new StringBuffer();
		snippet.append("extvar_" + elementID + "_proxy = new Ext.data.HttpProxy({ url: '" + url + "' });\n");
		snippet.append("extvar_" + elementID + "_reader = new Ext.data.JsonReader({\n");
		snippet.append("            successProperty: 'success',\n");
		snippet.append("            messageProperty: 'message',\n");
		
		// totalProperty is set only for paged stores so the paging total is read from the 'total'
		// member of the JSON response.
		if (paging) {
			snippet.append("            totalProperty: 'total',\n");
		}
		snippet.append("            root: 'result'");
		// The optional load listener is written into the reader config with onLoad as its body,
		// separated from the previous property by the leading comma.
		if(onLoad != null && !"".equals(onLoad)){
			snippet.append(",\n");
			snippet.append("            listeners: {\n");
			snippet.append("                load: { fn: function() {");
			snippet.append(onLoad);
			snippet.append("}}\n");
			snippet.append("            }");
		}
		// idProperty names the JSON member used as record id; when idField is null records keep
		// Ext's default ids.
		if(idField != null){
			snippet.append(",\n");
			snippet.append("            idProperty: '" + idField + "'");
		}
		
		// With fields the reader call gets a second argument, the field array. Text containing '{'
		// is taken as ready-made JS field configs; otherwise each comma becomes a quoted
		// separator, so "k,v" becomes 'k','v'. Spaces are kept, so "k, v" yields the second name '
		// v'.
		if (fields != null) {
			snippet.append("\n        },[");
			if (fields.contains("{")){
				snippet.append("            " + fields);
			} else {
				snippet.append("            '" + fields.replace(",", "','") + "'");
			}
			snippet.append("\n        ]");
		} else {
			snippet.append("\n        }");
		}
		
		snippet.append(");\n");
		
		return snippet.toString();
	}

	/**
	 * Returns a HEAD function <id>func(params, extraParam) that sends an AJAX request and runs the
	 * success or failure action code; with progress or estimated time enabled it instead polls the
	 * server every two seconds and updates a progress dialog until the response reports the job
	 * ended or failed.
	 */
	@Override
	public List<IDocumentContribution> getAJAXRequest(IDIF2TagExecutionContext tag, AJAXRequestDefinition requestDef) {
		List<IDocumentContribution> result = getExtCSSContributions();
		
		result.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		result.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		StringBuffer buffer = new StringBuffer();
		Map<String, String> messages = AbstractDIFTag.getTagMessages(AjaxRequest.class, tag.getLanguage());		
		// A blank validation expression counts as none; validationSpacing only adds two spaces of
		// indentation for code nested inside the generated if block.
		boolean hasValidation = requestDef.getValidationRequestFunction() != null && !"".equals(requestDef.getValidationRequestFunction().trim());
		String validationSpacing = hasValidation ? "  " : "";
		
		buffer.append("function " + requestDef.getId() + "func(params, extraParam){\n");		
		// A params object is created when the caller passes none, then every configured parameter
		// is assigned; LITERAL values are quoted and other values are evaluated as JS expressions.
		if(requestDef.getParameters().size() > 0) {
			buffer.append("  if(params == undefined ){\n"); 
			buffer.append("    var params = {};\n");
			buffer.append("  }\n");
			for (RequestParameterDefinition param : requestDef.getParameters()){
				String value = param.getParameterValue();
				if (RequestParameterType.LITERAL.equals(param.getType())){
					value = "'" + value + "'";
				}
				buffer.append("  params." + param.getParameterName() + "=" + value + ";\n");
			}
		}		
		// The validation text is used as the if condition wrapping the whole request; its closing
		// brace is written near the end of the method.
		if(hasValidation) {
			buffer.append("  if(" + requestDef.getValidationRequestFunction() + "){\n");				
		}
		
		buffer.append(validationSpacing + "    conn = new ");
		// A plain Ext.data.Connection is used only when no call mask and no server message are
		// requested; otherwise dif.ajax.Connection is built with the given message or, when the
		// message is null, the localized "loading" text.
		if( !requestDef.isShowCallMask() && (requestDef.getServerCallMessage() == null || "".equals(requestDef.getServerCallMessage())) ){			
			buffer.append(validationSpacing + "Ext.data.Connection();\n");
			// For progress or estimated time a modal, non-closable dialog is shown and an Ext task
			// object named updateTimeTask<id> is opened; its run function wraps the request code
			// that follows and is closed and started after the request is written.
			if(requestDef.isShowProgressBar() || requestDef.isShowEstimatedTime()) {
				buffer.append(validationSpacing + "    Ext.MessageBox.show({\n");
				buffer.append(validationSpacing + "        title: '" + messages.get("pleaseWait") +"',\n");
				buffer.append(validationSpacing + "        msg: '" + messages.get("initializing") +"',\n");
				buffer.append(validationSpacing + "        width: 400,\n");
				// Only the progress bar variant asks the dialog for a progress bar; the
				// estimated-time variant shows text updates only.
				if(requestDef.isShowProgressBar()) {
					buffer.append(validationSpacing + "        progressText: '" + messages.get("initializing") +"',\n");
					buffer.append(validationSpacing + "        progress: true,\n");
				}
				buffer.append(validationSpacing + "        closable: false\n");
				buffer.append(validationSpacing + "    });\n\n");
				// executingControlVar<id> is a global busy flag reset here before the polling task
				// starts.
				buffer.append(validationSpacing + "    executingControlVar" +requestDef.getId() +" = false;\n");
				buffer.append(validationSpacing + "    updateTimeTask"+requestDef.getId()+" = {\n");
				buffer.append(validationSpacing + "        run: function(){\n\n");
			}
		} else {
			buffer.append("dif.ajax.Connection({requestMessage: '" + (requestDef.getServerCallMessage() == null ? messages.get("loading") : requestDef.getServerCallMessage()) + "'});\n");
		}
		
		// The busy flag prevents a new poll from being sent while the previous request has not yet
		// answered; it is set before the request and cleared in the success and failure handlers.
		if(requestDef.isShowProgressBar() || requestDef.isShowEstimatedTime() ) {
			buffer.append(validationSpacing + "    if (!executingControlVar" + requestDef.getId() +") {\n");	
			buffer.append(validationSpacing + "    executingControlVar" + requestDef.getId() + " = true;\n");		
		}		
		buffer.append(validationSpacing + "    conn.request({\n");		
		// An event containing ':' is resolved as an AJAX event URL; any other value is treated as
		// a stage name and linked to that stage.
		if( requestDef.getAjaxEvent().contains(":") ) {
			buffer.append(validationSpacing + "        url: '"+ EventExecutionUtils.getAJAXURL(requestDef.getAjaxEvent()) + "',\n");
		} else { //this is a stageName		
			buffer.append(validationSpacing + "        url: '"+ HttpUtils.getStageLink(requestDef.getAjaxEvent()) +"',\n");
		}			
		buffer.append(validationSpacing + "        params: params");
		// The success handler is generated only when a success action exists; without one the
		// request is sent with no success callback.
		if(requestDef.getSuccessAction() != null) {			
			buffer.append(validationSpacing + ",\n");
			buffer.append(validationSpacing + "        success: function (responseObject) {\n");
			if(requestDef.isShowProgressBar() || requestDef.isShowEstimatedTime() ) {
				buffer.append(validationSpacing + "                   executingControlVar" + requestDef.getId() + " = false;\n");
			}	
			// Unless the action opts out, the response text is decoded into a global response
			// variable that the action code and the progress code read.
			if(!requestDef.getSuccessAction().isNoAJAXResultDecode()) {
				buffer.append(validationSpacing + "                   response = Ext.util.JSON.decode(responseObject.responseText);\n");
			}
			// Without polling the success action runs once and the handler returns false.
			if(!requestDef.isShowProgressBar() && !requestDef.isShowEstimatedTime() ) {
				buffer.append(validationSpacing + "                   " + requestDef.getSuccessAction().getJSGeneratedCode(tag) +"\n");
				buffer.append(validationSpacing + "                   return false;\n");
			} else {
				if(requestDef.isShowProgressBar()) {
					// The fraction drives both the bar and the label: currentCount 3 of totalCount
					// 12 gives pct 0.25 and the text "25% <complete text>".
					buffer.append(validationSpacing + "                   pct = response.result.currentCount/response.result.totalCount;\n"); 
					buffer.append(validationSpacing + "                   Ext.MessageBox.updateProgress(pct, Math.round(100*pct)+'% "+messages.get("complete")+"', response.result.currentActionDescription);\n");
				} else if(requestDef.isShowEstimatedTime()) {
					buffer.append(validationSpacing + "                   Ext.MessageBox.updateText(response.result.currentActionDescription);\n");
				} 
				// The job counts as running until the server sets hasEnded or hasFailed; success
				// means it ended without failing.
				buffer.append(validationSpacing + "                   running = !(response.result.hasEnded || response.result.hasFailed);\n");
				buffer.append(validationSpacing + "                   success = !running && !response.result.hasFailed;\n");
				// Once the job stops, the task is stopped and the dialog hidden before the success
				// action or, when defined, the failure action runs.
				buffer.append(validationSpacing + "                   if (!running) {\n");
				buffer.append(validationSpacing + "                       Ext.TaskMgr.stop(updateTimeTask"+requestDef.getId()+");\n");
				buffer.append(validationSpacing + "                       Ext.MessageBox.hide();\n");
				buffer.append(validationSpacing + "                       if (success) {\n");
				buffer.append(validationSpacing + "                           " + requestDef.getSuccessAction().getJSGeneratedCode(tag) +"\n");		
				if(requestDef.getFailureAction() != null) {
					buffer.append(validationSpacing + "                       } else {\n");
					buffer.append(validationSpacing + "                           " + requestDef.getFailureAction().getJSGeneratedCode(tag) +"\n");
					buffer.append(validationSpacing + "                           return false;\n");
				}
				buffer.append(validationSpacing + "                       }\n");
				buffer.append(validationSpacing + "                   }\n");
			}
			buffer.append(validationSpacing + "                 }");			
		}		
		// The failure callback handles transport errors; when polling it also stops the task,
		// hides the dialog and clears the busy flag so the page is not left blocked.
		if(requestDef.getFailureAction() != null) {
			buffer.append(validationSpacing + ",\n");		
			buffer.append(validationSpacing + "        failure: function () {\n");
			if(requestDef.isShowProgressBar() || requestDef.isShowEstimatedTime() ) {
				buffer.append(validationSpacing + "                   Ext.TaskMgr.stop(updateTimeTask"+requestDef.getId()+");\n");
				buffer.append(validationSpacing + "                   Ext.MessageBox.hide();\n");
				buffer.append(validationSpacing + "                   executingControlVar" + requestDef.getId() + " = false;\n");
			}			
			buffer.append(validationSpacing + "                   " + requestDef.getFailureAction().getJSGeneratedCode(tag) +"\n");		
			buffer.append(validationSpacing + "                   return false;\n");
			buffer.append(validationSpacing + "                 }");			
		}
		buffer.append(validationSpacing + "\n    });\n");
		// Closes the task's run function, sets the 2000 ms interval and starts the task, so the
		// first request is sent when Ext.TaskMgr first runs the task.
		if(requestDef.isShowProgressBar() || requestDef.isShowEstimatedTime() ) {
			buffer.append(validationSpacing + "\n        }\n");
			buffer.append(validationSpacing + "        },\n");
			buffer.append(validationSpacing + "        interval: 2000 //2 second\n");
			buffer.append(validationSpacing + "    }\n");
			buffer.append(validationSpacing + "    Ext.TaskMgr.start(updateTimeTask"+requestDef.getId()+");");
		}
		if(hasValidation) {
			buffer.append("  }\n");				
		}		
		// The generated function always returns false, so it can be used as a click handler
		// without following the link.
		buffer.append("  return false;\n");						
		buffer.append("}\n");
		// The contribution is keyed by the request id, and the function name is that id followed
		// by "func", which is the name other generated code such as the content editor's save
		// function calls.
		JavaScriptDocumentContribution contribution = new JavaScriptDocumentContribution(requestDef.getId());
		contribution.addJavaScriptSnippet(buffer.toString());
		contribution.setScope(ScriptletScope.HEAD);
		result.add(contribution);		
		return result;
	}

	/**
	 * Declares a global dif.ajax.Connection named id that shows requestMessage while its requests
	 * run; only the DiF components script is added, not the base Ext script.
	 */
	@Override
	public List<IDocumentContribution> getAJAXRequestMask(WebUIModeDescriptor uiModeDescriptor, String id , String requestMessage) {
		List<IDocumentContribution> result = getExtCSSContributions();
		
		result.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(" var " + id + " = new dif.ajax.Connection({ requestMessage: '"+ requestMessage +"' });");	
		JavaScriptDocumentContribution contribution = new JavaScriptDocumentContribution(id);
		contribution.addJavaScriptSnippet(buffer.toString());
		contribution.setScope(ScriptletScope.HEAD);
		result.add(contribution);		
		return result;
	}

	
	/**
	 * Builds an exception listener for a RESTful store that shows the server's failure message and
	 * then undoes the failed change in the store.
	 */
	public String getAJAXStoreListener(IDIF2TagExecutionContext tag, String elementID) {
		StringBuffer snippet = new StringBuffer();
		
		snippet.append("\nextvar_" + elementID + ".addListener('exception', function(store, action, result, res, rs) {\n");
		// Depending on the failure, rs may be a response whose JSON has not been decoded, so it is
		// decoded from responseText when it lacks a success member.
		snippet.append("    if (rs.success == undefined && rs.responseText != undefined)\n");
		snippet.append("        rs = Ext.util.JSON.decode(rs.responseText);\n");				                                              
		snippet.append("    if (rs.success == false) {\n");
		snippet.append("        messageText ='" + tag.getTagMessage("warningMsg") + "';\n");
		// The server message is appended below the localized warning text, with a newline turned
		// into an HTML line break.
		snippet.append("        if (rs.message != null) messageText = messageText + '<br/><br/>' + rs.message.replace('\\n','<br/>');\n");
		snippet.append("        Ext.MessageBox.show({\n");
		snippet.append("            title: '" + tag.getTagMessage("warning") + "',\n");
		snippet.append("            msg: messageText,\n");
		snippet.append("            buttons: Ext.MessageBox.OK,\n");
		snippet.append("            fn: function () {\n");
		// After the user confirms, a failed update rolls back all unsaved changes and a failed
		// create removes every modified record, so the grid no longer shows rows the server
		// rejected.
		snippet.append("                if(result == 'update'){\n"); 
		snippet.append("                    extvar_" + elementID + ".rejectChanges(); \n");
		snippet.append("                } else if(result == 'create'){ \n");
		snippet.append("                    var rs = extvar_" + elementID + ".getModifiedRecords(); \n");
		snippet.append("                    for (var i = 0, ln = rs.length; i < ln; i++) { \n");  
		snippet.append("                        extvar_" + elementID + ".remove(rs[i]); \n");
		snippet.append("                    } \n");  
		snippet.append("                }\n"); 
		snippet.append("            }, \n"); 
		// getIconCSSClassByType("warn") yields the Ext.MessageBox.WARNING expression.
		snippet.append("            icon: " + getIconCSSClassByType("warn") + "});\n");  
		snippet.append("        }\n");
		snippet.append("});\n");
		
		return snippet.toString();
	}

	/**
	 * Builds an Ext.TabPanel or Ext.Panel for panelDef as an ON_LOAD var statement, after first
	 * adding the contributions of every inner panel so their variables are declared earlier in the
	 * list. customProps carries caller-specific properties, each ending in ",\n".
	 */
	public List<IDocumentContribution> getAbstractPanelDefinition(IDIF2TagExecutionContext tag, AbstractPanelDefinition panelDef, StringBuffer customProps, Map<String, String> messages) throws ConfigurationException{

		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
		list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
		list.addAll(getExtCSSContributions());
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		List<String> innerPanelIDs = new ArrayList<String>();

		// A predefined inner panel is referenced by its id, which must already name a JS variable;
		// other inner panels are generated through getPanel and referenced by the generated
		// element ID that generation sets, as getTree does.
		for (PanelDefinition innerPanel : panelDef.getInnerPanels()) {
			if (innerPanel.isUsePredefinedPanel()){
				innerPanelIDs.add(innerPanel.getId());
			} else {
				list.addAll(getPanel(tag, innerPanel, messages));
				innerPanelIDs.add(innerPanel.getGeneratedElementID());
			}
		}
		StringBuffer panelBuffer = new StringBuffer();
		
		// Tabs use TabPanel; every other type uses Panel, with accordion layout for ACCORDION and
		// border layout when there are inner panels, which the region values from
		// getPanelAlignment rely on.
		if (panelDef.getType() == PanelType.TABS) {
			panelBuffer.append("var " + panelDef.getGeneratedElementID() + " = new Ext.TabPanel({\n");
		} else {			
			panelBuffer.append("var " + panelDef.getGeneratedElementID() + " = new Ext.Panel({\n");
			if (panelDef.getType() == PanelType.ACCORDION) {
				panelBuffer.append("    layout: 'accordion',\n");
			} else if (!panelDef.getInnerPanels().isEmpty()) {
				panelBuffer.append("    layout: 'border',\n");
			}
		}
		if (panelDef.getId() != null) {
			panelBuffer.append("    id: '" + panelDef.getId() + "',\n");
		}
		// titleCollapse is emitted only with a title, since there is no header to click otherwise.
		if (panelDef.getTitle() != null) {
			panelBuffer.append("    title: '" + panelDef.getTitle() + "',\n");
			if (panelDef.isCanCollapse()){
				panelBuffer.append("    titleCollapse: true,\n");
			}
		}
		if (panelDef.isPlain()) {
			panelBuffer.append("    plain: true,\n");
		}
		if (panelDef.isCanCollapse()) {
			panelBuffer.append("    collapsible: true,\n");
		}
		if (panelDef.isCollapsed()) {
			panelBuffer.append("    collapsed: true,\n");
		}
		if (!panelDef.isBorder()) {
			panelBuffer.append("    border: false,\n");
		}
		// Accordion sections collapse by clicking their title and animate; tab panels re-layout on
		// tab change and may start on activePanel, which is pasted unquoted.
		if (panelDef.getType() == PanelType.ACCORDION) {
			panelBuffer.append("    layoutConfig: {\n");
			panelBuffer.append("        titleCollapse: true,\n");
			panelBuffer.append("        colapsible: true,\n");
			panelBuffer.append("        animate: true\n");
			panelBuffer.append("    },\n");
		} else if (panelDef.getType() == PanelType.TABS) {
			panelBuffer.append("    layoutOnTabChange: true,\n");
			if (panelDef.getActivePanel() != null) {
				panelBuffer.append("    activeTab: " + panelDef.getActivePanel() + ",\n");
			}
		}
		if (panelDef.getTargetElementID() != null) {
			panelBuffer.append("    renderTo: '" + panelDef.getTargetElementID() + "',\n");
		}
		if (panelDef.getMainPanelContainer()){
			panelBuffer.append("    monitorResize: true,\n");
		}
		// Inner panels become the items array; split handles are added to every child through
		// defaults only when requested.
		if (!innerPanelIDs.isEmpty()) {
			panelBuffer.append("    items: [" + CollectionUtils.listToCommaSeparatedString(innerPanelIDs) +"],\n");
			if (panelDef.getSplit()) {
				panelBuffer.append("    defaults: {split: " + panelDef.getSplit() + "},\n");
			}
		}
		panelBuffer.append(customProps);
		// A leaf panel missing a width or a height scrolls its content instead of growing.
		if ((panelDef.getWidth() == null ||  panelDef.getHeight() == null) && panelDef.getInnerPanels().isEmpty()) {
			panelBuffer.append("    autoScroll: true,\n");
		}
		// Height precedence: autoHeight from the inner HTML, then a fixed 650 for the main
		// container when no height is given, then the configured height.
		if (panelDef.isAutoInnerHTMLHeight()) {
			panelBuffer.append("    autoHeight: true,\n");
		} else if (panelDef.getHeight() == null) {
			if (panelDef.getMainPanelContainer()){
				panelBuffer.append("    height: 650,\n");
			}
		} else {
			panelBuffer.append("    height: " + panelDef.getHeight() + ",\n");
		}
		// Width is always written last without a trailing comma. When no width line is written,
		// every property line above ends in ",\n", so deleting those two characters leaves the
		// last property without a comma before the closing brace.
		if (panelDef.getWidth() != null) {
			panelBuffer.append("    width: '" + panelDef.getWidth() + "'\n");
		} else if (panelDef.getMainPanelContainer()){
			panelBuffer.append("    autoWidth: true\n");
		} else {
			// Drops the trailing ",\n" of the last property
			panelBuffer.delete(panelBuffer.length() - 2, panelBuffer.length());
			panelBuffer.append("\n");
		}
		panelBuffer.append("});\n");
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet(panelBuffer.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);

		return list;
	}

	/**
	 * Logs a warning and returns null; callers get no contributions for alerts from this
	 * implementation.
	 */
	@Override
	public List<IDocumentContribution> getAlert(ITagExecutionContext tag, AlertDefinition alert) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:Alert]: Unimplemented Rich UI");
		return null;
	}

	/**
	 * Emits an ON_LOAD call that aligns targetElementID to referenceElementID using the
	 * LocationReference's string form.
	 */
	@Override
	public List<IDocumentContribution> getAlignElements(WebUIModeDescriptor uiModeDescriptor, String referenceElementID, String targetElementID, LocationReference reference) {		
		List<IDocumentContribution> list = getExtCSSContributions();
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet("dif.ui.Actions.alignWithElementByID('"+ referenceElementID +"', '"+ targetElementID +"', '"+ reference.toString() +"');");
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}

	/**
	 * Delegates with isComponentID false, so componentID is resolved as a DOM element through
	 * Ext.get.
	 */
	@Override
	public List<IDocumentContribution> getAttachToEvent(WebUIModeDescriptor uiModeDescriptor, String componentID, String event, String javaScriptFunction) {
		return getAttachToEvent(uiModeDescriptor, componentID, event, javaScriptFunction, false);
	}

	/**
	 * Emits an ON_LOAD with(...) block around the element or component, so on() and dom inside the
	 * generated code resolve against it. The handler text may be a function name, a statement list
	 * or a function expression.
	 */
	@Override
	public List<IDocumentContribution> getAttachToEvent(WebUIModeDescriptor uiModeDescriptor, String componentID, String event, String javaScriptFunction, boolean isComponentID) {
		List<IDocumentContribution> list = getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor);
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();
		
		if (isComponentID) {
			snippet.append("with( Ext.getCmp('" + componentID + "')){\n");
		} else {
			snippet.append("with( Ext.get('" + componentID + "')){\n");
		}
		// Text without '(' is taken as a function name and text ending in ';' as statements; both
		// are wrapped in function(e,t){...}. For example "doIt" becomes function(e,t){doIt();},
		// "a(); b();" becomes function(e,t){a(); b();}, and "function(e){...}" is passed
		// unchanged.
		boolean isVariable = javaScriptFunction.indexOf("(") == -1;
		boolean isCode = javaScriptFunction.trim().endsWith(";");
		if (isVariable || isCode) {
			javaScriptFunction = "function(e,t){" + javaScriptFunction + (isVariable ? "();" : "") + "}";
		}
		
		String standardEventCode = "on('" + event + "', " +javaScriptFunction +");\n";
		
		// For click events on anchors whose href contains '#', the handler runs and then
		// e.stopEvent() prevents the navigation; elements with no href or another href get the
		// plain listener.
		if (event.equalsIgnoreCase("click")) { 
			snippet.append("    if( dom.href != undefined && dom.href.indexOf(\"#\") != -1 ){\n");
			snippet.append("        on('"+ event +"', function (e,t){\n");
			// A function expression is evaluated and called with the element as this; any other
			// text is inserted as a statement.
			if (javaScriptFunction.trim().toLowerCase().startsWith("function"))
				snippet.append("                eval(" + javaScriptFunction + ").call(this);");
			else
				snippet.append("                " + javaScriptFunction );
			snippet.append("\n                e.stopEvent();\n");
			snippet.append("        });\n");
			snippet.append("    } else {\n");
			snippet.append("        "+ standardEventCode +"\n");
			snippet.append("    }\n");
		} else {
			snippet.append(standardEventCode);
		}
		
		snippet.append("}\n");
		
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}

	/**
	 * Builds an ON_LOAD ComboBox for an input combo, optionally backed by a remote store, chained
	 * to master combos, and with its displayed description kept in sync with its value.
	 */
	@Override
	public List<IDocumentContribution> getAutocomplete(IDIF2TagExecutionContext tag, InputComboDefinition comboDefinition, String descValue, Integer recordsperpage, String noneDescription, boolean transformComponent) {
		List<IDocumentContribution> list = getExtCSSContributions();
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.ExtComboBox, tag.getWebUIModeDescriptor()));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();
		String[] fields = null;
		
		// A remote store is created only for AJAX combos not converted to plain options; other
		// combos work in local mode on the transformed select's options.
		if (comboDefinition.getAjaxEvent() != null && !comboDefinition.isConvertJSONToOptions()) {
			JavaScriptDocumentContribution bindings = null;
			
			// With addNull, a shared HEAD function keyed "comboAddNull" inserts a record with key
			// '' and the none description at index 0, and an ON_LOAD binding calls it on every
			// load of this combo's store.
			if (comboDefinition.getAddNull()) {
				
				StringBuffer jsCode = new StringBuffer();
				jsCode.append("        function comboBoxAddNullValue(store, record, options) {\n");
				jsCode.append("                rec = new store.recordType({k: '', v: '" + noneDescription + "'}, '');\n");
				jsCode.append("                store.insert(0, rec);\n");
				jsCode.append("            }");
				JavaScriptDocumentContribution addNullContribution = new JavaScriptDocumentContribution("comboAddNull");
				addNullContribution.addJavaScriptSnippet(jsCode.toString());
				addNullContribution.setScope(ScriptletScope.HEAD);
				list.add(addNullContribution);

				bindings = new JavaScriptDocumentContribution();
				bindings.setScope(ScriptletScope.ON_LOAD);
				bindings.addJavaScriptSnippet("extvar_" + comboDefinition.getId() + "_store.on({'load': comboBoxAddNullValue });");
			}
			
			// The store id "<comboId>_store" makes getAJAXDataStore declare
			// extvar_<comboId>_store, which the store property below refers to.
			StoreDefinition store = new StoreDefinition(comboDefinition.getId() + "_store");
			store.setAjaxloader(comboDefinition.getAjaxEvent());
			// optionsperpage must be blank or numeric; any other text makes Integer.parseInt throw
			// NumberFormatException.
			store.setRecordsPerPage(StringUtils.isBlank(comboDefinition.getOptionsperpage()) ? null : Integer.parseInt(comboDefinition.getOptionsperpage()));
			store.setRemoteSorting(false);
			store.setRestfull(false);
			store.setOnLoad(comboDefinition.getLoadEvent());
			store.setBaseParams(null);
			
			// With fields, the first comma-separated name becomes the store's id field and the
			// second is used as displayField below, so the list needs at least two entries; for
			// "code,name" the id is code and the display field name.
			if (comboDefinition.getFields() == null) {
				list.addAll(getAJAXDataStore(tag, store));
			} else {				
				fields = comboDefinition.getFields().split(",");
				store.setIdField(fields[0].trim());
				
				list.addAll(getAJAXDataStore(tag, store));
			}
			
			// The null-value binding is added after the store contributions because it calls on()
			// on the store variable they declare.
			if (bindings != null){
				list.add(bindings);
			}
		}
		
		// A combo with connectTo is a chain master whose chainedcombo and chainedcomboURL arrays
		// start empty and are filled by its children; a combo with masters is a chained child; any
		// other is a plain ComboBox.
		if (comboDefinition.getConnectTo() != null && !"".equals(comboDefinition.getConnectTo())) {
			snippet.append("extvar_" + comboDefinition.getId() + " = new Ext.form.ComboBoxRemoteChain({\n");
			snippet.append("            chainedcombo: [],\n");
			snippet.append("            chainedcomboURL: [],\n");
			snippet.append("            chainedcombofield: '" + comboDefinition.getConnectByField() + "',\n");
		} else if (comboDefinition.getMasterCombos() != null && comboDefinition.getMasterCombos().size() > 0) {
			snippet.append("extvar_" + comboDefinition.getId() + " = new Ext.form.ComboBoxRemoteChainChild({\n");
		} else {
			snippet.append("extvar_" + comboDefinition.getId() + " = new Ext.form.ComboBox({\n");
		}
		
		// Each master is referenced by its extvar variable, so master combos must be generated
		// before their children.
		if(comboDefinition.getMasterCombos() != null && comboDefinition.getMasterCombos().size() > 0) {
			snippet.append("            parentcombo: [");
			boolean first = true;
			for (InputComboDefinition master : comboDefinition.getMasterCombos()) {
				if (first) {
					first = false;
				} else {
					snippet.append(",");
				}
				snippet.append("extvar_" + master.getId());
			}
			snippet.append("],\n");
		}
		// The component id is the element id plus "comp", the same suffix getSetFocus uses to find
		// combos.
		snippet.append("            id: '" + comboDefinition.getId() + "comp',\n");		
		// Without AJAX the combo type-ahead and local mode work on the options it already has;
		// forceLocalDatasource keeps local mode for AJAX combos too.
		if(comboDefinition.getAjaxEvent() == null) {
			snippet.append("            typeAhead: true,\n");
		}
		if(comboDefinition.isForceLocalDatasource() || comboDefinition.getAjaxEvent() == null) {
			snippet.append("            mode: 'local',\n");
		}		
		snippet.append("            triggerAction: 'all',\n");
		// transform replaces the existing select element with this id and keeps that element's tab
		// index.
		if (transformComponent) {
			snippet.append("            tabIndex: Ext.get('" + comboDefinition.getId() + "').dom.tabIndex,\n");
			snippet.append("            transform:'" + comboDefinition.getId() + "',\n");			
		}
		if (comboDefinition.getWidth() != null){
			snippet.append("            width: " + comboDefinition.getWidth() + ",\n");
		}
		// Without an explicit list width the dropdown is at least 230 pixels wide.
		if (comboDefinition.getListWidth() == null){
			snippet.append("            minListWidth: 230,\n");
		} else {
			snippet.append("            listWidth: " + comboDefinition.getListWidth() + ",\n");
		}
		// Remote combos read records from the store, with value always taken from 'k' and display
		// from the second configured field or, by default, 'v'.
		if (comboDefinition.getAjaxEvent() != null && !comboDefinition.isConvertJSONToOptions() ) {
			snippet.append("            store: extvar_" + comboDefinition.getId() + "_store,\n");
			
			if (fields != null) {
				snippet.append("            displayField: '" + fields[1].trim() + "',\n");
			} else {
				snippet.append("            displayField: 'v',\n");
			}
			snippet.append("            valueField: 'k',\n");
		}
		if (recordsperpage != null) {
			snippet.append("            pageSize: " + recordsperpage.toString() + ",\n");
		}
		// The initial value is escaped by escapeJSString because it is placed inside a
		// single-quoted literal.
		if (comboDefinition.getValue() != null && !"".equals(comboDefinition.getValue())) {
			snippet.append("            value: '" + escapeJSString(comboDefinition.getValue()) + "',\n");
		}
		if (comboDefinition.getEmptyText() != null) {
			snippet.append("            emptyText: '" + comboDefinition.getEmptyText() + "',\n");
		}
		if(!"".equals(comboDefinition.getCssClass())) {
			snippet.append("            cls:'" + comboDefinition.getCssClass() + "',\n");
		}
		snippet.append("            selectOnFocus:true,\n");				
		// forceSelection is written without a trailing comma, which is why the listeners block
		// starts with a comma.
		snippet.append("            forceSelection:true\n");
		// Each entry of the events map becomes an event-name-to-function property inside
		// listeners, with the map value pasted as JS.
		if (comboDefinition.getEventsList() != null) {
			snippet.append("            ,listeners:{\n");
			Iterator<String> eventIterator = comboDefinition.getEventsList().keySet().iterator();
			while (eventIterator.hasNext()) {
				String event = eventIterator.next();
				String function = comboDefinition.getEventsList().get(event);
				snippet.append("                '" + event + "': " + function + "\n");
			}
			snippet.append("            }\n");
		}
		snippet.append("        });");		
		// For a transformed combo without a list width, the list width is set to 'auto' on Gecko
		// browsers and 350 elsewhere.
		if (comboDefinition.getListWidth() == null && transformComponent){
			snippet.append("\nif(Ext.isGecko) extvar_" + comboDefinition.getId() + ".listWidth='auto';");
			snippet.append("\nelse            extvar_" + comboDefinition.getId() + ".listWidth='350';");
		}
		
		// The child registers itself, and its AJAX URL when it has one, at the next free index of
		// each master's chainedcombo and chainedcomboURL arrays.
		if(comboDefinition.getMasterCombos() != null && comboDefinition.getMasterCombos().size() > 0) {			
			for (InputComboDefinition master : comboDefinition.getMasterCombos()) {
				snippet.append("\nextvar_" + master.getId() + ".chainedcombo[extvar_"
						+ master.getId() + ".chainedcombo.length] = extvar_" + comboDefinition.getId() + ";");
				if(comboDefinition.getAjaxEvent() != null) {
					snippet.append("\nextvar_" + master.getId() + ".chainedcomboURL[extvar_"
						+ master.getId() + ".chainedcomboURL.length] = '" + EventExecutionUtils.getAJAXURL(comboDefinition.getAjaxEvent()) + "';");	
				}
			}
			// Each master's render control tracks which children are still pending. A child with a
			// description adds its setRawValue call to the master's initializations; one without
			// is just dropped from the pending set. Whichever child completes the set emits the
			// master's updateProxies() followed by all accumulated initializations.
			for (MasterComboUIRenderControl masterControl : comboDefinition.getMasterComboControls()) {
				if (descValue != null && !"".equals(descValue)){
					masterControl.childProcessed(comboDefinition.getId(), "\nextvar_" + comboDefinition.getId() + ".setRawValue('" + escapeJSString(descValue) + "');");
				} else {
					masterControl.removePendingChild(comboDefinition.getId());
				}
				if (masterControl.hasProcessedAllChilds()) {
					snippet.append("\nextvar_" + masterControl.getMasterComboID() + ".updateProxies();");
					snippet.append(masterControl.getChildInitializations().toString());
				}
			}
		} else {
			// For a non-chained AJAX combo the description is shown as raw text while the value
			// keeps the key, because the store may not be loaded yet.
			if (comboDefinition.getAjaxEvent() != null && descValue != null && !"".equals(descValue)){
				snippet.append("\nextvar_" + comboDefinition.getId() + ".setRawValue('" + escapeJSString(descValue) + "');");
			}
		}
		
		// On blur, if the value still equals the initial value, the description text is restored
		// as the displayed text.
		if (descValue != null) {
			snippet.append("\nfunction setRawValueAgain" + comboDefinition.getId() + "(){\n");
			snippet.append("        if(extvar_" + comboDefinition.getId() + ".getValue() == '" + escapeJSString(comboDefinition.getValue()) +"'){\n");
			snippet.append("            extvar_" + comboDefinition.getId() + ".setRawValue('" + escapeJSString(descValue) + "');\n");
			snippet.append("        }\n");
			snippet.append("}\n");
			snippet.append("extvar_" + comboDefinition.getId() + ".addListener('blur', setRawValueAgain"+comboDefinition.getId()+");\n");
		}
		
		// A value of '-1' is displayed as the empty text; the generated function runs once right
		// after creation.
		snippet.append("\nfunction setEmptyValue" + comboDefinition.getId() + "(){\n");
		snippet.append("        if(extvar_" + comboDefinition.getId() + ".getValue() == '-1'){\n");
		snippet.append("            extvar_" + comboDefinition.getId() + ".setRawValue(extvar_"+comboDefinition.getId()+".emptyText);\n");
		snippet.append("        }\n");
		snippet.append("}\n");
		snippet.append("setEmptyValue" + comboDefinition.getId() + "();\n");
		
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}

	/**
	 * Delegates to getAutocomplete with the same arguments.
	 */
	@Override
	public List<IDocumentContribution> getAutocompleteNew(IDIF2TagExecutionContext tag, InputComboDefinition comboDefinition, String descValue, Integer recordsperpage, String noneDescription, boolean transformComponent) {
		  return getAutocomplete(tag, comboDefinition, descValue, recordsperpage, noneDescription, transformComponent);
	}
	
	/*
	 * @param text
	 * @param handler
	 * @param indentation
	 * @return 
	 * 		Ext.Button place holder
	 */
	public StringBuffer getButtonDeclaration(String id, String text, String handler, String indentation){
		// Returns an Ext.Button config expression with the given label and optional handler; a
		// null indentation is treated as no indentation.
		StringBuffer buffer = new StringBuffer();
		if(indentation == null)
			indentation = "";
					
		buffer.append(indentation + "new Ext.Button({\n");
		buffer.append(indentation + "           text: '" + text + "',\n");
		if(handler != null)
			buffer.append(indentation + "           handler: " + handler + ",\n");
		buffer.append(indentation + "           hideMode: 'offsets'})\n");
		
		return buffer;
	}

	/**
	 * Logs a warning and returns null; no calendar is produced by this implementation.
	 */
	@Override
	public List<IDocumentContribution> getCalendar(IDIF2TagExecutionContext tag, CalendarDefinition def, boolean render, Map<String, String> messages) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:Calendar]: Unimplemented Rich UI");
		
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getClearFieldOnEvent(IDIF2TagExecutionContext tag, String inputID, String eventSourceID, String eventID) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:getClearFieldOnEvent]: Unimplemented Rich UI");
		return null;
	}	
	
	/**
	 * Emits the functions that switch a content editor between an HTML preview in the element
	 * "<id>Content" and a memo field editor whose component id is "<id>_2" (or the textarea
	 * itself), plus an ON_LOAD contribution that sets the initial state and the optional change
	 * handler.
	 */
	@Override
	public List<IDocumentContribution> getContentEditor(ContentEditorDefinition definition, AbstractDIFTag tag) {
	    JavaScriptDocumentContribution onLoadJSCallingFunction;
	    List<IDocumentContribution>    list = new ArrayList<IDocumentContribution>();
	    
		onLoadJSCallingFunction = new JavaScriptDocumentContribution();
		
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.ExtHtmlEditor, tag.getWebUIModeDescriptor()));
		
		// These fixed names are shared by every content editor on a page, while the other
		// functions use per-definition names.
		String CLOSE_EDITOR_JS = "closeEditor";
		String OPEN_EDITOR_JS = "openEditor";
		// The preview function is needed when the content can be edited, or when a read-only
		// editor is collapsible and must still toggle its preview.
		if (!definition.getReadOnly() || definition.getReadOnly() && definition.getCollapse()){
			JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(definition.getContentPreviewJSID());
			
			StringBuffer scriptDefinition = new StringBuffer();
			scriptDefinition.append("function " + definition.getContentPreviewJSID() + "(id, previewVisible){\n");
			scriptDefinition.append("    var contentElement = Ext.get(id);\n");
			scriptDefinition.append("    var isTextArea = false;\n");
			scriptDefinition.append("    if (contentElement != null)\n");
			scriptDefinition.append("       isTextArea = Ext.get(id).is('textarea');\n");
			scriptDefinition.append("    var divContainingEditor = Ext.get(id + 'Content');\n");
			// Only a change of visibility does anything; showing the preview closes a visible
			// editor, and in non-collapse mode hiding the preview opens the editor.
			scriptDefinition.append("    if(previewVisible != divContainingEditor.isVisible()){\n");
			scriptDefinition.append("       divContainingEditor.setVisibilityMode(Ext.Element.DISPLAY);\n");
			scriptDefinition.append("       divContainingEditor.setVisible(previewVisible);\n");
			scriptDefinition.append("       var htmlEditorCmp;\n");	
			scriptDefinition.append("       if (!isTextArea)\n");	
			scriptDefinition.append("           htmlEditorCmp = Ext.getCmp(id + '_2');\n");	
			scriptDefinition.append("       else\n");	
			scriptDefinition.append("           htmlEditorCmp = Ext.get(id);\n");	
			
			scriptDefinition.append("       if(htmlEditorCmp != undefined){\n");
			
			scriptDefinition.append("           if(previewVisible){\n");
			scriptDefinition.append("               if(htmlEditorCmp.isVisible()){\n");
			scriptDefinition.append("                   " + CLOSE_EDITOR_JS + "(id);\n");
			scriptDefinition.append("               }\n");
			if (!definition.getCollapse()) {
	    		scriptDefinition.append("           } else {\n");
	    		scriptDefinition.append("               if(!htmlEditorCmp.isVisible()){\n");
	    		scriptDefinition.append("                   " + OPEN_EDITOR_JS + "(id);\n");
	    		scriptDefinition.append("               }\n");
			}
			scriptDefinition.append("           }\n");
			scriptDefinition.append("       }\n");
			
			scriptDefinition.append("   }\n");
			scriptDefinition.append("}\n");
						
			jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
					
			list.add(jsContribution);
		}
		
		
		if (!definition.getReadOnly()) {
			JavaScriptDocumentContribution jsContribution; 
			StringBuffer scriptDefinition;			
			
			jsContribution = new JavaScriptDocumentContribution();
			scriptDefinition = new StringBuffer();
			// The creator function's name is the element id plus "Creator"; the getter below
			// builds that name from its runtime id argument, so it is found only when called with
			// the definition's element id.
			scriptDefinition.append(new StringBuilder().append("function ").append(definition.getElementId()).append("Creator").append("(id){\n").toString());
			// The memo field reads its rows at this point; the 800 default further down is applied
			// to the definition after this text is built.
			scriptDefinition.append("  new dif.form.MemoField({ memoFieldName: id, tabIndex: " + definition.getTabIndex() + 
									(definition.getCols() != null ? ", cols: " + definition.getCols() : "") + 
									", rows: " + definition.getRows() +  
									", contentElID: id + 'Content', language: '" + definition.getLanguage() + "', resizable: true });\n");
			scriptDefinition.append("}\n");
			
			jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
			list.add(jsContribution);

			
			
			// The getter creates the memo field hidden on first call through the creator, then
			// returns the component; for a textarea it returns the element with display-based
			// visibility so hiding it frees its space.
			jsContribution = new JavaScriptDocumentContribution(definition.getContentEditorJSID());
			
			scriptDefinition = new StringBuffer();
			scriptDefinition.append("function " + definition.getContentEditorJSID() + "(id){\n");
			scriptDefinition.append("    var contentElement = Ext.get(id);\n");
			scriptDefinition.append("    var isTextArea = false;\n");
			scriptDefinition.append("    if (contentElement != null)\n");
			scriptDefinition.append("       isTextArea = Ext.get(id).is('textarea');\n");
			scriptDefinition.append("    if(!isTextArea){\n");
			scriptDefinition.append("       var htmlEditorCmp = Ext.getCmp(id + '_2');\n");
			scriptDefinition.append("       if(htmlEditorCmp == undefined){\n");
			scriptDefinition.append("           eval(id + \"Creator('\" + id + \"');\");\n");
			scriptDefinition.append("           Ext.getCmp(id + '_2').setVisible(false);\n");
			scriptDefinition.append("       }\n");
			scriptDefinition.append("       return Ext.getCmp(id + '_2');\n");
			scriptDefinition.append("   } else {\n");
			scriptDefinition.append("       Ext.get(id).setVisibilityMode(Ext.Element.DISPLAY);\n");
			scriptDefinition.append("       return Ext.get(id);\n");
			scriptDefinition.append("   }\n");
			scriptDefinition.append("}\n");
			
			jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
			list.add(jsContribution);
	
			// Closing hides the editor, shows the preview in non-collapse mode and copies the
			// editor content into the preview div, using the HTML editor's raw value or the
			// textarea's value.
			jsContribution = new JavaScriptDocumentContribution(CLOSE_EDITOR_JS);
			
			scriptDefinition = new StringBuffer();
			scriptDefinition.append("function " + CLOSE_EDITOR_JS + "(id, htmlEditorCmp, divContainingEditor){\n");
			scriptDefinition.append("    var contentElement = Ext.get(id);\n");
			scriptDefinition.append("    var isTextArea = false;\n");
			scriptDefinition.append("    if (contentElement != null)\n");
			scriptDefinition.append("       isTextArea = Ext.get(id).is('textarea');\n");
			scriptDefinition.append("    var htmlEditorCmp = " + definition.getContentEditorJSID() + "(id);\n");
			scriptDefinition.append("    htmlEditorCmp.setVisible(false);\n");
			scriptDefinition.append("    var divContainingEditor = Ext.get(id + 'Content');\n");
			if (!definition.getCollapse()){
				scriptDefinition.append("    " + definition.getContentPreviewJSID() + "(id, true);\n");
			}
			scriptDefinition.append("    if(!isTextArea)\n");
			scriptDefinition.append("       divContainingEditor.dom.innerHTML = htmlEditorCmp.getRawValue();\n");
			scriptDefinition.append("    else\n");
			scriptDefinition.append("       divContainingEditor.dom.innerHTML = htmlEditorCmp.getValue();\n");
			scriptDefinition.append("}\n");
			
			jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
			list.add(jsContribution);
					
			// Opening shows the editor, hides the preview and empties the preview div, so only the
			// editor holds the content while editing.
			jsContribution = new JavaScriptDocumentContribution(OPEN_EDITOR_JS);
			
			scriptDefinition = new StringBuffer();
			scriptDefinition.append("function " + OPEN_EDITOR_JS + "(id){\n");
			scriptDefinition.append("    var htmlEditorCmp = " + definition.getContentEditorJSID() + "(id);\n");
			scriptDefinition.append("    " + definition.getContentPreviewJSID() + "(id, false);\n");
			scriptDefinition.append("    htmlEditorCmp.setVisible(true);\n");
			scriptDefinition.append("    var divContainingEditor = Ext.get(id + 'Content');\n");
			scriptDefinition.append("    divContainingEditor.dom.innerHTML = ''\n");
			scriptDefinition.append("}\n");
			
			jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
			list.add(jsContribution);
			
			jsContribution = new JavaScriptDocumentContribution(definition.getOpenCloseContentEditorJSID());
			
			scriptDefinition = new StringBuffer();
			scriptDefinition.append("function " + definition.getOpenCloseContentEditorJSID() + "(id, contentIdentifier){\n");
			scriptDefinition.append("    var htmlEditorCmp = " + definition.getContentEditorJSID() + "(id);\n");
			
			scriptDefinition.append("    if( htmlEditorCmp.isVisible()){\n");
			scriptDefinition.append("      " + CLOSE_EDITOR_JS + "(id);\n");
			scriptDefinition.append("    } else {\n");
			scriptDefinition.append("      " + OPEN_EDITOR_JS + "(id);\n");
			scriptDefinition.append("    }\n");
			
			scriptDefinition.append("}\n");
			
			jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
			list.add(jsContribution);
			
			// Saving asks for confirmation and then calls the AJAX function named
			// "<saveContentAjaxID>func", the naming used by getAJAXRequest, with the content and
			// its identifier as params and the element id as the extra argument.
			jsContribution = new JavaScriptDocumentContribution(definition.getContentSaveJSID());
			
			scriptDefinition = new StringBuffer();
			scriptDefinition.append("function " + definition.getContentSaveJSID() + "(id, contentIdentifier){\n");
			scriptDefinition.append("    var htmlEditorCmp = " + definition.getContentEditorJSID() + "(id);\n");
			scriptDefinition.append("    Ext.MessageBox.confirm('" + tag.getTagMessage("saveContent") + "', '" + tag.getTagMessage("saveConfirmationMessage") + "', \n");
			scriptDefinition.append("            function(btn){ \n");
			scriptDefinition.append("              if( btn == 'yes' ){\n");
			scriptDefinition.append("                " + definition.getSaveContentAjaxID() + "func( {content: htmlEditorCmp.getValue(), contentID: contentIdentifier},id);\n");
			scriptDefinition.append("              }\n");
			scriptDefinition.append("            });\n");
			scriptDefinition.append("}\n");
			
			jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
			list.add(jsContribution);
			
			// Rows of null or 0 are replaced by 800 on the definition object itself.
			if (definition.getRows() == null || definition.getRows() == 0) {
				definition.setRows(800);
			}
			
			scriptDefinition = new StringBuffer();
			// Initializes a global extvar_<elementId> to the string '-1' once the page is ready.
			scriptDefinition.append("var extvar_" + definition.getElementId() + " = '-1';");		
			jsContribution = new JavaScriptDocumentContribution();	
			jsContribution.setScope(ScriptletScope.ON_LOAD);		
			jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
			list.add( jsContribution );
			
			// Initial state: a collapsed non-rich editor starts closed; a non-collapse editor
			// starts open in EDIT presentation mode and otherwise shows its preview.
			if ( !definition.getRichMode() && definition.getCollapse() ) {
				onLoadJSCallingFunction.addJavaScriptSnippet(CLOSE_EDITOR_JS + "('" + definition.getElementId() + "')");
			}
			
			if ( !definition.getCollapse() ) {
				if (ContentEditorPresentationType.EDIT.toString().equals(definition.getPresentationMode())){
					onLoadJSCallingFunction.addJavaScriptSnippet(OPEN_EDITOR_JS + "('" + definition.getElementId() + "')");
				} else {
					onLoadJSCallingFunction.addJavaScriptSnippet(definition.getContentPreviewJSID() + "('" + definition.getElementId() + "', true)");
				}
			}
			
		}
		
		//Adding onChange to wysiwyg editor 
		if (definition.getOnChange() != null && !"".equals(definition.getOnChange())) {
			StringBuffer scriptDefinition = new StringBuffer();
			scriptDefinition.append("var " + definition.getElementId() + "toOnChange = " + 
									definition.getContentEditorJSID() + "(\""+definition.getElementId()+"\");\n");
			scriptDefinition.append(definition.getElementId() + "toOnChange.on('activate', function(){\n");
			scriptDefinition.append("    Ext.fly(this.getDoc()).on('keyup', function(){\n");
			//transformOnChange changes this.getValue() to compEdit, a local variable, since the context here is this.getDoc()
			String transformOnChange = definition.getOnChange().replace("this.getValue()", "compEdit");
			scriptDefinition.append("    var compEdit = " + definition.getContentEditorJSID() + "(\""+ definition.getElementId() + "\")"+".getValue();\n");
			// An editor that holds only a line break counts as empty, so compEdit becomes ""
			// before the change code runs.
			scriptDefinition.append("    if(compEdit == \"<br>\" || compEdit == \"<br />\"){\n");
			scriptDefinition.append("        compEdit = \"\";\n");
			scriptDefinition.append("    }\n");
			scriptDefinition.append("    " + transformOnChange + "\n");
			scriptDefinition.append("    });\n");
			scriptDefinition.append("});\n");
			onLoadJSCallingFunction.addJavaScriptSnippet(scriptDefinition.toString());
		}
		
		// The ON_LOAD contribution is added even when no snippet was put in it.
		onLoadJSCallingFunction.setScope(ScriptletScope.ON_LOAD);

		list.add(onLoadJSCallingFunction);
		
		return list;
	}

	/**
	 * Builds an ON_LOAD dif.form.*DateField rendered into the element with elementID and a HEAD
	 * contribution keyed "ExtDateConfig" that localizes the date picker's day names, month names
	 * and buttons.
	 */
	@Override
	public List<IDocumentContribution> getDateField(String elementID, String value, String format, int tabIndex, String onChange, IDIF2TagExecutionContext tag) {
		String componentPrefix = "";
		try {
			// The constraint checks run in a fixed order and each match overwrites the prefix, so
			// the last matching one wins; a parameter with both pastdate and futuredate gets
			// "Future". With no constraint or a ParameterException the plain DateField is used.
			IParameter<?> parameter = tag.getParameter(tag.getId());
			if (parameter != null && parameter.getConstraints().containsKey("absolutedate")){
				componentPrefix = "Absolute";
			}
			if (parameter != null && parameter.getConstraints().containsKey("relativedate")){
				componentPrefix = "Relative";
			}
			if (parameter != null && parameter.getConstraints().containsKey("pastdate")){
				componentPrefix = "Past";
			}
			if (parameter != null && parameter.getConstraints().containsKey("futuredate")){
				componentPrefix = "Future";
			}
		} catch (ParameterException e) {
			e.printStackTrace();
		}
		
		List<IDocumentContribution> list = getExtCSSContributions();		
		
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.ExtDateField, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();
		
		// The component id is "<elementID>_date" while the submitted name stays elementID, so the
		// form posts under the original name.
		snippet.append("extvar_" + elementID + " = new dif.form." + componentPrefix + "DateField({\n");
		snippet.append("            tabIndex: " + tabIndex + ",\n");
		snippet.append("            id: '" + elementID + "_date',\n");
		snippet.append("            name: '" + elementID + "',\n");
		snippet.append("            format: '" + format + "',\n");
		snippet.append("            renderTo: '" + elementID + "',\n");
		snippet.append("            value: '" + escapeJSString(value) + "'\n");
		snippet.append("        });\n");
		// The change listener wraps onChange as the body of an anonymous function.
		if (onChange != null && !"".equals(onChange))
			snippet.append("extvar_" + elementID + ".on('change', function(){" + onChange + "});\n");
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
	
		snippet = new StringBuffer(); 
		// The labels come from DateField's tag messages in the tag's language; the order of the
		// keys sets the index of each name in the arrays.
		Map<String, String> dateFieldMessages = AbstractDIFTag.getTagMessages(DateField.class, tag.getLanguage());
		snippet.append("Date.dayNames = [\n");
		snippet.append("    \""+dateFieldMessages.get("Dom")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Seg")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Ter")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Qua")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Qui")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Sex")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Sab")+"\"\n");
		snippet.append("];\n");
		snippet.append("Date.monthNames = [\n");
		snippet.append("    \""+dateFieldMessages.get("Jan")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Fev")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Mar")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Abr")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Mai")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Jun")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Jul")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Ago")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Set")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Out")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Nov")+"\",\n");
		snippet.append("    \""+dateFieldMessages.get("Dez")+"\",\n");
		snippet.append("];\n");
		// Overriding DatePicker's defaults applies the localized texts to every date picker on the
		// page.
		snippet.append("Ext.override(Ext.DatePicker, {\n");
		snippet.append("    todayText         : '"+dateFieldMessages.get("Hoje")+"',\n");
		snippet.append("    monthNames        : Date.monthNames,\n");
		snippet.append("    dayNames          : Date.dayNames,\n");
		snippet.append("    cancelText        : '"+dateFieldMessages.get("Cancelar")+"'\n");
		snippet.append("});\n");
		jsContribution = new JavaScriptDocumentContribution("ExtDateConfig");
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.HEAD);
		list.add(jsContribution);
		return list;
	}

	/**
	 * Shows the element's content in a modal, 650-pixel-wide window with one OK button;
	 * showFuncName becomes the global function that opens it.
	 */
	@Override
	public List<IDocumentContribution> getDialog(ITagExecutionContext tag, String elementID, String showFuncName, String dialogTitle) {
		//tag div container to be used as content element
		WindowDefinition windowDef = new WindowDefinition();
		windowDef.setTitle(dialogTitle);
		windowDef.setWidth(650);
		windowDef.setContentElementID(elementID);
		windowDef.setModal(true);
		windowDef.setWindowCreatorJSFunctionName(showFuncName);
		windowDef.setButtons("ok");
		return getWindow(tag, windowDef);
	}

	/**
	 * Returns a JavaScript string-literal expression, ending with a semicolon and newline, in
	 * which icon is spliced in as a JS expression between '+' operators, so icon must evaluate to
	 * a CSS class name on the page.
	 */
	@Override
	public String getDialogInconHTMLStructure(String content, String icon) {
		return "'<div class=\"x-window-dlg\"><div class=\"x-dlg-icon\"><div class=\"ext-mb-icon '+" + icon + "+'\"></div><div class=\"ext-mb-content content\">" + content + "</div></div></div>'; \n";
	}

	/**
	 * Returns a new list with the three Ext stylesheets, so callers can append to it freely. The
	 * last stylesheet's URL carries the application version from HttpUtils, so its address changes
	 * with each version.
	 */
	@Override
	public List<IDocumentContribution> getExtCSSContributions() {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		list.add(new CSSDocumentContribution("ext:css", "js/extjs_3.1/extjs/resources/css/ext-all-notheme.css", 24));
		list.add(new CSSDocumentContribution("ext:css:gray", "js/extjs_3.1/extjs/resources/css/xtheme-gray.css", 24));
		list.add(new CSSDocumentContribution("ext:css:fix", "js/extjs_3.1/css/css_ext_all.css?v=" + HttpUtils.getVersion(), 23));
		return list;
	}
	
	/**
	 * Maps a library enum to its script and stylesheet contributions; an enum value with no branch
	 * yields an empty list.
	 */
	@Override
	public List<IDocumentContribution> getExtLib(ExtDependencyLibs lib, WebUIModeDescriptor uiModeDescriptor){
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
		// The base adapter script is listed before the main library, whose debug build is used in
		// developer mode; a keyed HEAD snippet also points Ext's blank image at a local file.
		if (lib == ExtDependencyLibs.ExtBaseScript){
			list.add(new JavaScriptDocumentContribution("ext:main:adapter", "js/extjs_3.1/extjs/adapter/ext/ext-base.js?v=3.1.0"));
			if ( DIFStartupConfiguration.getDeveloperMode() ) {
				list.add(new JavaScriptDocumentContribution("ext:main", "js/extjs_3.1/extjs/ext-all-debug.js?v=3.1.0-1"));
			} else {
				list.add(new JavaScriptDocumentContribution("ext:main", "js/extjs_3.1/extjs/ext-all.js?v=3.1.0-1"));
			}
			JavaScriptDocumentContribution jsContrib = new JavaScriptDocumentContribution("initJS");
            jsContrib.setScope(ScriptletScope.HEAD);
            jsContrib.addJavaScriptSnippet("Ext.BLANK_IMAGE_URL = \"img/s.gif\";"); 
			list.add(jsContrib);
		} else if (lib == ExtDependencyLibs.ExtComboBox) {
			// Combo boxes, date fields and HTML editors also need QuickTips initialized, supplied
			// through getTipsInitializer.
			list.addAll(getTipsInitializer());
			list.add(new JavaScriptDocumentContribution("ext:css:chainedcombo", "js/extjs_3.1/extjs/chainedCombosExtImpl.js?v=" + HttpUtils.getVersion()));
		} else if (lib == ExtDependencyLibs.DiFComponents){
			list.add(new JavaScriptDocumentContribution("dif:components", "js/extjs_3.1/difCustomComponents.js?v=" + HttpUtils.getVersion()));
		} else if (lib == ExtDependencyLibs.ExtDateField){
			list.addAll(getTipsInitializer());
		} else if (lib == ExtDependencyLibs.ExtHtmlEditor){
			list.addAll(getTipsInitializer());
			list.add(new CSSDocumentContribution("ext:css:memoField", "js/extjs_3.1/extjs/css/Ext.ux.HtmlEditor.css?v=" + HttpUtils.getVersion(), 24));
			list.add(new JavaScriptDocumentContribution("ext:pluginHtmlEditor", "js/extjs_3.1/extjs/Ext.ux.HtmlEditor.Plugins-0.2-all.js?v="+HttpUtils.getVersion()));
			list.add(new JavaScriptDocumentContribution("ext:pluginFileUpload", "js/extjs_3.1/extjs/FileUploadField.js?v="+HttpUtils.getVersion()));
			list.add(new JavaScriptDocumentContribution("ext:messages", "js/extjs_3.1/extjs/messages.js?v="+HttpUtils.getVersion()));
		} else if (lib == ExtDependencyLibs.ExtGroupColumn){
			list.add(new CSSDocumentContribution("ext:css:groupCol", "js/extjs_3.1/extjs/examples/ux/css/ColumnHeaderGroup.css", 24));
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_3.1/extjs/examples/ux/ColumnHeaderGroup.js"));
		} else if (lib == ExtDependencyLibs.ExtGroupSummary){
			list.add(new CSSDocumentContribution("ext:css:summary", "js/extjs_3.1/extjs/examples/ux/css/GroupSummary.css", 24));
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_3.1/extjs/examples/ux/GroupSummary.js"));
		} else if (lib == ExtDependencyLibs.ExtStatusBar){
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_3.1/extjs/examples/ux/statusbar/StatusBar.js"));
			list.add(new CSSDocumentContribution("ext:css:statusBar", "js/extjs_3.1/extjs/examples/ux/statusbar/css/statusbar.css", 24));
			list.add(new CSSDocumentContribution("ext:css:iconsSlik", "js/extjs_3.1/extjs/examples/shared/icons/silk.css", 24));
		} else if (lib == ExtDependencyLibs.ExtRowActions){
			list.add(new CSSDocumentContribution("ext:css:rowActions", "js/extjs_3.1/extjs/css/Ext.ux.grid.RowActions.css", 24));
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_3.1/extjs/Ext.ux.grid.RowActions.js"));
		} else if (lib == ExtDependencyLibs.ExtRowEditor){
			list.add(new CSSDocumentContribution("ext:css:rowEditor", "js/extjs_3.1/extjs/examples/ux/css/RowEditor.css", 24));
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_3.1/extjs/examples/ux/RowEditor.js"));
		} else if(lib == ExtDependencyLibs.DiFElementActions){
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_3.1/extjs/elementActions.js?v="+HttpUtils.getVersion()));
		}
		
		return list;
	}
	
	/**
	 * Returns a single contribution only for DiFElementActions, without the version query that
	 * getExtLib appends; every other library yields null.
	 */
	@Override
	public JavaScriptDocumentContribution getExtLibContribution(ExtDependencyLibs lib) {
		JavaScriptDocumentContribution contribution = null;
		
		if (lib == ExtDependencyLibs.DiFElementActions) {
			contribution = new JavaScriptDocumentContribution(lib.toString(), "js/extjs_3.1/extjs/elementActions.js");
		}
		
		return contribution;
	}

	/**
	 * Emits functions show<id>Func and hide<id>Func, contributed without an explicit scope, that
	 * swap which of the two links is displayed and slide the element in or out towards the top,
	 * then binds them to the links' click events on load.
	 */
	@Override
	public List<IDocumentContribution> getFXShowHide(WebUIModeDescriptor uiModeDescriptor, String elementID, String showID, String hideID, boolean startVisible) {
		List<IDocumentContribution> list = getExtCSSContributions();		
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();
		snippet.append("function show" + elementID + "Func(){\n");
		snippet.append("  Ext.get('" + showID + "').dom.style.display = 'none';\n");
		snippet.append("  Ext.get('" + hideID + "').dom.style.display = '';\n");
		snippet.append("  Ext.get('" + elementID + "').slideIn();\n");			
		snippet.append("  return false;}");
		snippet.append("function hide" + elementID + "Func(){\n");
		snippet.append("  Ext.get('" + showID + "').dom.style.display = '';\n");
		snippet.append("  Ext.get('" + hideID + "').dom.style.display = 'none';\n");
		snippet.append("  Ext.get('" + elementID + "').slideOut('t');\n");
		snippet.append("  return false;}");			
		jsContribution.addJavaScriptSnippet(snippet.toString());
		list.add(jsContribution);
		
		jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet("Ext.get('" + showID + "').on('click',show" + elementID + "Func);");
		jsContribution.addJavaScriptSnippet("Ext.get('" + hideID + "').on('click',hide" + elementID + "Func);");
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		
		return list;
	}
	
	/**
	 * Creates a global "<animationObjectID>Animation" from the animation's JS factory function,
	 * passing the toggle and element ids, start visibility and slide origin, which defaults to
	 * 't'.
	 */
	@Override
	public List<IDocumentContribution> getFXShowHide(WebUIModeDescriptor uiModeDescriptor, String elementID, String toggleID, String animationObjectID, TransitionAnimation animation, boolean startVisible, Character origin) {
		List<IDocumentContribution> list = getExtCSSContributions();		
		if ( origin == null ) {
			origin = 't';
		}
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(animationObjectID +"Animcontrib");
		jsContribution.addJavaScriptSnippet("var " + animationObjectID +"Animation = "+ animation.toAnimationFunctionName() + "('" + toggleID + "', '" + elementID +"'," + startVisible + ",'" + origin + "');");
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}
	
	/**
	 * Wraps the existing element elementID in an Ext FieldSet rendered into containerElementID,
	 * collapsible and possibly starting collapsed.
	 */
	@Override
	public List<IDocumentContribution> getFieldSet(WebUIModeDescriptor uiModeDescriptor, IFormComponent formComponent, String containerElementID, String elementID, FieldSetDefinition fieldSetDefinition){
				
		List<IDocumentContribution> list = getExtCSSContributions();		
		
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();
		
		snippet.append("extvar_" + elementID + "_element = new Ext.form.FieldSet({\n");
		snippet.append("            title: '" + fieldSetDefinition.getTitle() + "',\n");
		snippet.append("            renderTo:'" + containerElementID + "',\n");
		snippet.append("            contentEl:'" + elementID + "',\n");
		if (fieldSetDefinition.isCollapsible()) {
			snippet.append("            collapsible: true,\n");
			// collapsed is honoured only for collapsible field sets, since a field set that cannot
			// expand must not start collapsed.
			if (fieldSetDefinition.isCollapsed()) {
				snippet.append("            collapsed: true,\n");
			}
		}
				
		snippet.append("            autoHeight: true\n");
		snippet.append("        });"); 
		
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		
		return list;
	}

	@Override
	public List<IDocumentContribution> getFileUploadDeleteBind(IDIF2TagExecutionContext tag, InputFileDefinition inputFileDefinition) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:FileUploadDeleteBind]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getFormCustomizer(ITagExecutionContext tag, String componentID, FormCustomizerDefinition definition) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:formCustomizer]: Unimplemented Rich UI");
		return null;
	}

	/**
	 * Delegates grid generation to GridJavaScriptExtGenerator.
	 */
	@Override
	public List<IDocumentContribution> getGrid(IDIF2TagExecutionContext tag, GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition> gridPanel) throws ConfigurationException {
		return GridJavaScriptExtGenerator.getGrid(tag, gridPanel);
	}

	/**
	 * Emits a HEAD getter <memoFieldJSID>(id) that lazily creates a hidden memo field and returns
	 * it, and an ON_LOAD function func_<id> that creates the memo field on first call and shows
	 * it.
	 */
	@Override
	public List<IDocumentContribution> getHTMLEditor(IDIF2TagExecutionContext tag, InputMemoDefinition memoFieldDefinition){
		
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.ExtHtmlEditor, tag.getWebUIModeDescriptor()));
		
		// Rows of null or 0 become 800 on the definition before both snippets read them.
		if (memoFieldDefinition.getRows() == null || memoFieldDefinition.getRows() == 0) {
			memoFieldDefinition.setRows(800);
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("extvar_"+memoFieldDefinition.getId() + " = null;\n");
		buffer.append("func_"+memoFieldDefinition.getId() + " = function(){\n");
		// extvar_<id> starts null, so the first call builds the field and later calls only show it
		// again.
		buffer.append(" if(!extvar_"+memoFieldDefinition.getId() + "){\n");
		buffer.append("     extvar_" + memoFieldDefinition.getId() + " = \n");
		buffer.append("         new dif.form.MemoField({\n");
		buffer.append("             memoFieldName: '" + memoFieldDefinition.getId() + "',\n");
		buffer.append("             tabIndex: " + memoFieldDefinition.getTabIndex() + ",\n");
		buffer.append(memoFieldDefinition.getCols() != null ? "             cols: " + memoFieldDefinition.getCols() + ",\n" : "");
		buffer.append("             rows: " + memoFieldDefinition.getRows() + ",\n");
		buffer.append("             contentElID: '" + memoFieldDefinition.getId() + "Content',\n");
		buffer.append("             language: '" + tag.getLanguage() + "',\n");
		buffer.append("             resizable: true\n");
		buffer.append("         });\n");		
		buffer.append(" }\n");
		buffer.append(" extvar_" + memoFieldDefinition.getId() + ".show();\n");
		buffer.append("}");

        StringBuffer scriptDefinition = new StringBuffer();
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(memoFieldDefinition.getMemoFieldJSID());
		scriptDefinition = new StringBuffer();
		scriptDefinition.append("function " + memoFieldDefinition.getMemoFieldJSID() + "(id){\n");
		scriptDefinition.append("    var htmlEditorCmp = Ext.getCmp(id + '_2');\n");
		scriptDefinition.append("    if(htmlEditorCmp == undefined){\n");
		scriptDefinition.append("       new dif.form.MemoField({ memoFieldName: id, tabIndex: " + memoFieldDefinition.getTabIndex() + 
								(memoFieldDefinition.getCols() != null ? ", cols: " + memoFieldDefinition.getCols() : "") + 
								", rows: " + memoFieldDefinition.getRows() + 
								", contentElID: id + 'Content', language: '" + tag.getLanguage() + "', resizable: true });\n");
		scriptDefinition.append("       Ext.getCmp(id + '_2').setVisible(false);\n");
		scriptDefinition.append("    }\n");
		scriptDefinition.append("    return Ext.getCmp(id + '_2');\n");
		scriptDefinition.append("}\n");
		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
		list.add(jsContribution);
		
		JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
		contrib.setScope(ScriptletScope.ON_LOAD);
		contrib.addJavaScriptSnippet(buffer.toString());
		list.add(contrib);
		
		return list;
	}
	
	/**
	 * Maps an information type to an Ext.MessageBox icon constant as JS expression text: error,
	 * warn and info match case-insensitively, any other non-empty text gives the question icon,
	 * and null or empty gives null, meaning no icon.
	 */
	@Override
	public String getIconCSSClassByType(String informationType){
		String icon;
		if(informationType != null && !informationType.equals("")){
			if("error".equalsIgnoreCase(informationType))
				icon = "Ext.MessageBox.ERROR";
			else if("warn".equalsIgnoreCase(informationType))
				icon = "Ext.MessageBox.WARNING";
			else if("info".equalsIgnoreCase(informationType))
				icon = "Ext.MessageBox.INFO";
			else
				icon = "Ext.MessageBox.QUESTION";
		} else{
			icon = null;
		}
		return icon;
	}

	@Override
	public List<IDocumentContribution> getIndicator(IDIF2TagExecutionContext tag, IndicatorPanelDefinition indicatorDef) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:indicator]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getInfoTip(ITagExecutionContext tag, String element, String message, String placement, boolean alwaysVisible) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:WizardDialog]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getInfoTip(ITagExecutionContext tag, String element, String message, String placement, boolean alwaysVisible, String trigger) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:WizardDialog]: Unimplemented Rich UI");
		return null;
	}
	
	@Override
	public List<IDocumentContribution> getInputSelectOnClick(ITagExecutionContext tag, String componentID) {
		return getInputSelectOnClick(tag, componentID, null);
	}
	

	/**
	 * On click the input's text is selected; with a hint text, a value equal to the hint is
	 * cleared instead of selected. Internet Explorer also gets the same handler on focus.
	 */
	@Override
	public List<IDocumentContribution> getInputSelectOnClick(ITagExecutionContext tag, String componentID, String hintText) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
		StringBuffer functionBody = new StringBuffer();
		if (hintText != null && !"".equals(hintText)) {
			functionBody.append("with (Ext.get('"+ componentID +"').dom)\n");
			functionBody.append("  if (value == '"+ hintText +"') value = '';\n");
			functionBody.append("  else select();");
		} else {
			functionBody.append("Ext.get('"+ componentID +"').dom.select();");
		}
		
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet("Ext.get('"+ componentID +"').on('click',function (){"+ functionBody +"});");
		if("Microsoft Internet Explorer".equals(tag.getBrowserInfo().getName())) 
			jsContribution.addJavaScriptSnippet("Ext.get('"+ componentID +"').on('focus',function (){"+ functionBody +"});");
		
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}

	@Override
	public List<IDocumentContribution> getJSActionWithConfirmation(ITagExecutionContext tag, String linkID, String jsAction, String confirmationMessage, boolean attachToElement, boolean newWindow) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:JSActionWithConfirmation]: Unimplemented Rich UI");
		return null;
	}
	
	/**
	 * Initializing the JS engine means loading the base Ext scripts.
	 */
	@Override
	public List<IDocumentContribution> getJSEngineInitContribution(WebUIModeDescriptor uiModeDescriptor){
		return getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor);
	}

	@Override
	public List<IDocumentContribution> getJobInfo(AbstractDIFTag tag, String targetDivContainerElement, Long jobID, Boolean allowActions) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:JobInfo]: Unimplemented Rich UI");
		return null;
	}

	/**
	 * Builds a message box function funcMsg<linkID> with yes/no buttons that runs the link's
	 * action on yes, and optionally binds it to the link's click.
	 */
	@Override
	public List<IDocumentContribution> getLinkWithConfirmation(ITagExecutionContext tag, String linkID, String url, String confirmationMessage, boolean attachToElement, boolean newWindow) {
		List<IDocumentContribution> list = getExtCSSContributions();
		Map<String, String> messages = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());
		String messageTitle = messages.get("confirmationTitle");
		if (confirmationMessage == null){
			confirmationMessage = messages.get("confirmationText");
		}
		// A url starting with "js:" is JavaScript to run, e.g. "js: doX()" becomes "doX()"; any
		// other url becomes a window.open to a new window or a location change.
		if ( url != null ){
			if ( !url.startsWith("js:") ){
				if (newWindow){
					url = "window.open('"+ url +"', '_blank')";
				} else {
					url = "window.location.href = '"+ url +"'";
				}
			} else {
				url = url.substring(3).trim();
			}
		}
		// The message box uses the question icon and the localized confirmation title, and the
		// confirmation text when none is given.
		list.addAll(getMessageBox(tag.getWebUIModeDescriptor(), messageTitle, confirmationMessage, null, "question", "yesno", "funcMsg" + linkID, "function(btn){if(btn == 'yes') "+ url +";}", tag.getLanguage(), null));
		if (attachToElement){
			list.addAll(getAttachToEvent(tag.getWebUIModeDescriptor(), linkID, "click", "funcMsg" + linkID));
		}
		return list;
	}

	@Override
	public List<IDocumentContribution> getLiveFilter(ITagExecutionContext tag, LiveFilterDefinition def) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:WizardDialog]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getLocalization(ITagExecutionContext tag) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:Localization]: Unimplemented Rich UI");
		return null;
	}

	/**
	 * Returns a HEAD function funcName that shows an Ext message box with the given title, icon,
	 * buttons and message and calls execFuncName with the clicked button.
	 */
	@Override
	public List<IDocumentContribution> getMessageBox(WebUIModeDescriptor uiModeDescriptor, String title, String text, String jsContent, String type, String buttons, String funcName, String execFuncName, String languageID, Integer width) {
		List<IDocumentContribution> list = getExtCSSContributions();
		Map<String, String> messages = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, languageID);
		String buttonText = null;
		String icon = getIconCSSClassByType(type);
		// A text argument is quoted as a literal; without text, jsContent is used unquoted as a JS
		// expression that yields the message at run time.
		if(text == null)
			text = jsContent;
		else
			text = "'" + text + "'"; // Transform argument in String
		

		// The presets yesno, okcancel and ok choose Ext's buttons and their localized labels.
		if("yesno".equalsIgnoreCase(buttons)){
			buttons = "buttons: {yes: true, no: true}";
			buttonText = "yes : \"" + messages.get("yes") + "\", no : \"" + messages.get("no") +"\"";
		} else if("okcancel".equalsIgnoreCase(buttons)){
			buttons = "buttons: {ok: true, cancel: true}";
			buttonText = "ok : \"" + messages.get("ok") + "\", cancel : \"" + messages.get("cancel") +"\"";
		} else if("ok".equalsIgnoreCase(buttons)){
			buttons = "buttons: {ok: true}";
			buttonText = "ok : \"" + messages.get("ok") +"\"";
		} else if(buttons != null){
			// A custom "id:Label" list such as "save:Save,discard:Discard" gives buttons {save:
			// true, discard: true} and labels save: "Save", discard: "Discard"; entries without a
			// colon are skipped.
			if (buttons.contains(":")) {
				StringBuffer buttonsBuffer = new StringBuffer("buttons: {");
				StringBuffer buttonsTextBuffer = new StringBuffer();
				boolean first = true;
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
				buttons = buttonsBuffer.toString();
				buttonText = buttonsTextBuffer.toString();
			} else {
				// Any other text names an Ext.Msg button constant after upper-casing, e.g.
				// "yesnocancel" becomes Ext.Msg.YESNOCANCEL.
				buttons = "buttons: Ext.Msg." + buttons.trim().toUpperCase();
			}
		}
		
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(funcName);
		StringBuffer snippet = new StringBuffer();
		
		snippet.append("function " + funcName + "(param, param2, param3) {\n");
		if (buttonText != null) {
			// Ext.Msg.buttonText is global, so labels set here stay in effect for message boxes
			// shown later on the page.
			snippet.append("    Ext.Msg.buttonText = {" + buttonText + "};\n");
		}
		snippet.append("    Ext.Msg.show({\n");
		snippet.append("            title: '" + title + "',\n");
		snippet.append("            " + buttons + ",\n");
		if ( icon != null ){
			snippet.append("            icon: " + icon + ",\n");  
		}
		if(width != null){
			snippet.append("            width: " + width + ",\n");
			snippet.append("            maxwidth: " + width + ",\n");
		}
		snippet.append("            msg: " + text + ",\n");
        snippet.append("            fn: " + execFuncName + "});\n");
        snippet.append("    return false;\n");
        snippet.append("}");
        jsContribution.addJavaScriptSnippet(snippet.toString());
        jsContribution.setScope(ScriptletScope.HEAD);
		list.add(jsContribution);
		return list;
	}

	@Override
	public List<IDocumentContribution> getMultipleFileUpload(IDIF2TagExecutionContext tag, MultipleFileUploadDefinition multiFileUploadDefinition, WebUIModeDescriptor uiModeDescriptor) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:MultipleFileUpload]: Unimplemented Rich UI");
		return null;
	}
	
	/**
	 * Registers a quick tip with the invalid-field style on the component; single quotes in the
	 * message are escaped for the literal, and QuickTips initialization is the first contribution.
	 */
	@Override
	public List<IDocumentContribution> getOnHoverErrorTip(String componentID, String errorMessage) {
		List<IDocumentContribution> list = getTipsInitializer();
		list.addAll(getExtCSSContributions());
        StringBuffer buffer = new StringBuffer();

        buffer.append("Ext.QuickTips.register({\n");
        buffer.append("    target: '" + componentID + "',\n");
        buffer.append("    text: '" + errorMessage.replace("'", "\\'") + "',\n");
        buffer.append("    cls: 'x-form-invalid-tip'\n");
        buffer.append("});");
        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        jsContribution.addJavaScriptSnippet(buffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);
		return list;
	}

	/**
	 * Same as the error tip but with the default tip style; dismissDelay is not written into the
	 * tip.
	 */
	@Override
	public List<IDocumentContribution> getOnHoverTip(String componentID, String tipMessage, Long dismissDelay) {	
        List<IDocumentContribution> list = getTipsInitializer();
        list.addAll(getExtCSSContributions());
        StringBuffer buffer = new StringBuffer();

        buffer.append("Ext.QuickTips.register({\n");
        buffer.append("    target: '" + componentID + "',\n");
        buffer.append("    text: '" + tipMessage.replace("'", "\\'") + "'\n");
        buffer.append("});");
		
        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        jsContribution.addJavaScriptSnippet(buffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);
		return list;
	}

	/**
	 * Opens an Ext.onReady callback; getOnLoadTerminatorScript returns the matching close, and the
	 * ON_LOAD snippets go between them.
	 */
	@Override
	public String getOnLoadInitScript() {
		return "Ext.onReady(function(){";
	}

	@Override
	public String getOnLoadTerminatorScript() {
		return "});";
	}

	@Override
	public String getPDFPreview(ITagExecutionContext tag, String id, String title, String description, Long documentID, Boolean renderImmediate, Boolean showInWindow, boolean fullScreen) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:PDFPreview]: Unimplemented Rich UI");
		return null;
	}

	/**
	 * Builds a page container whose inner panels are swapped client-side, keeping the active panel
	 * in global JS variables and reporting each change to the server.
	 */
	@Override
	public List<IDocumentContribution> getPageContainer(PageContainerDefinition pageContainerDefinition, ITagExecutionContext tag) {
		String containerId = pageContainerDefinition.getId();
		int activePanel = pageContainerDefinition.getActivePage();
		PanelContainerDefinition panelContainerDefinition = pageContainerDefinition.getPanelContainerDefinition();
		List<IDocumentContribution> list = getExtCSSContributions();
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();
		
		// The active page is 1-based and clamped to at least 1, so 0 selects the first inner
		// panel; at least one inner panel is required.
		if (activePanel < 1) {
			activePanel = 1;
		}
		// Initializing the ActivePanel js variables which keep the screen in sync with the server
		snippet.append("var " + containerId + "ActivePanel = '" + containerId + panelContainerDefinition.getInnerPanels().get(activePanel -1).getId() + "';\n");
		// The initial index is the 0-based position, written as a quoted string.
		snippet.append("var " + containerId + "ActivePanelIndex = '" + (activePanel - 1) + "';\n");
		
		// Add the supporting function that will handle all the panel activation swaps
		snippet.append("function " + containerId + "PanelSwapFunc(newPanel, index){\n");
		// Swapping shows the new panel and its "active" marker, hides the old ones, records the
		// new panel and posts the container id, index and security token to the server so it can
		// restore the same panel.
		snippet.append("  if (" + containerId + "ActivePanel != newPanel) {\n");
		snippet.append("    dif.ui.Actions.swapWithActivatorsFunc(newPanel, newPanel + 'inactive', newPanel + 'active'," + containerId +"ActivePanel," + containerId +"ActivePanel + 'inactive'," + containerId +"ActivePanel + 'active', 'hide');\n");
		snippet.append("    " + containerId +"ActivePanel = newPanel;\n");
		snippet.append("    " + containerId +"ActivePanelIndex = index;\n");
		snippet.append("    Ext.Ajax.request({\n");
		snippet.append("      url: 'ajax/difservicesutil/activePageContainerPanel',\n");
		snippet.append("      params: {securityToken: '" + tag.getSecurityToken() + "', pageContainerID: '"+ pageContainerDefinition.getId() +"', activeIndex: index}\n");
		snippet.append("    });\n");
		snippet.append("  }\n");
		snippet.append("}");
		jsContribution.addJavaScriptSnippet(snippet.toString());
		list.add(jsContribution);
		
		// Creating the swap functions for every panel
		int index = 1;
		for (PanelDefinition panel : panelContainerDefinition.getInnerPanels()){
			
			String innerPanelsRedraw = "";
			if (pageContainerDefinition.getInnerComplexPanels().get(panel.getId()) != null){
				for (String innerPanelID : pageContainerDefinition.getInnerComplexPanels().get(panel.getId())) {
					innerPanelsRedraw += "Ext.getCmp('" + innerPanelID + "').doLayout();"; 
				}
			}
			
			jsContribution = new JavaScriptDocumentContribution();
			jsContribution.addJavaScriptSnippet(containerId + panel.getId() + "SelectFunc = function (e) {"+ containerId + "PanelSwapFunc('" + containerId + panel.getId() + "', " + (index++) + ");" + innerPanelsRedraw + "if (e != undefined) e.stopEvent();}");
			jsContribution.setScope(ScriptletScope.ON_LOAD);
			list.add(jsContribution);
			// The handler text ends with ';', so getAttachToEvent wraps it as a function body and,
			// for '#' links, stops the click's navigation.
			list.addAll(getAttachToEvent(tag.getWebUIModeDescriptor(), containerId + panel.getId() + "inactive", "click", containerId + panel.getId() + "SelectFunc(e);"));
		}
		
		return list;
	}

	/**
	 * Dispatches by panel type: trees, properties grids and grids have their own builders; every
	 * other type collects its type-specific properties and hands them to
	 * getAbstractPanelDefinition.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<IDocumentContribution> getPanel(IDIF2TagExecutionContext tag, PanelDefinition panelDef, Map<String, String> messages) throws ConfigurationException {
		if (panelDef.getType() == PanelType.TREE) {
			return getTree(tag, (TreeDefinition)panelDef, false, messages);
		} else if (panelDef.getType() == PanelType.PROPERTIES_GRID) {
			GridPanelDefinition<PropertiesEditorDefinition> gridPanel = (GridPanelDefinition<PropertiesEditorDefinition>) panelDef;
			return getPropertiesEditor(tag.getWebUIModeDescriptor(), gridPanel);
		} else if (panelDef.getType() == PanelType.GRID) {
			GridPanelDefinition<GridDefinition> gridPanel = (GridPanelDefinition<GridDefinition>) panelDef;
			return getGrid(tag, gridPanel);
		} else {
			StringBuffer snippet = new StringBuffer();
			
			// Only leaf panels that are not tabs or accordions get body content, taken from an
			// existing element, from HTML text or as empty HTML.
			if((panelDef.getType() != PanelType.TABS && panelDef.getType() != PanelType.ACCORDION) && panelDef.getInnerPanels().isEmpty()){
				if(panelDef.getContentElementID() != null)
					snippet.append("    contentEl: '" + panelDef.getContentElementID() + "',\n");
				else if(panelDef.getContentHTML() != null){
					snippet.append("    html: '" + panelDef.getContentHTML() + "',\n");
				} else {
					snippet.append("    html: '',\n"); // this will force DIV creation
				}
			}
			
			if(panelDef.getCssClass() != null){
				snippet.append("    bodyCssClass: '" + panelDef.getCssClass() + "',\n");
			}
			
			// Only BUTTON toolbar items become panel buttons; items of other types are left out.
			if(panelDef.hasToolbarItems()){
				boolean firstButton = true;
				snippet.append("    buttons: [\n");
				for(AbstractToolbarItemDefinition item : panelDef.getToolbarItems()){
					if(ToolbarItemType.BUTTON.equals(item.getType())){
						ButtonDefinition button = (ButtonDefinition)item;
							
						if(!firstButton)
							snippet.append(",");
						else
							firstButton = false;
							
						snippet.append(getToolbarItemJS(button, null));
					}
				}
				snippet.append("],\n");
			}

			// The alignment property is placed last in the custom properties so it lands in the
			// panel config before the size properties.
			snippet.append(getPanelAlignment(panelDef.getAlign(), panelDef.getParentPanel(), "    "));
			
		
			return getAbstractPanelDefinition(tag, panelDef, snippet, messages);
		}
	}

	/**
	 * Delegates with no height, CSS class or toolbar buttons.
	 */
	@Override
	public List<IDocumentContribution> getPanel(WebUIModeDescriptor uiModeDescriptor, String containerElementID, String elementID, String elementTitle) {
		return getPanel(uiModeDescriptor, containerElementID, elementID, elementTitle, null, null, null);
	}

	/**
	 * Wraps the existing element elementID in an Ext.Panel rendered into containerElementID; a
	 * title makes the panel collapsible by clicking it, and a fixed height makes its content
	 * scroll.
	 */
	@Override
	public List<IDocumentContribution> getPanel(WebUIModeDescriptor uiModeDescriptor, String containerElementID, String elementID, String elementTitle, Integer height, String cssClass, List<ButtonDefinition> toolbarButtons) {
		
		List<IDocumentContribution> list = getExtCSSContributions();
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();
		
		snippet.append("extvar_" + elementID + "_element = new Ext.Panel({\n");
		if(elementTitle != null) {
			snippet.append("            title: '" + elementTitle + "',\n");
			snippet.append("            titleCollapse: true,\n");
			snippet.append("            collapsible: true,\n");
		}
		if(cssClass != null)
			snippet.append("            baseCls: '" + cssClass + "',\n");
		
		if(height == null) {
			snippet.append("            autoHeight: true,\n");
		} else {
			snippet.append("            height: " + height + ",\n");
			snippet.append("            autoScroll: true,\n");
		}
		
		if(toolbarButtons != null && !toolbarButtons.isEmpty()){
			boolean firstButton = true;
			snippet.append("    buttons: [\n");
			for (ButtonDefinition button : toolbarButtons){
				if(!firstButton)
					snippet.append(",");
				else
					firstButton = false;
				
				snippet.append(getToolbarItemJS(button, null));
			}
			snippet.append("],\n");
		}
				
		snippet.append("            deferredRender: false,\n");
		snippet.append("            renderTo: '" + containerElementID + "',\n");
		snippet.append("            contentEl: '" + elementID + "'\n");
		snippet.append("        });");
		
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		
		return list;
	}

	/*
	 * @param align
	 * @param parentPanel
	 * @return
	 * 		Snippet of generic panel alignment
	 */
	public String getPanelAlignment(PanelAlignment alignment, AbstractPanelDefinition parentPanel, String prefixIndent){
		// Maps the alignment to a border-layout region or a fit layout. With no explicit side, a
		// panel whose parent has more than one inner panel becomes 'center', and that check comes
		// before FIT, so FIT applies only to an only child or a panel without a parent.
		String result = null;
		
		if (alignment == PanelAlignment.TOP) {
			result = "region: 'north',\n";
		} else if (alignment == PanelAlignment.BOTTOM) {
			result = "region: 'south',\n";
		} else if (alignment == PanelAlignment.LEFT) {
			result = "region: 'west',\n";
		} else if (alignment == PanelAlignment.RIGHT) {
			result = "region: 'east',\n";
		} else if (alignment == PanelAlignment.CENTER || parentPanel != null && parentPanel.getInnerPanels().size() > 1) {
			result = "region: 'center',\n";
		} else if (alignment == PanelAlignment.FIT) {
			result = "layout: 'fit',\n";
		}
		
		if(result == null)
			return "";
		
		return prefixIndent + result;
	}

	/**
	 * Logs a warning and returns an empty string.
	 */
	@Override
	public String getPanelAlignment(PanelDefinition panel, AbstractPanelDefinition parentPanel, String prefixIndent) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:PanelAlignment]: Unimplemented Rich UI");
		return "";
	}

	/**
	 * Tree's tag messages are passed because getTree reads the "items" label from them for
	 * multi-item trees.
	 */
	@Override
	public List<IDocumentContribution> getPanelContainer(IDIF2TagExecutionContext tag, PanelContainerDefinition panelDef) throws ConfigurationException {
		return getAbstractPanelDefinition(tag, panelDef, new StringBuffer(), AbstractDIFTag.getTagMessages(Tree.class, tag.getLanguage()));
	}

	/**
	 * elementIDs is a comma list of existing JS panel variables: all but the last go to the west
	 * region and the last takes the center with fit layout. For "a,b,c", a and b become west and c
	 * center. These assignments are added before the container, which uses the variables as
	 * predefined panels.
	 */
	@Override
	public List<IDocumentContribution> getPanelContainer(IDIF2TagExecutionContext tag, String panelID, String elementIDs, String width, String height, boolean border) throws ConfigurationException {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		StringBuffer panelBuffer = new StringBuffer();
		
		PanelContainerDefinition panelContainerDefinition = new PanelContainerDefinition("displayPanel" + panelID);
		panelContainerDefinition.setTargetElementID(panelID);
		// The height must be numeric text; anything else makes Integer.parseInt throw
		// NumberFormatException.
		if (height != null) {
			panelContainerDefinition.setHeight(Integer.parseInt(height));
		}
		if (width != null) {
			panelContainerDefinition.setWidth(width);
		}
		
		String[] elementIDsArray = elementIDs.split(",");
		for (int i = 0; i < elementIDsArray.length; i++) {
			if (i == elementIDsArray.length - 1)
				panelBuffer.append(elementIDsArray[i] + ".region = 'center';\n"
						+ elementIDsArray[i] + ".layout = 'fit';\n");
			else panelBuffer.append(elementIDsArray[i] + ".region = 'west';\n");
		
			PanelDefinition panel = new PanelDefinition(elementIDsArray[i]);
			panel.setUsePredefinedPanel(true);
			
			panelContainerDefinition.addPanel(panel);
		}
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet(panelBuffer.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		list.addAll(getPanelContainer(tag, panelContainerDefinition));
		return list;
	}

	/**
	 * Builds an Ext.ProgressBar whose value is current/total and whose text is the description
	 * with its placeholders filled in or a default "title percent (current of total)" label.
	 */
	@Override
	public List<IDocumentContribution> getProgressBar(ITagExecutionContext tag, ProgressBarDefinition barDefinition) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		Map<String, String> messages= AbstractDIFTag.getTagMessages(ProgressBar.class, tag.getLanguage());
		StringBuffer snippet = new StringBuffer();
		
		// The format prints at most two decimals, so current 1 of total 3 shows 33.33%.
		DecimalFormat formatter = new DecimalFormat("0.##");
		
		snippet.append(barDefinition.getId() + "_pbar = new Ext.ProgressBar({\n");
		snippet.append("    id: '" + barDefinition.getId() + "Comp',\n");
		if (barDefinition.getDescription() != null){
			// $percent, $current and $total in the description are replaced by the formatted
			// numbers, e.g. "$current/$total" becomes "1/3".
			snippet.append("    text: '" + 
					barDefinition.getDescription().replaceAll("\\$percent", formatter.format((barDefinition.getCurrent().doubleValue()/barDefinition.getTotal().doubleValue())*100) + "%").replaceAll("\\$current", formatter.format(barDefinition.getCurrent())).replaceAll("\\$total", formatter.format(barDefinition.getTotal()))  + "',\n");
		}
		else{
			snippet.append("    text: '" + (StringUtils.nvl(barDefinition.getTitle(), "") + formatter.format((barDefinition.getCurrent().doubleValue()/barDefinition.getTotal().doubleValue())*100) + "% (" + formatter.format(barDefinition.getCurrent()) + " "+ messages.get("of") + " " + formatter.format(barDefinition.getTotal()) + ")") + "',\n");
		}
		if (barDefinition.getWidth() != null){
			snippet.append("    width: '" + barDefinition.getWidth() + "',\n");
		}
		// Without a host panel the bar renders straight into "<id>Container"; otherwise rendering
		// waits for the panel.
		if (barDefinition.getRenderOnPanelWithID() == null){
			snippet.append("    renderTo: '" + barDefinition.getId() + "Container',\n");
		}
		snippet.append("    animate: true,\n");
		// The value is the unformatted fraction, e.g. 0.3333333333333333 for 1 of 3.
		snippet.append("    value: " + barDefinition.getCurrent().doubleValue()/barDefinition.getTotal().doubleValue() + "\n");
		snippet.append("});");
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString());
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.add(jsContribution);
		
		// For a host panel, the bar renders into its container after the panel's first layout or
		// render, whichever comes first; the rendered check keeps it from rendering twice.
		if (barDefinition.getRenderOnPanelWithID() != null){
			snippet = new StringBuffer();
			snippet.append("Ext.getCmp('" + barDefinition.getRenderOnPanelWithID() + "').on('afterlayout', function () {with (" + barDefinition.getId() + "_pbar) {if (!rendered) render('" + barDefinition.getId() + "Container');}});");
			snippet.append("Ext.getCmp('" + barDefinition.getRenderOnPanelWithID() + "').on('afterrender', function () {with (" + barDefinition.getId() + "_pbar) {if (!rendered) render('" + barDefinition.getId() + "Container');}});");
			jsContribution = new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString());
			jsContribution.setOrder(2000);
			list.add(jsContribution);
		}
		
		return list;
	}

	/**
	 * Builds an Ext PropertyGrid that loads name/value/type/label records through a store, edits
	 * them in place and saves them back with one AJAX request.
	 */
	@Override
	public List<IDocumentContribution> getPropertiesEditor(WebUIModeDescriptor uiModeDescriptor, GridPanelDefinition<PropertiesEditorDefinition> propertiesEditorPanelDefinition) {
		StringBuffer buffer = new StringBuffer();		
		PropertiesEditorDefinition propsDefinition = propertiesEditorPanelDefinition.getGridDefinition();
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		list.addAll(getExtLib(ExtDependencyLibs.ExtStatusBar, uiModeDescriptor));
		list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
		String baseParams = buildBaseParameters(propsDefinition);
		
		StoreDefinition store = new StoreDefinition(propertiesEditorPanelDefinition.getGeneratedElementID() + "_store");
		// The loader "<stageID>:<event>" is the form getAJAXReader resolves through
		// EventExecutionUtils.getAJAXURL.
		store.setAjaxloader(propsDefinition.getJspTag().getStageInstance().getID() + ":" + propsDefinition.getAjaxEvent());
		store.setIdField("name");
		store.setFields("name,value,type,label");
		store.setRecordsPerPage(null);
		store.setRemoteSorting(false);
		store.setRestfull(false);
		store.setOnLoad(null);
		store.setBaseParams(baseParams);
		list.addAll(getAJAXDataStore(propsDefinition.getJspTag(), store));
		
		// With a filtering form a refresh function is also emitted; recordsPerPage is null, so its
		// load call passes the literal limit null.
		if (propsDefinition.getAjaxEvent() != null && propsDefinition.getFilteringFormPresent() && !propsDefinition.getFilteringFormFieldNames().isEmpty()) {
			list.add(addFilteringFormContribution(propsDefinition, null, propertiesEditorPanelDefinition.getGeneratedElementID() + "_store"));
		}
		
		buffer.append(propertiesEditorPanelDefinition.getGeneratedElementID() + " = new Ext.grid.PropertyGrid({\n");
		buffer.append("    id: '" + propertiesEditorPanelDefinition.getId() + "',\n");
		buffer.append(getPanelAlignment(propertiesEditorPanelDefinition.getAlign(), propertiesEditorPanelDefinition.getParentPanel(), "    "));
		if (propertiesEditorPanelDefinition.getTargetElementID() != null) {
			buffer.append("    renderTo: '" + propertiesEditorPanelDefinition.getTargetElementID() + "',\n");
		}
		if (propsDefinition.getTitle() != null && !"".equals(propsDefinition.getTitle())){
			buffer.append("    title: '" + propsDefinition.getTitle() + "',\n");
		} else {
			buffer.append("    title: '" + propsDefinition.getJspTag().getTagMessage("properties") + "',\n");
		}
		if (propsDefinition.getHeight() != null){
			buffer.append("    height: '" + propsDefinition.getHeight() + "',\n");
		} else {
			buffer.append("    autoHeight: true,\n");
		}
		buffer.append("    viewConfig: { forceFit: true },\n");
		List<AbstractToolbarItemDefinition> buttons = propsDefinition.getToolbarItems();
		// The save button is inserted at index 0 of the definition's own toolbar item list, so it
		// appears first and the list keeps it afterwards.
		ButtonDefinition saveButton = new ButtonDefinition(propsDefinition.getJspTag().getTagMessage("save"),
				null, "silk-accept", "saveProps" + propertiesEditorPanelDefinition.getId() + "()");
		buttons.add(0,saveButton);
		String toolbarID = propsDefinition.getId() + "_toolbar";
		buffer.append("    tbar: " + toolbarID + ", \n");
		// The toolbar's contributions are added to the list before the grid snippet, so the tbar
		// variable exists when the grid is created.
		list.addAll(getToolbar(toolbarID, buttons, propsDefinition.getJspTag()));
		buffer.append("    bbar: new Ext.ux.StatusBar({defaultText: '&nbsp;'})\n");
		buffer.append("});\n");
		// Every store load rebuilds the grid's source through the HEAD function <id>OnLoad.
		buffer.append("extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store.addListener('load'," + propertiesEditorPanelDefinition.getId() + "OnLoad);\n");
		buffer.append("extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store.load();\n");	
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet(buffer.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		
		buffer = new StringBuffer();
		// These HEAD declarations are added straight to the tag's contributions rather than to the
		// returned list.
		buffer.append("var extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store;\n");
		buffer.append("var " + propertiesEditorPanelDefinition.getGeneratedElementID() + ";\n");
		// changeNode<id> reloads the properties for the selected tree node and titles the grid
		// with its path below the root; selecting B under root > A > B gives "A » B".
		buffer.append("function changeNode" + propertiesEditorPanelDefinition.getId() + "(node) {\n");
		buffer.append("    extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() 
				+ "_store.baseParams = {" + "selecteditem" + ": node.id};\n");
		buffer.append("    extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store.load();\n");
		buffer.append("    title = '';\n");
		buffer.append("    while (node.parentNode != null) {;\n");
		buffer.append("        title = node.text + title;\n");
		buffer.append("        node = node.parentNode;\n");
		buffer.append("        if (node.parentNode != null) title = ' \u00bb ' + title;\n");
		buffer.append("    }\n");
		buffer.append("    title = '" + propsDefinition.getJspTag().getTagMessage("properties") + ":  ' + title;\n");
		buffer.append("    " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".setTitle(title);\n");
		buffer.append("}\n\n");
		
		buffer.append("function " + propertiesEditorPanelDefinition.getId() + "OnLoad(store, records, options){\n");
		buffer.append("    source = [];\n");
		buffer.append("    " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".propertyNames = [];\n");
		// Each record's label becomes the displayed property name, and an empty value stays an
		// empty string.
		buffer.append("    for (i=0; i<records.length; i++) {\n");
		buffer.append("        " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".propertyNames[records[i].json.name] = records[i].json.label;\n");
		buffer.append("        value = records[i].json.value;\n");
		buffer.append("        if (value == '')\n");
		buffer.append("            source[records[i].json.name] = '';\n");
		buffer.append("        else {\n");
		// Non-empty values are evaluated as JS so the grid gets typed values; String values are
		// encoded first so they stay strings. For example "42" of a numeric type becomes the
		// number 42, while the String "abc" becomes "abc".
		buffer.append("            if (records[i].json.type == 'String') value = Ext.encode(value);\n");			
		buffer.append("            rec = store.getAt(store.find('name',records[i].json.name));\n");
		buffer.append("            eval('rec.data.value = ' + value);\n");
		buffer.append("            source[records[i].json.name] = rec.data.value;\n");			
		buffer.append("        }\n");
		buffer.append("    }\n");
		buffer.append("    " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".setSource(source);\n");
		buffer.append("}\n");
					
		JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
		contrib.setScope(ScriptletScope.HEAD);
		contrib.addJavaScriptSnippet(buffer.toString());
		propsDefinition.getJspTag().getContributions().addContribution(contrib);
		
		buffer = new StringBuffer();
		// saveProps<id> posts update=true, the store's current baseParams and one prop_<name>
		// entry per record, each value JSON-encoded then URL-encoded; a String "a b" is sent as
		// %22a%20b%22.
		buffer.append("function saveProps" + propertiesEditorPanelDefinition.getId() + "(){\n");
		buffer.append("  Ext.getCmp('" + propertiesEditorPanelDefinition.getId() + "').getBottomToolbar().showBusy();\n");
		buffer.append("  paramList = 'update=true';\n");
		buffer.append("  for (var parameterName in extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store.baseParams) {");
		buffer.append("     paramList += '&' + parameterName + '=' + extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store.baseParams[parameterName];\n");
		buffer.append("  }\n");
		buffer.append("  for (var i=0; i<extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store.getCount(); i++) {;\n");
		buffer.append("      rec = " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".store.getAt(i);\n");
		buffer.append("      var propertieValue=Ext.encode(rec.get('value'));\n");
		buffer.append("      propertieValue=encodeURIComponent(propertieValue);\n");
		buffer.append("      paramList += '&prop_' + rec.get('name') + '=' + propertieValue ;\n");	
		buffer.append("  }\n");	
		buffer.append("  Ext.Ajax.request({\n");
		buffer.append("    url: 'ajax/" + propsDefinition.getJspTag().getStageInstance().getID() + "/" + propsDefinition.getAjaxEvent() + "',\n");
		buffer.append("    params: paramList,\n");
		buffer.append("    success: function (responseObject) {\n");
		// A non-empty result text is shown as a warning, and the store then reloads so the grid
		// shows the saved state.
		buffer.append("               resultText = Ext.util.JSON.decode(responseObject.responseText).result;\n");
		buffer.append("               if (resultText != '') {\n");
		buffer.append("                 Ext.Msg.buttonText = {ok : \"OK\"};\n");
		buffer.append("                 Ext.Msg.show({\n");
		buffer.append("                     title: '" + propsDefinition.getJspTag().getTagMessage("error") + "',\n");
		buffer.append("                     msg: resultText,\n");
		buffer.append("                     buttons: {ok: true},\n");
		buffer.append("                     buttons: Ext.Msg.OK,\n");
		buffer.append("                     icon: Ext.Msg.WARNING\n");
		buffer.append("                 });\n");
		buffer.append("               }\n");
		buffer.append("               extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store.load();\n");
		buffer.append("               " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".getBottomToolbar().setStatus({\n");
		buffer.append("                   text: '" + propsDefinition.getJspTag().getTagMessage("saved") + "'," +
				"iconCls: 'x-status-valid',clear: true});\n");
		buffer.append("             },\n");	
		buffer.append("    failure: function () {\n");
		buffer.append("                 Ext.Msg.show({\n");
		buffer.append("                     title: '" + propsDefinition.getJspTag().getTagMessage("error") + "',\n");
		buffer.append("                     msg: '" + propsDefinition.getJspTag().getTagMessage("requestError") + "',\n");
		buffer.append("                     buttons: Ext.Msg.OK,\n");
		buffer.append("                     icon: Ext.Msg.ERROR\n");
		buffer.append("                 });\n");
		buffer.append("                 " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".getBottomToolbar().setStatus({\n");
		buffer.append("                     text: '" + propsDefinition.getJspTag().getTagMessage("requestError") + "'," +
				"iconCls: 'x-status-error',clear: true});\n");
		buffer.append("             }});\n");
		buffer.append("}\n");
					
		jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet(buffer.toString());
		jsContribution.setScope(ScriptletScope.HEAD);
		list.add(jsContribution);
		
		// Translates the column headers of the properties grid
		buffer = new StringBuffer();
		// The keyed HEAD contribution localizes the Name and Value column headers of every
		// property grid on the page.
		buffer.append("Ext.grid.PropertyColumnModel.prototype.nameText = '" + propsDefinition.getJspTag().getTagMessage("name") + "';\n");
		buffer.append("Ext.grid.PropertyColumnModel.prototype.valueText = '" + propsDefinition.getJspTag().getTagMessage("value") + "'\n");
		jsContribution = new JavaScriptDocumentContribution("Ext:PropertiesEditor:Init");
		jsContribution.addJavaScriptSnippet(buffer.toString());
		jsContribution.setScope(ScriptletScope.HEAD);
		list.add(jsContribution);
		
		return list;
	}

	/**
	 * Returns a RowActions action object whose callback is the row action's JS code pasted
	 * unquoted.
	 */
	@Override
	public String getRowActionButtonJS(RowActionDefinition rowAction, String indentation) {
		StringBuffer result = new StringBuffer();
		
		result.append("{\n");
		result.append("    iconCls:'" + rowAction.getIconCssClass() + "',qtip:'" + rowAction.getTooltip() + "',\n");
		result.append("    callback:" + rowAction.getJsCode() + "\n");
		result.append("}");
		
		return result.toString();
	}
	
	/**
	 * Builds the actions config from grid.getRowActions(), separated by commas, and creates the
	 * Ext.ux.grid.RowActions plugin instance in extvar_<gridId>_RowAction.
	 */
	@Override
	public String getRowActionsJS(List<RowActionDefinition> rowActions, IDetailsFormDefinition grid, ITagExecutionContext tag, String indentation) {
		StringBuffer result = new StringBuffer();
		
		result.append("extvar_" + grid.getId() + "_RowActionConfig = {actions:[" + "\n");
		
		boolean first = true;
		for(RowActionDefinition rowAction: grid.getRowActions()){
			if(first)
				first = false;
			else
				result.append(",\n");
			result.append(this.getRowActionButtonJS(rowAction, ""));
		}
		result.append("\n]};\n");
		result.append("extvar_" + grid.getId() + "_RowAction = new Ext.ux.grid.RowActions(extvar_" + grid.getId() + "_RowActionConfig);\n");
		
		return result.toString();
	}


	/**
	 * Focuses the component once the page loads; Ext components are looked up by id plus "comp",
	 * matching combo ids from getAutocomplete, and a missing element is skipped.
	 */
	@Override
	public List<IDocumentContribution> getSetFocus(String componentID, boolean javaScriptUIComponent) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		if ( javaScriptUIComponent ) {
			jsContribution.addJavaScriptSnippet("var firstElement = Ext.getCmp('" + componentID + "comp');");
		} else {
			jsContribution.addJavaScriptSnippet("var firstElement = Ext.get('" + componentID + "');");
		}
		jsContribution.addJavaScriptSnippet("if(firstElement != null){firstElement.focus();}");
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}
	
	@Override
	public List<IDocumentContribution> getShowMoreFeature(ITagExecutionContext tag) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:getShowMoreFeature]: Unimplemented Rich UI");
		return null;
	}
	
	/**
	 * Shows the current time in the element, refreshed every second; the default Ext date format
	 * "g:i:s A" gives 12-hour time with seconds and AM/PM.
	 */
	@Override
	public List<IDocumentContribution> getTimeUpdater(WebUIModeDescriptor uiModeDescriptor, String containerElementID, String format) {
		List<IDocumentContribution> list = getExtCSSContributions();
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
				
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();
		
		if (format == null || "".equals(format)) {
			format = "g:i:s A";
		}
		
		snippet.append("var extvar_updateTimeTask" + containerElementID + " = {\n");
		snippet.append("    run: function(){\n");
		snippet.append("        Ext.fly('"+ containerElementID +"').update(new Date().format('"+ format +"'));\n");
		snippet.append("    },\n");
		snippet.append("    interval: 1000 //1 second\n");
		snippet.append("}\n");
		snippet.append("Ext.TaskMgr.start(extvar_updateTimeTask"+ containerElementID +");");
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		
		return list;
	}
	
	/**
	 * Contributes Ext.QuickTips.init() under the fixed key "ext:quicktips" for every caller that
	 * needs tips.
	 */
	@Override
	public List<IDocumentContribution> getTipsInitializer(){
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution("ext:quicktips");
        jsContribution.addJavaScriptSnippet("Ext.QuickTips.init();");
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);
        return list;
	}

	/**
	 * Builds an ON_LOAD Ext.Toolbar assigned to the global toolbarID from the BUTTON items only.
	 */
	@Override
	public List<IDocumentContribution> getToolbar(String toolbarID, List<AbstractToolbarItemDefinition> actions, IDIF2TagExecutionContext tag) {
		List<IDocumentContribution> result = new ArrayList<IDocumentContribution>();
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(toolbarID + " = new Ext.Toolbar({items: [");
	
		for (AbstractToolbarItemDefinition item : actions) {
			if (ToolbarItemType.BUTTON.equals(item.getType())) {
				ButtonDefinition button = (ButtonDefinition) item;
 
				buffer.append(getToolbarItem(button, tag));
				buffer.append(",\n");
			}
		}
		
		// Each button is followed by ",\n", so deleting the character two places from the end
		// removes the last comma and keeps the newline. With no buttons the removed character is
		// the space before '[', which leaves an empty items array.
		buffer.deleteCharAt(buffer.length()-2); //Last one comma
		buffer.append("]}\n ");
		buffer.append(");\n");
		
			JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
			jsContribution.addJavaScriptSnippet(buffer.toString());
			jsContribution.setScope(ScriptletScope.ON_LOAD);
			result.add(jsContribution);
		
		return result;
	}

	/**
	 * Returns a toolbar button config; tag must be non-null because the tab index is read from its
	 * tab-index attribute.
	 */
	@Override
	public String getToolbarItem(AbstractToolbarItemDefinition item, IDIF2TagExecutionContext tag) {
		StringBuffer result = new StringBuffer();
					
		if (ToolbarItemType.BUTTON.equals(item.getType())) {
			ButtonDefinition button = (ButtonDefinition) item;
			
			result.append("        {\n");
			result.append("        text: '" + button.getText() + "',\n");
			if(button.getTooltip() != null){
				result.append("        tooltip: '" + button.getTooltip() + "',\n");
			}
			if(button.getIconCssClass() != null){
				result.append("        iconCls: '" + button.getIconCssClass() + " paddingTopZero',\n");
			}
			result.append("        tabindex: " + tag.getTabIndexAttribute() + ",\n");
			// Plain buttons run their JS code on click; toggle buttons run it on each state change
			// and may share a toggle group.
			if(!button.isToggle()) {
				result.append("        handler : function(){" + button.getJsCode() + "}\n");
			} else {
				result.append("        enableToggle : true,\n");
				if(button.getGroupID()!=null)
					result.append("        toggleGroup : '"+button.getGroupID()+"',\n");
				result.append("        toggleHandler : function(button, state){" + button.getJsCode() + "}\n");				
			}
			result.append("        }");
		} else {
			DIFLogger.getLogger().warn("[WebUIJavascriptExt3xImpl:getToolbarItem]: Unimplemented Toolbar Item Type");
		}
		
		return result.toString();
	}
	
	/**
	 * Same button config as getToolbarItem, except that tag may be null, in which case no tabindex
	 * is written, and the tab index comes from getTabIndexNumber.
	 */
	@Override
	public String getToolbarItemJS(AbstractToolbarItemDefinition item, ITagExecutionContext tag, boolean toolbarSyntax){
		StringBuffer result = new StringBuffer();
			
		if (ToolbarItemType.BUTTON.equals(item.getType())) {
			ButtonDefinition button = (ButtonDefinition)item;
			
			result.append("        {\n");
			result.append("        text: '" + button.getText() + "',\n");
			if(button.getTooltip() != null){
				result.append("        tooltip: '" + button.getTooltip() + "',\n");
			}
			if(button.getIconCssClass() != null){
				result.append("        iconCls: '" + button.getIconCssClass() + " paddingTopZero',\n");
			}
			if(tag != null){
				result.append("        tabindex: " + tag.getTabIndexNumber() + ",\n");
			}
			if(!button.isToggle()) {
				result.append("        handler : function(){" + button.getJsCode() + "}\n");
			} else {
				result.append("        enableToggle : true,\n"); 
				if(button.getGroupID()!=null)
					result.append("        toggleGroup : '"+button.getGroupID()+"',\n");
				result.append("        toggleHandler : function(button, state){" + button.getJsCode() + "}\n");				
			}
			result.append("        }");
		} else {
			DIFLogger.getLogger().warn("[WebUIJavascriptExt3xImpl:getToolbarItem]: Unimplemented Toolbar Item Type");
		}
		
		return result.toString();
	}

	/**
	 * Creates and renders a dif.ui.TopMenu over the existing menu markup once the page loads.
	 */
	@Override
	public List<IDocumentContribution> getTopMenu(ITagExecutionContext tag, MenuDefinition menuDefinition, String menuContainerElementID, String subMenuContainerTag, String menuAlignment) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("extvar_" + menuDefinition.getName() + " = new dif.ui.TopMenu({menuContainerElementID: '" + menuContainerElementID + "', subMenuTag: '" + subMenuContainerTag + "'});\n");
		buffer.append("extvar_" + menuDefinition.getName() + ".render();\n");
		
		JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
		contrib.setScope(ScriptletScope.ON_LOAD);
		contrib.addJavaScriptSnippet(buffer.toString());
		list.add(contrib);
		
		return list;
	}

	@Override
	public List<IDocumentContribution> getTour(ITagExecutionContext tag, TourDefinition tourDefinition) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:WizardDialog]: Unimplemented Rich UI");
		return null;
	}

	/**
	 * Builds an ON_LOAD Ext TreePanel with a root node and its item nodes, renders it when asked,
	 * and expands the root once it is rendered.
	 */
	@Override
	public List<IDocumentContribution> getTree(IDIF2TagExecutionContext tag, TreeDefinition def, boolean render, Map<String, String> messages) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
		list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
		// The generated id is stored on the definition, so getAbstractPanelDefinition can
		// reference this tree as an inner panel.
		def.setGeneratedElementID("extvar_" + def.getId() + "Comp");
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("var " + def.getGeneratedElementID() + " = new Ext.tree.TreePanel({\n");
		buffer.append("    useArrows: true,\n");
		buffer.append("    animate: true,\n");
		buffer.append("    containerScroll: true,\n");
		// With exactly one top-level item that item becomes the visible root; otherwise a hidden
		// root titled with the "items" message holds all items.
		if (def.getItems().size() != 1)
			buffer.append("    rootVisible: false,\n");
		if (def.getTitle() != null && !"".equals(def.getTitle())){
			buffer.append("    title: ' " + def.getTitle() + "',\n");
		}
		if (def.getHeight() != null){
			buffer.append("    height: " + def.getHeight() + ",\n");
		}
		buffer.append("    autoScroll: true,\n");
		if (def.getWidth() != null){
			buffer.append("    width: '" + def.getWidth() + "',\n");
		}
		if (def.isCanCollapse()){
			buffer.append("    collapsible: true,\n");
		}
		if (def.isCollapsed()){
			buffer.append("    collapsed: true,\n");
		}
		if (def.getCssClass() != null){
			buffer.append("    baseCls: '" + def.getCssClass() + "',\n");
		} else if (def.isBorder()){
			buffer.append("    bodyCssClass: 'padding10',\n");
		}
		// The region rules repeat those of getPanelAlignment's first overload, apart from FIT.
		if (def.getAlign() == PanelAlignment.TOP) {
			buffer.append("    region: 'north',\n");
		} else if (def.getAlign() == PanelAlignment.BOTTOM) {
			buffer.append("    region: 'south',\n");
		} else if (def.getAlign() == PanelAlignment.LEFT) {
			buffer.append("    region: 'west',\n");
		} else if (def.getAlign() == PanelAlignment.RIGHT) {
			buffer.append("    region: 'east',\n");
		} else if (def.getAlign() == PanelAlignment.CENTER || (def.getParentPanel() != null && def.getParentPanel().getInnerPanels().size() > 1)) {
			buffer.append("    region: 'center',\n");
		} 
		buffer.append("    border: " + def.isBorder() + "\n");
		buffer.append("});\n");
		
		// In the single-item case only that item's children are added below the root, and they
		// start expanded.
		if (def.getItems().size() == 1){
			buffer.append("treeParentNode" + def.getId() + " = new Ext.tree.TreeNode({id: 'root', text: '" + def.getItems().get(0).getTitle() + "'});\n");
			for (TreeItemDefinition item : def.getItems().get(0).getItems()){
				buffer.append(addTreeItem("treeParentNode" + def.getId() + "", item, true));
			}
		} else {
			buffer.append("treeParentNode" + def.getId() + " = new Ext.tree.TreeNode({id: 'root', text: '" + messages.get("items") + "'});\n");
			for (TreeItemDefinition item : def.getItems()){
				buffer.append(addTreeItem("treeParentNode" + def.getId() + "", item, true));
			}
		}
	
		
		buffer.append(def.getGeneratedElementID() + ".setRootNode(treeParentNode"+ def.getId() +");\n");
		// Without render the caller is expected to place the tree, e.g. as an item of a parent
		// panel.
		if (render && def.getTargetElementID() != null){
			buffer.append(def.getGeneratedElementID() + ".render('" + def.getTargetElementID() + "');\n");
		}
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet(buffer.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		
		jsContribution = new JavaScriptDocumentContribution();
		// Expanding the root needs a rendered tree, so it runs at once when already rendered and
		// otherwise on afterrender.
		jsContribution.addJavaScriptSnippet("if (" + def.getGeneratedElementID() + ".rendered) " + def.getGeneratedElementID() + ".getRootNode().expand();\n");
		jsContribution.addJavaScriptSnippet("else " + def.getGeneratedElementID() + ".on('afterrender',function() {"+ def.getGeneratedElementID() + ".getRootNode().expand();});\n");
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		jsContribution.setOrder(10);
		list.add(jsContribution);
		
		return list;
	}

	/**
	 * Declares the globals extvar_<id> and <id> in HEAD, then assigns <id> on load a function that
	 * creates the Ext.Window the first time and shows it on every call; closeAction 'hide' keeps
	 * the same window for later calls.
	 */
	@Override
	public List<IDocumentContribution> getWindow(ITagExecutionContext tag, WindowDefinition window) {
		List<IDocumentContribution> list = getExtCSSContributions();
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		Map<String, String> messages = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());		
		String id = window.getWindowCreatorJSFunctionName();
		String closeFuncDeclaration = "var close = function(){extvar_" + id + ".hide();};";
		String btnStart = "            fbar: new Ext.Toolbar({enableOverflow: false, items: [\n";
		String btnIndentation = "                    ";
		String btnEnd = "            ]}),\n";
		
		StringBuffer snippet = new StringBuffer();
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();

		snippet.append("var extvar_" + id + " = null;\n");
		snippet.append("var " + id + " = null;\n");
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.HEAD);
		list.add(jsContribution);
		
		StringBuffer buttonsBuffer = null;
		jsContribution = new JavaScriptDocumentContribution();
		snippet = new StringBuffer();
		
		String btnHandlerFuncDeclaration;
		// All buttons share one handler: the window's submit function, or a function that hides
		// the window when there is none.
		if(window.getSubmitJSFunctionName() == null){
			btnHandlerFuncDeclaration = "var handler = close;";
		} else{
			btnHandlerFuncDeclaration = "var handler = " + window.getSubmitJSFunctionName() + ";";
		}
		
		// Presets yesno, okcancel and ok use localized labels; any other non-null text is a comma
		// list of "id:Label" pairs such as "a:First,b:Second", and pairs without a colon are
		// skipped.
		if("yesno".equalsIgnoreCase(window.getButtons())){
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration("yes", messages.get("yes"), "handler", btnIndentation) + ",");
			buttonsBuffer.append(getButtonDeclaration("no", messages.get("no"), "handler", btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if("okcancel".equalsIgnoreCase(window.getButtons())){
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration("ok", messages.get("ok"), "handler", btnIndentation) + ",");
			buttonsBuffer.append(getButtonDeclaration("cancel", messages.get("cancel"), "handler", btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if("ok".equalsIgnoreCase(window.getButtons())){
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration("ok", messages.get("ok"), "handler", btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if(window.getButtons() != null){
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			StringBuffer buttonDeclarations = new StringBuffer();
			
			for (String button : window.getButtons().split(",")){
				String[] parts = button.split(":");
				if (parts.length >= 2) {
					buttonDeclarations.append(getButtonDeclaration(parts[0], parts[1], "handler", btnIndentation) + ",");
				}
			}
			
			// The trailing comma of the last declaration is dropped; with no valid pair the
			// toolbar is left with no buttons.
			if(buttonDeclarations.length() > 0) // Solving issue with windows not having buttons to pick from
				buttonsBuffer.append(buttonDeclarations.substring(0, buttonDeclarations.length()-1));
			buttonsBuffer.append(btnEnd);
		}
		
		String icon = getIconCSSClassByType(window.getType());
		
		snippet.append(id + " = function() {\n");
		snippet.append("  if (!extvar_" + id + ") {\n");
		snippet.append("    " + closeFuncDeclaration + "\n");
		snippet.append("    " + btnHandlerFuncDeclaration + "\n");
		if(window.getContentElementID() != null){
			if (icon != null){
		    	// With an icon, the content element's HTML is rewrapped into the icon dialog
		    	// structure; this runs inside the creation branch, so the wrapping happens only
		    	// once.
		    	snippet.append("  Ext.get('" + window.getContentElementID() + "').dom.innerHTML = " + getDialogInconHTMLStructure("' + Ext.get('" + window.getContentElementID() + "').dom.innerHTML + '", icon));
			}
		    snippet.append("    Ext.get('" + window.getContentElementID() + "').show();\n");
	    }
		snippet.append("    extvar_" + id + " = new Ext.Window({\n");
		if(window.getId() != null){
			snippet.append("            id: '" + window.getId() + "',\n");
		}
		snippet.append("            closable: " + window.isClosable()+ ",\n");
		snippet.append("            title: '" + window.getTitle() + "',\n");
		snippet.append("            layout: 'fit',\n");
			// Width defaults to 600 pixels; height is left to Ext when not configured.
			if(window.getWidth() != null)
				snippet.append("            width: " + window.getWidth() + ",\n");
			else 
				snippet.append("            width: 600,\n");

			if(window.getHeight() != null)
				snippet.append("            height: " + window.getHeight() + ",\n");

            if(window.getAnimationTargetComponentID() != null)
            	snippet.append("            animateTarget: '" + window.getAnimationTargetComponentID() + "',\n");
            snippet.append("            closeAction: 'hide',\n");
            snippet.append("            plain: true,\n");
            if(!window.isResizable()){
            	snippet.append("            resizable: false,\n");
            }
            			
            // Inline text becomes the window body, placed in the icon structure when the window
            // type maps to an icon.
            if(window.getText() != null){
            	if (icon != null){
            		snippet.append("            html: " +  getDialogInconHTMLStructure(window.getText(), icon) + ",\n");
            	} else {
            		snippet.append("            html: '" + window.getText() + "',\n");
            	}
            	
            }
            if(window.getContentElementID() != null){
            	snippet.append("            contentEl: '" + window.getContentElementID() + "',\n");
            }
            if(window.getItems() != null){
            	snippet.append("            items: [" + window.getItems() + "],\n");
            }
			if(window.isModal()) {
				snippet.append("            modal: true,\n");
			}
			if(window.isMaximizable()) {
				snippet.append("            maximizable: true,\n");
			}

			snippet.append("            fn: handler,\n");

			if(!window.isNoButtons() && buttonsBuffer != null){
				snippet.append(buttonsBuffer.toString());
			}
			snippet.append("            buttonAlign: 'center'});\n");
			
			
			// Each event may have several handlers, and each is attached with its own on() call
			// after the window is created.
			if(!window.getEvents().isEmpty()){
				for (Map.Entry<String,List<String>> eventDefinition : window.getEvents().entrySet()) {
					for (String jsCode : eventDefinition.getValue())
						snippet.append("            extvar_" + id + ".on(\"" + eventDefinition.getKey() + "\", " + jsCode + ");\n");					
				}			
			}
			
		
		snippet.append("  }\n");
		snippet.append("  extvar_" + id + ".show();\n");
		snippet.append("  return false;\n");
		snippet.append("}");
        
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		
		return list;
	}

	/**
	 * Logs a warning and returns null.
	 */
	@Override
	public List<IDocumentContribution> getWindowLaunch(WebUIModeDescriptor uiModeDescriptor, String windowID, String bindTo, String jsCondition) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:WindowLaunch]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getWindowLoginRegister(ITagExecutionContext tag, LoginRegisterWindowDefinition definition) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:WindowLoginRegister]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getWizardDialog(IDIF2TagExecutionContext tag, WizardPanelDefinition wizardDef, Map<String, String> messages) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:WizardDialog]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getWizardStepsDefinition(ITagExecutionContext tag, WizardStepsDefinition wizardStepsDefinition) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:WizardSteps]: Unimplemented Rich UI");
		return null;
	}

	/**
	 * Encodes a value for use inside a JavaScript string literal
	 * 
	 * @param value
	 * @return the encoded value
	 */
	private static String escapeJSString(String value) {
		// Escapes a value for a single- or double-quoted JavaScript literal and returns null for
		// null. For example O'Neil<b> becomes O\'Neil\x3Cb\x3E. The angle brackets are hex-escaped
		// so the value cannot produce a closing script tag inside an inline script, and
		// U+2028/U+2029 are escaped because older JavaScript engines treat them as line ends
		// inside string literals.
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	/**
	 * Logs a warning and produces nothing.
	 */
	@Override
	public void animateElementByClassName(ITagExecutionContext tag, String elementClassName) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:animateElementByClassName]: Unimplemented Rich UI");
	}

	@Override
	public void animateTextById(IDIF2TagExecutionContext tag, String elementID) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:animateTextById]: Unimplemented Rich UI");
	}

	/**
	 * Logs a warning and returns null.
	 */
	@Override
	public IDocumentContribution getCopyToClipboard(IDIF2TagExecutionContext tag, String copyBtn, String ticketLink) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:CopyToClipboard]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public Collection<? extends IDocumentContribution> getAnimatedProgressBar(AnimatedProgressBarDefinition definition, WebUIModeDescriptor modeDescriptor) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:AnimatedProgressBar]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getDateRangeField(InputDateDefinition dateDefinition, IDIF2TagExecutionContext tag) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:DateRangeField]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getInputCheckListController(ITagExecutionContext tag, InputCheckListDefinition inputCheckListDefinition) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:InputCheckListController]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getNewsArea(AbstractDIFTag tag, NewsAreaDefinition definition) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:NewsArea]: Unimplemented Rich UI");
		return null;
	}

	@Override
	public List<IDocumentContribution> getTimeline(IDIF2TagExecutionContext tag, TimelineDefinition timelineDefinition) {
		DIFLogger.getLogger().warn("[ExtJS3Contrib:Timeline]: Unimplemented Rich UI");
		return null;
	}
}
