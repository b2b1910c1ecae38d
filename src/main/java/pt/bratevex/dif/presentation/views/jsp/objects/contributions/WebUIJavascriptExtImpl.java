package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterContext;
import pt.bratevex.dif.dem.objects.parameters.ParameterList;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormUniqueIdentifier;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StoreDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

	@Override
	public JavaScriptDocumentContribution addFilteringFormContribution(AbstractGridDefinition grid, String recordPerPage, String storeName){
		JavaScriptDocumentContribution filteringContribution = new JavaScriptDocumentContribution();
		StringBuffer theSnippet = new StringBuffer();

		//For ExtJS build the functions using getForm data.
		theSnippet.append("function changeFiltersAndRefresh"+grid.getId()+"(theForm){\n");
		// A changed filter always reloads from page 1. The load call below also uses start 0.
		theSnippet.append("   " + grid.getId() + "_grid.getStore().currentPage = 1;\n");

		// Custom Form validation
		if(grid.getFilteringFormManager().getValidationFunction()) {
			// Opens a block that is closed only by the matching check after the load call. Both
			// checks must test the same condition.
			theSnippet.append ("if (validateForm"+ grid.getFilteringFormManager().getName() +"RequiredFields()) { \n");
		}
		// End of Custom Form validation

		theSnippet.append("     var requiredContent = \"\";\n");

		IParameterManager parameterManager = (IParameterManager) DIFIoCRegistry.getRegistry().getImplementation(IParameterManager.class);
		ParameterList parameterList = parameterManager.getParameters(grid.getJspTag().getStageInstance());

		for(String fieldName : grid.getFilteringFormFieldNames()) {
			IParameter<?> param = parameterList.getParameter(fieldName);
			// Filter parameters not already in session scope are switched to session scope in
			// stage context on the objects returned by the parameter manager. One already in
			// session scope keeps its context.
			if(param != null && !ParameterScope.SESSION.equals(param.getParameterScope())) {
				// Every filter parameter outside session scope must be an IEditableParameter.
				IEditableParameter paramEditable = (IEditableParameter) param;
				paramEditable.setParameterScope(ParameterScope.SESSION);
				paramEditable.setParameterContext(ParameterContext.STAGE);
			}
			// Every filtering field name must have an input definition in getAllFields().
			AbstractInputDefinition input = (AbstractInputDefinition) grid.getFilteringFormManager().getAllFields().get(fieldName);
			if(input.getInputType()==InputType.CHECKBOX){
				theSnippet.append("     var "+fieldName+"_var;\n");
				theSnippet.append("     if (theForm."+fieldName+".checked)\n");
				theSnippet.append("         "+fieldName+"_var=true;\n");
				theSnippet.append("     else\n");
				theSnippet.append("         "+fieldName+"_var=false;\n");
			} else if (input.getInputType()==InputType.RADIO){
				theSnippet.append("     var "+fieldName+"_var;\n");
				theSnippet.append("     for (var i=0; i<theForm."+fieldName+".length; i++) {\n");
				theSnippet.append("         if (theForm."+fieldName+"[i].checked) {\n");
				theSnippet.append("           "+fieldName+"_var=theForm."+fieldName+"[i].value;\n");
				theSnippet.append("           break;\n");
				theSnippet.append("         }\n");
				theSnippet.append("      }\n");
			} else if(input.getInputType().isRichInput() && !input.isReadonly()){
				theSnippet.append("      var "+fieldName+"_var = dif.html.Forms.getInputValueByName('"+grid.getFilteringFormManager().getName()+"','"+fieldName+"');\n");
				// The Ext component's placeholder text counts as an empty value.
				theSnippet.append("     if ("+fieldName+"_var == extvar_"+fieldName+".emptyText)\n");
				theSnippet.append("         "+fieldName+"_var = '';\n");
			} else {
				theSnippet.append("     var "+fieldName+"_var = theForm."+fieldName+".value;\n");
				theSnippet.append("     if ("+fieldName+"_var == theForm."+fieldName+".emptyText)\n");
				theSnippet.append("         "+fieldName+"_var = '';\n");
			}
			
			try {
				if (grid.getFilteringFormManager().getTag().getParameter(fieldName)!=null && 
					grid.getFilteringFormManager().getTag().getParameter(fieldName).isRequired()) {
					// The required-field message is built once at render time, in the tag's
					// language.
					MessageList parameterMessages = AbstractDIFTag.getMessageManager().collectEntityMessagesFromRepository(AbstractParameter.class);
					theSnippet.append("     if("+fieldName+"_var == '') {\n");
					theSnippet.append("     requiredContent +='<span class=\"alert\">"+grid.getFilteringFormManager().getTag().getStageInstance().getMessage(fieldName)+"</span>: "+ parameterMessages.getMessages(grid.getFilteringFormManager().getTag().getLanguage()).get("required")+" <br />';\n");
					theSnippet.append("     }\n");
				}
			} catch (ParameterException e) {
				e.printStackTrace();
			}
		}

		// Missing required fields are reported together in one dialog, and the store is not
		// reloaded.
		theSnippet.append("     if(requiredContent != '') {\n");
		theSnippet.append("         Ext.Msg.show({\n");
		theSnippet.append("             title:   '"+grid.getFilteringFormManager().getTag().getTagMessage("warning")+"',\n");
		theSnippet.append("             width:   500,\n");
		theSnippet.append("             height:  200,\n");
		theSnippet.append("             buttons: Ext.MessageBox.OK,\n");
		theSnippet.append("             msg:     requiredContent\n");
		theSnippet.append("         });\n");
		theSnippet.append("         return false;\n");
		theSnippet.append("     }\n");

		// extraParams is created when absent so the assignments below can set properties on it.
		theSnippet.append("     if ("+storeName+".proxy.extraParams == null)\n");
		theSnippet.append("         "+storeName+".proxy.extraParams = {};\n");

		for(String fieldName : grid.getFilteringFormFieldNames()) {
			// Every filter field is written on each call, replacing the values from the previous
			// filter.
			theSnippet.append("     "+storeName+".proxy.extraParams."+fieldName+" = dif.Util.orNull("+fieldName+"_var);\n");
		}
		theSnippet.append("     "+storeName+".load({params:{start:0, limit:"+ recordPerPage +"}});\n");

		// Custom Form validation -> End
		if(grid.getFilteringFormManager().getValidationFunction()) {
			theSnippet.append("}\n");
		}

		theSnippet.append("}\n");

		// Set the scope for the generated code to the HEAD
		filteringContribution.setScope(ScriptletScope.HEAD);
		filteringContribution.addJavaScriptSnippet(theSnippet.toString());
		return filteringContribution;
	}

	/**
	 * Adds an animation to the page for the elements from the interface through the class name
	 * @param tag the tag to add the animation
	 * @param elementClassName The name of the class 
	 */
	@Override
	public void animateElementByClassName( ITagExecutionContext tag, String elementClassName ){
		if(PresentationConfiguration.getInstance().getPageAnimations()){
			// The contribution is given the class name as unique ID, unlike the text animation
			// below.
			tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.ui.Animation.animateElementsByClassName('" + elementClassName + "');").setUniqueID(elementClassName));
		}
	}

	/**
	 * Adds an animation to the page for a text through the element ID
	 * @param tag the tag to add the animation
	 * @param elementID The id of the element
	 */
	@Override
	public void animateTextById( IDIF2TagExecutionContext tag, String elementID ){
		if(PresentationConfiguration.getInstance().getPageAnimations()){
			tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.ui.Animation.animateTextById('" + elementID + "');"));
		}
	}

	@Override
	public String buildBaseParameters(AbstractGridDefinition gridDefinition) {
		String result = "";
		StringBuffer baseParams = new StringBuffer();

		for(RequestParameterDefinition paramDef : gridDefinition.getParameters()){
			// An "id" parameter, in any letter case, is never sent as an extra parameter.
			if(!"id".equalsIgnoreCase(paramDef.getParameterName())){
				String value = paramDef.getParameterValue();
				if(RequestParameterType.LITERAL.equals(paramDef.getType())){
					// Only LITERAL values are quoted and escaped. Other types are written as
					// JavaScript expressions exactly as given.
					value = "'" + (StringUtils.isNotBlank(value) ? escapeJavaScriptString(value) : value) + "'";
				}
				baseParams.append(paramDef.getParameterName() + ":" + " " + value + ",\n");
			}
		}

		// The lock identifier is sent only for editable grid tags placed inside a form that locks
		// to perform changes.
		if(gridDefinition.getJspTag() != null && gridDefinition.getJspTag() instanceof Grid && gridDefinition instanceof GridDefinition){
			GridDefinition def = (GridDefinition) gridDefinition;
			if(!def.isReadonly()){
				Form formTag = ((Grid)gridDefinition.getJspTag()).findAncestorWithClass( Form.class );
				if(formTag != null && formTag.isLockToPerformChanges()){
					baseParams.append("_formLockUniqueName"+": '" + new FormUniqueIdentifier(formTag).getUniqueIdentifier() + "',\n");
				}
			}
		}

		if(gridDefinition.getFilteringFormPresent() && !gridDefinition.getFilteringFormFieldNames().isEmpty()){
			// In single-text-filter mode only the first field is used, and only when it has a
			// non-blank value at render time. Otherwise each field is read in the browser when the
			// store loads.
			if(gridDefinition.isFilteringFormWithSingleTextFilter()){
				String fieldName = gridDefinition.getFilteringFormFieldNames().get(0);
				String fieldValue = ((AbstractInputDefinition)gridDefinition.getFilteringFormManager().getAllFields().get(fieldName)).getValue();
				if(StringUtils.isNotBlank(fieldValue)){
					baseParams.append(fieldName + ": '" + (StringUtils.isNotBlank(fieldValue) ? escapeJavaScriptString(fieldValue) : fieldValue) + "',\n");
				}
			} else{
				for(String fieldName : gridDefinition.getFilteringFormFieldNames()){
					InputType inputType = ((AbstractInputDefinition)gridDefinition.getFilteringFormManager().getAllFields().get(fieldName)).getInputType();
				
					if(inputType.isRichInput() && !((AbstractInputDefinition)gridDefinition.getFilteringFormManager().getAllFields().get(fieldName)).isReadonly()){					
						// The placeholder text of a rich input is sent as null.
						baseParams.append(fieldName + ":" + " dif.Util.orNull(" + "(extvar_" + fieldName + ".getValue() == extvar_" + fieldName + ".emptyText ? null : extvar_" + fieldName + ".getValue()))" + ",\n");
					} else if (inputType==InputType.CHECKBOX){
						baseParams.append(fieldName + ":" + " dif.Util.orNull(document."+gridDefinition.getFilteringFormName()+"."+fieldName+".checked),\n");
					} else if (inputType==InputType.RADIO){
						baseParams.append(fieldName + ":" + " dif.Util.orNull(dif.html.Forms.getRadioValue('"+gridDefinition.getFilteringFormName()+"','"+fieldName+"')),\n");
					} else {
						baseParams.append(fieldName + ":" + " dif.Util.orNull(document."+gridDefinition.getFilteringFormName()+"."+fieldName+".value),\n");
					}
				}
			}
		}

		if(gridDefinition.isMultiSelect()){
			baseParams.append("multiSelect: true,\n");
		}	
		if (StringUtils.isNotBlank(gridDefinition.getUserFiltersConfigurationID())) {
			baseParams.append("userFiltersConfigurationID: '" + escapeJavaScriptString(gridDefinition.getUserFiltersConfigurationID()) + "'" + ",\n");
		}

		if(baseParams.length() > 0){
			// Drops the trailing ",\n" of the last entry so the object has no dangling comma. For
			// example, "a: 'x',\nb: 1,\n" becomes "extraParams:{\na: 'x',\nb: 1\n}". An empty
			// buffer leaves the result as "".
			result = "extraParams:" + "{\n" + baseParams.substring(0, baseParams.length()-2) + "\n}";
		}

		return result;
	}

	@Override
	public List<IDocumentContribution> getAJAXDataStore(IDIF2TagExecutionContext tag, StoreDefinition storeDefinition) {
		List<IDocumentContribution> list = this.getExtCSSContributions();
		StringBuffer snippet = new StringBuffer();
		// A blank loader gives a memory proxy with auto-load and root 'items'. A non-blank one
		// gives an ajax or rest proxy without auto-load, with root 'result' and message property
		// 'message'.
		boolean isAJAX = StringUtils.isNotBlank(storeDefinition.getAjaxloader());

		// Applies only to restful stores, which must have a non-null AJAX loader. Their
		// query-string parameters are sent as proxy extraParams instead.
		if(storeDefinition.isRestfull() && storeDefinition.getAjaxloader().contains("?")){
			String[] parts = storeDefinition.getAjaxloader().split("\\?");
			// The query string is moved out of the loader URL into the definition itself, so a
			// later call finds no "?" and does not add the parameters twice.
			storeDefinition.setAjaxloader(parts[0]);
			LinkedHashMap<String, String> params = CollectionUtils.stringToKeyValueMap(parts[1], "&", "=");
			// Loops over a copy of the keys while values are replaced in the map. The
			// LinkedHashMap keeps the original parameter order.
			List<String> paramKeys = new ArrayList<String>( params.keySet() );
			for(String paramKey : paramKeys){
				try {
					// Each value is URL-decoded as UTF-8 and then escaped for a single-quoted
					// literal. A key with no value keeps null.
					params.put(paramKey, params.get(paramKey) != null ? escapeJavaScriptString(URLDecoder.decode( params.get(paramKey), "utf8")) : null );
				} catch (UnsupportedEncodingException e) {
				}
			}

			String paramsAsString = CollectionUtils.keyValueMapToString(params, "',", ":'") + "'";
			if(StringUtils.isBlank(storeDefinition.getBaseParams()) ){
				storeDefinition.setBaseParams( "extraParams:{" + paramsAsString + "}" );
			} else{
				// Assumes the existing base params end with the closing "}" of extraParams. That
				// brace is cut off, the decoded query parameters are appended, and the object is
				// closed again.
				storeDefinition.setBaseParams( storeDefinition.getBaseParams().substring(0, storeDefinition.getBaseParams().length() - 1) + "," + paramsAsString + "}" );
			}
		}

		// User Filters
		ArrayList<Object> moreParameters = new ArrayList<Object>();
		if (StringUtils.isNotBlank(storeDefinition.getUserFilters())) {
			moreParameters.add( "_userFilters: '" + escapeJavaScriptString(storeDefinition.getUserFilters()) + "'" );
		}
		// User Filters - END

		if(!moreParameters.isEmpty()){
			if(StringUtils.isBlank(storeDefinition.getBaseParams()) ){
				storeDefinition.setBaseParams( "extraParams:{" +  CollectionUtils.listToCommaSeparatedString( moreParameters ) + "}" );
			} else{
				// Same splice as for the query parameters: the last "}" is removed, the user
				// filter entry is added, and the object is closed again.
				storeDefinition.setBaseParams( storeDefinition.getBaseParams().substring(0, storeDefinition.getBaseParams().length() - 1) + "," + CollectionUtils.listToCommaSeparatedString( moreParameters ) + "}" );
			}
		}

		// The base script library is added before the DiF components.
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

		boolean isModelClass = StringUtils.isNotBlank( storeDefinition.getModelClass() );

		// Without a model class, a model named id + "Model" is defined here, and the store refers
		// to it by that name. A given model class is written unquoted as a JavaScript expression.
		if (!isModelClass ){
			snippet.append(storeDefinition.getId() + "_model = Ext.define('"+storeDefinition.getId()+"Model', { \n");
			snippet.append("    extend: 'dif.ajax.Model'");
			if (storeDefinition.getIdField()!=null)
				snippet.append(",\n    idProperty: '"+storeDefinition.getIdField()+"'");
			if (StringUtils.isNotBlank(storeDefinition.getFieldsToSendIfUnmodified())){
				// "a.b,c" becomes ['a_b','c'], using the same dot-to-underscore naming as the
				// sorters.
				snippet.append(",\n    fieldsToSendIfUnmodified: ['"+storeDefinition.getFieldsToSendIfUnmodified().replaceAll(",", "','").replaceAll("\\.","_")+"']");
			}
			if (storeDefinition.getFields()!=null){
				snippet.append(",\n    fields: [");
				// A value containing "{" is taken as a raw JavaScript field list. Otherwise "a,b"
				// becomes 'a','b'.
				if (storeDefinition.getFields().contains("{"))
					snippet.append("    "+storeDefinition.getFields());
				else
					snippet.append("    '"+storeDefinition.getFields().replace(",", "','")+"'");
				snippet.append("\n    ]");
			}
			snippet.append( "\n});\n");
		}

		snippet.append("extvar_"+storeDefinition.getId()+" = Ext.create('dif.ajax.Store', { \n");
		
		if (isModelClass) {
			snippet.append("    model: "+ storeDefinition.getModelClass() +",\n");
		} else {
			snippet.append("    model: '"+storeDefinition.getId()+"Model',\n");
		}
				
		if (storeDefinition.isRestfull())
			snippet.append("    autoSync: true,\n");
		
		if (!isAJAX)
			snippet.append("    autoLoad: true,\n");
		else
			snippet.append("    autoLoad: false,\n");
			
		if (storeDefinition.isPaging())
			snippet.append("    pageSize: "+storeDefinition.getRecordsPerPage()+",\n");
		else
			snippet.append("    pageSize: -1,\n");

		if (storeDefinition.isRemoteSorting())
			snippet.append("    remoteSort: true,\n");
		else 
			snippet.append("    remoteSort: false,\n");

		if (storeDefinition.isRestfull())
			snippet.append("    handleException: true,\n");
		if (storeDefinition.getGroupField()!=null) {
			snippet.append("    groupField: '"+storeDefinition.getGroupField()+"',\n");
			if (StringUtils.isNotBlank(storeDefinition.getGroupDir()))
				snippet.append(" groupDir: '"+storeDefinition.getGroupDir()+"',\n");
			if(storeDefinition.getFieldSorts() != null && !storeDefinition.getFieldSorts().isEmpty()){
				for(Sort sortDef : storeDefinition.getFieldSorts()){
					// Sort attributes use dots where store fields use underscores. A sort on "a.b"
					// therefore matches group field "a_b". Only the first matching sort is
					// emitted, and all other sorts are ignored while grouping.
					if(storeDefinition.getGroupField().equals(sortDef.getAttribute().replaceAll("\\.", "_"))){
						snippet.append("    sorters: {property: '" + storeDefinition.getGroupField() + "', direction: '" + (sortDef.getMode() == SortMode.ASCENDING ? "ASC" : "DESC") + "'},\n");
						break;
					}
				}
			}
		}else if(storeDefinition.getFieldSorts() != null && !storeDefinition.getFieldSorts().isEmpty()){
			snippet.append("    sorters: [");
			boolean firstSort = true;
			for(Sort sortDef : storeDefinition.getFieldSorts()){
				if(firstSort){
					firstSort = false;
				} else {
					snippet.append(",");
				}
				snippet.append("{property: '" + sortDef.getAttribute().replaceAll("\\.", "_") + "', direction: '" + (sortDef.getMode() == SortMode.ASCENDING ? "ASC" : "DESC") + "'}");
			}
			snippet.append("],\n");
		}

		snippet.append("    proxy: {\n");

		if (!isAJAX){
			snippet.append("        type: 'memory',\n");
			if(storeDefinition.getData()!=null)
				snippet.append("        data: "+storeDefinition.getData()+",\n");
		} else {
			snippet.append("        type: '"+ (storeDefinition.isRestfull() ? "rest" : "ajax") + "',\n");
			snippet.append("        url: '" + EventExecutionUtils.getAJAXURL(storeDefinition.getAjaxloader() ) + "',\n");
		}


		if(storeDefinition.isRemoteSorting()){
			snippet.append("        simpleSortMode: true,\n");
		}
					
		if (storeDefinition.getBaseParams()!=null && !"".equals(storeDefinition.getBaseParams())){
			// In the replacement the backslash escapes the newline, so each line break becomes a
			// newline plus indentation. The result only re-indents the base params inside the
			// proxy.
			snippet.append("        "+storeDefinition.getBaseParams().replaceAll("\\n", "\\\n            ")+",\n");
		}
		
		if (storeDefinition.isRestfull()) {
			snippet.append("        writer: {type: 'json', writeAllFields: false},\n");
		}
		
		snippet.append("        reader: {\n");
		snippet.append("            type: 'json',\n");
		
		if (storeDefinition.getIdField()!=null)
			snippet.append("            idProperty: '"+storeDefinition.getIdField()+"',\n");
		
		if (isAJAX){
			snippet.append("            messageProperty: 'message',\n");
		}
		snippet.append("            root: '"+(isAJAX?"result":"items")+"'\n");
		snippet.append("        }\n");

		StringBuffer beforeLoad = new StringBuffer();
		for(RequestParameterDefinition paramDef : storeDefinition.getParameters()){
			if(RequestParameterType.EVALUATION.equals(paramDef.getType())){
				// EVALUATION parameters are re-evaluated in the browser before every load and
				// stored in the proxy's extraParams.
				beforeLoad.append("store.proxy.extraParams." + paramDef.getParameterName()+ " = " + paramDef.getParameterValue() + ";\n");
			}
		}
		// When listeners are emitted, the proxy is closed here. Otherwise the closing brace
		// appended after this block closes the proxy instead of the listeners.
		if ((storeDefinition.getOnLoad()!=null && !"".equals(storeDefinition.getOnLoad())) || beforeLoad.length() > 0) {
			snippet.append("    },\n");
			snippet.append("    listeners: {\n");

			if(beforeLoad.length() > 0){
				snippet.append("        beforeload: { fn: function(store) {\n");
				snippet.append("            " + beforeLoad.toString().replace("\n", "\n            "));
				snippet.append("}}");
			}

			if (storeDefinition.getOnLoad()!=null && !"".equals(storeDefinition.getOnLoad())) {
				if(beforeLoad.length() > 0){
					snippet.append(",\n");
				}
				snippet.append("        load: { fn: function(store) {");
				snippet.append(storeDefinition.getOnLoad());
				snippet.append("                }}");
			}
		}
		snippet.append( "\n    }\n");
		snippet.append( "});");
	
		if (storeDefinition.getAfterRemove()!=null && !"".equals(storeDefinition.getAfterRemove())) {
			// The remove listener is attached after the store is created.
			snippet.append("extvar_"+storeDefinition.getId()+".addListener('remove', function(){"+storeDefinition.getAfterRemove()+"});");
		}
		
		JavaScriptDocumentContribution contrib=new JavaScriptDocumentContribution(
				ScriptletScope.ON_LOAD,
				snippet.toString()
		);
		
		if (storeDefinition.getOrder()!=null)
			contrib.setOrder(storeDefinition.getOrder());
		
		list.add(contrib);
		return list;
	}

	/**
	 * Escapes a value to be placed inside a quoted JavaScript string literal
	 * @param value the value to escape
	 * @return the escaped value
	 */
	private static String escapeJavaScriptString(String value) {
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
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
