package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.MasterComboUIRenderControl;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StoreDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.StringUtils;

/**
 * Implementation of WebUIJavascript using extJS.
 */
public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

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

		String standartEventCode = "on('" + event + "', " + javaScriptFunction + ");\n";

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
			snippet.append("            " + standartEventCode + "\n");
			snippet.append("        }\n");
		} else {
			snippet.append(standartEventCode);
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

			JavaScriptDocumentContribution addsetRawValueAgain = new JavaScriptDocumentContribution("setRawValueAgain" + comboDefinition.getId());
			addsetRawValueAgain.addJavaScriptSnippet(jsCode.toString());
			addsetRawValueAgain.setScope(ScriptletScope.HEAD);
			list.add(addsetRawValueAgain);

			JavaScriptDocumentContribution bindings = null;

			if (comboDefinition.getAddNull()) {
				jsCode = new StringBuffer();
				jsCode.append("        function comboBoxAddNullValue(store, record, options) {\n");
				jsCode.append("            if (store.getById(-1) == null) {\n");
				jsCode.append("                 store.insertNoSelectionRecord('-1','" + noneDescription + "');\n");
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
				StringBuffer loadScripplet = new StringBuffer();
				loadScripplet.append("extvar_" + comboDefinition.getId() + "_store.load({\n");
				loadScripplet.append("  callback: function(records, operation, success) {\n");
				loadScripplet.append("              setRawValueAgain" + comboDefinition.getId() + "(true);\n");
				loadScripplet.append("}});");

				list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, loadScripplet.toString()));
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

				List<Option<String>> options = comboDefinition.getOptions();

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
				String event = (String) eventIterator.next();
				String function = (String) comboDefinition.getEventsList().get(event);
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
}
