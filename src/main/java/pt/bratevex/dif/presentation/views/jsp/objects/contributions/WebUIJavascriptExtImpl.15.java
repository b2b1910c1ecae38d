package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MenuDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TimelineDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ToolbarItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourStepButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourStepDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IDetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionPrivateType;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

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
	public List<IDocumentContribution> getTopMenu(ITagExecutionContext tag, MenuDefinition menuDefinition, String menuContainerElementID, String subMenuContainerTag, String menuAligment) {
		List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
		
    	list.addAll(this.getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
		list.addAll(this.getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("extvar_" + menuDefinition.getName() + " = Ext.create('dif.ui.TopMenu', {menuContainerElementID: '" + menuContainerElementID + "', subMenuTag: '" + subMenuContainerTag + "', alignMenu: '" + menuAligment + "'});\n");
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
}
