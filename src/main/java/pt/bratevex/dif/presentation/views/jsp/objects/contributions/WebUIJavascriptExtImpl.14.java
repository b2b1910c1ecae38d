package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.List;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StoreDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PropertiesEditorDefinition;
import pt.bratevex.utils.common.StringUtils;

public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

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

}
