package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.jsp.JspException;
import net.sf.json.JSONArray;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterContext;
import pt.bratevex.dif.dem.objects.parameters.ParameterList;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.features.DIFFeature;
import pt.bratevex.dif.features.DIFFeatures;
import pt.bratevex.dif.features.IDIFFeature;
import pt.bratevex.dif.features.IDIFFeatureAlternativeAuthentication;
import pt.bratevex.dif.features.IDIFFeatureBaseAuthentication;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.hibernate.DIFModel;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.model.DataSetRequestHelper;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ContentEditorPresentationType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.ComboField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.DateField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FilterForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FormActions;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormUniqueIdentifier;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ProgressBar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Accordion;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Calendar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tabs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tree;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.LocationReference;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.MasterComboUIRenderControl;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.CalendarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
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
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ToolbarItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourStepButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourStepDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.ContentEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FieldSetDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormCustomizerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckDefinition;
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
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionPrivateType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeCardPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.javascriptgenerators.ext.GridJavaScriptExtGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.AjaxRequest;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.JobInfo;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.utils.RegistrationConfiguration;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.http.JSONUtils;
import pt.bratevex.dif.utils.system.CounterPassedByReference;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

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

		IParameterManager parameterManager = DIFIoCRegistry.getRegistry().getImplementation(IParameterManager.class);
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
			AbstractInputDefinition input = grid.getFilteringFormManager().getAllFields().get(fieldName);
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
				String fieldValue = gridDefinition.getFilteringFormManager().getAllFields().get(fieldName).getValue();
				if(StringUtils.isNotBlank(fieldValue)){
					baseParams.append(fieldName + ": '" + (StringUtils.isNotBlank(fieldValue) ? escapeJavaScriptString(fieldValue) : fieldValue) + "',\n");
				}
			} else{
				for(String fieldName : gridDefinition.getFilteringFormFieldNames()){
					InputType inputType = gridDefinition.getFilteringFormManager().getAllFields().get(fieldName).getInputType();
				
					if(inputType.isRichInput() && !gridDefinition.getFilteringFormManager().getAllFields().get(fieldName).isReadonly()){					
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

		// The failure callback exists only when a failure action is set, which the server process
		// block above ensures for every server process.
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

    public List<IDocumentContribution> getAbstractPanelDefinition(IDIF2TagExecutionContext tag,
      AbstractPanelDefinition panelDef, String customProps, Map<String, String> messages, boolean createComponent) throws ConfigurationException {

    List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

    list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
    list.addAll(getExtCSSContributions());
    list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));

    List<String> innerPanelIDs = panelDef.getAddicionalInnerPanelIDs();

    for (PanelDefinition innerPanel : panelDef.getInnerPanels()) {

      if (innerPanel.isUsePredefinedPanel()) {

        innerPanelIDs.add(innerPanel.getId());

      } else {

        list.addAll(getPanel(tag, innerPanel, messages));
        innerPanelIDs.add(innerPanel.getGeneratedElementID());
      }
    }

    StringBuffer panelConfigBuffer = new StringBuffer();
    StringBuffer panelBuffer = new StringBuffer();

    panelConfigBuffer.append("var " + panelDef.getGeneratedElementID() + "Config = {\n");
    if (panelDef.getType() == PanelType.TABS) {
      panelBuffer.append("var " + panelDef.getGeneratedElementID() + " = Ext.create('Ext.tab.Panel',");
      panelConfigBuffer.append("    layoutOnTabChange: true,\n");
      if (panelDef.getActivePanel() != null) {
        panelConfigBuffer.append("    activeTab: " + panelDef.getActivePanel() + ",\n");
      }
    } else if (panelDef.getType() == PanelType.WIZARD) {
      panelBuffer.append("var " + panelDef.getGeneratedElementID() + " = Ext.create('dif.ui.Wizard',");
    } else if (panelDef.getType() == PanelType.TREE_CARD) {
      panelBuffer.append("var " + panelDef.getGeneratedElementID() + " = Ext.create('dif.ui.TreeCard',");
      if (panelDef.getActivePanel() != null) {
        panelConfigBuffer.append("    activeItemId: '" + panelDef.getActivePanel() + "',\n");
      }
      if (panelDef instanceof TreeCardPanelDefinition) {
        TreeCardPanelDefinition treeCardDef = (TreeCardPanelDefinition) panelDef;
        panelConfigBuffer.append("    expandAll: " + treeCardDef.getExpandAll() + ",\n");
        if (treeCardDef.getTreeWidth() != null) {
          panelConfigBuffer.append("    treeWidth: " + treeCardDef.getTreeWidth() + ",\n");
        }
        if (treeCardDef.getShowIndex() != null) {
          panelConfigBuffer.append("    showIndex: " + treeCardDef.getShowIndex() + ",\n");
        }
        if (treeCardDef.getShowPanelTitle() != null) {
          panelConfigBuffer.append("    showPanelTitle: " + treeCardDef.getShowPanelTitle() + ",\n");
        }
        if (treeCardDef.getAutoGrowToContent() != null) {
          panelConfigBuffer.append("    autoGrowToContent: " + treeCardDef.getAutoGrowToContent() + ",\n");
        }
        panelConfigBuffer.append("    children: \n");
        CounterPassedByReference counter = new CounterPassedByReference();
        panelConfigBuffer.append(TreeDefinition.treeItemsToJSON(tag.getDIFSession(), treeCardDef.getTreeItems(), counter, tag.getDIFSession().getUser(),
          treeCardDef.isExpandedFirstItems())
          + ",\n");
      }
      panelConfigBuffer.append("    showIndex: " + panelDef.getShowIndex() + ",\n");
    } else {
      if (panelDef.getType() == PanelType.ACCORDION) {
        panelBuffer.append("if(" + innerPanelIDs.get(0) + ".getLoader() != null){\n");
        panelBuffer.append("  " + innerPanelIDs.get(0) + ".getLoader().load();\n");
        panelBuffer.append("}\n");
      }
      panelBuffer.append("var " + panelDef.getGeneratedElementID() + " = Ext.create('Ext.panel.Panel',");
      if (panelDef.getType() == PanelType.ACCORDION) {
        panelConfigBuffer.append("    layout: 'accordion',\n");
      } else if (!panelDef.getInnerPanels().isEmpty()) {
        panelConfigBuffer.append("    layout: 'border',\n");
      }
      panelConfigBuffer.append("    resizable: " + (panelDef.getResizable() != null && panelDef.getResizable()) + ",\n");
      if ((panelDef.isStateful()) && (PresentationConfiguration.getInstance().getSaveComponentsState()) && (tag.isLogged())) {
        panelConfigBuffer.append("    stateful: true,\n");
        panelConfigBuffer.append("    stateId: '" + tag.getMainRequestedStageID() + ":" + panelDef.getId() + "_" + tag.getLoggedUsername() + "',\n");
      }
    }

    if (panelDef.getId() != null) {
      panelConfigBuffer.append("    id: '" + panelDef.getId() + "',\n");
    }

    if (panelDef.getTitle() != null) {
      panelConfigBuffer.append("    title: '" + panelDef.getTitle() + "',\n");
      if (panelDef.isCanCollapse()) {
        panelConfigBuffer.append("    titleCollapse: true,\n");
      }
    }

    if (panelDef.isHidden()) {
      panelConfigBuffer.append("    hidden: true,\n");
    }

    if (panelDef.isPlain()) {
      panelConfigBuffer.append("    plain: true,\n");
    }

    if (panelDef.isCanCollapse()) {
      panelConfigBuffer.append("    collapsible: true,\n");
      // Avoid animation when using collapse
      panelConfigBuffer.append("    animCollapse: false,\n");
      panelConfigBuffer.append("    floatable: false,\n");
    }

    if (panelDef.isCollapsed()) {
      panelConfigBuffer.append("    collapsed: true,\n");
    }

    if (!panelDef.isBorder()) {
      panelConfigBuffer.append("    border: false,\n");
    }

    if ((panelDef.getTargetElementID() != null) && (panelDef.isRender())) {
      panelConfigBuffer.append("    renderTo: '" + panelDef.getTargetElementID() + "',\n");
    }

    if (!innerPanelIDs.isEmpty()) {
      panelConfigBuffer.append("    items: [" + CollectionUtils.listToCommaSeparatedString(innerPanelIDs) + "],\n");
      if (panelDef.getSplit()) {
        panelConfigBuffer.append("    defaults: {split: " + panelDef.getSplit() + "},\n");
      }
    }

    if (customProps != null) {
      panelConfigBuffer.append(customProps);
    }

    if ((panelDef.getWidth() == null) || (panelDef.getHeight() == null)) {
      if (panelDef.getInnerPanels().isEmpty()) {
        panelConfigBuffer.append("    autoScroll: true,\n");
      }
    }

    if (panelDef.isAutoInnerHTMLHeight()) {
      panelConfigBuffer.append("    managedHeight: true,\n");
    } else if ((panelDef.getHeight() == null) && (panelDef.getMinHeight() != null)) {
      panelConfigBuffer.append("    minHeight: " + panelDef.getMinHeight() + ",\n");
    } else if (panelDef.getHeight() == null) {
      if (panelDef.getMainPanelContainer()) {
        panelConfigBuffer.append("    height: 650,\n");
        panelConfigBuffer.append("    totalHeight: 650,\n");
      }
    } else {
      panelConfigBuffer.append("    height: " + panelDef.getHeight() + ",\n");
      panelConfigBuffer.append("    totalHeight: " + panelDef.getHeight() + ",\n");
    }

    if (!panelDef.getOnRenderActions().isEmpty()) {

      panelConfigBuffer.append("    listeners: {\n");
      panelConfigBuffer.append("        render: function(){\n");
      for (String jsCodeOnRender : panelDef.getOnRenderActions()) {
        panelConfigBuffer.append("            " + jsCodeOnRender + "\n");
      }
      panelConfigBuffer.append("        }\n");
      panelConfigBuffer.append("    },\n");
    }

    if (panelDef.getStageID() != null) {

      list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

      StringBuffer params = new StringBuffer();
      params.append("ajax_mode=true");
      params.append("&_parentstage=" + tag.getMainRequestedStageID());
      params.append("&pageScriptsIDs=' + dif.ui.Util.getImportedIDs()");
      if (panelDef.getStageParameters() != null) {
        params.append("+'&" + panelDef.getStageParameters() + "'");
      }

      panelConfigBuffer.append("    loader: { url:'" + HttpUtils.getStageLinkWithParameters(panelDef.getStageID(), params.toString()) + ",\n");
      panelConfigBuffer.append("              scripts: true, \n");
      panelConfigBuffer.append("              loadMask: true, \n");
      if ((tag.getClass().equals(Tabs.class)) || (tag.getClass().equals(Accordion.class))) {
        panelConfigBuffer.append("              autoLoad: false, \n");
      } else {
        panelConfigBuffer.append("              autoLoad: " + panelDef.isAutoLoad() + ", \n");
      }
      // To prevent that the panel will load more than once
      panelConfigBuffer.append("              success: function(){  \n");
      panelConfigBuffer.append("                         /* To prevent that '" + panelDef.getId() + "' load more than once! */ \n");
      panelConfigBuffer.append("                         " + panelDef.getId() + "Loaded = true; \n");
      panelConfigBuffer.append("                       } \n");
      panelConfigBuffer.append("            },\n");

      // Lazy loading for Tabs and Accordion
      panelConfigBuffer.append("    listeners: { \n");

      if (tag.getClass().equals(Tabs.class)) {
        panelConfigBuffer.append("       activate: function(c) {\n");
        panelConfigBuffer.append("               if(typeof " + panelDef.getId() + "Loaded == 'undefined'){\n");
        panelConfigBuffer.append("                 c.getLoader().load();\n");
        panelConfigBuffer.append("               }\n");
        panelConfigBuffer.append("             }\n");
      } else if (tag.getClass().equals(Accordion.class)) {
        panelConfigBuffer.append("       expand: function(c) {\n");
        panelConfigBuffer.append("               if(typeof " + panelDef.getId() + "Loaded == 'undefined'){\n");
        panelConfigBuffer.append("                 c.getLoader().load();\n");
        panelConfigBuffer.append("               }\n");
        panelConfigBuffer.append("             }\n");
      }

      panelConfigBuffer.append("    },\n");
    }

    if (panelDef.getWidth() != null) {
      if (NumberUtils.isDigits(panelDef.getWidth())) {
        panelConfigBuffer.append("    width: " + panelDef.getWidth() + ",\n");
      } else {
        panelConfigBuffer.append("    width: '" + panelDef.getWidth() + "',\n");
      }
    } else if (panelDef.getMainPanelContainer()) {
      panelConfigBuffer.append("    region: 'center',\n");
      panelConfigBuffer.append("    width: '100%'\n");
    } else {
      panelConfigBuffer.delete(panelConfigBuffer.length() - 2, panelConfigBuffer.length());
      panelConfigBuffer.append("\n");
    }

    panelConfigBuffer.append("};\n");

    StringBuffer panelScript = new StringBuffer();

		if (createComponent) {
	    panelScript.append(panelConfigBuffer);
	    panelScript.append(panelBuffer);
	    panelScript.append(panelDef.getGeneratedElementID() + "Config);\n");
		} else {
			panelScript.append(panelConfigBuffer);
		}

    if (panelDef.getType() == PanelType.TABS) {
      panelScript.append("if (" + panelDef.getGeneratedElementID() + ")");
      panelScript.append(panelDef.getGeneratedElementID() + ".on('tabchange',function(){dif.LayoutManager.doLayouts();});");
    }

    JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
    jsContribution.addJavaScriptSnippet(panelScript.toString());
    jsContribution.setScope(ScriptletScope.ON_LOAD);
    list.add(jsContribution);

    if (panelDef.getMainPanelContainer()) {
      list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.addPanelContainer('" + panelDef.getId() + "');"));
    }

    return list;
  }

  @Override
  public List<IDocumentContribution> getAlert(ITagExecutionContext tag, AlertDefinition alert) {

    boolean isTriggerFunction = StringUtils.isNotBlank(alert.getTriggerFunctionName());
    List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

    list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
    list.addAll(getExtCSSContributions());
    list.addAll(getExtLib(ExtDependencyLibs.Alertify, tag.getWebUIModeDescriptor()));

    StringBuffer snippet = new StringBuffer();

    if (isTriggerFunction) {
      snippet.append("function " + alert.getTriggerFunctionName() + "() {\n");
    }

    if (alert.isRequireConfirm()) {

      snippet.append("Ext.Msg.show({");
      snippet.append("  title:'"
        + StringEscapeUtils.escapeJavaScript(StringUtils.nvl(alert.getTitle(), "").replace("'", "\\'"))
        + "', ");
      String processedDesc = StringUtils.nvl(alert.getDescription(), "");
      // Newlines to HTML line breaks
      processedDesc = processedDesc.replace("\n", "<br />");
      // Descriptions holding javascript actions are escaped once so the actions keep their quotes
      if (processedDesc.contains("javascript:")) {
        processedDesc = StringEscapeUtils.escapeJavaScript(processedDesc);
      } else {
        processedDesc = StringEscapeUtils.escapeJavaScript(processedDesc.replace("'", "\\'"));
      }
      snippet.append("    msg: '" + processedDesc + "',");

      snippet.append("    buttons: Ext.Msg.OK,");

      if (alert.getWidth() != null) {
        snippet.append("    width: " + alert.getWidth() + ",");
      }

      if (alert.getHeight() != null) {
        snippet.append("    height: " + alert.getHeight() + ",");
      }

      snippet.append("    icon:  " + getIconCSSClassByType(alert.getType()) + "});");
    } else {

      // Map the alert type to the matching alertify notification type
      String alertifyType;
      if ("warn".equalsIgnoreCase(alert.getType())) {
        alertifyType = "warning";
      } else if ("info".equalsIgnoreCase(alert.getType())) {
        alertifyType = "success";
      } else {
        alertifyType = alert.getType();

      }

      StringBuffer content = new StringBuffer();

      if (StringUtils.isNotBlank(alert.getCssClass())) {
        content.append("<div class=\"" + alert.getCssClass() + "\">");
      }

      content.append("<span class=\"bold\">" + alert.getTitle().replaceAll("'", "\\\"") + "</span>");

      if (StringUtils.isNotBlank(alert.getDescription())) {
        content.append("<br/><br/>");
        content.append(alert.getDescription().replaceAll("'", "\\\"").replace("\n", "<br />"));
      }

      if (StringUtils.isNotBlank(alert.getCssClass())) {
        content.append("</div>");
      }

      snippet.append("alertify.notify('" + StringEscapeUtils.escapeJavaScript(content.toString()) + "','");
      snippet.append(alertifyType);
      snippet.append("'," + (alert.getTimeout() == null ? "6" : alert.getTimeout()));
      snippet.append(");");
    }
    if (isTriggerFunction) {
      snippet.append("\n}");
    }

    JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString());

    if (isTriggerFunction) {
      contrib.setScope(ScriptletScope.HEAD);
      contrib.setUniqueID(alert.getTriggerFunctionName());
    }

    list.add(contrib);

    return list;
  }

  @Override
  public List<IDocumentContribution> getAlignElements(WebUIModeDescriptor uiModeDescriptor, String referenceElementID, String targetElementID, LocationReference reference) {

    List<IDocumentContribution> list = getExtCSSContributions();

    list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
    list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));

    JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
    jsContribution.addJavaScriptSnippet("dif.ui.Actions.alignWithElementByID('" + referenceElementID + "', '" + targetElementID + "', '" + reference.toString() + "');");
    jsContribution.setScope(ScriptletScope.ON_LOAD);
    list.add(jsContribution);

    return list;
  }

  @Override
  public Collection<? extends IDocumentContribution> getAnimatedProgressBar(AnimatedProgressBarDefinition pbDef, WebUIModeDescriptor modeDescriptor) {

    List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

    list.addAll(getExtLib(ExtDependencyLibs.ProgressBar, modeDescriptor));

    String id = pbDef.getContainerID();

    StringBuilder b = new StringBuilder();
    b.append("var_" + id + " = new ProgressBar.Circle('#" + id + "', {\n");
    b.append("    color: '#aaa',\n");
    b.append("    strokeWidth: 4,\n");
    b.append("    trailWidth: 1,\n");
    b.append("    easing: 'easeInOut',\n");
    b.append("    duration: 1400,\n");
    b.append("    text: {\n");
    b.append("        autoStyleContainer: false\n");
    b.append("    },\n");
    b.append("    from: { color: '#aaa', width: 1 },\n");
    b.append("    to: { color: '#333', width: 4 },\n");
    b.append("    step: function(state, circle) {\n");
    b.append("        circle.path.setAttribute('stroke', state.color);\n");
    b.append("        circle.path.setAttribute('stroke-width', state.width);\n");
    b.append("        var value = Math.round(circle.value() * 100);\n");
    b.append("        if (value === 0) {\n");
    b.append("            circle.setText('');\n");
    b.append("        } else {\n");
    b.append("            circle.setText(value+'<span style=\"font-size:50%;\">%</span>');\n");
    b.append("        }\n");
    b.append("    }\n");
    b.append("});\n");
    b.append("var_" + id + ".text.style.fontSize = '" + pbDef.getTextSize() + "px';\n");
    b.append("var_" + id + ".text.style.position = 'relative';\n");
    b.append("var_" + id + ".text.style.left = null;\n");
    b.append("var_" + id + ".text.style.top = null;\n");
    b.append("var_" + id + ".text.style.transform = null;\n");

    list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));

    return list;
  }

  @Override
  public List<IDocumentContribution> getAttachToEvent(WebUIModeDescriptor uiModeDescriptor, String componentID, String event, String javaScriptFunction) {
    return getAttachToEvent(uiModeDescriptor, componentID, event, javaScriptFunction, false);
  }

	@Override
	public List<IDocumentContribution> getAttachToEvent(WebUIModeDescriptor uiModeDescriptor, String componentID,
			String event, String javaScriptFunction, boolean isComponentID) {

		List<IDocumentContribution> list = getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor);

		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();

		if (isComponentID) {
			snippet.append("if (Ext.getCmp('" + componentID + "') != null){\n");
			snippet.append("    with( Ext.getCmp('" + componentID + "')){\n");
		} else {
			snippet.append("if (Ext.get('" + componentID + "') != null){\n");
			snippet.append("    with( Ext.get('" + componentID + "')){\n");
		}

		// Plain code or a function name is wrapped in an event handler function
		boolean isCode = javaScriptFunction.trim().endsWith(";");
		boolean isVariable = !isCode && !javaScriptFunction.contains("(");

		if (isVariable || isCode) {
			javaScriptFunction = "function(e,t){" + javaScriptFunction + (isVariable ? "(e,t);" : "") + "}";
		}

		String standardEventCode = "on('" + event + "', " + javaScriptFunction + ");\n";

		if (event.equalsIgnoreCase("click")) {
			// Anchor links pointing to "#" must not follow the link after the handler runs
			snippet.append("        if( dom.href != undefined && dom.href.indexOf(\"#\") != -1 ){\n");
			snippet.append("            on('" + event + "', function (e,t){\n");

			if (javaScriptFunction.trim().toLowerCase().startsWith("function")) {
				snippet.append("                    eval(" + javaScriptFunction + ").call(this);");
			} else {
				snippet.append("                    " + javaScriptFunction);
			}

			snippet.append("\n                    e.stopEvent();\n");
			snippet.append("            });\n");
			snippet.append("        } else {\n");
			snippet.append("            " + standardEventCode + "\n");
			snippet.append("        }\n");
		} else {
			snippet.append(standardEventCode);
		}

		snippet.append("    }\n");
		snippet.append("}\n");

		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);

		return list;
	}

	@Override
	public List<IDocumentContribution> getAutocomplete(IDIF2TagExecutionContext tag, InputComboDefinition comboDefinition, String descValue, Integer recordsperpage, String noneDescription, boolean transformComponent) {

		List<IDocumentContribution> list = getExtCSSContributions();

		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.ExtComboBox, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

		boolean isConnectedToAnotherComboBox = (comboDefinition.getConnectTo() != null && !"".equals(comboDefinition.getConnectTo()));

		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		StringBuffer snippet = new StringBuffer();

		jsContribution.setOrder(comboDefinition.getContributionOrder());

		String[] fields = null;
		boolean functionSetRawValueAgainCreated = false;

		boolean isGridColumnOptionList = (tag instanceof AbstractGridTag ? true : false);

		if ((comboDefinition.getAjaxEvent() != null) && (!comboDefinition.isConvertJSONToOptions())) { // AJAX Event

			functionSetRawValueAgainCreated = true;
			StringBuffer jsCode = new StringBuffer();

			jsCode.append("function setRawValueAgain" + comboDefinition.getId() + "(forceRefresh){\n");
			/*
			 * The AJAX store may not hold the current value, so the selected record is set manually with its description.
			 */
			jsCode.append("        if(extvar_" + comboDefinition.getId() + ".getValue() == '" + escapeJSString(comboDefinition.getValue()) + "' || (typeof forceRefresh === 'boolean' && forceRefresh)){\n");
			jsCode.append("            extvar_" + comboDefinition.getId() + ".setValueNotInStore('" + escapeJSString(comboDefinition.getValue()) + "', '"
			        + StringUtils.nvl(descValue, "").replace("\\", "\\\\").replace("'", "\\'") + "');\n"); // Sets the value of the selected item on combo box.
			jsCode.append("        }\n");
			jsCode.append("}\n");

			JavaScriptDocumentContribution setRawValueAgainContribution = new JavaScriptDocumentContribution("setRawValueAgain" + comboDefinition.getId());
			setRawValueAgainContribution.addJavaScriptSnippet(jsCode.toString());
			setRawValueAgainContribution.setScope(ScriptletScope.HEAD);
			list.add(setRawValueAgainContribution);

			JavaScriptDocumentContribution bindings = null;

			if (comboDefinition.getAddNull()) {
				jsCode = new StringBuffer();
				jsCode.append("        function comboBoxAddNullValue(store, record, options) {\n");
				jsCode.append("            if (store.getById(-1) == null) {\n");
				jsCode.append("                 store.insertNoSelectionRecord('-1','" + noneDescription + "');\n");
				jsCode.append("            }\n");
				jsCode.append("        }");

				JavaScriptDocumentContribution addNullContribution = new JavaScriptDocumentContribution("comboAddNull");
				addNullContribution.addJavaScriptSnippet(jsCode.toString());
				addNullContribution.setScope(ScriptletScope.HEAD);
				list.add(addNullContribution);

				bindings = new JavaScriptDocumentContribution();
				bindings.setScope(ScriptletScope.ON_LOAD);
				bindings.addJavaScriptSnippet("extvar_" + comboDefinition.getId() + "_store.on({'load': comboBoxAddNullValue });");
			}

			StoreDefinition storeDef = new StoreDefinition(comboDefinition.getId() + "_store");
			storeDef.setAjaxloader(comboDefinition.getAjaxEvent());
			storeDef.setParameters(comboDefinition.getParameters());
			storeDef.setOnLoad(comboDefinition.getLoadEvent());
			storeDef.setOrder(comboDefinition.getContributionOrder()-1);

			if (!comboDefinition.getBaseParams().isEmpty()) {
				String baseParams = null;

				for (Map.Entry<String, String> entry : comboDefinition.getBaseParams().entrySet()) {
					if (baseParams == null) {
						baseParams = "extraParams: {" + entry.getKey() + ": " + entry.getValue();
					} else {
						baseParams = baseParams + ", " + entry.getKey() + ": " + entry.getValue() + "";
					}
				}

				baseParams = baseParams + "}";
				storeDef.setBaseParams(baseParams);
			}

			if (StringUtils.isNotBlank(comboDefinition.getOptionsperpage())) {
				storeDef.setRecordsPerPage(Integer.parseInt(comboDefinition.getOptionsperpage()));
			}

			if (comboDefinition.getFields() != null) {
				fields = comboDefinition.getFields().split(",");

				storeDef.setIdField(fields[0].trim());
				storeDef.setFields(comboDefinition.getFields());
			}

			list.addAll(getAJAXDataStore(tag, storeDef));

			if (bindings != null) {
				list.add(bindings);
			}

			if ((isConnectedToAnotherComboBox) || ((comboDefinition.getMasterCombos() != null) && (!comboDefinition.getMasterCombos().isEmpty()))) {
				StringBuffer loadScript = new StringBuffer();
				loadScript.append("extvar_" + comboDefinition.getId() + "_store.load({\n");
				loadScript.append("  callback: function(records, operation, success) {\n");
				loadScript.append("              setRawValueAgain" + comboDefinition.getId() + "(true);\n");
				loadScript.append("}});");

				list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, loadScript.toString()));
			}

		} else {

			StringBuffer localStoreBuffer = new StringBuffer();

			localStoreBuffer.append(comboDefinition.getId() + "_model = Ext.define('" + comboDefinition.getId() + "Model', {\n");
			localStoreBuffer.append("    extend: 'dif.ajax.Model',\n");
			localStoreBuffer.append("    fields: [{name: 'k', type: 'string'}, {name: 'v', type: 'string'}, {name: 'd', type: 'string'}],\n");
			localStoreBuffer.append("    idProperty: 'k'\n");
			localStoreBuffer.append("});\n");

			localStoreBuffer.append("var extvar_" + comboDefinition.getId() + "_store = Ext.create('Ext.data.Store', {\n");
			localStoreBuffer.append("    model: '" + comboDefinition.getId() + "Model',\n");
			localStoreBuffer.append("    data : [");

			if (comboDefinition.getOptions() != null || (comboDefinition.getAjaxEvent() != null && comboDefinition.isConvertJSONToOptions())) {

				List<Option<String>> options = (List) comboDefinition.getOptions();

				if (options == null) {
					options = new ArrayList<Option<String>>();
				}

				if (comboDefinition.getAjaxEvent() != null && comboDefinition.isConvertJSONToOptions()) {
					IJSONResponseComboBox response  = (IJSONResponseComboBox) EventExecutionUtils.getAJAXResponse(tag, comboDefinition.getAjaxEvent());

					for (Object item : response.getRawData(tag.getStageInstance().getContext()).getResults()) {
						options.add((Option<String>) item);
					}
				}

				boolean isFirst = true;

				if (comboDefinition.getAddNull()) {
					localStoreBuffer.append("\n        {'k':'-1', 'v':'" + noneDescription + "', 'd':'" + noneDescription + "'}");

					isFirst = false;
				}

				for (Option<?> option : options) {
					localStoreBuffer.append((isFirst ? "" : ",") + "\n        {'k':'" + option.getKey().replaceAll("'", "\\\\'") + "', 'v':'" + (option.getValue() == null ? "" :
							option.getValue().toString().replaceAll("'", "\\\\'")) + "', 'd':'" +
							(option.getDescription() == null ? "" : option.getDescription().toString().replaceAll("'", "\\\\'").replaceAll("[\\n\\r]", "<br/>")) + "'}");

					isFirst = false;
				}
			}

			localStoreBuffer.append("\n    ]\n");
			localStoreBuffer.append("});");

			JavaScriptDocumentContribution storeContrib = new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, localStoreBuffer.toString());
			storeContrib.setOrder(comboDefinition.getContributionOrder()-1);
			list.add(storeContrib);
		}

		if (comboDefinition.getConnectTo() != null && !"".equals(comboDefinition.getConnectTo())) {
			snippet.append("extvar_" + comboDefinition.getId() + " = Ext.create('Ext.form.ComboBoxRemoteChain', {\n");
			snippet.append("            chainedcombo: [],\n");
			snippet.append("            chainedcomboURL: [],\n");
			snippet.append("            chainedcombofield: '" + comboDefinition.getConnectByField() + "',\n");
		} else if ((comboDefinition.getMasterCombos() != null) && (comboDefinition.getMasterCombos().size() > 0)) {
			snippet.append("extvar_" + comboDefinition.getId() + " = new Ext.create('Ext.form.ComboBoxRemoteChainChild', {\n");
		} else {
			snippet.append("extvar_" + comboDefinition.getId() + " = Ext.create('Ext.form.ComboBox', {\n");
		}

		if ((comboDefinition.getMasterCombos() != null) && (comboDefinition.getMasterCombos().size() > 0)) {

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

		snippet.append("            id: '" + comboDefinition.getId() + "comp',\n");
		snippet.append("            name: '" + comboDefinition.getId() + "Desc',\n");
		snippet.append("            hiddenName: '" + comboDefinition.getId() + "',\n");
		snippet.append("            inputId: '" + comboDefinition.getId() + "',\n");

		
		if (comboDefinition.isMultiSelect()) {
			CSSDocumentContribution cssCont = new CSSDocumentContribution("chkComboCSS");
			cssCont.addClass(".x-boundlist-item img.chkCombo {\n");
			cssCont.addClass("    background: transparent url(js/extjs_4.x/extjs/resources/themes/images/default/menu/unchecked.gif);\n");
			cssCont.addClass("    width: 16px;\n");
			cssCont.addClass("    height: 16px;\n");
			cssCont.addClass("}\n");
			cssCont.addClass(".x-boundlist-selected img.chkCombo{\n");
			cssCont.addClass("    background: transparent url(js/extjs_4.x/extjs/resources/themes/images/default/menu/checked.gif);\n");
			cssCont.addClass("    width: 16px;\n");
			cssCont.addClass("    height: 16px;\n");
			cssCont.addClass("}\n");

			list.add(cssCont);

			snippet.append("            multiSelect: true,\n");
		}

		if (StringUtils.isNotBlank(comboDefinition.getOptionsperpage())) {
			
			String pageSize = comboDefinition.getOptionsperpage();
			
			if (comboDefinition.isMultiSelect()) {
				pageSize = "0";	
			} 
			
			snippet.append("            pageSize: " + pageSize + ",\n");
		}

		if (comboDefinition.getAjaxEvent() == null) {
			if (((comboDefinition.getOptions() != null && comboDefinition.getOptions().size() < 50) || (comboDefinition.isMultiSelect()))) {
				snippet.append("            editable: false,\n");
			} else {
				snippet.append("            typeAhead: " + (!comboDefinition.getAutocomplete() ? "false" : "true") + ",\n");
			}
		}

		if ((comboDefinition.isForceLocalDatasource()) || (comboDefinition.getAjaxEvent() == null) || (comboDefinition.isConvertJSONToOptions())) {
			snippet.append("            queryMode: 'local',\n");
		}

		snippet.append("            triggerAction: 'all',\n");
		if (transformComponent) {
			snippet.append("            tabIndex: " + comboDefinition.getTabIndex() + ",\n");
			snippet.append("            transform:'" + comboDefinition.getId() + "Div',\n");
		}
		if (comboDefinition.getWidth() != null) {
			snippet.append("            width: dif.getMobileScreenPossibleWidth(" + comboDefinition.getWidth()+",'90%'),\n");
		}

		snippet.append("            listConfig: {\n");
		if (comboDefinition.getListWidth() == null) {
			snippet.append("                minWidth: 230,\n");
		} else {
			snippet.append("                width: dif.getMobileScreenPossibleWidth(" + comboDefinition.getListWidth()+",'90%'),\n");
		}

		String innerTpl = null;
		if (comboDefinition.getShowDescription()) {
			if (comboDefinition.getListContent() != null) {
				if (comboDefinition.getListContent().equals(ListContent.VALUE_DESCRIPTION.toString())) {
					innerTpl = "                '<b>{v}</b><br/>{d}'";
				} else if (comboDefinition.getListContent().equals(ListContent.DESCRIPTION.toString())) {
					innerTpl = "                '{d}'";
				} else if (comboDefinition.getListContent().equals(ListContent.VALUE.toString())) {
					innerTpl = "                '<b>{v}</b>'";
				}
			} else {
				//by default:
				innerTpl = "                '<b>{v}</b><br/>{d}'";
			}
		}

		
		if (comboDefinition.isMultiSelect()) {
			String multiSelectTpl = "                    <span class=\"x-combo-list-item\"> <img src=\"' + Ext.BLANK_IMAGE_URL + '\" class=\"chkCombo-default-icon chkCombo\" /> {v} </span>";
			if (innerTpl != null) {
				
				innerTpl = innerTpl.replace("{v}", multiSelectTpl);
			} else {
				innerTpl = "'"+multiSelectTpl+"'";
			}
		}
		
		if (innerTpl != null) {
			snippet.append("                getInnerTpl: function() {\n return " + innerTpl + "; \n},\n");
		}
		snippet.append("            },\n");

		snippet.append("            store: extvar_" + comboDefinition.getId() + "_store,\n");
		if (fields != null) {
			snippet.append("            displayField: '" + fields[1].trim() + "',\n");
		} else {
			snippet.append("            displayField: 'v',\n");
		}
		snippet.append("            valueField: 'k',\n");
		
		
		if (comboDefinition.getValue() != null && !"".equals(comboDefinition.getValue())) {
			snippet.append("            value: ");
			if (!comboDefinition.isMultiSelect()) {
				snippet.append("'");
			} else {
				snippet.append("[");
			}
			snippet.append(comboDefinition.isMultiSelect() ? comboDefinition.getValue() : escapeJSString(comboDefinition.getValue()));
			

			if (!comboDefinition.isMultiSelect()) {
				snippet.append("'");
			} else {
				snippet.append("]");
			}
			
			
			snippet.append(",\n");
		}
		if (comboDefinition.getEmptyText() != null) {
			snippet.append("            emptyText: '" + comboDefinition.getEmptyText() + "',\n");
		}
		if (comboDefinition.getAddNull()) {
			snippet.append("            allowBlank: true,\n");
			snippet.append("            submitEmptyText: false,\n");
		}
		if (!StringUtils.isEmpty(comboDefinition.getCssClass())) {
			snippet.append("            cls:'" + comboDefinition.getCssClass() + "',\n");
		}
		
		// Combo boxes used inside grids are not editable
		if (isGridColumnOptionList) {
			snippet.append("            editable: false,\n");
			
			if (comboDefinition.getListWidth() != null &&
					!comboDefinition.getListWidth().equals(comboDefinition.getWidth())) {
				
				snippet.append("            editable: false,\n");
				snippet.append("            matchFieldWidth:false,\n");
				comboDefinition.addEventToList("afterrender", "{fn:function(combo){combo.getPicker().setWidth(dif.getMobileScreenPossibleWidth(" + comboDefinition.getListWidth() + "));}},");
			}
		}
		
		if (comboDefinition.getEventsList() != null) {
			snippet.append("            listeners:{\n");
			Iterator<String> eventIterator = comboDefinition.getEventsList().keySet().iterator();
			while (eventIterator.hasNext()) {
				String event = eventIterator.next();
				String function = comboDefinition.getEventsList().get(event);
				snippet.append("                '" + event + "': " + function + "\n");
			}
			snippet.append("            },\n");
		}

		snippet.append("            forceSelection:true\n");
		snippet.append("        });");

		if (comboDefinition.getListWidth() == null && transformComponent) {
			snippet.append("\nif(Ext.isGecko) extvar_" + comboDefinition.getId() + ".listConfig.width='auto';");
			snippet.append("\nelse            extvar_" + comboDefinition.getId() + ".listConfig.width='350';");
		}

		if ((comboDefinition.getMasterCombos() != null) && (comboDefinition.getMasterCombos().size() > 0)) {
			for (InputComboDefinition master : comboDefinition.getMasterCombos()) {
				snippet.append("\nextvar_" + master.getId() + ".chainedcombo[extvar_" + master.getId() + ".chainedcombo.length] = extvar_" + comboDefinition.getId() + ";");
				if (comboDefinition.getAjaxEvent() != null) {
					snippet.append("\nextvar_" + master.getId() + ".chainedcomboURL[extvar_" + master.getId() + ".chainedcomboURL.length] = '" +
							EventExecutionUtils.getAJAXURL(comboDefinition.getAjaxEvent()) + "';");
				}
			}

			for (MasterComboUIRenderControl masterControl : comboDefinition.getMasterComboControls()) {
				if ((descValue != null) && (!"".equals(descValue))) {
					masterControl.childProcessed(comboDefinition.getId(), "\nsetRawValueAgain" + comboDefinition.getId() + "(true);");
				} else {
					masterControl.removePendingChild(comboDefinition.getId());
				}

				if (masterControl.hasProcessedAllChilds()) {
					snippet.append("\nextvar_" + masterControl.getMasterComboID() + ".updateProxies();");
					snippet.append(masterControl.getChildInitializations().toString());
				}
			}

		} else if ((comboDefinition.getAjaxEvent() != null && (descValue != null) && (!"".equals(descValue))) && (!comboDefinition.isConvertJSONToOptions())) {
			snippet.append("\nsetRawValueAgain" + comboDefinition.getId() + "(true);");
		}

		snippet.append("\nextvar_" + comboDefinition.getId() + ".startupValue = ");
		if (!comboDefinition.isMultiSelect()) {
			snippet.append("'");
		} else {
			snippet.append("[");
		}
		snippet.append(comboDefinition.isMultiSelect() ? comboDefinition.getValue() : escapeJSString(comboDefinition.getValue()));
		if (!comboDefinition.isMultiSelect()) {
			snippet.append("'");
		} else {
			snippet.append("]");
		}		
		snippet.append(";");

		if (descValue != null && functionSetRawValueAgainCreated) {
			snippet.append("\nextvar_" + comboDefinition.getId() + ".addListener('beforequery', function(){ setRawValueAgain" + comboDefinition.getId() + "();});\n");
		}

		snippet.append("\nfunction setEmptyValue" + comboDefinition.getId() + "(){\n");
		snippet.append("        if(extvar_" + comboDefinition.getId() + ".getValue() == '-1'){\n");
		snippet.append("            extvar_" + comboDefinition.getId() + ".setRawValue(extvar_" + comboDefinition.getId() + ".emptyText);\n");
		snippet.append("        }\n");
		snippet.append("}\n");
		snippet.append("setEmptyValue" + comboDefinition.getId() + "();\n");

		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);

		return list;
	}

	/**
	 * Escapes a value for use inside a single quoted JavaScript string literal.
	 *
	 * @param value the value to escape
	 * @return the escaped value, or null if the value is null
	 */
	private static String escapeJSString(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "\\r")
				.replace("\n", "\\n").replace("<", "\\x3C").replace(">", "\\x3E");
	}

    @Override
    public List<IDocumentContribution> getAutocompleteNew(IDIF2TagExecutionContext tag, InputComboDefinition comboDefinition,
    		String descValue, Integer recordsperpage, String noneDescription, boolean transformComponent)
    {
        List<IDocumentContribution> list = getExtCSSContributions();
        StringBuffer        snippetSecondStage = null;

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.ExtComboBox, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

        boolean isConnectedToAnotherComboBox = comboDefinition.getConnectTo() != null && !"".equals(comboDefinition.getConnectTo());

        if (comboDefinition.isMultiSelect()) {
        	list.addAll(getExtLib(ExtDependencyLibs.ExtComboBoxMultiSelect, tag.getWebUIModeDescriptor()));
        }

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        StringBuffer snippet = new StringBuffer();

        jsContribution.setOrder(comboDefinition.getContributionOrder());

        String  emptyText = comboDefinition.getEmptyText();
        boolean allowSearch = comboDefinition.isMultiSelect() || (comboDefinition.getAutocomplete() == null ? 
        		           comboDefinition.getAjaxEvent() != null || (comboDefinition.getOptions() == null || comboDefinition.getOptions().size() > 12) : comboDefinition.getAutocomplete());
        
        if (StringUtils.isBlank(emptyText)) {
        	Map<String, String>	tagMessages = AbstractDIFTag.getTagMessages(ComboField.class, tag.getLanguage());
        	
	        if (comboDefinition.isMultiSelect())    
	        	emptyText = tagMessages.get("nullValueMulti");
	        else if (allowSearch)
		        emptyText = tagMessages.get("nullValueSearchOrSelect");
	        else
		        emptyText = tagMessages.get("nullValueSelect");
        }
        
        if (StringUtils.isBlank(noneDescription))
        	noneDescription = emptyText;

        String[] fields = null;
        boolean functionSetRawValueAgainCreated = false;

        if(comboDefinition.getAjaxEvent() != null && !comboDefinition.isConvertJSONToOptions()){

            if (StringUtils.isBlank(comboDefinition.getOptionsperpage()) && comboDefinition.getOriginalRequestHelper() != null && 
            		StringUtils.isNotBlank(comboDefinition.getOriginalRequestHelper().getBeanClassCanonicalName())) {
    			try {
					// Large datasets are paged
					if (comboDefinition.getOriginalRequestHelper().getRequestType() == DataSetRequestHelper.Type.ComboBox && 
							DIFModel.isLargeDataset(Class.forName(comboDefinition.getOriginalRequestHelper().getBeanClassCanonicalName())))
						comboDefinition.setOptionsperpage("15");
		            else if (comboDefinition.getAutocomplete() == null)	{
			        	// if no autocomplete was specified, default it to the multi select setting
		            	comboDefinition.setAutocomplete(comboDefinition.isMultiSelect());
		            }
				} catch (IllegalAccessException | InstantiationException | DataSetException | ClassNotFoundException e) {
    				e.printStackTrace();
				}
            }
            
            StoreDefinition storeDef = new StoreDefinition(comboDefinition.getId() + "_store");

            storeDef.setAjaxloader(comboDefinition.getAjaxEvent());
            storeDef.setParameters(comboDefinition.getParameters());
            storeDef.setOnLoad(comboDefinition.getLoadEvent());

            storeDef.setOrder(comboDefinition.getContributionOrder() - 1);

            /* Add extraParams */

            if(!comboDefinition.getBaseParams().isEmpty() || !comboDefinition.getMasterComboControls().isEmpty()){
                List<String> baseParams = new ArrayList<String>();
                for (Map.Entry<String, String> baseParam : comboDefinition.getBaseParams().entrySet()) {
                    baseParams.add(baseParam.getKey() + ": " + baseParam.getValue());
                }

                for (InputComboDefinition masterCombo : comboDefinition.getMasterCombos())
                    if(StringUtils.isNotBlank(masterCombo.getValue()))
                        baseParams.add(masterCombo.getConnectByField() + ": '" + escapeJavaScriptString(masterCombo.getValue()) + "'");

                if (!baseParams.isEmpty())
                    storeDef.setBaseParams("extraParams: {" + CollectionUtils.listToCommaSeparatedString(baseParams) + "}");
            }

            if(StringUtils.isNotBlank(comboDefinition.getOptionsperpage()))
                storeDef.setRecordsPerPage(Integer.parseInt(comboDefinition.getOptionsperpage()));

            if(comboDefinition.getFields() != null){
                fields = comboDefinition.getFields().split(",");

                storeDef.setIdField(fields[0].trim());
                storeDef.setFields(comboDefinition.getFields());
            }else{
                storeDef.setIdField("k");
                storeDef.setFields("k,v");
            }

            list.addAll(getAJAXDataStore(tag, storeDef));

            if(!comboDefinition.isMultiSelect()){
                /* Add support for remote getValueDescription */

                functionSetRawValueAgainCreated = true;
                StringBuffer jsCode = new StringBuffer();
                jsCode.append("function setRawValueAgain"+comboDefinition.getId()+"(forceRefresh){\n");
                jsCode.append("        if(extvar_"+comboDefinition.getId()+".getValue() == '"+escapeJavaScriptString(comboDefinition.getValue())+"' || (typeof forceRefresh === 'boolean' && forceRefresh)){\n");
                jsCode.append("            extvar_"+comboDefinition.getId()+".setValueNotInStore('"+escapeJavaScriptString(comboDefinition.getValue())+"', '" + StringUtils.nvl(descValue, "").replace("\\", "\\\\").replace("'", "\\'")+"');\n");
                jsCode.append("        }\n");
                jsCode.append("}\n");


                JavaScriptDocumentContribution setRawValueAgainContribution = new JavaScriptDocumentContribution("setRawValueAgain"+comboDefinition.getId());
                setRawValueAgainContribution.addJavaScriptSnippet(jsCode.toString());
                setRawValueAgainContribution.setScope(ScriptletScope.HEAD);

                list.add(setRawValueAgainContribution);

                /* Add support for when add null is true*/
                JavaScriptDocumentContribution bindings = null;
                if(comboDefinition.getAddNull()){
                    jsCode = new StringBuffer();

                    jsCode.append("        function comboBoxAddNullValue(store, record, options) {\n");
                    jsCode.append("            if (store.getById(-1) == null) {\n");
                    jsCode.append("                 store.insertNoSelectionRecord('-1','"+noneDescription+"');\n");
                    jsCode.append("            }\n");
                    jsCode.append("        }");

                    JavaScriptDocumentContribution addNullContribution = new JavaScriptDocumentContribution("comboAddNull");
                    addNullContribution.addJavaScriptSnippet(jsCode.toString());
                    addNullContribution.setScope(ScriptletScope.HEAD);

                    list.add(addNullContribution);

                    bindings = new JavaScriptDocumentContribution();
                    bindings.setScope(ScriptletScope.ON_LOAD);

                    bindings.addJavaScriptSnippet("extvar_" + comboDefinition.getId() + "_store.on({'load': comboBoxAddNullValue });");
                }

                if(bindings != null){
                    list.add(bindings);
                }

                /* If there is chained or master combos then we need to call setRawValueAgain */

                if (isConnectedToAnotherComboBox ||
                        (comboDefinition.getMasterCombos() != null && !comboDefinition.getMasterCombos().isEmpty())){
                    StringBuffer loadScript = new StringBuffer();
                    loadScript.append("extvar_"+comboDefinition.getId()+"_store.load({\n");
                    loadScript.append(" callback: function(records, operation, success) {\n");
                    loadScript.append("     setRawValueAgain"+comboDefinition.getId()+"(true);\n");
                    loadScript.append("}});");

                    list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, loadScript.toString()));
                }
            }

        }else{
            /* Add Local Store */

        	StringBuffer localStoreBuffer = new StringBuffer();

        	localStoreBuffer.append(comboDefinition.getId()+"_model = Ext.define('"+comboDefinition.getId()+"Model', {\n");
        	localStoreBuffer.append("    extend: 'dif.ajax.Model',\n");
        	localStoreBuffer.append("    fields: [{name: 'k', type: 'string'}, {name: 'v', type: 'string'}, {name: 'd', type: 'string'}],\n");
        	localStoreBuffer.append("    idProperty: 'k'\n");
        	localStoreBuffer.append("});\n");

        	localStoreBuffer.append("var extvar_"+comboDefinition.getId()+"_store = Ext.create('Ext.data.Store', {\n");
        	localStoreBuffer.append("    model: '"+comboDefinition.getId()+"Model',\n");
        	localStoreBuffer.append("    data : [");

        	if(comboDefinition.getOptions() != null || (comboDefinition.getAjaxEvent() != null && comboDefinition.isConvertJSONToOptions())){

        		@SuppressWarnings({"unchecked", "rawtypes"})
        		List<Option<String>> options = (List)comboDefinition.getOptions();

        		if (options == null)
        			options = new ArrayList<Option<String>>();

        		if(comboDefinition.getAjaxEvent() != null && comboDefinition.isConvertJSONToOptions()){

        			IJSONResponseComboBox	response = (IJSONResponseComboBox) EventExecutionUtils.getAJAXResponse(tag, comboDefinition.getAjaxEvent());

        			for(Object item : response.getRawData(tag.getStageInstance().getContext()).getResults()) {
        				@SuppressWarnings("unchecked")
        				Option<String> opt = (Option<String>) item;
        				options.add(opt);
        			}
        		}

	            boolean isFirst = true;

	            if (comboDefinition.getAddNull()) {
	            	localStoreBuffer.append("\n        {'k':'-1', 'v':'"+noneDescription+"', 'd':'" + noneDescription +"'}");
	            	isFirst = false;
	            }

        		for(Option<?> option : options){
        			localStoreBuffer.append((isFirst ? "":",") + "\n        {'k':'" + option.getKey().replaceAll("'","\\\\'") + "', 'v':'"+ (option.getValue() == null ? "" : option.getValue().toString().replaceAll("'","\\\\'").replaceAll("[\\n\\r]","<br/>")) +"', 'd':'"+(option.getDescription() == null ? "" : option.getDescription().toString().replaceAll("'","\\\\'").replaceAll("[\\n\\r]","<br/>"))+"'}");
        			isFirst = false;
        		}
        	}

        	localStoreBuffer.append("\n    ]\n");
        	localStoreBuffer.append("});");

        	JavaScriptDocumentContribution storeContrib = new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, localStoreBuffer.toString());

        	storeContrib.setOrder(comboDefinition.getContributionOrder() - 1);

        	list.add(storeContrib);
        }

        if (comboDefinition.isMultiSelect()) {
            snippet.append("extvar_" + comboDefinition.getId() + " = Ext.create('Ext.ux.form.field.BoxSelect', {\n");

            if (comboDefinition.getMinHeight() != null)
                snippet.append("            growMin: " + comboDefinition.getMinHeight() + ",\n");
            else
                snippet.append("            growMin: 25,\n");

            snippet.append("            delimiter: ',',\n");
            snippet.append("            growMax: 120,\n");
            snippet.append("            filterPickList: true,\n");
        } else
            snippet.append("extvar_" + comboDefinition.getId() + " = Ext.create('Ext.form.ComboBox', {\n");

        if(isConnectedToAnotherComboBox){
            snippet.append("            chainedComboField: '" + comboDefinition.getConnectByField() + "',\n");
        }

        snippet.append("            id: '" + comboDefinition.getId() + "comp',\n");
        snippet.append("            name: '" + comboDefinition.getId() + "Desc',\n");
        
        if (comboDefinition.isMultiSelect()) {
            StringBuffer bufferEvent = new StringBuffer();
            bufferEvent.append("function(field, newValue, oldValue) {\n");
            bufferEvent.append("    Ext.get('" + comboDefinition.getId() + "').dom.value = newValue;\n");
            bufferEvent.append("}\n");
            if (comboDefinition.getEventsList() == null) comboDefinition.setEventsList(new HashMap<>());
            comboDefinition.getEventsList().put("change", bufferEvent.toString());
        }else{
            snippet.append("            hiddenName: '" + comboDefinition.getId() + "',\n");
            snippet.append("            inputId: '" + comboDefinition.getId() + "',\n");
        }
        if(StringUtils.isNotBlank(comboDefinition.getOptionsperpage()) ) {
            snippet.append("            pageSize: "+comboDefinition.getOptionsperpage()+",\n");
        }
        
        if(comboDefinition.getAjaxEvent() == null){
        	if (!allowSearch) {
        		snippet.append("            editable: false,\n");
        		snippet.append("            selectOnFocus: false,\n");
        	} else
        		snippet.append("            typeAhead: " + (comboDefinition.getAutocomplete() != null && !comboDefinition.getAutocomplete() ? "false" : "true") + ",\n");
        } else if (comboDefinition.getAutocomplete() != null && !comboDefinition.getAutocomplete()) {
            snippet.append("            editable: false,\n");
        }
        	
        if (comboDefinition.isForceLocalDatasource() || comboDefinition.getAjaxEvent() == null || comboDefinition.isConvertJSONToOptions())
        	snippet.append("            queryMode: 'local',\n");

        snippet.append("            triggerAction: 'all',\n");

        if(transformComponent){
            snippet.append("            tabIndex: " + comboDefinition.getTabIndex() + ",\n");
            if (comboDefinition.isMultiSelect())
                snippet.append("            renderTo:'" + comboDefinition.getId() + "Div',\n");
            else
                snippet.append("            transform:'" + comboDefinition.getId() + "Div',\n");
        }

        if(comboDefinition.getWidth() != null)
            snippet.append("            width: dif.getMobileScreenPossibleWidth(" + comboDefinition.getWidth() + "),\n");

        if(comboDefinition.getListWidth() != null)
            snippet.append("            matchFieldWidth: false,\n");

        snippet.append("            listConfig: {\n");

        if(comboDefinition.getListWidth() == null)
        	snippet.append("                minWidth: " + (comboDefinition.isForGridColumn() ? "150" : "230") + ",\n");
        else
        	snippet.append("                width: dif.getMobileScreenPossibleWidth(" + comboDefinition.getListWidth() + "),\n");


        String innerTpl = null;

        if(comboDefinition.getShowDescription()){
            if (comboDefinition.getListContent() != null) {
                if (comboDefinition.getListContent().equals(ListContent.VALUE_DESCRIPTION.toString()))
                    innerTpl = "                '<b>{v}</b><br/>{d}'";
                else if(comboDefinition.getListContent().equals(ListContent.DESCRIPTION.toString()))
                    innerTpl = "                '{d}'";
                else if(comboDefinition.getListContent().equals(ListContent.VALUE.toString()))
                    innerTpl = "                '<b>{v}</b>'";
            }else
                innerTpl = "                '<b>{v}</b><br/>{d}'";
        }

        if(innerTpl != null)
            snippet.append("                getInnerTpl: function() {\n return "+ innerTpl + "; \n},\n");

        snippet.append("            },\n");

        snippet.append("            store: extvar_" + comboDefinition.getId() + "_store,\n");

        if (fields != null)
            snippet.append("            displayField: '" + fields[1].trim() + "',\n");
        else
            snippet.append("            displayField: 'v',\n");

        snippet.append("            valueField: 'k',\n");

        if(comboDefinition.getValue() != null && !"".equals(comboDefinition.getValue())) {
        	snippet.append("            value: ");
        	
        	if (!comboDefinition.isMultiSelect())
        		snippet.append("'");
        	else
        		snippet.append("['");
        		
        	snippet.append(escapeJavaScriptString(comboDefinition.getValue()).replace(",", "','"));
        	
        	if (!comboDefinition.isMultiSelect())
        		snippet.append("'");
        	else
        		snippet.append("']");
        		
        	snippet.append(",\n");
        }
        	
        snippet.append("            emptyText: '" + emptyText + "',\n");

        if(comboDefinition.getAddNull()){
            snippet.append("            allowBlank: true,\n");
            snippet.append("            submitEmptyText: false,\n");
        }

        if (!StringUtils.isEmpty(comboDefinition.getCssClass()))
            snippet.append("            cls:'" + comboDefinition.getCssClass() +"',\n");

        snippet.append("            forceSelection: true\n");

        if(comboDefinition.getEventsList() != null){
            snippet.append("            ,listeners: {\n");

            Iterator<String> eventIterator = comboDefinition.getEventsList().keySet().iterator();

            while(eventIterator.hasNext()){
                String event = eventIterator.next();
                String function = comboDefinition.getEventsList().get(event);

                snippet.append("                '" + event + "': " + function + "\n");
            }

            snippet.append("            }\n");
        }

        snippet.append("        });");

        if(comboDefinition.isMultiSelect() && comboDefinition.getValue() != null && !"".equals(comboDefinition.getValue()))
            snippet.append("Ext.get('" + comboDefinition.getId() + "').dom.value = '"+ escapeJavaScriptString(comboDefinition.getValue()) + "';\n");
        
        if(comboDefinition.getListWidth() == null && transformComponent){
            snippet.append("\nif(Ext.isGecko) extvar_"+comboDefinition.getId()+".listConfig.width='auto';");
            snippet.append("\nelse            extvar_"+comboDefinition.getId()+".listConfig.width='350';");
        }

        if(comboDefinition.getMasterCombos() != null && comboDefinition.getMasterCombos().size() > 0){

            for (InputComboDefinition master : comboDefinition.getMasterCombos()) {

                if(snippetSecondStage == null){
                    snippetSecondStage = new StringBuffer();
                }

                snippetSecondStage.append("\nextvar_" + master.getId()  + ".addChainedCombo(extvar_"  + comboDefinition.getId() + ");");
            }
        } else if(comboDefinition.getAjaxEvent() != null && descValue != null && !"".equals(descValue)) {
            if(!comboDefinition.isConvertJSONToOptions() && !comboDefinition.isMultiSelect()){
                snippet.append("\nsetRawValueAgain"+comboDefinition.getId()+"(true);");
            }
        }

        if (!comboDefinition.isMultiSelect()) {
        	if (descValue != null && functionSetRawValueAgainCreated) {
        		snippet.append("\nextvar_" + comboDefinition.getId() + ".addListener('beforequery', function(){ setRawValueAgain"+comboDefinition.getId()+"();});\n");
        	}

	        snippet.append("\nfunction setEmptyValue"+comboDefinition.getId()+"(){\n");
	        snippet.append("        if(extvar_"+comboDefinition.getId()+".getValue() == '-1'){\n");
	        snippet.append("            extvar_"+comboDefinition.getId()+".setRawValue(extvar_"+comboDefinition.getId()+".emptyText);\n");
	        snippet.append("        }\n");
	        snippet.append("}\n");
	
	
	        if(snippetSecondStage != null){
	            snippetSecondStage.append("setEmptyValue"+comboDefinition.getId()+"();\n");
	        }else
	            snippet.append("setEmptyValue"+comboDefinition.getId()+"();\n");
        }

        jsContribution.addJavaScriptSnippet(snippet.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);

        list.add(jsContribution);

        if(snippetSecondStage != null)
            list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippetSecondStage.toString()).setOrder(1));

        return list;
    }


    public StringBuffer getButtonDeclaration(String id, String text, String cls, String handler, String indentation){
        StringBuffer buffer = new StringBuffer();
        
        if(indentation == null)
            indentation = "";
        
        buffer.append(indentation + "{type: 'button', ");
        
        if(id != null)
            buffer.append(indentation + "id: '" + id + "', ");
        
        if(StringUtils.isNotBlank(cls))
            buffer.append(indentation + " iconCls: '"+cls+"',");
        
        buffer.append(indentation + " text: '" + text + "'");
        
        if(handler != null)
            buffer.append(", handler: " + handler);
        
        buffer.append(", hideMode: 'offsets'}\n");
        
        return buffer;
    }

    /**
     * Returns, in order: layout CSS, the Ext libraries, the event-mapping script, the event store
     * and the panel script. The store has to be declared before the panel script that refers to
     * it.
     */
    @Override
    public List<IDocumentContribution> getCalendar(
            IDIF2TagExecutionContext tag,
            CalendarDefinition def,
            boolean render,
            Map<String, String> messages) {


        Map<String, String> calMessages = AbstractDIFTag.getTagMessages(Calendar.class, tag.getLanguage());

        // Export is offered only when it is switched on and a non-blank URL is given. The same
        // flag also makes the fixed-week nav bar visible.
        Boolean exportToICalendar = def.getExportToICalendar()
                && StringUtils.isNotBlank(def.getExportToICalendarURL());

        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

        list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.Extensible, tag.getWebUIModeDescriptor()));
        // This becomes the JavaScript variable that holds the panel, e.g. id "agenda" gives
        // "extvar_agendaComp".
        def.setGeneratedElementID("extvar_" + def.getId() + "Comp");

        AbstractWebUIJavascriptExtImpl extJSJavaScriptAPIImpl = (AbstractWebUIJavascriptExtImpl) tag.getWebUIJavascriptAPI().getAPIImpl();

        StringBuffer buffer = new StringBuffer();

        buffer.append("");

        //customize used event object
        List<String> fixedMappings = CollectionUtils.toList(new String[]{"EventId", "CalendarId", "Title", "StartDate", "EndDate", "Location", "Notes", "Url", "IsAllDay", "Reminder", "readOnly", "customCellCls", "cell_color"});

        // Fixed mappings tie Extensible field names to the server's JSON keys. Start and end dates
        // are parsed with format 'c', ISO 8601.
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "EventId: " + "{name: 'EventId', mapping:'evt_id', type:'string'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "CalendarId: " + "{name: 'CalendarId', mapping: 'cal_id', type: 'string'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "Title: " + "{name: 'Title', mapping: 'evt_title'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "StartDate: " + "{name: 'Start', mapping: 'start_dt', type: 'date', dateFormat: 'c'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "EndDate: " + "{name: 'End', mapping: 'end_dt', type: 'date', dateFormat: 'c'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "Location: " + "{name: 'Location', mapping: 'location'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "Notes: " + "{name: 'Notes', mapping: 'full_desc'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "Url: " + "{name: 'Url', mapping: 'link_url'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "IsAllDay: " + "{name: 'IsAllDay', mapping: 'all_day', type: 'boolean'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "Reminder: " + "{name: 'Reminder', mapping: 'reminder'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "readOnly: " + "{name: 'readOnly', mapping: 'readOnly'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "customCellCls: " + "{name: 'customCellCls', mapping: 'customCellCls'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "cell_color: " + "{name: 'cell_color', mapping: 'cell_color'}" + "});\n");

        GridColumn gridCol;

        // Every inner element must be a GridColumn, or the cast throws. Columns named like a fixed
        // mapping are skipped so they cannot override it. Other columns map to a JSON key of the
        // same name, typed 'string' when no data type is set.
        for (IGridColumnElement col : def.getInnerElements()) {

            gridCol = (GridColumn) col;
            if (!fixedMappings.contains(gridCol.getAttribute())) {
                buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{"
                        + gridCol.getAttribute()
                        + ": {name: '"
                        + gridCol.getAttribute()
                        + "', mapping: '"
                        + gridCol.getAttribute()
                        + "', type: '"
                        + (gridCol.getDataType() == null ? "string" : gridCol.getDataType().getExtJSDataType())
                        + "'}"
                        + "});\n");
            }

        }

        // Must run after all the mapping changes, so the event model picks them up.
        buffer.append("Extensible.calendar.data.EventModel.reconfigure();\n");

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        jsContribution.addJavaScriptSnippet(buffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);

        // The panel script below refers to this store as "extvar_" + this id.
        StoreDefinition storeDef = new StoreDefinition(def.getId() + "_event_store");

        storeDef.setAjaxloader(def.getAjaxEvent());

        // Matches the 'evt_id' key mapped to EventId above.
        storeDef.setIdField("evt_id");

        storeDef.setModelClass("Extensible.calendar.data.EventModel");

        storeDef.setParameters(def.getParameters());

        // An empty parameter list leaves base params unset. Otherwise the list is never empty, so
        // the opening brace is always written before the closing one is appended.
        if (!def.getParameters().isEmpty()) {

            String baseParams = null;

            for (RequestParameterDefinition param : def.getParameters()) {

                if (baseParams == null) {
                    // Values are escaped but names are not. E.g. a=1, b=x gives "extraParams: {a:
                    // '1', b: 'x'}".
                    baseParams = "extraParams: {" + param.getParameterName() + ": '"
                            + StringEscapeUtils.escapeJavaScript(param.getParameterValue()) + "'";
                } else {
                    baseParams += ", " + param.getParameterName() + ": '"
                            + StringEscapeUtils.escapeJavaScript(param.getParameterValue()) + "'";
                }
            }
            baseParams += "}";
            storeDef.setBaseParams(baseParams);
        }

        storeDef.setRemoteSorting(false);
        storeDef.setRemoteGroup(false);
        // Restful writes are used only when the calendar can be edited.
        storeDef.setRestfull(!def.isReadonly());

        list.addAll(extJSJavaScriptAPIImpl.getAJAXDataStore(tag, storeDef));

        buffer = new StringBuffer();

        // Defaults to an 8 to 18 view when the hours are not set.
        Long viewStartHour = def.getStartHour() == null ? 8L : (long) def.getStartHour().intValue();
        Long viewEndHour = def.getEndHour() == null ? 18L : (long) def.getEndHour().intValue();

        // Enforces at least four visible hours, e.g. start 16 and end 17 becomes end 20.
        if (viewEndHour < viewStartHour + 4L) {//aprox min view time to show
            viewEndHour = viewStartHour + 4L;
        }

        // 24-hour time is switched on only for Portuguese.
        if ("pt".equalsIgnoreCase(tag.getLanguage())) {
            buffer.append("Extensible.Date.use24HourTime = true;\n");
        }

        buffer.append("var " + def.getGeneratedElementID() + " = Ext.create('Extensible.calendar.CalendarPanel', {\n");

        buffer.append("    eventStore: extvar_" + def.getId() + "_event_store,\n");

        buffer.append("    id: '" + def.getId() + "',\n");

        buffer.append("    readOnly: " + def.isReadonly() + ",\n");

        buffer.append("    enableEditDetails: false,\n");

        // Weeks start on day 1, counting Sunday as 0.
        buffer.append("    startDay: 1,");

        if (!def.isBorder()) {
            buffer.append("    border: false,\n");
        }

        // Top-level calendars get an explicit height further down instead.
        if (def.getParentPanel() == null) {
            buffer.append("    manageHeight: false,\n");
        }
        // With no title, the header is hidden altogether.
        if (def.getTitle() != null && !"".equals(def.getTitle())) {
            buffer.append("    title: '" + StringEscapeUtils.escapeJavaScript(def.getTitle()) + "',\n");
        } else {
            buffer.append("    header: false,\n");
        }

        if (def.isCanCollapse()) {
            buffer.append("    collapsible: true,\n");
        }

        if (def.isCollapsed()) {
            buffer.append("    collapsed: true,\n");
        }

        // A custom CSS class replaces the base class. Padding is added only for bordered panels
        // without one.
        if (def.getCssClass() != null) {
            buffer.append("    baseCls: '" + def.getCssClass() + "',\n");
        } else if (def.isBorder()) {
            buffer.append("    bodyCls: 'padding10',\n");
        }

        // Regions apply only inside a parent panel. With no alignment, 'center' is used only when
        // the parent has more than one inner panel.
        if (def.getParentPanel() != null) {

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
        }

        // Items are comma-separated, with none before the first.
        if (def.hasToolbarItems()) {
            boolean firstButton = true;
            buffer.append("    customActions: [\n");
            for (AbstractToolbarItemDefinition action : def.getToolbarItems()) {
                if (!firstButton) {
                    buffer.append(",");
                } else {
                    firstButton = false;
                }
                buffer.append(getToolbarItemJS(action, null));
            }
            buffer.append("],\n");
        }

        // Values are written verbatim as JavaScript, so string values must carry their own quotes,
        // as with todayCls and defaultEventTitleText.
        Map<String, String> viewConfig = new HashMap<String, String>();

        // Existing events open select<id>Details, and new ranges open insert<id>Details. Both
        // functions must exist on the page.
        StringBuffer customEditor = new StringBuffer();
        customEditor.append("function(rec){\n");
        customEditor.append("   if(rec instanceof Extensible.calendar.data.EventModel){\n");
        customEditor.append("       select" + def.getId() + "Details(Ext.getCmp('" + def.getId() + "'),rec);");
        customEditor.append("   } else {\n");
        customEditor.append("       insert" + def.getId() + "Details(Ext.getCmp('" + def.getId() + "'),rec);");
        customEditor.append("   }\n");
        customEditor.append("}\n");

        if (def.getHasDetailForm()) {
            viewConfig.put("customFormEditor", customEditor.toString());
        }

        if (def.getShowMouseMenu() != null) {
            viewConfig.put("showMouseMenu", def.getShowMouseMenu().toString());
        }
        
        // Rows get taller when events as short as under 30 minutes must stay legible. This height
        // also drives the computed panel height.
        int hourHeight = 42;
        if (def.getMinEventDisplayMinutes() != null) {

            if (def.getMinEventDisplayMinutes() < 30L) {
                hourHeight = 80;
            }

            viewConfig.put("minEventDisplayMinutes", def.getMinEventDisplayMinutes().toString());
        }

        viewConfig.put("hourHeight", hourHeight + "");

        // Drag-and-drop moves in steps equal to the minimum display minutes.
        if (def.getMinEventDisplayMinutes() != null) {
            viewConfig.put("ddIncrement", def.getMinEventDisplayMinutes().toString());
        }

        viewConfig.put("enableDD", def.getDragDrop() + "");

        String componentMode = def.getMode();

        if (exportToICalendar) {
            buffer.append("    exportToICalendar: true,\n");
            buffer.append("    exportToICalendarURL: '" + StringEscapeUtils.escapeJavaScript(def.getExportToICalendarURL()) + "',\n");
        }

        if (def.getHasDetailForm()) {
            buffer.append("    customFormEditor:" + customEditor.toString() + ",");
        }

        // Fixed week shows a single week with navigation hidden. The mode is rewritten to "week"
        // so the view activated after render is "<id>-week".
        if ("fixedWeek".equals(componentMode)) {

            buffer.append("    showDayView: false,\n");
            buffer.append("    showMonthView: false,\n");
            buffer.append("    showMultiDayView: false,\n");
            buffer.append("    showMultiWeekView: false,\n");
            // The nav bar is still needed when it carries toolbar items or the export button.
            buffer.append("    showNavBar: " + (!def.getToolbarItems().isEmpty() || exportToICalendar) + ",\n");
            buffer.append("    showNavJump: false,\n");
            buffer.append("    showNavNextPrev: false,\n");
            buffer.append("    showNavToday: false,\n");
            buffer.append("    showTime: false,\n");
            buffer.append("    showTodayText: false,\n");
            buffer.append("    showWeekView: true,\n");
            buffer.append("    weekViewCfg : {\n");
            buffer.append("         firstWeekDateFormat: 'D',\n");
            buffer.append("         multiDayFirstDayFormat: 'D', \n");
            buffer.append("         multiDayMonthStartFormat: 'D' \n");
            buffer.append("    },\n");

            viewConfig.put("todayCls", "''");
            viewConfig.put("viewStartHour", viewStartHour.toString());
            viewConfig.put("viewEndHour", viewEndHour.toString());
            viewConfig.put("defaultEventTitleText", "'" + StringEscapeUtils.escapeJavaScript(StringUtils.nvl(def.getNoTitleText(), "(" + calMessages.get("noTitle") + ")")) + "'");

            componentMode = "week";
        } else if (def.isShowOnlyWeekView()) {
            buffer.append("    showDayView: false,\n");
            buffer.append("    showMonthView: false,\n");
            buffer.append("    showMultiDayView: false,\n");
            buffer.append("    showMultiWeekView: false,\n");
        }

        buffer.append("    viewConfig : {\n");

        // Each entry keeps a trailing comma, including the last one.
        for (Map.Entry<String, String> cfg : viewConfig.entrySet()) {
            buffer.append("        " + cfg.getKey() + ": " + cfg.getValue() + ",\n");
        }

        buffer.append("    },\n");

        if (def.getHeight() != null) {
            buffer.append("    height: " + def.getHeight() + ",\n");
        } else if (def.getParentPanel() == null) {

            // Height is title plus calendar header plus one row per hour. With the defaults that
            // is 37 + 53 + 10 * 42 = 510.
            int headerTitle = 37;
            int headerCalendar = 53;
            buffer.append(" height: " + (headerTitle + headerCalendar + (viewEndHour - viewStartHour) * hourHeight) + ",\n");
        }
        if (def.getWidth() != null) {
            // Plain digits are emitted as a pixel number. Anything else, such as "100%", is
            // quoted.
            if (NumberUtils.isDigits(def.getWidth())) {
                buffer.append("    width: " + def.getWidth() + ",\n");
            } else {
                buffer.append("    width: '" + def.getWidth() + "',\n");
            }
        }

        buffer.append("    exportToICalendarText: '" + calMessages.get("exportExcelTitle") + "',\n");

        buffer.append("    todayText: '" + calMessages.get("today") + "',\n");
        buffer.append("    ddCreateEventText: '" + calMessages.get("createEventFor") + " {0}',\n");
        buffer.append("    ddCopyEventText: '" + calMessages.get("copyEventTo") + " {0}',\n");
        buffer.append("    ddMoveEventText: '" + calMessages.get("moveEventTo") + " {0}',\n");
        buffer.append("    ddResizeEventText: '" + calMessages.get("updateEventTo") + " {0}',\n");
        buffer.append("    dateParamFormat: 'dd-mm-yyyy',\n");
        buffer.append("    notifyOnExceptionTitle: '" + calMessages.get("serverError") + "',\n");
        buffer.append("    notifyOnExceptionText: '" + calMessages.get("actionFailedBecause") + ":',\n");
        buffer.append("    notifyOnExceptionDefaultMessage: '" + calMessages.get("unknownError") + "',\n");
        buffer.append("    jumpToText: '" + calMessages.get("jumpTo") + ":',\n");
        buffer.append("    goText: '" + calMessages.get("go") + "',\n");
        buffer.append("    dayText: '" + calMessages.get("day") + "',\n");
        buffer.append("    multiDayText: '{0} " + calMessages.get("days") + "',\n");
        buffer.append("    weekText: '" + calMessages.get("week") + "',\n");
        buffer.append("    multiWeekText: '{0} " + calMessages.get("weeks") + "',\n");
        // Last property, so no trailing comma.
        buffer.append("    monthText: '" + calMessages.get("month") + "'\n");

        buffer.append("});\n");

        // Render, view activation and the first store load happen only when rendering into a known
        // element. The view id is "<id>-<mode>", opened at today's date.
        if (render && def.getTargetElementID() != null) {
            buffer.append(def.getGeneratedElementID() + ".render('" + def.getTargetElementID() + "');\n");
            buffer.append("Ext.getCmp('" + def.getId() + "').setActiveView('" + def.getId() + "-" + componentMode + "', new Date());\n");
            buffer.append("Ext.getCmp('" + def.getId() + "').store.load();\n");
        }

        // Read-only calendars show the event title in a message box instead of an editor.
        if (def.isReadonly()) {

            buffer.append("Ext.getCmp('" + def.getId() + "').on('eventclick', function (view, rec) { \n");
            buffer.append("     Ext.MessageBox.show({ \n");
            buffer.append("     title: '" + calMessages.get("detail") + "',\n");
            buffer.append("     buttons: Ext.MessageBox.OK,\n");
            buffer.append("     msg: rec.data.Title,\n");
            buffer.append("     })\n");
            buffer.append("     });\n");
        } else {

            //executed after a write on the store - reloads it when an updated record comes back with another id
            buffer.append("Ext.getCmp('" + def.getId() + "').store.on('write', function (store,operation) { \n");
            buffer.append("     if (operation.action == 'update' && operation.records[0].internalId != operation.resultSet.records[0].internalId) { \n");
            buffer.append("         store.reload(); \n");
            buffer.append("     } \n");
            buffer.append("});\n");
        }

        // Masks while loading and unmasks on load or on error. Masking is skipped when the
        // component has no target element yet. The text comes from the caller's messages, not the
        // calendar's.
        buffer.append("Ext.getCmp('" + def.getId() + "').store.on('beforeload', function(){var comp = Ext.getCmp('" + def.getId() + "'); if(comp.getTargetEl()) {comp.mask('" + messages.get("loadingSchedule") + "')}});\n");
        buffer.append("Ext.getCmp('" + def.getId() + "').store.on('load', function(){var comp = Ext.getCmp('" + def.getId() + "'); if(comp.getTargetEl()) {comp.unmask()}});\n");
        buffer.append("Ext.getCmp('" + def.getId() + "').store.on('exception', function(){var comp = Ext.getCmp('" + def.getId() + "'); if(comp.getTargetEl()) {comp.unmask()}});\n");

        jsContribution = new JavaScriptDocumentContribution();
        jsContribution.addJavaScriptSnippet(buffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);

        // Top-level calendars register with the layout manager and are laid out again after 500
        // ms.
        if (def.getParentPanel() == null) {
            list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.addPanelContainer('" + def.getId() + "');"));
            list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "new Ext.util.DelayedTask(function(){Ext.getCmp('" + def.getId() + "').doComponentLayout();}).delay(500);"));
        }

        return list;
    }

    @Override
    public List<IDocumentContribution> getClearFieldOnEvent(IDIF2TagExecutionContext tag, String inputID, String eventSourceID, String eventID) {

        // Empties the input's value whenever the given event fires on the source.
        return getAttachToEvent(tag.getWebUIModeDescriptor(), eventSourceID, eventID, "Ext.get('" + inputID + "').dom.value = '';");
    }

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


	@Override
	public String getDialogInconHTMLStructure(String content, String icon) {
		// A null icon makes this switch throw a NullPointerException. Any other value is not
		// mapped and is used as the CSS class unchanged.
		switch (icon) {
            case "warn":
            	icon = "warningLargeIcon";
            	break;
            case "info":
            	icon = "infoLargeIcon";
            	break;
            case "error":
            	icon = "errorLargeIcon";
            	break;
        }
		
		
		// The result is wrapped in single quotes so it can be placed straight into generated
		// script as a string literal. For example, ("Done", "info") gives '<img src="img/s.gif"
		// class="infoLargeIcon">Done'.
		return "'<img src=\"img/s.gif\" class=\""+icon+"\">"+content+"'";
	}

	@Override
	public List<IDocumentContribution> getExtCSSContributions() {

		// ---------------------------------------------------------------------
		// ---- contributions
		// ---------------------------------------------------------------------
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

		// ---------------------------------------------------------------------
		// ---- ExtJS main CSS
		
		list.add(new CSSDocumentContribution("ext:css:gray","js/extjs_4.x/extjs/resources/css/ext-all-gray.css", 24));
		// The style provider's core component styles are appended after the gray ExtJS theme.
		list.addAll(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());


		return list;
	}

	/**
	 * Returns a list with all libraries that are dependencies for the given {@link ExtDependencyLibs}.<br/>
	 * For instance, if the library {@link ExtDependencyLibs#DiFComponents} is passed then the returned list will include all the contributions
	 * that are required by that library to work. For instance, since DiFComponents extends the native ExtJS components
	 * it also needs to include the Ext library.
	 * @param lib - The library to get the contributions from
	 * @param uiModeDescriptor - An optional uiModeDescriptor object
	 * @return The list of library dependency contributions needed for the given {@link ExtDependencyLibs} to work
	 */
	@Override
	public List<IDocumentContribution> getExtLib(ExtDependencyLibs lib, WebUIModeDescriptor uiModeDescriptor) {
		// If no branch matches the library, the result is an empty list. Every branch that checks
		// isUiDebug() dereferences uiModeDescriptor, so it must not be null for those libraries.
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
		if (lib == ExtDependencyLibs.ExtBaseScript) {
			// ---------------------------------------------------------------------
			// ---- ExtJS main Script
			// ---------------------------------------------------------------------
			
			if (uiModeDescriptor.isUiDebug())
				list.add(new JavaScriptDocumentContribution("ext:main",  (HTTPControllerConfiguration.getInstance().getUseAssetListener() ? "asset/extJS-4.1_debug.js?v="+HttpUtils.getVersion() : "js/extjs_4.x/extjs/ext-debug-w-comments.js?v="+HttpUtils.getVersion()), 3));
			else
				list.add(new JavaScriptDocumentContribution("ext:main",  (HTTPControllerConfiguration.getInstance().getUseAssetListener() ? "asset/extJS-4.1.js?v="+HttpUtils.getVersion() : "js/extjs_4.x/extjs/ext.js?v="+HttpUtils.getVersion()), 3));
			
			// The ExtJS 3 compatibility layers are added only in compat mode and after the main
			// Ext script.
			if (uiModeDescriptor.isUiCompat()) {
				list.add(new JavaScriptDocumentContribution("ext:core-compat", "js/extjs_4.x/extjs/examples/compatibility/ext3-core-compat.js?v="+HttpUtils.getVersion()));
				list.add(new JavaScriptDocumentContribution("ext:compat", "js/extjs_4.x/extjs/examples/compatibility/ext3-compat.js?v="+HttpUtils.getVersion()));
			}
			
			// This snippet sets the blank image URL for Ext. It also registers a local storage
			// state provider when saving component state is enabled.
			StringBuffer buffer = new StringBuffer();
			buffer.append("Ext.BLANK_IMAGE_URL = \"img/s.gif\";\n");

			// Skip saving components state if the configuration is not enabled
			if (PresentationConfiguration.getInstance().getSaveComponentsState()){
				// The storage prefix is the application tag with spaces changed to hyphens,
				// followed by the literal token %USER%. For example, "My App" becomes
				// "My-App:%USER%". The token is not replaced here.
				buffer.append("Ext.state.Manager.setProvider(new Ext.state.LocalStorageProvider({prefix:'"+
				        HttpUtils.getApplicationTag().replace(" ","-")+":%USER%'}));");
			}

			JavaScriptDocumentContribution jsContrib = new JavaScriptDocumentContribution("initJS");
			// The init snippet goes in the HEAD scope and is kept separate from the library file.
			jsContrib.setScope(ScriptletScope.HEAD);
			jsContrib.addJavaScriptSnippet(buffer.toString());

			list.add(jsContrib);
		}
		else if (lib == ExtDependencyLibs.Alertify) {
			
			// In debug mode the readable script and CSS are used; otherwise the minified ones are.
			// When the asset listener is enabled, the script is served from the asset/ path
			// instead of the static file path.
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("alertify:main", (HTTPControllerConfiguration.getInstance().getUseAssetListener() ? "asset/alertify_debug.js?v="+HttpUtils.getVersion() : "js/extjs_4.x/alertify/alertify.js?v="+HttpUtils.getVersion())));
				list.add(new CSSDocumentContribution("alertifyDefault","js/extjs_4.x/alertify/css/alertify.css", 25));
				list.add(new CSSDocumentContribution("alertifyDefaultTheme","js/extjs_4.x/alertify/css/themes/default.css", 25));
			} else {
				list.add(new JavaScriptDocumentContribution("alertify:main", (HTTPControllerConfiguration.getInstance().getUseAssetListener() ? "asset/alertify.js?v="+HttpUtils.getVersion() : "js/extjs_4.x/alertify/alertify.min.js?v="+HttpUtils.getVersion())));
				list.add(new CSSDocumentContribution("alertifyDefault","js/extjs_4.x/alertify/css/alertify.min.css", 25));
				list.add(new CSSDocumentContribution("alertifyDefaultTheme","js/extjs_4.x/alertify/css/themes/default.min.css", 25));
			}
			
		}
		else if (lib == ExtDependencyLibs.Highlight) {
			
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("highlight:main", "js/highlight/highlight.js?v="+HttpUtils.getVersion()));
				// The highlighting call runs at ON_LOAD and has its own unique ID, so it stays
				// separate from the "highlight:main" file contribution.
				list.add((new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD,"hljs.highlightAll();")).setUniqueID("highlight:start"));
				list.add(new CSSDocumentContribution("highlightDefaultTheme", "js/highlight/styles/intellij-light.css", 25));
			} else {
				list.add(new JavaScriptDocumentContribution("highlight:main", "js/highlight/highlight.min.js?v="+HttpUtils.getVersion()));
				list.add((new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD,"hljs.highlightAll();")).setUniqueID("highlight:start"));
				list.add(new CSSDocumentContribution("highlightDefaultTheme", "js/highlight/styles/intellij-light.css", 25));
			}
			
		}
		else if (lib == ExtDependencyLibs.Zangdar) {
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("zangdar:main:debug", "js/zangdar/zangdar.js?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("zangdar:css", "js/zangdar/zangdar.css", 9));
			}
			else {
				list.add(new JavaScriptDocumentContribution("zangdar:main", "js/zangdar/zangdar.min.js?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("zangdar:css", "js/zangdar/zangdar.css", 9));
			}
			
		}
		else if (lib == ExtDependencyLibs.Splide) {
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("splide:main:debug", "js/splide/splide.js?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("splide:css", "js/splide/splide.min.css", 9));
			}
			else {
				list.add(new JavaScriptDocumentContribution("splide:main", "js/splide/splide.min.js?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("splide:css", "js/splide/splide.min.css", 9));
			}
			
		}
		else if (lib == ExtDependencyLibs.InternationTelInput) {
			if (uiModeDescriptor.isUiDebug()) {
				JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution("intlTelInput:main:debug", "js/intlTelInput/js/intlTelInput.js?v="+HttpUtils.getVersion());
				// The charset is set explicitly on the script contribution in both modes.
				contrib.setCharset("UTF-8");
				list.add(contrib);
				list.add(new CSSDocumentContribution("intlTelInput:css", "js/intlTelInput/css/intlTelInput.css", 9));
			}
			else {
				JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution("intlTelInput:main", "js/intlTelInput/js/intlTelInput.min.js?v="+HttpUtils.getVersion());
				contrib.setCharset("UTF-8");
				list.add(contrib);
				list.add(new CSSDocumentContribution("intlTelInput:css", "js/intlTelInput/css/intlTelInput.min.css", 9));
			}
			
		}
		else if (lib == ExtDependencyLibs.Forge) {
			list.add(new JavaScriptDocumentContribution("forge:main", "js/forge/forge.min.js?v="+HttpUtils.getVersion()));
		}
		else if (lib == ExtDependencyLibs.StickySideBar) {
			list.add(new JavaScriptDocumentContribution("stickySidebar", "js/stickysidebar/sticky-sidebar.min.js?v="+HttpUtils.getVersion()));
		}
		else if (lib == ExtDependencyLibs.FineUploader) {
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("fineUploader:main", "js/fine-uploader/fine-uploader.js?v="+HttpUtils.getVersion()));
				list.add(new JavaScriptDocumentContribution("fineUploader:mainDebug", "js/fine-uploader/fine-uploader.js.map?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("fineUploaderDefault","js/fine-uploader/fine-uploader-gallery.min.css", 25));
			}
			else {
				list.add(new JavaScriptDocumentContribution("fineUploader:main", "js/fine-uploader/fine-uploader.js?v="+HttpUtils.getVersion()));
				list.add(new CSSDocumentContribution("fineUploaderDefault","js/fine-uploader/fine-uploader-gallery.min.css", 25));
				list.add(new CSSDocumentContribution("fineUploaderDefaultDebug","js/fine-uploader/fine-uploader-gallery.min.css.map", 25));
			}
			
		}
		else if (lib == ExtDependencyLibs.Extensible) {
			// Only the Extensible script changes with debug mode. Its two stylesheets get orders
			// 25 and 26 in both modes.
			if (uiModeDescriptor.isUiDebug())
				list.add(new JavaScriptDocumentContribution("extensible", "js/extjs_4.x/extensible/extensible-all-debug.js?v="+HttpUtils.getVersion(), 1));
			else
				list.add(new JavaScriptDocumentContribution("extensible", "js/extjs_4.x/extensible/extensible-all.js?v="+HttpUtils.getVersion(), 1));
			list.add(new CSSDocumentContribution("extensible:css", "js/extjs_4.x/extensible/extensible-all.css", 25));
			list.add(new CSSDocumentContribution("extensible_colors:css", "js/extjs_4.x/extensible/calendar-colors.css", 26));
		}
		else if (lib == ExtDependencyLibs.ExtComboBox) {
			// Like ExtDateField and ExtHtmlEditor, this library only adds the tips initializer
			// plus its own script.
			list.addAll(getTipsInitializer());
			
			list.add(new JavaScriptDocumentContribution("ext:css:chainedcombo","js/extjs_4.x/chainedCombosExtImpl.js?v="+HttpUtils.getVersion()));
			
		}
		else if (lib == ExtDependencyLibs.ColorPicker) {
			// Composite libraries call this method recursively. Both ExtBaseScript and
			// DiFComponents add ExtBaseScript, so the list holds "ext:main" and "initJS" twice.
			// The consumer of this list has to handle repeated IDs.
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
			
			list.add(new CSSDocumentContribution("ext:css:colorPicker","js/rgbacolorpicker/rgbaColorPicker.css?v="+HttpUtils.getVersion(), 24));
			
			list.add(new JavaScriptDocumentContribution("ext:js:colorPicker","js/rgbacolorpicker/rgbaColorPicker.js?v="+HttpUtils.getVersion()));
		}
		else if (lib == ExtDependencyLibs.ExtComboBoxMultiSelect){
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
			
			list.add(new CSSDocumentContribution("ext:css:combomultiselect","js/extjs_4.x/css/BoxSelect.css?v="+HttpUtils.getVersion(), 24));
			
			list.add(new JavaScriptDocumentContribution("ext:js:combomultiselect","js/extjs_4.x/BoxSelect.js?v="+HttpUtils.getVersion()));
		}
		else if (lib == ExtDependencyLibs.DiFComponents){
			// Alertify is added before the Ext base script, so its contributions come first in the
			// list returned for DiFComponents.
			list.addAll(getExtLib(ExtDependencyLibs.Alertify, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));

			list.add(new JavaScriptDocumentContribution("difCustomComponents","js/extjs_4.x/difCustomComponents.js?v="+HttpUtils.getVersion(),-1));
		}
		else if (lib == ExtDependencyLibs.CKEditor){
			// This branch depends on the startup developer mode, not on the UI debug flag.
			if (DIFStartupConfiguration.getDeveloperMode()) {
				// The base path is set before any script file loads. The dev build is then loaded
				// at ON_LOAD scope.
				list.add(new JavaScriptDocumentContribution(ScriptletScope.BEFORE_SCRIPT_FILES_LOAD, "window.CKEDITOR_BASEPATH = 'js/ckeditor/';").setUniqueID("ckeditorIni"));
				
				JavaScriptDocumentContribution ckEditorLoad = new JavaScriptDocumentContribution("ckEditor", "js/ckeditor/ckeditor-dev.js?v="+HttpUtils.getVersion());
				ckEditorLoad.setScope(ScriptletScope.ON_LOAD);
				list.add(ckEditorLoad);
			} else {
				list.add(new JavaScriptDocumentContribution("ckEditor", "js/ckeditor/ckeditor.js?v="+HttpUtils.getVersion()));	
			}
			
			list.add(new CSSDocumentContribution("css:codeMirror","js/codemirror/lib/codemirror.css", 24));
		}
		else if (lib == ExtDependencyLibs.CodeMirror){			
			list.add(new JavaScriptDocumentContribution("codeMirror", "js/codemirror/lib/codemirror.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new JavaScriptDocumentContribution("codeMirrorExtensions", "js/codemirror/codemirror_extensions.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new JavaScriptDocumentContribution("codeMirrorPlaceHolder", "js/codemirror/addon/display/placeholder.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new JavaScriptDocumentContribution("codeMirrorHint", "js/codemirror/addon/hint/show-hint.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new CSSDocumentContribution("css:codeMirror","js/codemirror/lib/codemirror.css", 24));
			list.add(new CSSDocumentContribution("css:codeMirrorHint","js/codemirror/addon/hint/show-hint.css", 24));
		}
		else if (lib == ExtDependencyLibs.CodeMirrorSQL){
			// The base CodeMirror contributions come first, followed by the SQL mode and hint
			// add-ons.
			list.addAll(getExtLib(ExtDependencyLibs.CodeMirror, uiModeDescriptor));
			list.add(new JavaScriptDocumentContribution("codeMirrorSQL", "js/codemirror/mode/sql/sql.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new JavaScriptDocumentContribution("codeMirrorSQLHint", "js/codemirror/addon/hint/sql-hint.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new JavaScriptDocumentContribution("codeMirrorAnyHint", "js/codemirror/addon/hint/anyword-hint.js?v="+HttpUtils.getVersion()).setOrder(1));
		}
		else if (lib == ExtDependencyLibs.DDM){
			// DDM and Reports put CodeMirror first and then the Ext base and DiF components. Their
			// own script gets order -2.
			list.addAll(getExtLib(ExtDependencyLibs.CodeMirror, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
			
			
			list.add(new JavaScriptDocumentContribution("ddmDashboards", "js/dashboards.js?v="+HttpUtils.getVersion(),-2));
		}
		else if (lib == ExtDependencyLibs.Reports){
			list.addAll(getExtLib(ExtDependencyLibs.CodeMirror, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));

			list.add(new JavaScriptDocumentContribution("reportManager", "js/reports.js?v="+HttpUtils.getVersion(),-2));
		}
		else if (lib == ExtDependencyLibs.ExtDateField){
			list.addAll(getTipsInitializer());	
		}
		else if (lib == ExtDependencyLibs.DateRangePicker){
			// The date range picker depends on jQuery, so the jQuery contributions come first.
			list.addAll(getExtLib(ExtDependencyLibs.jQuery, uiModeDescriptor));
			
			list.add(new JavaScriptDocumentContribution("moment", "js/daterangepicker/moment.min.js?v="+HttpUtils.getVersion(), -2));
			list.add(new JavaScriptDocumentContribution("daterangepicker", "js/daterangepicker/daterangepicker.js?v="+HttpUtils.getVersion(), -2));
			list.add(new CSSDocumentContribution("daterangepicker:css","js/daterangepicker/daterangepicker.css?v="+HttpUtils.getVersion(), 24));
		}
		else if (lib == ExtDependencyLibs.ExtHtmlEditor){
			list.addAll(getTipsInitializer());	
		}
		else if (lib == ExtDependencyLibs.ExtStatusBar) {
			// The enum constant's name is used as the unique ID. This path has no version query.
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_4.x/extjs/examples/ux/statusbar/StatusBar.js"));
			list.add(new CSSDocumentContribution("ext:css:statusBar","js/extjs_4.x/extjs/examples/ux/statusbar/css/statusbar.css", 24));
		}
		else if (lib == ExtDependencyLibs.ExtCheckColumn) {
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_4.x/extjs/examples/ux/CheckColumn.js"));
			list.add(new CSSDocumentContribution("ext:css:checkHeader","js/extjs_4.x/extjs/examples/ux/css/CheckHeader.css", 24));
		}
		else if (lib == ExtDependencyLibs.jQuery) {
			// The ?v= version query changes the URL for each version, so browsers fetch the file
			// again after an upgrade.
			list.add(new JavaScriptDocumentContribution("jquery","js/jquery/jquery.js?v="+HttpUtils.getVersion()).setOrder(1));			
			list.add(new JavaScriptDocumentContribution("jqueryUI","js/jquery/jquery-ui.min.js?v="+HttpUtils.getVersion()).setOrder(1));
		}
		else if (lib == ExtDependencyLibs.fileDownload) {
			list.add(new JavaScriptDocumentContribution("fileDownload", "js/fileDownload/file-download.js?v="+HttpUtils.getVersion()).setOrder(1));
		}
		else if(lib == ExtDependencyLibs.Poppers) {
			list.addAll(getExtLib(ExtDependencyLibs.jQuery, uiModeDescriptor));
			// Poppers pulls in jQuery first and gives its own scripts order 2.
			list.add(new JavaScriptDocumentContribution("poppers", "js/poppers/popper.min.js?v="+HttpUtils.getVersion()).setOrder(2));
			list.add(new JavaScriptDocumentContribution("poppersToolTip", "js/poppers/tooltip.min.js?v="+HttpUtils.getVersion()).setOrder(2));
			list.add(new CSSDocumentContribution("css:codeMirror","js/poppers/popper.css", 24));
		}
		else if (lib == ExtDependencyLibs.DiFElementActions){
			list.add(new JavaScriptDocumentContribution(lib.toString(), "js/extjs_4.x/elementActions.js?v="+HttpUtils.getVersion()));
		}
		else if(lib == ExtDependencyLibs.Shepherd) {
			list.add(new JavaScriptDocumentContribution("shepherd", "js/shepherd/shepherd.min.js?v="+HttpUtils.getVersion()).setOrder(1));
			list.add(new CSSDocumentContribution("css:shepherd","js/shepherd/shepherd-theme-default.css", 24));
		}
		else if (lib == ExtDependencyLibs.ProgressBar) {
			// Debug mode uses the readable progress bar script; otherwise the minified one is
			// used. Both have order 1.
			if (uiModeDescriptor.isUiDebug()) {
				list.add(new JavaScriptDocumentContribution("progressBar", "js/progressbar/progressbar.js?v="+HttpUtils.getVersion()).setOrder(1));
			}
			else {
				list.add(new JavaScriptDocumentContribution("progressBar", "js/progressbar/progressbar.min.js?v="+HttpUtils.getVersion()).setOrder(1));
			}
		}
		else if (lib == ExtDependencyLibs.BPMNViewer){
			// Both BPMN variants load the development builds with the charset set explicitly. The
			// CSS contributions use the same IDs in the viewer and the modeler.
			list.add(new JavaScriptDocumentContribution("dif:bpmnViewer", "js/bpmn.io/js/bpmn-viewer.development.js?v="+HttpUtils.getVersion()).setCharset("UTF-8"));
			list.add(new JavaScriptDocumentContribution("dif:bpmnViewerNav", "js/bpmn.io/js/bpmn-navigated-viewer.development.js?v="+HttpUtils.getVersion()).setCharset("UTF-8"));
			list.add(new CSSDocumentContribution("css:bpmnViewerDiagram", "js/bpmn.io/css/diagram-js.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewer", "js/bpmn.io/css/bpmn.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewerJS", "js/bpmn.io/css/bpmn-js.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewerDiagramMinimap", "js/bpmn.io/css/diagram-js-minimap.css"));
		}
		else if (lib == ExtDependencyLibs.BPMNModeler) {
			list.add(new JavaScriptDocumentContribution("dif:bpmnModeler", "js/bpmn.io/js/bpmn-modeler.development.js?v="+HttpUtils.getVersion()).setCharset("UTF-8"));
			list.add(new CSSDocumentContribution("css:bpmnViewerDiagram", "js/bpmn.io/css/diagram-js.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewer", "js/bpmn.io/css/bpmn.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewerJS", "js/bpmn.io/css/bpmn-js.css"));
			list.add(new CSSDocumentContribution("css:bpmnViewerDiagramMinimap", "js/bpmn.io/css/diagram-js-minimap.css"));
		}
		else if (lib == ExtDependencyLibs.LiveFilter){
			list.add(new JavaScriptDocumentContribution("livefilter", "js/livefilter/livefilter.js?v="+HttpUtils.getVersion()).setOrder(1));
		}
		else if (lib == ExtDependencyLibs.fileDownload){
			list.add(new JavaScriptDocumentContribution("fileDownload", "js/fileDownload/file-download.js?v="+HttpUtils.getVersion()).setOrder(1));
		}

		return list;
	}

	@Override
	public JavaScriptDocumentContribution getExtLibContribution(ExtDependencyLibs lib) {
		// Only DiFElementActions maps to a script here. Every other library yields null.
		JavaScriptDocumentContribution contribution = null;
		if (lib == ExtDependencyLibs.DiFElementActions) {
			contribution = new JavaScriptDocumentContribution(lib.toString(), "js/extjs_4.x/elementActions.js");
		}
		return contribution;
	}

	@Override
	public List<IDocumentContribution> getFXShowHide(WebUIModeDescriptor uiModeDescriptor, String elementID, String showId, String hideId, boolean startVisible) {
		List<IDocumentContribution> contributions = getExtCSSContributions();
		// get the library
		contributions.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		// get script for event
		StringBuffer snippet = new StringBuffer();
		// Each function swaps which trigger is displayed and then slides the element, so only one
		// of the show and hide triggers is visible at a time.
		snippet.append("function show" + elementID + "Func(){\n");
		snippet.append("  Ext.get('" + showId + "').dom.style.display = 'none';\n");
		snippet.append("  Ext.get('" + hideId + "').dom.style.display = '';\n");
		snippet.append("  Ext.get('" + elementID + "').slideIn();\n");
		snippet.append("  return false;}");
		snippet.append("function hide" + elementID + "Func(){\n");
		snippet.append("  Ext.get('" + showId + "').dom.style.display = '';\n");
		snippet.append("  Ext.get('" + hideId + "').dom.style.display = 'none';\n");
		snippet.append("  Ext.get('" + elementID + "').slideOut('t');\n");
		snippet.append("  return false;}");
		jsContribution.addJavaScriptSnippet(snippet.toString());
		contributions.add(jsContribution);
		jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet("Ext.get('" + showId + "').on('click',show" + elementID
			+ "Func);");
		jsContribution.addJavaScriptSnippet("Ext.get('" + hideId + "').on('click',hide" + elementID
			+ "Func);");
		// The click bindings run on load so the show and hide elements exist before Ext.get looks
		// them up. The two functions they reference are emitted in the earlier, unscoped
		// contribution.
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		contributions.add(jsContribution);
		return contributions;
	}

	@Override
	public List<IDocumentContribution> getFXShowHide(WebUIModeDescriptor uiModeDescriptor, String elementID, String toggleID, String animationObjectID, TransitionAnimation animation, boolean startVisible, Character origin) {
		List<IDocumentContribution> contributions = getExtCSSContributions();
		// Without an origin, the animation starts from 't'.
		if (origin == null)
			origin = 't';
		// get the library
		contributions.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		contributions.addAll(getExtLib(ExtDependencyLibs.DiFComponents, uiModeDescriptor));
		// get the script
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(animationObjectID
			+ "Animcontrib");
		// Declares the global <animationObjectID>Animation. For example, animationObjectID "x",
		// toggle "t1", element "e1", visible true and origin 't' give var xAnimation = <fn>('t1',
		// 'e1',true,'t');
		jsContribution.addJavaScriptSnippet("var " + animationObjectID + "Animation = "
			+ animation.toAnimationFunctionName() + "('" + toggleID + "', '" + elementID + "',"
			+ startVisible + ",'" + origin + "');");
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		contributions.add(jsContribution);
		return contributions;
	}

	@Override
	public List<IDocumentContribution> getFieldSet(WebUIModeDescriptor uiModeDescriptor,
			IFormComponent formComponent, String containerElementID, String elementID,
			FieldSetDefinition fieldSetDefinition) {
		List<IDocumentContribution> contributions = getExtCSSContributions();
		// get the library
		contributions.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		// get the script
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		// get script for fieldSet
		StringBuffer snippet = new StringBuffer();
		// The fieldset is stored in the page-global extvar_<elementID>_element so other scripts
		// can reach it by element id.
		snippet.append("extvar_" + elementID + "_element = Ext.create('Ext.form.FieldSet', {\n");
		snippet.append("            title: '" + fieldSetDefinition.getTitle() + "',\n");
		if (StringUtils.isNotBlank(fieldSetDefinition.getCssClass()))
			snippet.append("            cls:'" + fieldSetDefinition.getCssClass() + "',\n"); 
		snippet.append("            renderTo:'" + containerElementID + "',\n");
		snippet.append("            contentEl:'" + elementID + "',\n");
		if (fieldSetDefinition.isCollapsible()) {
			snippet.append("            collapsible: true,\n");
			// collapsed is only written for collapsible fieldsets, so a non-collapsible definition
			// marked collapsed still renders expanded.
			if (fieldSetDefinition.isCollapsed()) {
				snippet.append("            collapsed: true,\n");

			}
			// Resize listeners are added only when the fieldset is collapsible and belongs to a
			// FilterForm attached to a grid. Both expand and collapse resize the grid's owner
			// container to the parent container's totalHeight plus the filter panel height.
			if (formComponent.getGrid() != null && formComponent instanceof FilterForm) {
				snippet.append("            listeners: {\n");
				snippet.append("                expand: function () {\n");
				// The nearest IPanelContainer ancestor of the grid is preferred. Without one, the
				// component "<gridId>Main" is used as the height source.
				IPanelContainer parentPanelContainer = formComponent.getGrid().findAncestorWithClass(IPanelContainer.class);
				String parentContainer = "Ext.getCmp('" + formComponent.getGrid().getId() + "Main')";
				if (parentPanelContainer != null) {
					parentContainer = "Ext.getCmp('" + parentPanelContainer.getPanelContainerDefinition().getId() + "')";
				}
				snippet.append("                    " + formComponent.getGrid().getId() + "_grid.ownerCt.doLayout();\n");
				snippet.append("                    " + formComponent.getGrid().getId() + "_grid.ownerCt.setHeight("
							   + parentContainer
							   + ".totalHeight + dif.ui.components.Panel.getPanelHeight('" + formComponent.getGrid().getId() +"FilterPanelComp', 30));\n");
				snippet.append("                },\n");
				snippet.append("                collapse: function () {\n");
				snippet.append("                    " + formComponent.getGrid().getId() + "_grid.ownerCt.doLayout();\n");
				snippet.append("                    " + formComponent.getGrid().getId() + "_grid.ownerCt.setHeight("
						   + parentContainer
						   + ".totalHeight + dif.ui.components.Panel.getPanelHeight('" + formComponent.getGrid().getId() + "FilterPanelComp', 30));\n");
				snippet.append("                }\n");
				snippet.append("            }\n");
			}
		}
		snippet.append("        });");
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		contributions.add(jsContribution);
		return contributions;
	}

	@Override
	public List<IDocumentContribution> getFileUploadDeleteBind(IDIF2TagExecutionContext tag, InputFileDefinition inputFileDefinition) {
		List<IDocumentContribution> contribs = new ArrayList<IDocumentContribution>();
		contribs.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		// The last argument is true only for IMAGE inputs and false for every other input type.
		contribs.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.ComponentFunctions.bindUploadDeleteFunction('" + inputFileDefinition.getFormDefinition().getName() + "', '" + inputFileDefinition.getId() + "'," + (inputFileDefinition.getInputType() == InputType.IMAGE ? "true" : "false") + ");"));
		return contribs;
	}

	@Override
	public List<IDocumentContribution> getFormCustomizer(ITagExecutionContext tag, String componentID, FormCustomizerDefinition definition) {
		List<IDocumentContribution> contributions = this.getExtCSSContributions();
		contributions.addAll(this.getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()
		));
		contributions.addAll(this.getExtLib(ExtDependencyLibs.ExtCheckColumn, tag.getWebUIModeDescriptor()));
		contributions.addAll(this.getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		
		IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		// The stage ID must resolve to a registered stage, because its title and name are read
		// straight away.
		IStage stage = demManager.getStage(definition.getStageID());
		// Falls back to the stage name when there is no title message for the tag's language.
		String stageTitle = StringUtils.nvl(stage.getMessageForLanguage(tag.getLanguage(), "title"), stage.getName());		
		
		StringBuffer snippet = new StringBuffer();
		// The window is created on load under the id <componentID>Window. businessID is included
		// only when it is not blank.
		snippet.append(componentID + "Window = Ext.create('widget.formCustomizer', {id:'" + componentID + "Window', "
	    		+ "stageID: '"+definition.getStageID()+"', stageTitle: '"+stageTitle+"', " 
	    		+ "formName: '"+definition.getFormName()+"', "
	    		+ (StringUtils.isNotBlank(definition.getBusinessID()) ? "businessID: '"+definition.getBusinessID()+"', " : "")
	    		+ "animateTarget: '"+componentID+"'});");
	    		
		contributions.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString()));
		// Clicking the component with id componentID opens the window created above.
		contributions.addAll(tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), componentID, "click", componentID + "Window.show()"));
		return contributions;
	}

	@Override
	public List<IDocumentContribution> getGrid(IDIF2TagExecutionContext tag, GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition> gridPanel) throws ConfigurationException {
		// Grid generation is fully delegated to the Ext grid generator.
		return GridJavaScriptExtGenerator.getGrid(tag, gridPanel);
	}

	@Override
	public List<IDocumentContribution> getHTMLEditor(IDIF2TagExecutionContext tag, InputMemoDefinition memoFieldDefinition) {
		List<IDocumentContribution> contributions = new ArrayList<IDocumentContribution>();
		contributions.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		contributions.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		contributions.addAll(getExtLib(ExtDependencyLibs.ExtHtmlEditor, tag.getWebUIModeDescriptor()));
		
		// The row default is written back into the definition itself, so later reads of getRows()
		// in this method, and by any other caller, see 800 instead of null or 0. The null check
		// must stay first because the comparison with 0 unboxes the value.
		if (memoFieldDefinition.getRows() == null || memoFieldDefinition.getRows() == 0)
			memoFieldDefinition.setRows(800);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("extvar_" + memoFieldDefinition.getId() + " = null;\n");
		// Defines func_<id> on load without calling it. The first call builds the editor, and
		// every later call only shows it again. For example, id "memo1" gives extvar_memo1,
		// func_memo1 and the content element "memo1Content".
		buffer.append("func_" + memoFieldDefinition.getId() + " = function(){\n");
		buffer.append(" if(!extvar_" + memoFieldDefinition.getId() + "){\n");
		buffer.append("     extvar_" + memoFieldDefinition.getId() + " = \n");
		buffer.append("         new dif.form.MemoField({\n");
		buffer.append("           memoFieldName: '" + memoFieldDefinition.getId() + "' \n");
		buffer.append("           ,tabIndex: " + memoFieldDefinition.getTabIndex());
		buffer.append((memoFieldDefinition.getCols() != null ? ",             cols: " + memoFieldDefinition.getCols() : "")+"\n");
		buffer.append("           ,rows: " + memoFieldDefinition.getRows() + "\n");
		buffer.append("           ,contentElID: '" + memoFieldDefinition.getId() + "Content'\n");
		buffer.append("           ,language: '" + tag.getLanguage() + "'\n");
		buffer.append("           ,enableAlignments : " + (memoFieldDefinition.getEnableAlignments() != null ? memoFieldDefinition.getEnableAlignments() : "true") + "\n");
		buffer.append("           ,enableColors : " + (memoFieldDefinition.getEnableFont() != null ? memoFieldDefinition.getEnableFont() : "true") + "\n");
		buffer.append("           ,enableFont :" + (memoFieldDefinition.getEnableFont() != null ? memoFieldDefinition.getEnableFont() : "true") + "\n");
		buffer.append("           ,enableFormat :" + (memoFieldDefinition.getEnableFormat() != null ? memoFieldDefinition.getEnableFormat() : "true") + "\n");
		buffer.append("           ,enableLinks :" + (memoFieldDefinition.getEnableLinks() != null ? memoFieldDefinition.getEnableLinks() : "true") + "\n");
		buffer.append("           ,enableLists :" + (memoFieldDefinition.getEnableLists() != null ? memoFieldDefinition.getEnableLists() : "true") + "\n");
		buffer.append("           ,enableSourceEdit :" + (memoFieldDefinition.getEnableSourceEdit() != null ? memoFieldDefinition.getEnableSourceEdit() : "true") + "\n");
		buffer.append("           ,enableFontSize :" + (memoFieldDefinition.getEnableFontSize() != null ? memoFieldDefinition.getEnableFontSize() : "true") + "\n");
		if (memoFieldDefinition.getMaxLength() != null && memoFieldDefinition.getMaxLength() > 0) {
			buffer.append("           ,maxLength : " + memoFieldDefinition.getMaxLength() + "\n"); 
		}
		
		buffer.append("           ,resizable: " + (memoFieldDefinition.getResizable() != null ? memoFieldDefinition.getResizable(): "true") + "\n });\n");
		
		// The post-initialization script sits inside the creation block, so it runs only the first
		// time the editor is built, not on every show.
		if (StringUtils.isNotBlank(memoFieldDefinition.getPostInitializationJS())) {
            buffer.append(memoFieldDefinition.getPostInitializationJS() + "\n");
        }
		
		buffer.append(" }\n");
		buffer.append(" extvar_" + memoFieldDefinition.getId() + ".show();\n");
		buffer.append("}");
		StringBuffer scriptDefinition = new StringBuffer();
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(memoFieldDefinition.getMemoFieldJSID());
		// function that lazily creates the hidden memo field editor for a given id
		scriptDefinition = new StringBuffer();
		// Builds editors on demand for any id passed in. The component is looked up as id + '_2',
		// so a second call with the same id returns the existing hidden editor instead of creating
		// another.
		scriptDefinition.append("function "+memoFieldDefinition.getMemoFieldJSID()+"(id){\n");
		scriptDefinition.append("    var htmlEditorCmp = Ext.getCmp(id + '_2');\n");
		scriptDefinition.append("    if(htmlEditorCmp == undefined){\n");
		
		scriptDefinition.append("       new dif.form.MemoField({\n");
		scriptDefinition.append("           memoFieldName: id \n");
		scriptDefinition.append("           ,tabIndex: " + memoFieldDefinition.getTabIndex());
		
		// Here width takes precedence over cols, and cols is used only when width is null. The
		// on-load editor above looks at cols alone.
		scriptDefinition.append((memoFieldDefinition.getWidth() != null ? ",             cols: " + memoFieldDefinition.getWidth() : memoFieldDefinition.getCols() != null ? ",             cols: " + memoFieldDefinition.getCols() : "")+"\n");
		scriptDefinition.append("           ,rows: " + memoFieldDefinition.getRows() + "\n");
		scriptDefinition.append("           ,contentElID: id + 'Content'\n");
		scriptDefinition.append("           ,language: '" + tag.getLanguage() + "'\n");
		scriptDefinition.append("           ,enableAlignments : " + (memoFieldDefinition.getEnableAlignments() != null ? memoFieldDefinition.getEnableAlignments() : "true") + "\n");
		scriptDefinition.append("           ,enableColors : " + (memoFieldDefinition.getEnableFont() != null ? memoFieldDefinition.getEnableFont() : "true") + "\n");
		scriptDefinition.append("           ,enableFont :" + (memoFieldDefinition.getEnableFont() != null ? memoFieldDefinition.getEnableFont() : "true") + "\n");
		scriptDefinition.append("           ,enableFormat :" + (memoFieldDefinition.getEnableFormat() != null ? memoFieldDefinition.getEnableFormat() : "true") + "\n");
		scriptDefinition.append("           ,enableLinks :" + (memoFieldDefinition.getEnableLinks() != null ? memoFieldDefinition.getEnableLinks() : "true") + "\n");
		scriptDefinition.append("           ,enableLists :" + (memoFieldDefinition.getEnableLists() != null ? memoFieldDefinition.getEnableLists() : "true") + "\n");
		scriptDefinition.append("           ,enableSourceEdit :" + (memoFieldDefinition.getEnableSourceEdit() != null ? memoFieldDefinition.getEnableSourceEdit() : "true") + "\n");
		// maxLength is emitted only for positive values. A null or non-positive length leaves the
		// editor unbounded.
		if (memoFieldDefinition.getMaxLength() != null && memoFieldDefinition.getMaxLength() > 0) {
			scriptDefinition.append("           ,maxLength : " + memoFieldDefinition.getMaxLength() + "\n");
		}
		scriptDefinition.append("           ,resizable: " + (memoFieldDefinition.getResizable() != null ? memoFieldDefinition.getResizable() : "true") + "\n });\n");
		scriptDefinition.append("       Ext.getCmp(id + '_2').setVisible(false);\n");
		scriptDefinition.append("    }\n");		
		scriptDefinition.append("    return Ext.getCmp(id + '_2');\n");
		scriptDefinition.append("}\n");		
		jsContribution.addJavaScriptSnippet(scriptDefinition.toString());
		contributions.add(jsContribution);
		
		jsContribution = new JavaScriptDocumentContribution();
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		jsContribution.addJavaScriptSnippet(buffer.toString());
		contributions.add(jsContribution);
	
		return contributions;
	}

	@Override
	public String getIconCSSClassByType(String informationType) {
		String icon;
		
		// Null and empty types give no icon. Matching is case-insensitive, and any unrecognised
		// type falls back to the question icon.
		if (informationType == null || informationType.equals(""))
			icon = null;
		else if ("error".equalsIgnoreCase(informationType))
			icon = "Ext.MessageBox.ERROR";
		else if ("warn".equalsIgnoreCase(informationType))
			icon = "Ext.MessageBox.WARNING";
		else if ("info".equalsIgnoreCase(informationType))
			icon = "Ext.MessageBox.INFO";
		else if ("ok".equalsIgnoreCase(informationType))
			icon = "Ext.MessageBox.OK";
		else
			icon = "Ext.MessageBox.QUESTION";
		
		return icon;
	}

    @Override
    public List<IDocumentContribution> getIndicator(IDIF2TagExecutionContext tag, IndicatorPanelDefinition indicatorDef) throws ConfigurationException {
        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

        list.addAll(getExtLib(ExtDependencyLibs.ExtComboBoxMultiSelect, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.DDM, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.CodeMirrorSQL, tag.getWebUIModeDescriptor()));

        StringBuffer dashBoardDef = new StringBuffer();

        String managerObjectID = "indicatorComponentDashBoardProvider" + indicatorDef.getManagerID();

        if (StringUtils.isNotBlank(indicatorDef.getDedicatedManager())) {
            managerObjectID += indicatorDef.getDedicatedManager();
        }

        JavaScriptDocumentContribution dashboardDeclaration = new JavaScriptDocumentContribution("js:" + managerObjectID);

        dashBoardDef.append(managerObjectID + " = Ext.create('ddm.DashboardManager', {\n");

        dashBoardDef.append("    managerID: '" + indicatorDef.getManagerID() + "',\n");
        if (!indicatorDef.getProfiles().isEmpty()) {
            dashBoardDef.append("    activeProfiles : {\n");
            boolean firstProfile = true;
            for (Map.Entry<String, String> profileEntry : indicatorDef.getProfiles().entrySet()) {
                if (firstProfile) {
                    firstProfile = false;
                } else {
                    dashBoardDef.append(",\n");
                }

                dashBoardDef.append("        '" + profileEntry.getKey() + "' : '" + profileEntry.getValue() + "'");
            }
            dashBoardDef.append("},\n");
        }
        dashBoardDef.append("    doNotRender: true");

        dashBoardDef.append("});");

        dashboardDeclaration.addJavaScriptSnippet(dashBoardDef.toString());

        list.add(dashboardDeclaration);

        StringBuffer panelBuffer = new StringBuffer();

        if (!indicatorDef.isEditorMode() && !indicatorDef.getAllowChartChanges()) {

            if (StringUtils.isNotBlank(indicatorDef.getCustomFunctionToCreate())) {
                panelBuffer.append(indicatorDef.getCustomFunctionToCreate() + " = function(prefix, dataURL, customParams) {\n");

                panelBuffer.append("  var " + indicatorDef.getGeneratedElementID() + "IndicatorDef = " + managerObjectID + ".getChartInPanel(dif.Util.nvl(prefix,'" + indicatorDef.getIndicatorPanelPrefixID() + "'), '" + indicatorDef.getAreaID() + "', '" + indicatorDef.getIndicatorID() + "', 1, " + indicatorDef.getAllowChartChanges() + ", dataURL, customParams,dif.Util.nvl(prefix,null));\n");
                panelBuffer.append("  " + indicatorDef.getGeneratedElementID() + "IndicatorDef.region = 'center';\n");
                panelBuffer.append("  return " + indicatorDef.getGeneratedElementID() + "IndicatorDef;\n");
                panelBuffer.append("};\n");
                list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, panelBuffer.toString()));

            } else {
                panelBuffer.append(indicatorDef.getGeneratedElementID() + "IndicatorDef = " + managerObjectID + ".getChartInPanel('" + indicatorDef.getIndicatorPanelPrefixID() + "', '" + indicatorDef.getAreaID() + "', '" + indicatorDef.getIndicatorID() + "', 1, " + indicatorDef.getAllowChartChanges() + ");\n");
                panelBuffer.append(indicatorDef.getGeneratedElementID() + "IndicatorDef.region = 'center';\n");
                if (StringUtils.isNotBlank(indicatorDef.getParameters())) {
                    Map<String, String> parametersMap = CollectionUtils.keyValueStringToMap(indicatorDef.getParameters());

                    for (Map.Entry<String, String> paramEntry : parametersMap.entrySet()) {

                        panelBuffer.append(indicatorDef.getGeneratedElementID() + "IndicatorDef.items[0].store.proxy.extraParams['" + paramEntry.getKey() + "'] = '" + paramEntry.getValue() + "'\n");

                    }

                }

                list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, panelBuffer.toString()));

                if (!indicatorDef.getRenderDeferedToFunctionCall()) {
                    indicatorDef.setType(PanelType.SIMPLE);
                    indicatorDef.addPanel(new PanelDefinition(indicatorDef.getGeneratedElementID() + "IndicatorDef", true));
                    if (StringUtils.isBlank(indicatorDef.getCssClass()))
                        indicatorDef.setCssClass("backgwhite");

                    list.addAll(getPanel(tag, indicatorDef, tag.getTagMessages()));

                }
            }
        } else {

            if (indicatorDef.getRenderDeferedToFunctionCall()) {
                panelBuffer.append("createIndicator" + indicatorDef.getId() + " = function(options) {");
            }

            String componentGeneratedID = indicatorDef.getGeneratedElementID();
            indicatorDef.setGeneratedElementID(componentGeneratedID + "LayoutProps");
            list.addAll(getAbstractPanelDefinition(tag, indicatorDef, getPanelAlignment(indicatorDef, indicatorDef.getParentPanel(), "    "), tag.getTagMessages(), false));

            indicatorDef.setGeneratedElementID(componentGeneratedID);

            if (indicatorDef.isEditorMode()) {
                list.addAll(getExtLib(ExtDependencyLibs.CodeMirrorSQL, tag.getWebUIModeDescriptor()));
                panelBuffer.append(indicatorDef.getGeneratedElementID() + " = " + managerObjectID + ".createIndicatorEditorPanel('" + indicatorDef.getIndicatorPanelPrefixID() + "', '" + indicatorDef.getAreaID() + "', '" + indicatorDef.getIndicatorID() + "', " + indicatorDef.getGeneratedElementID() + "LayoutPropsConfig, null, null);\n");
            } else {
                String parsedParameters = "null";

                if (StringUtils.isNotBlank(indicatorDef.getParameters())) {
                    parsedParameters = JSONUtils.mapToJson(CollectionUtils.stringToKeyValueMap(indicatorDef.getParameters()));
                }

                panelBuffer.append(indicatorDef.getGeneratedElementID() + " = " + managerObjectID + ".createIndicatorPanel('" + indicatorDef.getIndicatorPanelPrefixID() + "', '" + indicatorDef.getAreaID() + "', '" + indicatorDef.getIndicatorID() + "', true, " + indicatorDef.getGeneratedElementID() + "LayoutPropsConfig, "+parsedParameters+");\n");
            }
            if (indicatorDef.getRenderDeferedToFunctionCall()) {
                panelBuffer.append("}");
            }

            list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, panelBuffer.toString()));
        }

        return list;
    }

    @Override
    public List<IDocumentContribution> getInfoTip(ITagExecutionContext tag, String element, String message, String placement, boolean alwaysVisible) {

        return getInfoTip(tag, element, message, placement, alwaysVisible, null);

    }

    @Override
    public List<IDocumentContribution> getInfoTip(ITagExecutionContext tag, String element, String message, String placement, boolean alwaysVisible, String trigger) {
        List<IDocumentContribution> result = new ArrayList<IDocumentContribution>();

        JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
        StringBuffer theSnippet = new StringBuffer();

        String elementExpression;
        if (element.startsWith("js:")) {
            elementExpression = element.substring(3);
        } else {
            elementExpression = "document.getElementById('" + element + "')";
        }
        String elementComponentID = tag.getComponentGeneratedId();

        if (alwaysVisible) {
            theSnippet.append("var elPopper = document.createElement('div');\n");
            theSnippet.append("elPopper.innerHTML = '" + message + "<div class=\"popper__arrow\" x-arrow></div>';\n");
            theSnippet.append("elPopper.className=\"popper\";\n");
            theSnippet.append("document.getElementsByTagName('body')[0].appendChild(elPopper);\n");
            theSnippet.append("\n");
            theSnippet.append("var " + elementComponentID + "Popper = new Popper(" + elementExpression + ", elPopper, {\n");
            theSnippet.append("     placement: '" + StringUtils.nvl(placement, "top") + "',\n");
            theSnippet.append("});\n");
        } else {
            if (trigger == null) {
                trigger = "hover";
            }
            theSnippet.append("var " + elementComponentID + "Popper = new Tooltip(" + elementExpression + ", {\n");
            theSnippet.append("     title: '" + message + "',\n");
            theSnippet.append("     html: true,\n");
            theSnippet.append("     trigger: '" + trigger + "',\n");
            theSnippet.append("     placement: '" + StringUtils.nvl(placement, "top") + "',\n");
            theSnippet.append("});\n");
        }

        contrib.addJavaScriptSnippet(theSnippet.toString());
        contrib.setScope(ScriptletScope.ON_LOAD);

        result.add(contrib);
        result.addAll(getExtLib(ExtDependencyLibs.Poppers, tag.getWebUIModeDescriptor()));

        return result;
    }

    @Override
    public List<IDocumentContribution> getInputCheckListController(ITagExecutionContext tag, InputCheckListDefinition inputCheckListDefinition) {

        List<IDocumentContribution> list = getExtCSSContributions();

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));

        list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

        StringBuilder snippet = new StringBuilder();
        snippet.append("var cl = Ext.create('dif.ui.ux.CheckListController', {");

        if (inputCheckListDefinition.getMinimumSelections() != null) {
            snippet.append("minSelections:" + inputCheckListDefinition.getMinimumSelections().longValue());

            if (inputCheckListDefinition.getMaximumSelections() != null) {
                snippet.append(",");
            }
        }

        if (inputCheckListDefinition.getMaximumSelections() != null) {
            snippet.append("maxSelections:" + inputCheckListDefinition.getMaximumSelections().longValue());

        }

        snippet.append("});\n");

        for (InputCheckDefinition input : inputCheckListDefinition.getItems()) {
            snippet.append("cl.addCheck(document.getElementById('" + input.getId() + "'));\n");
        }

        list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString()));

        return list;
    }

    @Override
    public List<IDocumentContribution> getInputSelectOnClick(ITagExecutionContext tag, String componentID) {

        return getInputSelectOnClick(tag, componentID, null);
    }

    @Override
    public List<IDocumentContribution> getInputSelectOnClick(ITagExecutionContext tag, String componentID, String hintText) {
        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

        StringBuffer functionBody = new StringBuffer();
        if (hintText != null && !"".equals(hintText)) {
            functionBody.append("with (Ext.get('" + componentID + "').dom)\n");
            functionBody.append("  if (value == '" + hintText + "') value = '';\n");
            functionBody.append("  else select();");
        } else {
            functionBody.append("Ext.get('" + componentID + "').dom.select();");
        }

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();

        jsContribution.addJavaScriptSnippet("Ext.get('" + componentID + "').on('click',function (){" + functionBody + "});");

        if ("Microsoft Internet Explorer".equals(tag.getBrowserInfo().getName())) {
            jsContribution.addJavaScriptSnippet("Ext.get('" + componentID + "').on('focus',function (){" + functionBody + "});");
        }

        jsContribution.setScope(ScriptletScope.ON_LOAD);

        list.add(jsContribution);

        return list;
    }

    @Override
    public List<IDocumentContribution> getJSActionWithConfirmation(ITagExecutionContext tag, String linkID, String jsAction, String confirmationMessage, boolean attachToElement, boolean newWindow) {
        List<IDocumentContribution> list = getExtCSSContributions();

        Map<String, String> messages = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());

        String messageTitle = messages.get("confirmationTitle");

        if (confirmationMessage == null) {
            confirmationMessage = messages.get("confirmationText");
        }

        String execJSCode = "funcMsg" + linkID;

        if (tag instanceof FormActions) {
            FormActions formActionsTag = ((FormActions) tag);

            ActionItemObject actionItem = null;
            for (ActionItemObject item : formActionsTag.getItems()) {
                if (item.getID().equals(linkID)) {
                    actionItem = item;
                    break;
                }
            }

            if (formActionsTag.getFormComponent() != null && formActionsTag.getFormComponent().getValidationFunction() != null && formActionsTag.getFormComponent().getValidationFunction()) {
                if (actionItem == null || (actionItem.getType() != ActionItemType.CANCEL && StringUtils.isBlank(actionItem.getStageID()) && StringUtils.isBlank(actionItem.getUrl()))) {
                    execJSCode = "function() {if (validateForm" + formActionsTag.getFormComponent().getName() + "RequiredFields(funcMsg" + linkID + ",e.target)) funcMsg" + linkID + "(); return false;}";
                }
            }
        }

        list.addAll(getMessageBox(tag.getWebUIModeDescriptor(), messageTitle, confirmationMessage, null, "question", "yesno", "funcMsg" + linkID, "function(btn){if(btn == 'yes'){ " + jsAction + ";}}", tag.getLanguage(), null));

        if (attachToElement) {
            list.addAll(getAttachToEvent(tag.getWebUIModeDescriptor(), linkID, "click", execJSCode));
        }

        return list;
    }

    @Override
    public List<IDocumentContribution> getJSEngineInitContribution(WebUIModeDescriptor uiModeDescriptor) {
        return getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor);

    }

    @Override
    public List<IDocumentContribution> getJobInfo(AbstractDIFTag tag, String targetDivContainerElement, Long jobID, Boolean allowActions) {
        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

        String securityToken = tag.getDocumentTag().getSecurityToken();
        if (StringUtils.isBlank(securityToken)) {
            securityToken = Document.generateSecurityToken();
            tag.getDIFSession().addSecurityToken(securityToken);
        }

        AJAXRequestDefinition ajaxReq = new AJAXRequestDefinition(tag);
        ajaxReq.setId(tag.getId() + "AjaxRequest");
        ajaxReq.setAjaxEvent("difservicesutil:getJobInfo");
        ajaxReq.setHandleErrors(true);

        Map<String, String> jobInfoMessages = AbstractDIFTag.getTagMessages(JobInfo.class, tag.getLanguage());

        StringBuilder b = new StringBuilder();
        b.append("  Ext.get('" + tag.getId() + "id').dom.innerHTML = response.id;\n");
        b.append("  Ext.get('" + tag.getId() + "name').dom.innerHTML = response.name;\n");
        b.append("  Ext.get('" + tag.getId() + "appName').dom.innerHTML = response.appName;\n");
        b.append("  Ext.get('" + tag.getId() + "description').dom.innerHTML = response.description;\n");
        b.append("  Ext.get('" + tag.getId() + "type').dom.innerHTML = response.type;\n");
        b.append("  var triggerSettings = '';\n");
        b.append("  triggerSettings += (response.active ?\n");
        b.append("      '<img class=\"iconImageInlineGridLeft playIcon\" src=\"img/spacer.gif\"/>" + jobInfoMessages.get("active") + "' :\n");
        b.append("      '<img class=\"iconImageInlineGridLeft pauseIcon\" src=\"img/spacer.gif\"/>" + jobInfoMessages.get("inactive") + "');\n");
        b.append("  if (response.runTimeOfDay) triggerSettings += ' | " + jobInfoMessages.get("trigger") + " ' + response.runTimeOfDay;\n");
        b.append("  if (response.runIntervalInSeconds) triggerSettings += ' | " + jobInfoMessages.get("every") + " ' + response.runIntervalInSeconds;\n");
        b.append("  Ext.get('" + tag.getId() + "triggerSettings').dom.innerHTML = triggerSettings;\n");
        b.append("  var executions = '<img class=\"iconImageInlineGridLeft logfileIcon\" src=\"img/spacer.gif\"/>" + jobInfoMessages.get("executed") + " ';\n");
        b.append("  executions += response.totalExecutions;\n");
        b.append("  executions += response.totalExecutions == 1 ? ' " + jobInfoMessages.get("time") + "' : ' " + jobInfoMessages.get("times") + "';\n");
        b.append("  if (response.lastRunDate) executions += ' | " + jobInfoMessages.get("lastRun") + ": ' + response.lastRunDate;\n");
        b.append("  Ext.get('" + tag.getId() + "executions').dom.innerHTML = executions;\n");
        b.append("  if (!response.isRunning && window." + tag.getId() + "updateJobStatusTask) {\n");
        b.append("      Ext.TaskManager.stop(" + tag.getId() + "updateJobStatusTask);\n");
        b.append("      Ext.get('" + tag.getId() + "executionStatus').dom.innerHTML = '';\n");
        b.append("  }\n");

        ajaxReq.setSuccessAction(new AJAXRequestActionDefinition(ajaxReq, null, AJAXRequestActionType.JAVA_SCRIPT_CONTENT, b.toString(), null, null));

        list.addAll(getAJAXRequest(tag, ajaxReq));

        b = new StringBuilder();
        b.append(tag.getId() + "func = function(jobID) {\n");
        if (jobID != null && jobID > 0) {
            b.append("  if (!Ext.isDefined(jobID) || jobID == null) jobID = " + jobID + ";\n");
        }
        b.append("  if (!Ext.isDefined(jobID) || jobID == null) {\n");
        b.append("      Ext.get('job_" + tag.getId() + "_container').dom.style.display = 'none';\n");
        b.append("  } else {\n");
        b.append("      " + tag.getId() + "AjaxRequestfunc({jobID:jobID,securityToken:'" + securityToken + "'});\n");
        b.append("      Ext.get('job_" + tag.getId() + "_container').dom.style.display = '';\n");
        b.append("  }\n");
        b.append("}\n");
        if (jobID != null && jobID > 0) {
            b.append(tag.getId() + "func();\n");
        }
        list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));

        return list;
    }

    @Override
    public List<IDocumentContribution> getLinkWithConfirmation(ITagExecutionContext tag, String linkID, String url, String confirmationMessage, boolean attachToElement, boolean newWindow) {

        if (url != null) {
            if (!url.startsWith("js:")) {
                if (newWindow) {
                    url = "window.open('" + url + "', '_blank')";
                } else {
                    url = "window.location.href = '" + url + "'";
                }
            } else {
                url = url.substring(3).trim();
            }
        }

        return getJSActionWithConfirmation(tag, linkID, url, confirmationMessage, attachToElement, newWindow);

    }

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

	/**
	 * Returns the scripts needed to render a news area.
	 */
    @Override
    public List<IDocumentContribution> getNewsArea(AbstractDIFTag tag, NewsAreaDefinition definition) {
        List<IDocumentContribution> list = new ArrayList<>();

        list.addAll(getExtLib(ExtDependencyLibs.Splide, tag.getWebUIModeDescriptor()));

        // The Splide library is always included, but the slideshow is only mounted when both
        // headlines and images are shown.
        if (!definition.getNoHeadlines() && !definition.getNoImages()) {
        	StringBuilder b = new StringBuilder();

            b.append("new Splide('.splide',{\n");
            b.append("    type:'fade',\n");
            b.append("    speed:1500,\n");
            b.append("    arrows: false,\n");
            b.append("    rewind: true,\n");
            b.append("    autoplay:true,\n");
            b.append("    interval:4000,\n");
            b.append("    pauseOnHover:true,\n");
            b.append("}).mount();");
    		list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));
        }
        return list;
    }

    @Override
    public List<IDocumentContribution> getOnHoverErrorTip(String componentID, String errorMessage) {
        // The list starts with the tips initializer so QuickTips is set up before the register
        // call runs.
        List<IDocumentContribution> list = getTipsInitializer();

        list.addAll(getExtCSSContributions());

        // Single quotes are escaped because the message sits inside a single-quoted JS literal,
        // and line breaks become <br/> because a raw newline would end that literal. For example
        // "can't\nsave" becomes "can\'t<br/>save".
        errorMessage = errorMessage.replace("'", "\\'").replaceAll("[\\n\\r]", "<br/>");

        StringBuffer buffer = new StringBuffer();
        buffer.append("Ext.QuickTips.register({\n");
        buffer.append("    target: '" + componentID + "',\n");
        buffer.append("    text: '" + errorMessage + "',\n");
        buffer.append("    cls: 'x-form-invalid-tip'\n");
        buffer.append("});");

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        jsContribution.addJavaScriptSnippet(buffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);

        return list;
    }

    @Override
    public List<IDocumentContribution> getOnHoverTip(String componentID, String tipMessage, Long dismissDelay) {
        // Returns null, not an empty list, when the message or target is missing, so callers must
        // check for null.
        if (tipMessage == null || componentID == null) {
            return null;
        }

        List<IDocumentContribution> list = getTipsInitializer();
        list.addAll(getExtCSSContributions());

        StringBuffer buffer = new StringBuffer();

        buffer.append("Ext.QuickTips.register({\n");
        buffer.append("    maxHeight: 300,\n");
        buffer.append("    maxWidth: 500,\n");
        buffer.append("    target: '" + componentID + "',\n");
        buffer.append("    anchor: 'right',\n");

        // When no delay is given the property is left out and Ext keeps its default.
        if (dismissDelay != null) {
            buffer.append("    dismissDelay: " + dismissDelay + ",\n");
        }

        // Same escaping as the error tip. The text is the last property, so it carries no trailing
        // comma.
        buffer.append("    text: '" + tipMessage.replace("'", "\\'").replaceAll("[\\n\\r]", "<br/>") + "'\n");
        buffer.append("});");

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        jsContribution.addJavaScriptSnippet(buffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);

        return list;
    }

    /**
     * Adds an embed that displays a PDF document. It can be used in two ways: directly in the page (renderImmediate) or using a window
     */
    @Override
    public String getPDFPreview(ITagExecutionContext tag, String id, String title, String description, Long documentID, Boolean renderImmediate, Boolean showInWindow, boolean fullScreen) {
        StringBuffer result = new StringBuffer();

        Map<String, String> messages = tag.getTagMessages();
        StringBuffer jsBuffer = new StringBuffer();

        // Derived names follow the id. With id "doc" the window and its creator function are
        // "docWindow", and the generated JS expects the instance in extvar_docWindow.
        String windowId = id + "Window";

        if (showInWindow) {
            WindowDefinition window = new WindowDefinition();
            window.setId(windowId);
            window.setWindowCreatorJSFunctionName(windowId);
            window.setModal(true);
            window.setClosable(true);

            if (fullScreen) {
                window.setAutoSizeToWindowSize(true);
            } else {
                window.setWidth(900);
                window.setHeight(600);
            }
            window.setBodyCssClass("backgwhite");

            String buttons = "";

            // The handler only acts on the button whose id is windowId + "_exit", which hides the
            // window.
            jsBuffer.append("function pdfHandler" + id + "(btn){\n");
            jsBuffer.append("   var documentId = extvar_" + windowId + ".documentId;\n");
            jsBuffer.append("   if(btn.id == '" + windowId + "_exit'){\n");
            jsBuffer.append("       extvar_" + windowId + ".hide();\n");
            jsBuffer.append("   }\n");
            jsBuffer.append("}\n");

            AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());
            window.setSubmitJSFunctionName(jsBuffer.toString());

            // Button spec format is name:label:icon. The label comes from the "exit" tag message.
            buttons += "exit:" + messages.get("exit") + ":noIcon";

            window.setButtons(buttons);

            // Link with the preview div id
            window.setContentElementID("pdfPreview" + id);
            // Window title
            window.setTitle(title);

            // Adds the window contributions to the document
            tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getWindow(tag, window));
        }

        // Reset so the button handler built above, already handed to the window, is not repeated
        // in the HEAD script.
        jsBuffer = new StringBuffer();

        if (showInWindow) {
            // Function that opens the window (if needed)
            jsBuffer.append("function openPDFWindow" + id + "(documentId){\n");
            // The preview div starts hidden unless renderImmediate, so opening the window must
            // remove "hide" first.
            jsBuffer.append("   Ext.get('pdfPreview" + id + "').removeCls('hide');\n");
            jsBuffer.append("   " + windowId + "();\n");
            jsBuffer.append("   extvar_" + windowId + ".documentId = documentId;\n");
            jsBuffer.append("   dif.ComponentFunctions.adjustWindowToScreenSize(extvar_" + windowId + ");\n");
            jsBuffer.append("   if (extvar_" + windowId + ")\n");
            // The embed is sized 150 px shorter than the window, e.g. a 600 px window gives a 450
            // px embed.
            jsBuffer.append("      pdfPreviewEmbed" + id + ".height = extvar_" + windowId + ".getHeight()-150;\n");
            jsBuffer.append("}\n");

            // Handles the browser window resize event
            jsBuffer.append("Ext.EventManager.onWindowResize(function() {\n");
            // Adjusts the window to the screen size
            jsBuffer.append("   dif.ComponentFunctions.adjustWindowToScreenSize(extvar_" + windowId + ");\n");

            // Resize the PDF height if the window is opened
            jsBuffer.append("   if (extvar_" + windowId + ")\n");
            jsBuffer.append("      pdfPreviewEmbed" + id + ".height = extvar_" + windowId + ".getHeight()-150;\n");

            jsBuffer.append("});\n");
        }

        // Opens the pdf document for view in embed
        jsBuffer.append("function open" + id + "(documentId){\n");
        // For documentId 42 this gives 'doc?docIsAttachment=false&docID=42'.
        jsBuffer.append("   var mainUrl = 'doc?docIsAttachment=false&docID=' + documentId;");
        jsBuffer.append("   open" + id + "URL(mainUrl);\n");
        jsBuffer.append("}\n");

        // Opens the pdf document for view in embed
        jsBuffer.append("function open" + id + "URL(mainUrl){\n");
        jsBuffer.append("   var embed = document.getElementById(\"pdfPreviewEmbed" + id + "\");\n");
        // A fresh clone carrying the new src is swapped in for the embed instead of changing src
        // in place, so the browser loads the new document into a new element.
        jsBuffer.append("   var clone = embed.cloneNode(true);\n");
        jsBuffer.append("   clone.setAttribute('src',mainUrl);\n");
        jsBuffer.append("   embed.parentNode.replaceChild(clone,embed);\n");

        // Makes sure the PDF preview renders well by adding a slight delay and forcing a refresh 
        jsBuffer.append("   dif.LayoutManager.refreshLayouts({delay: 500});\n");

        // If it's to be shown in window opens the window
        if (showInWindow)
            jsBuffer.append("   openPDFWindow" + id + "(null);\n");
        jsBuffer.append("}\n");

        // These functions go in HEAD scope so they exist before the ON_LOAD call below and before
        // any page handler calls open<id>.
        tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, jsBuffer.toString()));

        // If render immediate then do it
        if (renderImmediate && documentID != null) {
            tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "open" + id + "(" + documentID + ");"));
        }

        // Create the render html
        result.append("<div id=\"pdfPreview" + id + "\" ");
        // Hidden until openPDFWindow<id> removes the class.
        if (!renderImmediate) {
            result.append(" class=\"hide\"");
        }
        result.append(">");
        if (StringUtils.isNotBlank(description)) {
            result.append("<h2>" + description + "</h2>");
        }
        result.append("<div class=\"loading\">\n");
        result.append("<embed id=\"pdfPreviewEmbed" + id + "\" src=\"\" width=\"100%\" height=\"500\" autosize=\"true\"  type='application/pdf'>");
        result.append("</div>");
        result.append("</div>");

        // Grants the current session access to this document. Documents opened later through
        // open<id>(...) with other IDs are not authorized by this call.
        if (documentID != null) {
            // Authorize the document to be accessed in the associated session
            DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class).authorizeDocumentForCurrentSession(tag.getDIFSession(), documentID);
        }

        return result.toString();
    }

    @Override
    public List<IDocumentContribution> getPageContainer(PageContainerDefinition pageContainerDefinition, ITagExecutionContext tag) {
        String containerId = pageContainerDefinition.getId();
        // The active page is 1-based. Values below 1 fall back to the first page, and a value
        // above the number of inner panels makes get() throw.
        int activePanel = pageContainerDefinition.getActivePage();
        PanelContainerDefinition panelContainerDefinition = pageContainerDefinition.getPanelContainerDefinition();

        List<IDocumentContribution> list = getExtCSSContributions();

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        StringBuffer snippet = new StringBuffer();

        if (activePanel < 1)
            activePanel = 1;

        // Panel DOM ids are containerId + panelId, e.g. "pc" + "tab1" gives "pctab1". Its
        // activators add "active" and "inactive" suffixes.
        snippet.append("var " + containerId + "ActivePanel = '" + containerId + panelContainerDefinition.getInnerPanels().get(activePanel - 1).getId() + "';\n");
        snippet.append("var " + containerId + "ActivePanelIndex = '" + (activePanel - 1) + "';\n");

        snippet.append("function " + containerId + "PanelSwapFunc(newPanel, index){\n");
        // The swap and the server call happen only when the panel actually changes. The layout
        // refresh always runs.
        snippet.append("  if (" + containerId + "ActivePanel != newPanel) {\n");
        snippet.append("    dif.ui.Actions.swapWithActivatorsFunc(newPanel, newPanel + 'inactive', newPanel + 'active'," + containerId + "ActivePanel," + containerId + "ActivePanel + 'inactive'," + containerId
                + "ActivePanel + 'active', 'hide');\n");
        snippet.append("    " + containerId + "ActivePanel = newPanel;\n");
        snippet.append("    " + containerId + "ActivePanelIndex = index;\n");
        snippet.append("    Ext.Ajax.request({\n");
        snippet.append("      url: 'ajax/difservicesutil/activePageContainerPanel',\n");
        // Reports the newly active index to the server under the page's security token.
        snippet.append("      params: {securityToken: '" + tag.getSecurityToken() + "', pageContainerID: '" + pageContainerDefinition.getId() + "', activeIndex: index}\n");
        snippet.append("    });\n");
        snippet.append("  }\n");
        snippet.append("  dif.LayoutManager.refreshLayouts();\n");
        snippet.append("}");

        jsContribution.addJavaScriptSnippet(snippet.toString());
        list.add(jsContribution);

        // The index passed to the swap function starts at 1 for the first inner panel.
        int index = 1;
        for (PanelDefinition panel : panelContainerDefinition.getInnerPanels()) {
            String innerPanelsRedraw = "";

            // Complex panels inside the page were hidden while inactive, so they are laid out
            // again once their page is shown.
            if (pageContainerDefinition.getInnerComplexPanels().get(panel.getId()) != null) {
                for (String innerPanelID : pageContainerDefinition.getInnerComplexPanels().get(panel.getId())) {
                    innerPanelsRedraw += "Ext.getCmp('" + innerPanelID + "').doLayout();";
                }
            }

            jsContribution = new JavaScriptDocumentContribution();
            // e is undefined when the function is called from script rather than by a click, so
            // stopEvent is only called for a real event.
            jsContribution.addJavaScriptSnippet(containerId + panel.getId() + "SelectFunc = function (e) {" + containerId + "PanelSwapFunc('" + containerId + panel.getId() + "', " + (index++) + ");" + innerPanelsRedraw + "if (e != undefined) e.stopEvent();}");
            jsContribution.setScope(ScriptletScope.ON_LOAD);
            list.add(jsContribution);

            // Clicking the inactive activator of a page selects it.
            list.addAll(getAttachToEvent(tag.getWebUIModeDescriptor(), containerId + panel.getId() + "inactive", "click", containerId + panel.getId() + "SelectFunc(e);"));
        }

        return list;
    }

    @Override
    public List<IDocumentContribution> getPanel(IDIF2TagExecutionContext tag, PanelDefinition panelDef, Map<String, String> messages) throws ConfigurationException {
        // Specialised panel types are delegated. Every other type is built here as a generic Ext
        // panel.
        if (panelDef.getType() == PanelType.TREE) {
            return getTree(tag, (TreeDefinition) panelDef, false, messages);
        } else if (panelDef.getType() == PanelType.PROPERTIES_GRID) {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            GridPanelDefinition<PropertiesEditorDefinition> gridPanel = (GridPanelDefinition) panelDef;
            return getPropertiesEditor(tag.getWebUIModeDescriptor(), gridPanel);
        } else if (panelDef.getType() == PanelType.CALENDAR) {
            return getCalendar(tag, (CalendarDefinition) panelDef, false, messages);
        } else if (panelDef.getType() == PanelType.GRID) {
            @SuppressWarnings("unchecked")
            GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition> gridPanel = (GridPanelDefinition<? extends AbstractMultipleRecordsGridDefinition>) panelDef;
            return getGrid(tag, gridPanel);
        } else if (panelDef.getType() == PanelType.INDICATOR) {
            IndicatorPanelDefinition indicatorDef = (IndicatorPanelDefinition) panelDef;
            return getIndicator(tag, indicatorDef);
        } else {
            StringBuffer snippet = new StringBuffer();

            // Only leaf panels that are not tabs or accordions get content. contentEl takes
            // precedence over html, and with neither an empty html is set.
            if (panelDef.getType() != PanelType.TABS && panelDef.getType() != PanelType.ACCORDION) {
                if (panelDef.getInnerPanels().isEmpty()) {
                    if (panelDef.getContentElementID() != null) {
                        snippet.append("    contentEl: '" + panelDef.getContentElementID() + "',\n");
                    } else if (panelDef.getContentHTML() != null) {
                        snippet.append("    html: '" + panelDef.getContentHTML() + "',\n");
                    } else {
                        snippet.append("    html: '',\n");
                    }
                }
            }

            if (panelDef.getCssClass() != null) {
                snippet.append("    bodyCls: '" + panelDef.getCssClass() + "',\n");
            }

            //If the panel has buttons we create a bottom Toolbar with them.
            if (panelDef.hasToolbarItems()) {
                boolean firstButton = true;
                snippet.append("    dockedItems: [{\n");
                snippet.append("        xtype: 'toolbar',\n");
                snippet.append("        dock: 'bottom',\n");
                snippet.append("        ui: 'footer',\n");
                snippet.append("        enableOverflow: true,\n"); // WRAPS ACTIONS INTO EXTRA ACTIONS MENU
                
                // left, center and right map to pack start, center and end. Any other value adds
                // no layout line.
                switch (panelDef.getToolbarActionAlign()) {
	                case "left":
	                	snippet.append("        layout: {pack: 'start', overflowHandler: 'Menu'},\n");
	                	break;
	                case "center":
	                	snippet.append("        layout: {pack: 'center', overflowHandler: 'Menu'},\n");
	                	break;
	                case "right":
	                	snippet.append("        layout: {pack: 'end', overflowHandler: 'Menu'},\n");
	                	break;
                }
                
                snippet.append("        items: [\n");

                for (AbstractToolbarItemDefinition action : panelDef.getToolbarItems()) {
                    // Commas go between items only, never after the last.
                    if (!firstButton) {
                        snippet.append(",");
                    } else {
                        firstButton = false;
                    }
                    snippet.append(getToolbarItemJS(action, null, true));
                }

                snippet.append("]}],\n");
            }

            snippet.append(getPanelAlignment(panelDef, panelDef.getParentPanel(), "    "));

            List<IDocumentContribution> list = getAbstractPanelDefinition(tag, panelDef, snippet.toString(), messages, true);
            // Top-level panels that are not the main container are registered with the layout
            // manager on load.
            if (!panelDef.getMainPanelContainer() && panelDef.getParentPanel() == null) {
                list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.addPanelContainer('" + panelDef.getId() + "');"));
            }

            return list;
        }
    }

    @Override
    public List<IDocumentContribution> getPanel(WebUIModeDescriptor uiModeDescriptor, String containerElementID, String elementID, String elementTitle) {
        // Same as the full overload with no height, CSS class or toolbar.
        return getPanel(uiModeDescriptor, containerElementID, elementID, elementTitle, null, null, null);
    }

    @Override
    public List<IDocumentContribution> getPanel(WebUIModeDescriptor uiModeDescriptor, String containerElementID, String elementID, String elementTitle, Integer height, String cssClass, List<ButtonDefinition> toolbarButtons) {
        List<IDocumentContribution> list = getExtCSSContributions();

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        StringBuffer snippet = new StringBuffer();

        snippet.append("extvar_" + elementID + "_element = Ext.create('Ext.panel.Panel', {\n");
        // A title also makes the panel collapsible by clicking it.
        if (elementTitle != null) {
            snippet.append("            title: '" + elementTitle + "',\n");
            snippet.append("            titleCollapse: true,\n");
            snippet.append("            collapsible: true,\n");
        }
        if (cssClass != null) {
            snippet.append("            baseCls: '" + cssClass + "',\n");
        }
        // A fixed height turns on scrolling for overflowing content.
        if (height != null) {
            snippet.append("            height: " + height + ",\n");
            snippet.append("            autoScroll: true,\n");
        }

        if (toolbarButtons != null && !toolbarButtons.isEmpty()) {
            boolean firstButton = true;

            snippet.append("            dockedItems: [{\n");
            snippet.append("                xtype: 'toolbar',\n");
            snippet.append("                dock: 'bottom',\n");
            snippet.append("                ui: 'footer',\n");
            snippet.append("        enableOverflow: true,\n");
            snippet.append("                items: [\n");

            for (ButtonDefinition button : toolbarButtons) {
                if (!firstButton) {
                    snippet.append(",");
                } else {
                    firstButton = false;
                }
                snippet.append(getToolbarItemJS(button, null, true));
            }

            snippet.append("}],\n");
        }

        snippet.append("            deferredRender: false,\n");

        // Without a container id the panel is created but not rendered into the page.
        if (StringUtils.isNotBlank(containerElementID)) {
            snippet.append("            renderTo: '" + containerElementID + "',\n");
        }
        snippet.append("            contentEl: '" + elementID + "'\n");
        snippet.append("        });");

        jsContribution.addJavaScriptSnippet(snippet.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);

        return list;
    }

    @Override
    public String getPanelAlignment(PanelDefinition panel, AbstractPanelDefinition parentPanel, String prefixIndent) {
        String result = null;

        // Children of an accordion get neither a region nor a layout.
        if (parentPanel != null && PanelType.ACCORDION.equals(parentPanel.getType())) {
            return "";
        }

        if (panel.getAlign() == PanelAlignment.TOP) {
            result = "region: 'north',\n";
        } else if (panel.getAlign() == PanelAlignment.BOTTOM) {
            result = "region: 'south',\n";
        } else if (panel.getAlign() == PanelAlignment.LEFT) {
            result = "region: 'west',\n";
        } else if (panel.getAlign() == PanelAlignment.RIGHT) {
            result = "region: 'east',\n";
        } else if (panel.getAlign() == PanelAlignment.CENTER || (parentPanel != null && parentPanel.getInnerPanels().size() > 1)) {
            result = "region: 'center',\n";
        } else if (panel.getAlign() == PanelAlignment.FIT) {
            result = "layout: 'fit',\n";
        }

        // Panels with no alignment and no siblings get no region or layout line.
        if (result == null) {
            return "";
        }

        // For example "    " + "region: 'north',\n".
        return prefixIndent + result;
    }

    @Override
    public List<IDocumentContribution> getPanelContainer(IDIF2TagExecutionContext tag, PanelContainerDefinition panelDef) throws ConfigurationException {
        // The container uses the Tree tag messages, and panelDef decides whether an Ext component
        // is created.
        return getAbstractPanelDefinition(tag, panelDef, "", AbstractDIFTag.getTagMessages(Tree.class, tag.getLanguage()), panelDef.isCreateComponent());
    }

    /**
     * Builds a panel container that lays out the given elements: the last one in the center, the others to the west.
     */
    @Override
    public List<IDocumentContribution> getPanelContainer(IDIF2TagExecutionContext tag, String panelID,
                                                         String elementIDs, String width, String height, boolean border)
            throws ConfigurationException {

        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
        StringBuffer panelBuffer = new StringBuffer();

        PanelContainerDefinition panelContainerDefinition = new PanelContainerDefinition("displayPanel" + panelID);
        panelContainerDefinition.setTargetElementID(panelID);

        if (height != null) {
            // Height must be an integer string or parsing throws. Width is passed on as given.
            panelContainerDefinition.setHeight(Integer.parseInt(height));
        }

        if (width != null) {
            panelContainerDefinition.setWidth(width);
        }

        // The IDs are split on commas without trimming, so spaces stay part of each ID. A null
        // elementIDs throws here.
        String elementIDsArray[] = elementIDs.split(",");
        for (int i = 0; i < elementIDsArray.length; i++) {
            // With "a,b,c", a and b go west and c fills the center.
            if (i == elementIDsArray.length - 1) {
                panelBuffer.append(
                        elementIDsArray[i] + ".region = 'center';\n" +
                                elementIDsArray[i] + ".layout = 'fit';\n");
            } else {
                panelBuffer.append(elementIDsArray[i] + ".region = 'west';\n");
            }

            PanelDefinition panel = new PanelDefinition(elementIDsArray[i]);
            panel.setUsePredefinedPanel(true);
            panelContainerDefinition.addPanel(panel);
        }

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();

        jsContribution.addJavaScriptSnippet(panelBuffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);

        list.add(jsContribution);
        list.addAll(getPanelContainer(tag, panelContainerDefinition));
        list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.addPanelContainer('" + panelID + "');"));
        return list;

    }

    /**
     * Builds an Ext progress bar that renders into "<id>Container" directly or once its hosting
     * panel is laid out.
     */
    @Override
    public List<IDocumentContribution> getProgressBar(ITagExecutionContext tag, ProgressBarDefinition barDefinition) {
        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

        Map<String, String> messages = AbstractDIFTag.getTagMessages(ProgressBar.class, tag.getLanguage());

        StringBuffer sb = new StringBuffer();

        DecimalFormat formatter = new DecimalFormat("0.##");

        sb.append(barDefinition.getId() + "_pbar = Ext.create('Ext.ProgressBar', {\n");
        sb.append("    id: '" + barDefinition.getId() + "Comp',\n");

        // A zero total yields 0 rather than a division result, so the text never shows NaN or
        // Infinity. Example: current 3 of total 4 gives 75, printed "75%"; 1 of 3 prints "33.33%".
        Double pctValue = (barDefinition.getTotal().equals(0D) ? 0D :
                (barDefinition.getCurrent().doubleValue() / barDefinition.getTotal().doubleValue() * 100D));

        if (barDefinition.getDescription() != null) {
            // The placeholders are regex patterns, so the dollar sign is escaped.
            sb.append("    text: '" + barDefinition.getDescription()
                    .replaceAll("\\$percent", formatter.format(pctValue) + "%")
                    .replaceAll("\\$current", formatter.format(barDefinition.getCurrent()))
                    .replaceAll("\\$total", formatter.format(barDefinition.getTotal())) + "',\n"
            );
        } else {
            sb.append("    text: '" + StringUtils.nvl(barDefinition.getTitle(), "") + formatter.format(pctValue) + "% (" + formatter.format(barDefinition.getCurrent()) + " " + messages.get("of") + " " + formatter.format(barDefinition.getTotal()) + ")',\n");
        }

        if (barDefinition.getWidth() != null) {
            // A digits-only width such as "300" is written as a number; anything else, such as
            // "50%", is written as a quoted string.
            if (NumberUtils.isDigits(barDefinition.getWidth())) {
                sb.append("    width: " + barDefinition.getWidth() + ",\n");
            } else {
                sb.append("    width: '" + barDefinition.getWidth() + "',\n");
            }
        }

        // With a hosting panel, renderTo is left out so the bar is created unrendered and the
        // panel listeners render it later.
        if (barDefinition.getRenderOnPanelWithID() == null) {
            sb.append("    renderTo: '" + barDefinition.getId() + "Container',\n");
        }

        sb.append("    animate: true,\n");
        // The bar's value is the fraction current/total, not the percentage above: 3 of 4 gives
        // 0.75.
        sb.append("    value: " + (barDefinition.getCurrent().doubleValue() / barDefinition.getTotal().doubleValue()) + "\n");
        sb.append("});");

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, sb.toString());

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
        list.add(jsContribution);

        if (barDefinition.getRenderOnPanelWithID() != null) {
            // Render the bar once the hosting panel has been laid out or rendered
            sb = new StringBuffer();
            // Both events are hooked because either may come first; the rendered check makes the
            // bar render only once.
            sb.append("Ext.getCmp('" + barDefinition.getRenderOnPanelWithID() + "').on('afterlayout', function () {with (" + barDefinition.getId() + "_pbar) {if (!rendered) render('" + barDefinition.getId() + "Container');}});");
            sb.append("Ext.getCmp('" + barDefinition.getRenderOnPanelWithID() + "').on('afterrender', function () {with (" + barDefinition.getId() + "_pbar) {if (!rendered) render('" + barDefinition.getId() + "Container');}});");
            jsContribution = new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, sb.toString());
            // These listeners use the <id>_pbar variable created by the first snippet, so they get
            // an explicit order of 2000 instead of the default.
            jsContribution.setOrder(2000);
            list.add(jsContribution);
        }

        return list;
    }

	@Override
	public List<IDocumentContribution> getPropertiesEditor(WebUIModeDescriptor uiModeDescriptor, 
			                                               GridPanelDefinition<PropertiesEditorDefinition> propertiesEditorPanelDefinition) {
		//Build the properties editor
		StringBuffer                               buffer      = new StringBuffer();
		List<IDocumentContribution>                list        = new ArrayList<IDocumentContribution>();				
		PropertiesEditorDefinition                 propsDefinition;
		JavaScriptDocumentContribution             jsContribution;
		if ((propertiesEditorPanelDefinition != null)&&(propertiesEditorPanelDefinition.getGridDefinition() != null)) {
			propsDefinition = propertiesEditorPanelDefinition.getGridDefinition();
			list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
			
			//Load the status bar package
			list.addAll(getExtLib(ExtDependencyLibs.ExtStatusBar, uiModeDescriptor));
			list.addAll(getExtLib(ExtDependencyLibs.ExtComboBoxMultiSelect, uiModeDescriptor));
			list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
			
			StoreDefinition storeDef = new StoreDefinition(propertiesEditorPanelDefinition.getGeneratedElementID()+"_store");
			storeDef.setAjaxloader(propsDefinition.getJspTag().getStageInstance().getID() + ":"+propsDefinition.getAjaxEvent());
			storeDef.setIdField("name");
			storeDef.setFields("name,value,type,label,lovajaxevent,lovajaxeventparams,multiplevalues,lovvalues,valuedesc");
			storeDef.setParameters(propsDefinition.getParameters());
			storeDef.setBaseParams(buildBaseParameters(propsDefinition));
			List<Sort> sorts = new ArrayList<Sort>();
			sorts.add(new Sort(SortMode.ASCENDING, "name"));
			storeDef.setFieldSorts(sorts);
			list.addAll(getAJAXDataStore(propsDefinition.getJspTag(), storeDef));
			
			//Add to the primary grid definition the JavaScriptDocumentContribution generated from the grid's filtering definitions (if necessary)
			if ((propsDefinition.getAjaxEvent() != null)&&(propsDefinition.getFilteringFormPresent())&&(!propsDefinition.getFilteringFormFieldNames().isEmpty())) {
				jsContribution = WebUIJavascriptExtImpl.this.addFilteringFormContribution(propsDefinition, null, propertiesEditorPanelDefinition.getGeneratedElementID() + "_store");
				list.add(jsContribution);
			}

			buffer.append(propertiesEditorPanelDefinition.getGeneratedElementID() + "Def = {\n");
			buffer.append("    id: '" + propertiesEditorPanelDefinition.getId() + "',\n");
			buffer.append(getPanelAlignment(propertiesEditorPanelDefinition, propertiesEditorPanelDefinition.getParentPanel(), "    "));
			if (propertiesEditorPanelDefinition.getTargetElementID() != null) {
				buffer.append("    renderTo: '" + propertiesEditorPanelDefinition.getTargetElementID() + "',\n");
			}

			//Check if the title is blank, set the default if not defined and use null to hide it if explicitly blank:
			if (propsDefinition.getTitle() == null) {
				buffer.append("    title: '" + propsDefinition.getJspTag().getTagMessage("properties") + "',\n");
			} else if (StringUtils.isNotBlank(propsDefinition.getTitle())) {
				buffer.append("    title: '" + propsDefinition.getTitle() + "',\n");
			}

			//Check if the height is set:
			if (propsDefinition.getHeight() != null) {
				buffer.append("    height: " +  propsDefinition.getHeight() + ",\n");
			}
			
			buffer.append("    editorsAndRendererToDestroy: [],\n");
			buffer.append("    source: {},\n");
			buffer.append("    nameColumnWidth: '40%',\n");
			buffer.append("    enableColumnResize: true,\n");

			List<AbstractToolbarItemDefinition> buttons = propsDefinition.getToolbarItems();
			if (propsDefinition.getAddSaveButton()) {
				ButtonDefinition saveButton = new ButtonDefinition(propsDefinition.getJspTag().getTagMessage("save"), null, "saveIcon", "saveProps"+propertiesEditorPanelDefinition.getId()+"()");
				buttons.add(0, saveButton);
			}
			
			//Check if there are Toolbar items:
			if (!buttons.isEmpty()) {
				//Render and configure the Toolbar:
				String toolbarID = propsDefinition.getId()+"_toolbar";
				buffer.append("    tbar: " + toolbarID + ", \n");
				list.addAll(getToolbar(toolbarID, buttons, propsDefinition.getJspTag()));
			}
			
			//Force BB (Bottom Bar) for busy indicator:
			buffer.append("    bbar: Ext.create('Ext.ux.StatusBar', {id: '"+propertiesEditorPanelDefinition.getId()+"bb', defaultText: '&nbsp;'})\n");
			buffer.append("};\n");
			
			//Check if there are additional Properties Grid configuration properties:
			if (StringUtils.isNotEmpty(propsDefinition.getGridJSConfig())) {
				buffer.append(propsDefinition.getGridJSConfig() + "\n");
			}

			buffer.append(propertiesEditorPanelDefinition.getGeneratedElementID() + " = Ext.create('Ext.grid.property.Grid', " + propertiesEditorPanelDefinition.getGeneratedElementID() + "Def);\n");
			buffer.append(propertiesEditorPanelDefinition.getGeneratedElementID() + ".store.getReader().isEditableValue = function(){return true;}\n");
			buffer.append("extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store.addListener('load'," + propertiesEditorPanelDefinition.getId() + "OnLoad);\n");
			buffer.append("extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store.load();\n");
			
			jsContribution = new JavaScriptDocumentContribution();
			jsContribution.addJavaScriptSnippet(buffer.toString());
			jsContribution.setScope(ScriptletScope.ON_LOAD);
			list.add(jsContribution);
			
			//Prepare JavaScript snippets for the HEAD
			buffer = new StringBuffer();
			buffer.append("var extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store;\n");
			buffer.append("var " + propertiesEditorPanelDefinition.getGeneratedElementID() + ";\n");
			buffer.append("function changeNode" + propertiesEditorPanelDefinition.getId() + "Tree(node) {\n");
			buffer.append("    store = extvar_" + propertiesEditorPanelDefinition.getGeneratedElementID() + "_store;\n");
			buffer.append("    store.proxy.extraParams = {selecteditem: node.getId()};\n");
			buffer.append("    store.load();\n");
			buffer.append("    title = '';\n");
			buffer.append("    while (node.parentNode != null) {;\n");
			buffer.append("        title = node.data.text + title;\n");
			buffer.append("        node = node.parentNode;\n");
			buffer.append("        if (node.parentNode != null) title = ' \u00bb ' + title;\n");
			buffer.append("    }\n");
			buffer.append("    title = '" +propsDefinition.getJspTag().getTagMessage("properties")+ ":  ' + title;\n");
			buffer.append("    " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".setTitle(title);\n");
			buffer.append("}\n\n");
			
			
			buffer.append("function " + propertiesEditorPanelDefinition.getId() + "OnLoad(store, records, options){\n");
			buffer.append("    source = [];\n");
			buffer.append("    Ext.each(" + propertiesEditorPanelDefinition.getGeneratedElementID() + ".toDestroy, function(element, index) {\n");
			buffer.append("        if (element.destroy) element.destroy();\n");
			buffer.append("    });\n");
			buffer.append("    " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".toDestroy = [];\n");
			buffer.append("    " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".customEditors = {};\n");
			buffer.append("    " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".customRenderers = {};\n");
			buffer.append("    " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".propertyNames = [];\n");
			
			buffer.append("    var valueDescCache = [];\n");			
			buffer.append("    records.sort(function(a,b){return a.data.label.localeCompare(b.data.label);});\n");
			buffer.append("    for (i=0; i<records.length; i++) {\n");
			buffer.append("        " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".propertyNames[records[i].data.name] = records[i].data.label;\n");
			buffer.append("        var name = records[i].data.name;\n");
			buffer.append("        var value = records[i].data.value;\n");
			buffer.append("        if (records[i].data.multiplevalues == 'true' && value != null && value != '') {\n");
			buffer.append("            value = eval(value+'');\n");
			buffer.append("            records[i].data.value = value;\n");
			buffer.append("        }\n");
			buffer.append("        if (records[i].data.lovvalues != null && records[i].data.lovvalues != '') {\n");
			buffer.append("            getRenderer = function(propComboStore) {\n");
			buffer.append("                return function(keyValue) {\n");
			buffer.append("                    var results = (dif.Util.nvl(keyValue,'') == '') ? [] : propComboStore.query('k',keyValue);\n");
			buffer.append("                    if (results.length > 0) return results.items[0].data.v; else return keyValue;\n");
			buffer.append("                };\n");
			buffer.append("            };\n");
			buffer.append("            var values = Ext.JSON.decode(records[i].data.lovvalues, true);\n");
			buffer.append("            var propComboStoreData = [];\n");
			buffer.append("            if (values != null) {\n");
			buffer.append("                Ext.each(Object.keys(values), function(key) {\n");
			buffer.append("                    propComboStoreData.push({k:key,v:values[key]});\n");
			buffer.append("                });\n");
			buffer.append("            }\n");
			buffer.append("            var propComboStore = Ext.create('Ext.data.Store', {\n");
			buffer.append("                    fields: ['k', 'v'],\n");
			buffer.append("                    data: propComboStoreData,\n");
			buffer.append("                    queryMode: 'local',\n");
			buffer.append("                    displayField: 'v',\n");
			buffer.append("                    valueField: 'k'});\n");
			StringBuffer commonComboDef = new StringBuffer();
			commonComboDef.append("                        store: propComboStore,\n");
			commonComboDef.append("                        queryMode: 'local',\n");
			commonComboDef.append("                        forceSelection: true,\n");
			commonComboDef.append("                        editable: false,\n");			
			commonComboDef.append("                        displayField: 'v',\n");
			commonComboDef.append("                        valueField: 'k'});\n");
			buffer.append("            var propCombo = null;\n");
			buffer.append("            if (records[i].data.multiplevalues == 'true') {\n");
			buffer.append("                propCombo = Ext.create('Ext.ux.form.field.BoxSelect', {\n");
			buffer.append("                        growMin: 25,\n");
			buffer.append("                        growMax: 120,\n");
			buffer.append("                        filterPickList: true,\n");
			buffer.append(commonComboDef);
			buffer.append("            } else {\n");
			buffer.append("                propCombo = Ext.create('Ext.form.ComboBox', {\n");
			buffer.append(commonComboDef);
			buffer.append("            }\n");			
			buffer.append("            " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".customEditors[name] = propCombo;\n");
			buffer.append("            " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".customRenderers[name] = getRenderer(propComboStore);\n");
			buffer.append("            " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".toDestroy.push(propCombo);\n");
			buffer.append("            " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".toDestroy.push(propComboStore);\n");
			buffer.append("        };\n");
			buffer.append("        if (dif.Util.isNotBlank(records[i].data.lovajaxevent)) {\n");
			buffer.append("            getRenderer = function(defRecord, propComboStore) {\n");
			buffer.append("                return function(keyValue) {\n");
			buffer.append("                    if (keyValue == null) return null;\n");
			buffer.append("                    var isValueOfArrayType = Object.prototype.toString.call(keyValue) == '[object Array]';\n");
			buffer.append("                    if (isValueOfArrayType && keyValue.length == 0) return null;\n");
			buffer.append("                    if (defRecord.data.multiplevalues == 'true' && !isValueOfArrayType) {\n");
			buffer.append("                        keyValue = (keyValue+'').split(',');\n");
			buffer.append("                        isValueOfArrayType = true;\n");
			buffer.append("                    }\n");

			buffer.append("                    var values = [];\n");
			buffer.append("                    var result = null;\n");
			buffer.append("                    if (isValueOfArrayType) {\n");
			buffer.append("                        Array.prototype.push.apply(values,keyValue);\n");
			buffer.append("                    } else {\n");
			buffer.append("                        values.push(keyValue);\n");
			buffer.append("                    }\n");

			buffer.append("                    for (var i = 0; i < values.length; i++) {\n");
			buffer.append("                        if (values[i] != null) {\n");
			buffer.append("                            var valueRecord = propComboStore.findRecord('k',values[i]+'',0,false,true,true);\n");
			buffer.append("                            if (valueRecord != null) {\n");
			buffer.append("                                if (result == null) {\n");
			buffer.append("                                    result = valueRecord.data.v;\n");
			buffer.append("                                } else {\n");
			buffer.append("                                    result += ', ' + valueRecord.data.v;\n");
			buffer.append("                                }\n");
			buffer.append("                            }\n");
			buffer.append("                        }\n");
			buffer.append("                    }\n");

			buffer.append("                    if (result != null)\n");
			buffer.append("                        return result;\n");
			buffer.append("                    else\n");
			buffer.append("                        return valueDescCache[defRecord.data.name];\n");
			buffer.append("                };\n");
			buffer.append("            };\n");
			
			buffer.append("            var propComboModel = Ext.define(records[i].data.name + 'StoreModel', {\n");
			buffer.append("                extend: 'dif.ajax.Model',\n");
			buffer.append("                idProperty: 'k',\n");
			buffer.append("                fields: [");
			buffer.append("    'k','v','d'\n");
			buffer.append("                ]\n");
			buffer.append("            });\n");
			buffer.append("            " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".toDestroy.push(propComboModel)\n");
			buffer.append("            var propComboStoreExtraParams = null;\n");
			buffer.append("            if (dif.Util.isNotBlank(records[i].data.lovajaxeventparams))\n");
			buffer.append("                propComboStoreExtraParams = Ext.JSON.decode(records[i].data.lovajaxeventparams);\n");
			buffer.append("            var propComboStore = Ext.create('Ext.data.Store', {\n");
			buffer.append("                    model: records[i].data.name + 'StoreModel',\n");
			buffer.append("                    autoSync: true,\n");
			buffer.append("                    autoLoad: false,\n");
			buffer.append("                    pageSize: 25,\n");
			buffer.append("                    remoteSort: false,\n");
			buffer.append("                    proxy: {\n");
			buffer.append("                        type: 'ajax',\n");
			buffer.append("                        url: records[i].data.lovajaxevent,\n");
			buffer.append("                        extraParams:  propComboStoreExtraParams,\n");
			buffer.append("                        simpleSortMode: true,\n");
			buffer.append("                        reader: {\n");
			buffer.append("                            type: 'json',\n");
			buffer.append("                            idProperty: 'k',\n");
			buffer.append("                            messageProperty: 'message',\n");
			buffer.append("                            root: 'result'\n");
			buffer.append("                        }}});\n");	

			buffer.append("            valueDescCache[records[i].data.name] = records[i].data.valuedesc;\n");
			
			commonComboDef = new StringBuffer();
			commonComboDef.append("                        store: propComboStore,\n");
			commonComboDef.append("                        pageSize: 25,\n");
			commonComboDef.append("                        triggerAction: 'all',\n");
			commonComboDef.append("                        displayField: 'v',\n");
			commonComboDef.append("                        valueField: 'k',\n");
			commonComboDef.append("                        value: value,\n");
			commonComboDef.append("                        trigger1Cls: 'x-form-arrow-trigger',\n");
			commonComboDef.append("                        trigger2Cls: 'x-form-clear-trigger',\n");
			commonComboDef.append("                        onTrigger2Click: function() {\n");
			commonComboDef.append("                            this.collapse();\n");
			commonComboDef.append("                            this.blur();\n");
			commonComboDef.append("                            this.clearValue();\n");
			commonComboDef.append("                        },\n");
			commonComboDef.append("                        forceSelection: true});\n");
			buffer.append("            var propCombo = null;\n");
			buffer.append("            if (records[i].data.multiplevalues == 'true') {\n");
			buffer.append("                propCombo = Ext.create('Ext.ux.form.field.BoxSelect', {\n");
			buffer.append("                        growMin: 25,\n");
			buffer.append("                        growMax: 120,\n");
			buffer.append("                        filterPickList: true,\n");
			buffer.append(commonComboDef);
			buffer.append("            } else {\n");
			buffer.append("                propCombo = Ext.create('Ext.form.ComboBox', {\n");
			buffer.append(commonComboDef);
			buffer.append("            }\n");			
			buffer.append("            " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".customEditors[name] = propCombo;\n");
			buffer.append("            " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".customRenderers[name] = getRenderer(records[i], propComboStore);\n");
			buffer.append("            " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".toDestroy.push(propCombo);\n");
			buffer.append("            " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".toDestroy.push(propComboStore);\n");
			buffer.append("        };\n");
			buffer.append("        if (value == '')\n");
			buffer.append("            source[records[i].data.name] = '';\n");
			buffer.append("        else {\n");
			buffer.append("            rec = store.getAt(store.find('name',records[i].data.name));\n");
			buffer.append("            if (records[i].data.type == 'Array') {\n");
			buffer.append("                source[records[i].data.name] = records[i].data.value; //.join(',');\n");
			buffer.append("            } else {\n");
			buffer.append("                if (records[i].data.type == 'String') {\n");
			buffer.append("                    rec.data.value = value + '';\n");
			buffer.append("                } else if (records[i].data.type == 'Boolean' || records[i].data.type == 'boolean') {\n");
			buffer.append("                    rec.data.value = (value + '') == 'true';\n");
			buffer.append("                } else if (records[i].data.type == 'Date') {\n");
			buffer.append("                    eval('rec.data.value = ' + value);\n");
			buffer.append("                }\n");
			buffer.append("                source[records[i].data.name] = rec.data.value;\n");
			buffer.append("            }\n");
			buffer.append("        }\n");
			buffer.append("    }\n");
			buffer.append("    " + propertiesEditorPanelDefinition.getGeneratedElementID() + ".setSource(source);\n");
			buffer.append("}\n");

			JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
			contrib.setScope(ScriptletScope.HEAD);
			contrib.addJavaScriptSnippet(buffer.toString());			

			propsDefinition.getJspTag().getContributions().addContribution(contrib);

			buffer = new StringBuffer();
            buffer.append("function saveProps"+propertiesEditorPanelDefinition.getId()+"(callbackfunc){\n");			
            buffer.append("  Ext.getCmp('"+propertiesEditorPanelDefinition.getId()+"bb').showBusy();\n");			
            buffer.append("  paramList = 'update=true';\n");
            buffer.append("  for (var parameterName in extvar_"+propertiesEditorPanelDefinition.getGeneratedElementID()+"_store.proxy.extraParams) {");
            buffer.append("     paramList += '&' + parameterName + '=' + extvar_"+propertiesEditorPanelDefinition.getGeneratedElementID()+"_store.proxy.extraParams[parameterName];\n");
            buffer.append("  }\n");
            buffer.append("  for (var i=0; i<"+propertiesEditorPanelDefinition.getGeneratedElementID()+".store.getCount(); i++) {;\n");
            buffer.append("      rec = "+propertiesEditorPanelDefinition.getGeneratedElementID()+".store.getAt(i);\n");
            buffer.append("      var propertieValue=rec.get('value');\n");
            buffer.append("      propertieValue=encodeURIComponent(propertieValue);\n");
            buffer.append("      paramList += '&prop_' + rec.get('name') + '=' + propertieValue ;\n");
            buffer.append("  }\n");
            buffer.append("  Ext.Ajax.request({\n");
            buffer.append("    url: 'ajax/"+propsDefinition.getJspTag().getStageInstance().getID()+"/"+propsDefinition.getAjaxEvent()+"',\n");
            buffer.append("    params: paramList,\n");
            buffer.append("    success: function (responseObject) {\n");
            buffer.append("               var response = Ext.JSON.decode(responseObject.responseText);\n");
            buffer.append("               resultText = response.result;\n");
            buffer.append("               if (resultText != '' && !Ext.isDefined(response.difexception)) {\n");
            buffer.append("                 Ext.Msg.buttonText = {ok : \"OK\"};\n");
            buffer.append("                 Ext.Msg.show({\n");
            buffer.append("                     title: '" + propsDefinition.getJspTag().getTagMessage("error") + "',\n");
            buffer.append("                     msg: resultText,\n");
            buffer.append("                     buttons: {ok: true},\n");
            buffer.append("                     buttons: Ext.Msg.OK,\n");
            buffer.append("                     icon: Ext.Msg.WARNING\n");
            buffer.append("                 });\n");
            buffer.append("               }\n");
            buffer.append("               extvar_"+propertiesEditorPanelDefinition.getGeneratedElementID()+"_store.load({callback:callbackfunc});\n");
            buffer.append("               Ext.getCmp('"+propertiesEditorPanelDefinition.getId()+"bb').setStatus({\n");
            buffer.append("                   text: '" + propsDefinition.getJspTag().getTagMessage("saved") + "',iconCls: 'x-status-valid',clear: true});\n");
            buffer.append("             },\n");
            buffer.append("    failure: function (response) {\n");
            buffer.append("                 Ext.Msg.show({\n");
            buffer.append("                     title: '" + propsDefinition.getJspTag().getTagMessage("error") + "',\n");
            buffer.append("                     msg: '" + propsDefinition.getJspTag().getTagMessage("requestError") + "',\n");
            buffer.append("                     buttons: Ext.Msg.OK,\n");
            buffer.append("                     icon: Ext.Msg.ERROR\n");
            buffer.append("                 });\n");
            buffer.append("                 Ext.getCmp('"+propertiesEditorPanelDefinition.getId()+"bb').setStatus({\n");
            buffer.append("                     text: '" + propsDefinition.getJspTag().getTagMessage("requestError") + "',iconCls: 'x-status-error',clear: true});\n");
            buffer.append("             }});\n");
            buffer.append("}\n");

            jsContribution = new JavaScriptDocumentContribution();
            jsContribution.addJavaScriptSnippet(buffer.toString());
            jsContribution.setScope(ScriptletScope.HEAD);
            list.add(jsContribution);
            
			buffer = new StringBuffer();
            buffer.append("Ext.grid.PropertyColumnModel.prototype.nameText = '" + propsDefinition.getJspTag().getTagMessage("name") + "';\n");            
            buffer.append("Ext.grid.PropertyColumnModel.prototype.valueText = '" + propsDefinition.getJspTag().getTagMessage("value") + "'\n");
            
            jsContribution = new JavaScriptDocumentContribution("Ext:PropertiesEditor:Init");
            jsContribution.addJavaScriptSnippet(buffer.toString());
            jsContribution.setScope(ScriptletScope.HEAD);
            list.add(jsContribution);

		}
		return list;
	}

	private static String escapeJSStringLiteral(String value) {
		StringBuilder escaped = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '\\': escaped.append("\\\\"); break;
				case '\'': escaped.append("\\'"); break;
				case '"': escaped.append("\\\""); break;
				case '\n': escaped.append("\\n"); break;
				case '\r': escaped.append("\\r"); break;
				case '<': escaped.append("\\x3C"); break;
				case '>': escaped.append("\\x3E"); break;
				case '\u2028': escaped.append("\\u2028"); break;
				case '\u2029': escaped.append("\\u2029"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

    @Override
	public String getRowActionButtonJS(RowActionDefinition rowAction, String indentation) {
		StringBuffer result = new StringBuffer();
		
		result.append(indentation + "{\n");
		if (StringUtils.isNotBlank(rowAction.getIconCssClass())) {
			result.append(indentation + "    iconCls:'"+rowAction.getIconCssClass()+"',\n");
		}
		result.append(indentation + "    tooltip:'"+rowAction.getTooltip()+"',\n");
		
		if (StringUtils.isNotBlank(rowAction.getDisabledJSCode())) {
			result.append(indentation + "    isDisabled:"+rowAction.getDisabledJSCode().replaceAll("\\n", "\n    " + indentation) + ",\n");
		}
		if (StringUtils.isNotBlank(rowAction.getClassRenderer())) {
			result.append(indentation + "    getClass:"+rowAction.getClassRenderer().replaceAll("\\n", "\n    " + indentation) + ",\n");
		}		
		result.append(indentation + "    handler:"+rowAction.getJsCode().replaceAll("\\n", "\n    " + indentation) + "\n");
		
		result.append(indentation + "}");
		
		return result.toString();
	}

	@Override
	public String getRowActionsJS(List<RowActionDefinition> rowActions, IDetailsFormDefinition grid, ITagExecutionContext tag, String indentation) {
		StringBuffer result = new StringBuffer();
		boolean firstAction = true;

		result.append(indentation + "{\n");
		result.append(indentation + "    xtype: 'actioncolumn',\n");
		result.append(indentation + "    minWidth: " + grid.getRowActions().size() * 23 + ",\n");
		result.append(indentation + "    maxWidth: " + grid.getRowActions().size() * 23 + ",\n");
		result.append(indentation + "    items: [\n");
		for (RowActionDefinition rowAction : grid.getRowActions()) {
			if (firstAction) {
				firstAction = false;
			} else {
				result.append(",\n");
			}
			result.append(getRowActionButtonJS(rowAction, indentation+"    "));
		}
		result.append(indentation + "    ]\n");
		result.append(indentation + "}\n");

		if (tag instanceof AbstractInnerDIFTag) {
			for (RowActionDefinition rowAction : grid.getRowActions()) {
				if (rowAction.getPrivateType() == RowActionPrivateType.SEND_MAIL_ACTION) {
					try {
						AbstractInnerDIFTag difTag = (AbstractInnerDIFTag) tag;
						if (difTag.getMainRequest().getAttribute("MailSendStage") == null) {
							StageToCall stageToCall = new StageToCall("MailSendStage");
							
							Form parentForm = difTag.findAncestorWithClass(Form.class);
							if (parentForm != null) {
								parentForm.addComponentStageToRender(stageToCall.toComponentDefinition());
							} else {
								difTag.addComponentStage(stageToCall.toComponentDefinition());
							}
							difTag.getMainRequest().addAttribute("MailSendStage", true);
						}
					} catch (JspException | UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result.toString();
	}

    @Override
	public List<IDocumentContribution> getSetFocus(String componentID, boolean javaScriptUIComponent) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		if(javaScriptUIComponent) {
			jsContribution.addJavaScriptSnippet("var firstElement = Ext.getCmp('" + componentID + "comp');");
		}
		else {
			jsContribution.addJavaScriptSnippet("var firstElement = Ext.get('" + componentID + "');");
		}
		jsContribution.addJavaScriptSnippet("if(firstElement != null){firstElement.focus();}");
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}

    @Override
	public List<IDocumentContribution> getShowMoreFeature(ITagExecutionContext tag) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD,"dif.ShowMore.parseAllOnlySoBigElementsInThePage();"));
		return list;
	}

    @Override
	public List<IDocumentContribution> getTimeUpdater(WebUIModeDescriptor uiModeDescriptor,String containerElementID,String format) {
		List<IDocumentContribution> list = this.getExtCSSContributions();
		list.addAll(this.getExtLib(ExtDependencyLibs.ExtBaseScript, uiModeDescriptor));
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		
		StringBuffer snippet = new StringBuffer();
		
		if ((format == null) || "".equals(format) ) {
			format = "g:i:s A";
		}
		
		snippet.append("extvar_updateTimeTask" + containerElementID + " = {\n");
		snippet.append("    run: function(){\n");
		snippet.append("        Ext.fly('" + containerElementID + "').update(Ext.Date.format(new Date(), '" + format + "'));\n");
		snippet.append("    },\n");
		snippet.append("    interval: 1000 //1 second\n");
		snippet.append("}\n");
		snippet.append("Ext.TaskManager.start(extvar_updateTimeTask"+ containerElementID +");");
		
		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		
		return list;
	}

    @Override
	public List<IDocumentContribution> getTimeline(IDIF2TagExecutionContext tag,TimelineDefinition timelineDefinition) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
    	list.addAll(this.getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(this.getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		
		list.addAll(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());
		
		String ajaxEvent = timelineDefinition.getAjaxEvent();
		
		if(!timelineDefinition.getAjaxEvent().contains(":"))
			ajaxEvent = tag.getStageID() + ":" + ajaxEvent;
		
		StringBuilder b = new StringBuilder();
		b.append("extvar_" + timelineDefinition.getId() + " = Ext.create(\"dif.ui.Timeline\", {\n");
		b.append("    id: '" + timelineDefinition.getId() + "',\n");
		b.append("    ajaxEvent: '" + EventExecutionUtils.getAJAXURL(ajaxEvent) + "',\n");
		
		if((!tag.getGlobalRequestParams().isEmpty()) || StringUtils.isNotBlank(timelineDefinition.getParams())) {
			List<String> params = new ArrayList<String>();
			
			for(RequestParameterDefinition param : tag.getGlobalRequestParams().values()) {
				String value = param.getParameterValue();
				
				if(StringUtils.isNotBlank(value)) {
					if(RequestParameterType.LITERAL.equals(param.getType()))
						value = "'" + escapeJSStringLiteral(value) + "'";
					
					params.add(param.getParameterName().toLowerCase() + ":" + value);
				}
			}
			
			if(StringUtils.isNotBlank(timelineDefinition.getParams())) {
				for(Map.Entry<String,String> paramEntry : CollectionUtils.keyValueStringToMap(timelineDefinition.getParams()).entrySet())
					params.add(paramEntry.getKey() + ":" + paramEntry.getValue());
			}
			
			b.append("    ajaxEventParams: {\n        ");
			b.append(CollectionUtils.listToSeparatedString(params, ",\n        "));
			b.append("}\n");
		}
		
		
		b.append("});\n");
		
		String params = "";
		if(StringUtils.isNotBlank(timelineDefinition.getParams())) {
			params += timelineDefinition.getParams().replaceAll("=",":").replaceAll("&",",");
		}
		
		b.append("showEvents" + timelineDefinition.getId() + " = function(limitEventsParam){\n");
		if(timelineDefinition.getLimitEvents() != null){
			b.append("  if(!limitEventsParam){\n");
			b.append("    limitEventsParam = " + timelineDefinition.getLimitEvents() + "\n");
			b.append("  }\n");
		}
		
		b.append("  extvar_" + timelineDefinition.getId() + ".update({\n");
		b.append("        limitEvents: limitEventsParam, \n");
		b.append("        " + params + "\n");
		b.append("  });\n");
		
		b.append("}\n");
		
		if(timelineDefinition.isAutoLoad())
			b.append("showEvents" + timelineDefinition.getId() + "();\n");

		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		jsContribution.addJavaScriptSnippet(b.toString());
	
		list.add(jsContribution);
		return list;		
	}

    @Override
	public List<IDocumentContribution> getTipsInitializer() {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution("ext:quicktips");
		jsContribution.addJavaScriptSnippet("Ext.QuickTips.init();");
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}

    @Override
	public List<IDocumentContribution> getToolbar(String toolbarID, List<AbstractToolbarItemDefinition> items,IDIF2TagExecutionContext tag) {
		List<IDocumentContribution> result = new ArrayList<IDocumentContribution>();
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(toolbarID + " = Ext.create('Ext.toolbar.Toolbar', {items: [\n");
		
		for(AbstractToolbarItemDefinition item : items){
			buffer.append(this.getToolbarItem(item, tag));
			buffer.append(",\n");
		}
		
		// Drop the trailing comma after the last item
		if (!items.isEmpty())
			buffer.deleteCharAt(buffer.length() - 2);
		buffer.append("]});\n");
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet(buffer.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		result.add(jsContribution);
		
		return result;		
	}

    @Override
	public String getToolbarItem(AbstractToolbarItemDefinition item, IDIF2TagExecutionContext tag) {
		StringBuffer result = new StringBuffer();
		ToolbarItemDefinition itemDef;
		
		if(ToolbarItemType.BUTTON.equals(item.getType())){
			ButtonDefinition button = (ButtonDefinition) item;
			
			result.append("    {\n");
			
			result.append("        text: '"+button.getText()+"',\n");
			
			if(button.getTooltip()!=null)
				result.append("        tooltip: '"+button.getTooltip()+"',\n");
			
			if(button.getIconCssClass()!=null)
				result.append("        iconCls: '"+button.getIconCssClass()+" paddingTopZero',\n");
			
			result.append("        tabindex: "+tag.getTabIndexAttribute()+",\n");	
			
			if(!button.isToggle()){
				result.append("        handler : function(){\n    "+button.getJsCode()+"\n    }\n");			
			}else{
				
				if(button.getPressed()!=null)
					result.append("        pressed : "+button.getPressed()+",\n");
				
				result.append("        enableToggle : true,\n");
				if(button.getGroupID()!=null)
					result.append("        toggleGroup : '"+button.getGroupID()+"',\n");
				result.append("        toggleHandler : function(button, state){"+button.getJsCode()+"}\n");
			}
			
			result.append("    }");		
		}else{
			
			itemDef = (ToolbarItemDefinition) item;
			
			if (StringUtils.isNotBlank(itemDef.getText()))
				result.append("        {xtype : 'label', cls: 'leftPad5 rightPad5', text: '"+itemDef.getText()+"'}\n");
			
			if (itemDef.isSeparator()) {
				if (result.length() > 0)
					result.append(",");
					
				result.append("        '-'\n");
			}
			
			if (itemDef.isAlignRight()) {
				if (result.length() > 0)
					result.append(",");
					
				result.append("        '->'\n");		
			}
		}
		
		return result.toString();
	}

    @Override
	public String getToolbarItemJS(AbstractToolbarItemDefinition item,ITagExecutionContext tag,boolean toolbarSyntax) {
		StringBuffer result = new StringBuffer();
		ToolbarItemDefinition itemDef;
		
		if(ToolbarItemType.BUTTON.equals(item.getType())){
			ButtonDefinition button = (ButtonDefinition) item;
			
			result.append("        {\n");
			if(toolbarSyntax){
				result.append("        xtype: 'button',\n");
			}				
			result.append("        text: '"+button.getText()+"',\n");
			if(StringUtils.isNotEmpty(button.getId()))
				result.append("        id: '"+button.getId()+"',\n");
			
			if(button.getTooltip()!=null)
				result.append("        tooltip: '"+button.getTooltip()+"',\n");
			
			if(button.getPressed()!=null)
				result.append("        pressed : "+button.getPressed()+",\n");
			
			if(button.isDisabled())
				result.append("        disabled: true,\n");
			
			if(button.getButtonCssClass()!=null)
				result.append("        cls: '"+button.getButtonCssClass()+"',\n");		
			
			if(button.getIconCssClass()!=null)
				result.append("        iconCls: '"+button.getIconCssClass()+" paddingTopZero',\n");
			
			if(tag != null)
				result.append("        tabindex: "+tag.getTabIndexNumber()+",\n");	
			
			if(!button.isToggle()){
				result.append("        handler : function(){\n    "+button.getJsCode()+"\n    }\n");			
			}else{
				result.append("        enableToggle : true,\n");
				if(button.getGroupID()!=null)
					result.append("        toggleGroup : '"+button.getGroupID()+"',\n");
				result.append("        toggleHandler : function(button, state){"+button.getJsCode()+"}\n");
			}
			
			result.append("        }");		
		}else if(ToolbarItemType.ITEM.equals(item.getType())){
			
			itemDef = (ToolbarItemDefinition) item;
			
			if (StringUtils.isNotBlank(itemDef.getText()))
				result.append("        {xtype : 'label', cls: 'leftPad5 rightPad5', text: '"+itemDef.getText()+"'}\n");
			
			if (itemDef.isSeparator()) {
				if (result.length() > 0)
					result.append(",");
					
				result.append("        '-'\n");
			}
			
			if (itemDef.isAlignRight()) {
				if (result.length() > 0)
					result.append(",");
					
				result.append("        '->'\n");		
			}
		}
		
		return result.toString();
	}

    @Override
	public List<IDocumentContribution> getTopMenu(ITagExecutionContext tag, MenuDefinition menuDefinition, String menuContainerElementID, String subMenuContainerTag, String menuAlignment) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
    	list.addAll(this.getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(this.getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("extvar_" + menuDefinition.getName() + " = Ext.create('dif.ui.TopMenu', {menuContainerElementID: '" + menuContainerElementID + "', subMenuTag: '" + subMenuContainerTag + "', alignMenu: '" + menuAlignment + "'});\n");
		buffer.append("extvar_" + menuDefinition.getName() +".render();\n");
		
		JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
		contrib.setScope(ScriptletScope.ON_LOAD);
		contrib.addJavaScriptSnippet(buffer.toString());
		
		list.add(contrib);
		
		return list;
	}

    @Override
	public List<IDocumentContribution> getTour(ITagExecutionContext tag, TourDefinition tourDefinition) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
    	list.addAll(this.getExtLib(ExtDependencyLibs.Shepherd, tag.getWebUIModeDescriptor()));
    	
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("const allowTouchmove = (event) => {\n");
    	buffer.append("     event.stopPropagation()\n");
    	buffer.append("}\n");
    	String jsId = tourDefinition.getId() + "Tour";
    	buffer.append("const " + jsId + " = new Shepherd.Tour({\n");
    	buffer.append("    defaultStepOptions: {\n");
    	buffer.append("      showCancelLink: " + tourDefinition.getShowCancelLink() + "\n");
    	buffer.append("    },\n");
    	buffer.append("    useModalOverlay: " + tourDefinition.getUseModalOverlay() + "\n");
    	buffer.append("  });\n");
    	
    	for(TourStepDefinition step : tourDefinition.getTourSteps()) {
    		buffer.append("" + jsId + ".addStep('" + step.getId() + "', {\n");
    		buffer.append("    title: '" + step.getTitle() + "',\n");
    		buffer.append("    text: '" + step.getText() + "',\n");
    		buffer.append("    attachTo: '" + step.getElementToAttach() + " " + step.getPosition() +"',\n");
    		if(!step.getButtons().isEmpty())
    			buffer.append("     buttons: [\n");
    		
    		boolean first = true;
    		for(TourStepButtonDefinition button : step.getButtons()) {
    			if(first == false)
    				buffer.append("          ,\n");
    			
    			buffer.append("          {\n");
    			buffer.append("            text: '" + button.getText() + "'\n");
    			
    			if(StringUtils.isNotBlank(button.getAction())) {
    				String action = button.getAction();
    				if("next".equalsIgnoreCase(action))
        				action = "" + jsId + ".next();";
        			else if("back".equalsIgnoreCase(action))
        				action = "" + jsId + ".back();";
        			else if("hide".equalsIgnoreCase(action))
        				action = "" + jsId + ".hide();";
    				
    				buffer.append("            ,action: function(){" + action + "},\n");
    			}
    			
    			buffer.append("         }\n");
    			first = false;
    		}
    		
    		if(!step.getButtons().isEmpty())
        		buffer.append("      ]\n");
    		
    		buffer.append("});\n");
    	}

    	if(tourDefinition.getAutoStart() == null || tourDefinition.getAutoStart())
			buffer.append(jsId + ".start();\n");
		
		JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution(jsId);
		contrib.setScope(ScriptletScope.PAGE_END);
		contrib.addJavaScriptSnippet(buffer.toString());
		
		list.add(contrib);
		return list;
	}

	/**
	 * Builds an ExtJS tree store and panel. Nodes come either from an AJAX event or from items
	 * serialised inline, and the script runs on page load.
	 */
	@Override
	public List<IDocumentContribution> getTree(IDIF2TagExecutionContext tag, TreeDefinition def, boolean render, Map<String, String> messages) {

		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

		list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
		
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));

		// One ID drives the store variable (suffix "_store"), the panel variable and the render
		// call.
		def.setGeneratedElementID("extvar_" + def.getId() + "Comp");
		
		tag.declareInnerPanelComponentIDToRefresh(def.getId());

		StringBuffer buffer = new StringBuffer();

		CounterPassedByReference counter = new CounterPassedByReference();
		
		buffer.append("var " + def.getGeneratedElementID() + "_store = Ext.create('Ext.data.TreeStore', {\n");
		buffer.append("    model: 'dif.ui.treeNodeModel',\n");
		buffer.append("    root: {\n");
		buffer.append("        expanded: true, \n");
		
		boolean hasOnlyOneLevel = true;
		
		if (StringUtils.isNotBlank(def.getAjaxEvent())) {
			
			// Remote nodes are never serialised here, so the counter stays zero; the filter
			// toolbar is forced on instead of left to the node count.
			def.setFilter(true);
			
			// Closes the root object early so the proxy becomes a sibling of it. The brace
			// appended after both branches closes either the proxy or the inline root.
			buffer.append("    },\n");
			buffer.append("    proxy: {\n");
			buffer.append("        type: 'ajax',\n");
			buffer.append("        method: 'GET',\n");
			buffer.append("        autoLoad: " + def.isAutoLoad()+ ",\n");
			buffer.append("        expanded: true,\n");
			buffer.append("        url: '" + EventExecutionUtils.getAJAXURL(def.getAjaxEvent()) + "',\n");
			// this need to come before buffer.append("        reader: {...
			if (!def.getBaseParams().isEmpty()) {
				// Values are inserted raw, so they must already be JS literals, e.g. {a=1, b='x'}
				// gives "extraParams: {a: 1, b: 'x'},". Key order follows the map's iteration
				// order.
				String baseParams = null;
				for (Map.Entry<String, String> entry: def.getBaseParams().entrySet()) {
					if (baseParams == null) {
						baseParams = "        extraParams: {" + entry.getKey() + ": " + entry.getValue(); 
					} else {
						baseParams += ", " + entry.getKey() + ": " + entry.getValue() + "";
					}
				}
				baseParams += "},\n";
				buffer.append(baseParams);
			}
			buffer.append("        reader: {\n");
			buffer.append("            type: 'json',\n");
			buffer.append("            root: 'children'\n");
			buffer.append("        }\n");
		} else {
			buffer.append("        children: \n");
			buffer.append(TreeDefinition.treeItemsToJSON(tag.getDIFSession(), def.getItems(), counter, tag.getDIFSession().getUser(), def.isExpandedFirstItems()));
			
			if (def.getItems() != null) {
				for (TreeItemDefinition item: def.getItems()) {
					if (item.getItems() != null && item.getItems().isEmpty()) {
						hasOnlyOneLevel = false;
						break;
					}
				}
			}
		}

		buffer.append("\n    }\n");
		buffer.append("});\n");

		buffer.append("var " + def.getGeneratedElementID() + " = Ext.create('dif.ui.TreePanel', {\n");
		buffer.append("    id: '" + def.getId() + "',\n");
		buffer.append("    lines: false,\n");
		if (!def.isBorder())
			buffer.append("    border: false,\n");
		if (def.getParentPanel() == null) {
			buffer.append("    manageHeight: false,\n");
		}

		// A null or empty title hides the header entirely.
		if (def.getTitle() != null && !"".equals(def.getTitle())) {
			buffer.append("    title: '" + def.getTitle() + "',\n");
		} else {
			buffer.append("    header: false,\n");
		}
		
		if (def.getHeight() != null) {
			buffer.append("    height: " + def.getHeight() + ",\n");
		}
		
		if (def.getWidth() != null) {
			// Digits-only widths go out as numbers and anything else as strings, e.g. "300" gives
			// 300 and "50%" gives '50%'.
			if (NumberUtils.isDigits(def.getWidth())) {
				buffer.append("    width: " + def.getWidth() + ",\n");
			} else {
				buffer.append("    width: '" + def.getWidth() + "',\n");
			}
		}
		
		if (def.isCanCollapse()) {
			buffer.append("    collapsible: true,\n");
		}
		
		if (def.isCollapsed()) {
			buffer.append("    collapsed: true,\n");
		}
		
		// A custom class replaces the base class. Padding is added only for bordered trees without
		// one.
		if (def.getCssClass() != null) {
			buffer.append("    baseCls: '" + def.getCssClass() + "',\n");
		} else if (def.isBorder()) {
			buffer.append("    bodyCls: 'padding10',\n");
		}
		
		// The counter is only handed to treeItemsToJSON. With no explicit setting the filter
		// appears once more than 20 nodes were counted, e.g. 21 shows it and 20 does not.
		if (def.getFilter() == null) {
			def.setFilter(counter.getTotal() > 20);
		}
		
		if (def.getFilter()) {

			Map<String,String> tagMessages = AbstractDIFTag.getTagMessages(tag.getLanguage());
			buffer.append("    viewConfig: {\n");
			buffer.append("        getRowClass: function(record, rowIndex, rowParams, store) {\n");
			// This lookup and the textfield id below must stay identical, trailing space included.
			buffer.append("            var searchString = Ext.getCmp('search" + def.getId() + " ').getValue();\n");
			buffer.append("            return dif.Util.treeRowClassToHideOnSearch(record, searchString);\n");
			buffer.append("        }\n");
			buffer.append("    },\n");
			buffer.append("    tbar: [{\n");
			buffer.append("        xtype: 'textfield',\n");
			buffer.append("        id: 'search" + def.getId() + " ',\n");
			buffer.append("        flex: 1,\n");
			buffer.append("        emptyText: '" + tagMessages.get("typeToSearch") + "',\n");
			buffer.append("        enableKeyEvents: true,\n");
			buffer.append("        listeners: {\n");
			buffer.append("            keyup: function(input, e, eOpts) {\n");
			buffer.append("                var tree = Ext.getCmp('" + def.getId() + "');\n");
			buffer.append("                var delayedTask = tree.refreshTask;\n");
			buffer.append("                if (!Ext.isDefined(delayedTask))\n");
			buffer.append("                    delayedTask = new Ext.util.DelayedTask(function(){\n");
			buffer.append("                                          tree.view.refresh();});\n");
			// Typing restarts a 500 ms wait, so the view refreshes only after a pause.
			buffer.append("                delayedTask.delay(500);\n");
			buffer.append("            }\n");
			buffer.append("        }\n");
			buffer.append("    },{\n");
			buffer.append("        xtype: 'button',\n");
			buffer.append("        iconCls:'expandAllIcon',\n");
			buffer.append("        handler:function() {Ext.getCmp('" + def.getId() + "').expandAll();},\n");
			buffer.append("        tooltip:'" + tagMessages.get("expandAll") + "'\n");
			buffer.append("    },{\n");
			buffer.append("        xtype: 'button',\n");
			buffer.append("        iconCls:'collapseAllIcon',\n");
			buffer.append("        handler:function() {Ext.getCmp('" + def.getId() + "').collapseAll();},\n");
			buffer.append("        tooltip:'" + tagMessages.get("collapseAll") + "'\n");
			buffer.append("    }],\n");
		}

		if (def.getParentPanel() != null) {

			// Regions apply only inside a parent panel. Center is used when asked for, or by
			// default when the parent holds more than one inner panel; otherwise no region is set.
			if (def.getAlign() == PanelAlignment.TOP) {
				buffer.append("    region: 'north',\n");
			} else if (def.getAlign() == PanelAlignment.BOTTOM) {
				buffer.append("    region: 'south',\n");
			} else if (def.getAlign() == PanelAlignment.LEFT) {
				buffer.append("    region: 'west',\n");
			} else if (def.getAlign() == PanelAlignment.RIGHT) {
				buffer.append("    region: 'east',\n");
			} else if (def.getAlign() == PanelAlignment.CENTER ||
					(def.getParentPanel() != null && def.getParentPanel().getInnerPanels().size() > 1)) {
				buffer.append("    region: 'center',\n");
			}
		}
		
		buffer.append("    store: " + def.getGeneratedElementID() + "_store\n");
		
		buffer.append("});\n");

		// Without a target the panel is created but not rendered, left for its container.
		if (render && def.getTargetElementID() != null) {
			buffer.append(def.getGeneratedElementID() + ".render('" + def.getTargetElementID() + "');\n");
		}

		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
		jsContribution.addJavaScriptSnippet(buffer.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);

		return list;
	}

	/**
	 * Emits a global creator function that builds the window on its first call and reuses it
	 * afterwards (closeAction 'hide'). Every call re-centres and shows it.
	 */
	@Override
	public List<IDocumentContribution> getWindow(ITagExecutionContext tag, WindowDefinition window) {
		// Defaults to "func" + id, the same name getWindowLaunch calls.
		if (StringUtils.isBlank(window.getWindowCreatorJSFunctionName())) {
			window.setWindowCreatorJSFunctionName("func" + window.getId());
		}
		
		String btnHandlerFuncName = "handler";
		String closeFuncName = "close";
		String id = window.getWindowCreatorJSFunctionName();
		
		List<IDocumentContribution> list = getExtCSSContributions();
		
		list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));

		Map<String, String> messages = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());
		String closeFuncDeclaration = "var close = function(){extvar_" + id + ".hide();};";
		String btnStart = "            fbar: {layout: {pack: 'center'}, items: [\n";
		String btnIndentation = "                    ";
		String btnEnd = "            ]},\n";
		StringBuffer snippet = new StringBuffer();
		StringBuffer buttonsBuffer = null;
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();

		// Declared in HEAD scope as null so the creator function is global and the "not yet
		// created" test below works. The ON_LOAD part assigns both.
		snippet.append("var extvar_" + id + " = null;\n");
		snippet.append("var " + id + " = null;\n");

		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.HEAD);
		list.add(jsContribution);
		
		jsContribution = new JavaScriptDocumentContribution();
		snippet = new StringBuffer();

		String btnHandlerFuncDeclaration;
		
		// Without a submit function every button just hides the window. All buttons share this one
		// handler.
		if (window.getSubmitJSFunctionName() == null) {
			btnHandlerFuncDeclaration = "var " + btnHandlerFuncName + " = " + closeFuncName + ";";
		} else {
			btnHandlerFuncDeclaration = "var " + btnHandlerFuncName + " = " + window.getSubmitJSFunctionName() + ";";
		}

		// Preset names are matched ignoring case; any other value is read as a custom list.
		if ("yesno".equalsIgnoreCase(window.getButtons())) {
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_yes", messages.get("yes"), null, btnHandlerFuncName, btnIndentation) + ",");
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_no", messages.get("no"), null, btnHandlerFuncName, btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if ("okcancel".equalsIgnoreCase(window.getButtons())) {
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_ok", messages.get("ok"), null, btnHandlerFuncName, btnIndentation) + ",");
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_cancel", messages.get("cancel"), null, btnHandlerFuncName, btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if ("ok".equalsIgnoreCase(window.getButtons())) {
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_ok", messages.get("ok"), null, btnHandlerFuncName, btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if ("exit".equalsIgnoreCase(window.getButtons())) {
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			buttonsBuffer.append(getButtonDeclaration(window.getId() + "_exit", messages.get("exit"), null, btnHandlerFuncName, btnIndentation));
			buttonsBuffer.append(btnEnd);
		} else if (window.getButtons() != null) {
			buttonsBuffer = new StringBuffer();
			buttonsBuffer.append(btnStart);
			StringBuffer buttonDeclarations = new StringBuffer();
			// Custom buttons are "id:text[:cls]" separated by commas, e.g.
			// "save:Save:main,back:Back" gives buttons <windowId>_save and <windowId>_back. The
			// text is used literally, and entries with fewer than two parts are skipped.
			for (String button : window.getButtons().split(",")) {
				String[] parts = button.split(":");
				if (parts.length >= 2) {
					String buttonId = parts[0];
					String text = parts[1];
					String cls = null;
					if (parts.length >= 3) {
						cls = parts[2];
					}
					buttonDeclarations.append(getButtonDeclaration(window.getId() + "_" + buttonId, text, cls, btnHandlerFuncName, btnIndentation) + ",");
				}
			}
			// Drops the trailing comma. If every entry was skipped the toolbar is left with no
			// items.
			if (buttonDeclarations.length() > 0) {
				buttonsBuffer.append(buttonDeclarations.substring(0, buttonDeclarations.length() - 1));
			}
			buttonsBuffer.append(btnEnd);
		}
		
		String icon = getIconCSSClassByType(window.getType());

		snippet.append(id + " = function(targetElement) {\n");

		snippet.append("  if (!extvar_" + id + ") {\n");
		snippet.append("    " + closeFuncDeclaration + "\n");
		snippet.append("    " + btnHandlerFuncDeclaration + "\n");
		if (window.getContentElementID() != null) {
			if (icon != null) {
				// Wraps the element's current innerHTML in the icon markup by splicing a JS
				// expression into the quoted string.
				snippet.append("  Ext.get('" + window.getContentElementID() + "').dom.innerHTML = " + getDialogInconHTMLStructure("' + Ext.get('" + window.getContentElementID() + "').dom.innerHTML + '", window.getType()) + ";\n");
			}
			snippet.append("    Ext.get('" + window.getContentElementID() + "').show();\n");
		}
		snippet.append("    extvar_" + id + " = Ext.create('" + (window.isCleanLayout() ? "dif.ui.ux.CleanWindow":"Ext.window.Window") +"', {\n");

		if (window.getId() != null) {
			snippet.append("            id: '" + window.getId() + "',\n");
		}
		if (window.isCleanLayout() && StringUtils.isNotBlank(window.getSubTitle())) {
			snippet.append("            withSubTitle: true,\n");
		}
		// Accepts either an event (its target id is used) or an element or id passed directly.
		if (window.isAnimateTargetParam()) {
			snippet.append("            animateTarget: " +
					"(targetElement && targetElement.target ? " + 
					"targetElement.target.id: " +
					"targetElement),\n");
		}
		if (window.getStageID() != null) {
			list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
			StringBuffer params = new StringBuffer();
			// The quote breaks make the imported script IDs and last tab index be read in the
			// browser when the loader runs, not here. The quoting only balances if these
			// parameters end the returned link, so stage parameters must stay appended last.
			params.append("ajax_mode=true");
			params.append("&pageScriptsIDs=' + dif.ui.Util.getImportedIDs() +'&" +
					"tabIndexParam=' +  dif.ui.Util.getLastTabIndex()");
			if (window.getStageParameters() != null) {
				params.append("+'&" + window.getStageParameters() + "'");
			}
			snippet.append("            loader: { url:'" +
					HttpUtils.getStageLinkWithParameters(window.getStageID(), params.toString()) + ",\n");
			snippet.append("                      scripts: true,\n");
			snippet.append("                      autoLoad: true\n");
			snippet.append("                    },\n");
		}
		if (window.getHeight()!=null && StringUtils.isBlank(window.getItems())) {
			snippet.append("            autoScroll: true,\n");
		}
		snippet.append("            border: false,\n");
		snippet.append("            closable: " + window.isClosable() + ",\n");
		snippet.append("            title: '" + window.getTitle() + "',\n");
		if (StringUtils.isNotBlank(window.getItems())) {
			snippet.append("            layout: 'border',\n");
		} else {
			snippet.append("            layout: 'fit',\n");
		}

		// Auto-sizing to the browser window replaces every explicit width and height.
		if (window.isAutoSizeToWindowSize()) {
			snippet.append("            autoSizeToWindowSize: true,\n");
		} else {
			if (window.getAutoWidthToWindowSize()) {
				snippet.append("            autoWidthToWindowSize: true,\n");
			} else if (window.getWidth() != null) {
				snippet.append("            width: " + window.getWidth() + ",\n");
			}

			if (window.getAutoHeightToWindowSize()) {
				snippet.append("            autoHeightToWindowSize: true,\n");
			} else if (window.getHeight() != null) {
				snippet.append("            height: " + window.getHeight() + ",\n");
			}
		}

		// If both are set, this later key wins in the JS object literal.
		if (window.getAnimationTargetComponentID() != null) {
			snippet.append("            animateTarget: '" + window.getAnimationTargetComponentID() + "',\n");
		}
		snippet.append("            closeAction: 'hide',\n");
		snippet.append("            plain: true,\n");
		if (!window.isShowHeader()) {
			snippet.append("            header: false,\n");
		}
		if (!window.isResizable()) {
			snippet.append("            resizable: false,\n");
		}
		if (StringUtils.isNotBlank(window.getDefaultFocus())) {
			snippet.append("            defaultFocus: '" + window.getDefaultFocus() + "',\n");
		}
		if (window.getCssClass() != null) {
			snippet.append("            cls: ' " + window.getCssClass() + "',\n");
		}
		if (window.getBodyCssClass() != null) {
			snippet.append("            bodyCls: ' " + window.getBodyCssClass() + "',\n");
		}
		if (window.getText() != null) {
			if (icon != null) {
				snippet.append("            html: " + getDialogInconHTMLStructure(window.getText(), window.getType()) + ",\n");
			} else {
				snippet.append("            html: '" + window.getText() + "',\n");
			}
		}
		if (window.getContentElementID() != null) {
			snippet.append("            contentEl: '" + window.getContentElementID() + "',\n");
		}
		if (window.getItems() != null) {
			snippet.append("            items: [" + window.getItems() + "],\n");
		}
		if (window.isModal()) {
			snippet.append("            modal: true,\n");
		}
		if (window.isMaximizable()) {
			snippet.append("            maximizable: true,\n");
		}
		// noButtons suppresses even a button set defined above.
		if (!window.isNoButtons() && buttonsBuffer != null) {
			snippet.append(buttonsBuffer.toString());
		}
		if (!window.getOnRenderActions().isEmpty()) {
			snippet.append("            listeners: {\n");
			snippet.append("                render: function(){\n");
			for (String jsCodeOnRender: window.getOnRenderActions()) {
				snippet.append("                    " + jsCodeOnRender + "\n");
			}
			snippet.append("                }\n");
			snippet.append("            },\n");
		}
		snippet.append("            fn: " + btnHandlerFuncName + "});\n");

		// Event listeners are attached only once, when the window is first created.
		if (!window.getEvents().isEmpty()) {
			for (Map.Entry<String, List<String>> eventDefinition : window.getEvents().entrySet()) {
				for (String jsCode : eventDefinition.getValue()) {
					snippet.append("            extvar_" + id + ".on(\"" + eventDefinition.getKey() + "\", " + jsCode + ");\n");
				}
			}
		}

		snippet.append("  }\n");
		
		snippet.append("  var bringToFront = function(){\n");
		snippet.append("      Ext.WindowManager.bringToFront(extvar_" + id + ");\n");
		snippet.append("  }\n");
		
		snippet.append("  extvar_" + id + ".center();\n");
		snippet.append("  extvar_" + id + ".show();\n");

		// The delayed bring-to-front keeps the window above others shown in the same moment.
		snippet.append("  setTimeout(bringToFront,200);\n");

		if (window.isAutoResizeToContent() && window.getContentElementID() != null) {

			//Add an observer to resize content window on resize
			snippet.append("  new ResizeObserver(function(){extvar_" + id + ".adjustWindowSizeToContent();}).observe(\n");
			snippet.append("          Ext.get('" + window.getContentElementID() + "').dom);\n");
		}

		// Returning false lets an inline handler that calls this cancel the default browser
		// action.
		snippet.append("  return false;\n");
		snippet.append("}");

		jsContribution.addJavaScriptSnippet(snippet.toString());
		jsContribution.setScope(ScriptletScope.ON_LOAD);
		list.add(jsContribution);
		return list;
	}

	/**
	 * Binds the launcher of window windowID to an event given as "componentID[:event]", e.g.
	 * "myForm:Submit" gives form myForm and event "submit", and "btn1" defaults to "click". The
	 * launcher name "func" + windowID matches the default creator name set in getWindow. bindTo
	 * must not be null.
	 */
	@Override
	public List<IDocumentContribution> getWindowLaunch(WebUIModeDescriptor uiModeDescriptor, String windowID, String bindTo, String jsCondition) {
		String[] bindToParts = bindTo.split(":");
		String componentID = bindToParts[0];
		String event;
		if (bindToParts.length < 2) {
			event = "click";
		} else {
			event = bindToParts[1].trim().toLowerCase();
		}
		String javaScriptFunctionID = "func" + windowID;
		String javaScriptFunction = javaScriptFunctionID + "();";
		// With a condition the launcher becomes an inline function, e.g. "x > 0" gives "function
		// () { if (x > 0) { funcW(); }}". For submit it returns false only when the condition
		// holds, so the form still submits otherwise.
		if (jsCondition != null) {
			javaScriptFunction = "function () { if (" + jsCondition.trim() + ") { " + javaScriptFunction + "";
			if (event.equals("submit")) {
				javaScriptFunction += "; return false;} else return true;";
			} else {
				javaScriptFunction += " }";
			}
			javaScriptFunction += "}";
			javaScriptFunctionID = javaScriptFunction;
		}
		if (event.equals("submit")) {
			JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
			contrib.setScope(ScriptletScope.ON_LOAD);
			if (jsCondition == null) {
				// Without a condition the form submit is always cancelled after opening the
				// window.
				contrib.addJavaScriptSnippet("document.forms." + componentID + ".onsubmit = function() {" + javaScriptFunction + " return false;}");	
			} else {
				contrib.addJavaScriptSnippet("document.forms." + componentID + ".onsubmit = " + javaScriptFunctionID);
			}
			List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
			list.add(contrib);
			return list;
		}
		// Non-submit events receive either the plain function name or the inline conditional
		// wrapper.
		return getAttachToEvent(uiModeDescriptor, componentID, event, javaScriptFunctionID);
	}

  @Override
  public List<IDocumentContribution> getWindowLoginRegister(ITagExecutionContext tag, LoginRegisterWindowDefinition definition) throws ConfigurationException {
    
    List<IDocumentContribution> list = getExtCSSContributions();

    list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
    list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
    
    String recoverPasswordURL = "";
    
    // Recovery needs allowRecoverPassword; an explicit URL wins over a stage ID. With neither,
    // recoverPasswordURL stays empty and is still emitted as ''.
    if (!StringUtils.isEmpty(HTTPControllerConfiguration.getInstance().getRecoveryPasswordURL()) && definition.getAllowRecoverPassword()) {
      recoverPasswordURL = HTTPControllerConfiguration.getInstance().getRecoveryPasswordURL();
    } else if (!StringUtils.isEmpty(HTTPControllerConfiguration.getInstance().getRecoveryPasswordID()) && definition.getAllowRecoverPassword()) {
      recoverPasswordURL = HttpUtils.getStageLink(HTTPControllerConfiguration.getInstance().getRecoveryPasswordID());
    }
    
    String registrationURL = null;
    
    // Registration link needs the global switch, a configured URL and the tag's permission;
    // otherwise it stays null and the key is omitted.
    if (
          HTTPControllerConfiguration.getInstance().getRegistrationActive() &&
          !StringUtils.isEmpty(HTTPControllerConfiguration.getInstance().getRegistrationURL()) &&
          definition.getAllowRegistration()
    ) {
      registrationURL = HTTPControllerConfiguration.getInstance().getRegistrationURL();
    }
    
    //List Remote Auth Providers
    List<Map<String, String>> providersList = new ArrayList<Map<String, String>>();
    for (IDIFFeature impl : DIFFeatures.getImplementations(DIFFeature.ALTERNATIVE_AUTHENTICATION)) {
      // Exclusive providers are left out of the list. The cast runs only after isActive succeeds.
      if (impl.isActive() && ! ((IDIFFeatureAlternativeAuthentication)impl).isExclusiveAuthentication()){
        IDIFFeatureAlternativeAuthentication altImpl = (IDIFFeatureAlternativeAuthentication)impl;
        Map<String, String> map = new HashMap<String, String>();
        
        map.put("id", altImpl.getId());
        map.put("name", altImpl.getName());
        // "url" is set only when the provider has a login URL, so the client may see entries
        // without it.
        if (StringUtils.isNotEmpty(altImpl.getLoginUrl())){
          map.put("url", altImpl.getLoginUrl());
        }
        providersList.add(map);
      }
    }

    //List Base Auth Providers
    for (IDIFFeature impl : DIFFeatures.getImplementations(DIFFeature.BASE_AUTHENTICATION)) {
      // Base providers map name to "id" and description to "name", the reverse of the getter names
      // in the loop above.
      if (impl.isActive() && !((IDIFFeatureBaseAuthentication)impl).isExclusiveAuthentication()){
        IDIFFeatureBaseAuthentication baseImpl = (IDIFFeatureBaseAuthentication)impl;
        Map<String, String> map = new HashMap<String, String>();

        map.put("id", baseImpl.getName());
        map.put("name", baseImpl.getDescription());
        // The link goes through the login stage, carrying the stage to open after login and naming
        // this implementation in caimpl.
        map.put("url", 
            new StringBuilder()
            .append(AbstractDIFTag.getStageLink(AbstractDIFTag.getHttpControllerConfig().getLoginStageID()))
            .append("&afterloginstageid=").append(definition.getOnLoginStageID())
            .append("&")
            .append("loginparam").append("=true&")
            .append("caimpl")
            .append("=")
            .append(baseImpl.getName())
            .toString()
            );
        if(baseImpl.getCSSClass() != null) {
          map.put("cssClass", baseImpl.getCSSClass());
        }
        providersList.add(map);
        
      }
    }
    
    StringBuffer buffer = new StringBuffer();
    
    buffer.append("Ext.create(dif.ioc.bindings.difloginregisterwindow,{\n");
    buffer.append(" id: 'loginRegister',\n");
    // The register form shows only if the tag asks for it and registration is active globally.
    buffer.append(" register: " + (definition.isIncludeRegisterForm() && AbstractDIFTag.getHttpControllerConfig().getRegistrationActive())+", \n");
    buffer.append(" loginURL: 'page?stage="+definition.getOnLoginStageID()+"',\n");
    
    // With a custom login URL the window asks for neither username nor password; otherwise each
    // field is asked for only when the registration config does not auto-generate it.
    if (StringUtils.isNotEmpty(definition.getCustomLoginUrl())) {
      
      buffer.append(" customLoginURL: '"+definition.getCustomLoginUrl()+"',\n");
      buffer.append(" requestUsername: " + false + ",\n");
      buffer.append(" requestPassword: " + false + ",\n");
    } else {
      buffer.append(" requestUsername: " + !RegistrationConfiguration.getInstance().isAutoGenerateUserName()+",\n");
      buffer.append(" requestPassword: " + !RegistrationConfiguration.getInstance().isAutoGenerateUserPass()+",\n");
    }
    
    buffer.append(" hasCaptcha: " + RegistrationConfiguration.getInstance().isHasCaptchaValidation()+",\n");
    
    buffer.append(" recoverPasswordURL: '"+recoverPasswordURL+"',\n");
    
    if (registrationURL != null) {
      buffer.append(" registrationURL: '"+registrationURL+"',\n");
    }
    
    // remoteAuthProviders is the last property, so it carries no trailing comma.
    buffer.append(" remoteAuthProviders: "+JSONArray.fromObject(providersList) +"\n");
    
    buffer.append("});\n");
          
    list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, buffer.toString()));
    
    return list;
    
  }

  @Override
  public List<IDocumentContribution> getWizardDialog(IDIF2TagExecutionContext tag, WizardPanelDefinition wizardDef, Map<String, String> messages) throws ConfigurationException {

    List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
    List<IDocumentContribution> bindContribList = null;

    list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
    list.addAll(getExtCSSContributions());

    list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));

    if (wizardDef.getBindTo() != null) {
      String[] bindToParts = wizardDef.getBindTo().split(":");
      String componentID = bindToParts[0];
      wizardDef.setAnimationTargetComponentID(componentID);

      // "comp:none" keeps comp as the animation target but skips the launch binding; a value
      // without ':' always gets the binding.
      if (bindToParts.length < 2 || !"none".equalsIgnoreCase(bindToParts[1])) {
        bindContribList = tag.getWebUIJavascriptAPI().getAPIImpl().getWindowLaunch(tag.getWebUIModeDescriptor(), wizardDef.getId(), wizardDef.getBindTo(), null);
      }
    }

    StringBuffer snippet = new StringBuffer();

    // Main window format definition
    snippet.append("extvar_" + wizardDef.getId() + "Cmp = Ext.create('dif.ui.WizardWindow', {\n");
    snippet.append("    title: '" + wizardDef.getTitle() + "',\n");
    snippet.append("    height: " + wizardDef.getHeight() + ",\n");
    snippet.append("    width: " + wizardDef.getWidth() + ",\n");

    if (wizardDef.getAnimationTargetComponentID() != null) {
      snippet.append("    animateTarget: '" + wizardDef.getAnimationTargetComponentID() + "',\n");
    }

    if (!wizardDef.getHandlers().isEmpty()) {
      boolean onCancel = wizardDef.getHandlers().containsKey("cancel");
      boolean onFinish = wizardDef.getHandlers().containsKey("finish");
      boolean canFinish = wizardDef.getHandlers().containsKey("canFinish");
      boolean canChangeStep = wizardDef.getHandlers().containsKey("canChangeStep");

      // The comma after cancel is written only when finish follows. The listeners block always
      // closes with a comma because items is always appended after it.
      if (onCancel || onFinish) {
        snippet.append("    listeners : {\n");
        if (onCancel) {
          snippet.append("        cancel : function(stepIndex, stepItem, wizard) {\n");
          snippet.append("            " + wizardDef.getHandlers().get("cancel") + "\n");
          snippet.append("        }" + (onFinish ? "," : "") + "\n");
        }
        if (onFinish) {
          snippet.append("        finish : function(stepIndex, stepItem, wizard) {\n");
          snippet.append("            " + wizardDef.getHandlers().get("finish") + "\n");
          snippet.append("        },\n");
        }
        snippet.append("    },\n");
      }

      if (canFinish) {
        snippet.append("    canFinish : function(stepIndex, stepItem, wizard) {\n");
        snippet.append("        " + wizardDef.getHandlers().get("canFinish") + "\n");
        snippet.append("    },\n");
      }

      if (canChangeStep) {
        snippet.append("    canChangeStep : function(currentStepIndex, nextStepIndex, wizard) {\n");
        snippet.append("        " + wizardDef.getHandlers().get("canChangeStep") + "\n");
        snippet.append("    },\n");
      }
    }

    String panelIDs = null;

    // Each panel's own contributions go into the list before the wizard script. Panels "a" and "b"
    // give panelIDs "aComp,bComp".
    for (PanelDefinition panel : wizardDef.getInnerPanels()) {
      list.addAll(getPanel(tag, panel, messages));

      if (panelIDs == null) {
        panelIDs = panel.getId() + "Comp";
      } else {
        panelIDs += ',' + panel.getId() + "Comp";
      }
    }

    // The actual panels definition needs to be the last thing defined
    snippet.append("    items: [" + panelIDs + "]\n");

    snippet.append("});\n");

    // Every call of the launcher resets the wizard to its first step before showing it.
    snippet.append("func" + wizardDef.getId() + " = function() { with (extvar_" + wizardDef.getId() + "Cmp) { setActiveStep(0); show(); }};");

    JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
    jsContribution.addJavaScriptSnippet(snippet.toString());
    jsContribution.setScope(ScriptletScope.ON_LOAD);
    list.add(jsContribution);

    // Launch-binding contributions are added only after the wizard script contribution.
    if (bindContribList != null) {
      list.addAll(bindContribList);
    }

    return list;
  }

  @Override
  public List<IDocumentContribution> getWizardStepsDefinition(ITagExecutionContext tag, WizardStepsDefinition wizardStepsDefinition) {

    List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

    list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
    list.addAll(getExtLib(ExtDependencyLibs.Zangdar, tag.getWebUIModeDescriptor()));
    
    StringBuffer panelListArray;

    // The session attribute key and the wrapper's wizardID share this stage-qualified value, so
    // the same wizard id on different stages keeps separate step state.
    String wizardID = tag.getStageID() + ":" + wizardStepsDefinition.getMainHTMLElementID();

    StringBuffer jsBuffer = new StringBuffer();
    jsBuffer.append(wizardStepsDefinition.getMainHTMLElementID() + "WrapperComp = Ext.create('dif.ui.ux.WizardWrapper', {\n");
    jsBuffer.append("    id: '" + wizardStepsDefinition.getMainHTMLElementID() + "',\n");
    jsBuffer.append("    securityToken: '" + tag.getSecurityToken() + "',\n");
    jsBuffer.append("    wizardID: '" + wizardID + "',\n");
    if (StringUtils.isNotBlank(wizardStepsDefinition.getOnSubmitJSFunction())) {
      jsBuffer.append("    onSubmit: " + wizardStepsDefinition.getOnSubmitJSFunction() + ",\n");
    }
    if (StringUtils.isNotBlank(wizardStepsDefinition.getOnValidationJSFunction())) {
      jsBuffer.append("    onValidation: " + wizardStepsDefinition.getOnValidationJSFunction() + ",\n");
    }
    if (StringUtils.isNotBlank(wizardStepsDefinition.getCustomValidationJSFunction())) {
      jsBuffer.append("    customValidation: " + wizardStepsDefinition.getCustomValidationJSFunction() + ",\n");
    }
    if (StringUtils.isNotBlank(wizardStepsDefinition.getOnStepChangeJSFunction())) {
      jsBuffer.append("    onStepChange: " + wizardStepsDefinition.getOnStepChangeJSFunction() + ",\n");
    }

    if (!wizardStepsDefinition.getInnerPanelsToRefresh().isEmpty()) {

      panelListArray = new StringBuffer();
      panelListArray.append("['");
      // Joining with "','" and wrapping in "['" and "']" gives a JS string array; ["p1","p2"]
      // becomes ['p1','p2'].
      panelListArray.append(CollectionUtils.listToSeparatedString(wizardStepsDefinition.getInnerPanelsToRefresh(), "','"));
      panelListArray.append("']");

      jsBuffer.append("    componentsToRefresh: " + panelListArray.toString() + ",\n");
    }

    jsBuffer.append("    breadcrumWithLink: " + wizardStepsDefinition.getBreadcrumbWithLink() + ",\n");
    jsBuffer.append("    hideWizardSteps: " + wizardStepsDefinition.getHideWizardSteps() + ",\n");
    jsBuffer.append("    targetElementId: '" + wizardStepsDefinition.getMainHTMLElementID() + "',\n");
    jsBuffer.append("    stepsHTMLElementId: '" + wizardStepsDefinition.getStepsHTMLElementId() + "'\n");

    jsBuffer.append("});\n");

    // Exposes the wrapper's inner wizard under the definition's script variable name.
    jsBuffer.append(wizardStepsDefinition.getJavaScriptVarID() + " = " + wizardStepsDefinition.getMainHTMLElementID() + "WrapperComp.zangdarWizard;\n");

    // Without an explicit active step, resume from the step index kept in the session
    if (wizardStepsDefinition.getActiveStep() == null) {
      // The session holds a zero-based step index while activeStep is one-based; a stored "2"
      // becomes activeStep 3 and is emitted below as goToStep(2). A non-numeric stored value makes
      // parseInt throw NumberFormatException.
      String wizardStep = StringUtils.toStringOrNull(tag.getDIFSession().getAttribute(wizardID + "pageContainerIndex"));

      if (StringUtils.isNotBlank(wizardStep)) {
        wizardStepsDefinition.setActiveStep(Integer.parseInt(wizardStep) + 1);
      }
    }

    // Converts the one-based activeStep back to the zero-based index goToStep takes.
    if (wizardStepsDefinition.getActiveStep() != null) {
      jsBuffer.append(wizardStepsDefinition.getMainHTMLElementID() + "WrapperComp.goToStep(" + (wizardStepsDefinition.getActiveStep() - 1) + ");\n");
    }

    // The null check comes first because unboxing a null Boolean would throw.
    if (wizardStepsDefinition.getHideWizardSteps() != null && wizardStepsDefinition.getHideWizardSteps()) {
      jsBuffer.append("if (Ext.getCmp('" + wizardStepsDefinition.getMainHTMLElementID() + "').zangdarWizard._steps.length <= 1)");
      jsBuffer.append("  Ext.get('steps-native" + wizardStepsDefinition.getMainHTMLElementID() + "').dom.style.display = 'none';");
    }

    list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsBuffer.toString()));

    return list;
  }

}
