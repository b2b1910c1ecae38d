package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.hibernate.DIFModel;
import pt.bratevex.dif.presentation.model.DataSetRequestHelper;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.ComboField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StoreDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl
{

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


                JavaScriptDocumentContribution addsetRawValueAgain = new JavaScriptDocumentContribution("setRawValueAgain"+comboDefinition.getId());
                addsetRawValueAgain.addJavaScriptSnippet(jsCode.toString());
                addsetRawValueAgain.setScope(ScriptletScope.HEAD);

                list.add(addsetRawValueAgain);

                /* Add support for when add null is true*/
                JavaScriptDocumentContribution bindings = null;
                if(comboDefinition.getAddNull()){
                    jsCode = new StringBuffer();

                    jsCode.append("        function comboBoxAddNullValue(store, record, options) {\n");
                    jsCode.append("            if (store.getById(-1) == null) {\n");
                    jsCode.append("                 store.insertNoSelectionRecord('-1','"+noneDescription+"');\n");
                    jsCode.append("            }\n");
                    jsCode.append("        }");

                    JavaScriptDocumentContribution addNull = new JavaScriptDocumentContribution("comboAddNull");
                    addNull.addJavaScriptSnippet(jsCode.toString());
                    addNull.setScope(ScriptletScope.HEAD);

                    list.add(addNull);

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
                    StringBuffer loadScripplet = new StringBuffer();
                    loadScripplet.append("extvar_"+comboDefinition.getId()+"_store.load({\n");
                    loadScripplet.append(" callback: function(records, operation, success) {\n");
                    loadScripplet.append("     setRawValueAgain"+comboDefinition.getId()+"(true);\n");
                    loadScripplet.append("}});");

                    list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, loadScripplet.toString()));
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
        				@SuppressWarnings({ "rawtypes", "unchecked" })
        				Option<String> opt = (Option<String>) ((Option) item);
        				options.add(opt);
        			}
        		}

	            boolean isFirst = true;

	            if (comboDefinition.getAddNull()) {
	            	localStoreBuffer.append("\n        {'k':'-1', 'v':'"+noneDescription+"', 'd':'" + noneDescription +"'}");
	            	isFirst = false;
	            }

        		for(Option<?> option : options){
        			localStoreBuffer.append((isFirst ? "":",") + "\n        {'k':'" + option.getKey().replaceAll("'","''") + "', 'v':'"+ (option.getValue() == null ? "" : option.getValue().toString().replaceAll("'","\\\\'").replaceAll("[\\n\\r]","<br/>")) +"', 'd':'"+(option.getDescription() == null ? "" : option.getDescription().toString().replaceAll("'","\\\\'").replaceAll("[\\n\\r]","<br/>"))+"'}");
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
        	String pageSize = comboDefinition.getOptionsperpage();
            snippet.append("            pageSize: "+pageSize+",\n");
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
                String function = (String) comboDefinition.getEventsList().get(event);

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

    private static String escapeJavaScriptString(String value) {
        if (value == null)
            return null;

        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("</", "<\\/");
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

}
