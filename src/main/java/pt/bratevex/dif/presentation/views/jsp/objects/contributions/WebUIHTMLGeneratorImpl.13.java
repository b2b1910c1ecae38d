package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StageLinkDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioGroupDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioStyle;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideBlockDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideContentDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.RadioGroupHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.SideBySideContentGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.security.StageLink;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.StringUtils;

public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {
	
    @Override
    public StringBuffer getRadio(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputRadioDefinition definition) {
		
    	StringBuffer result = new StringBuffer();
		
		String tempLabel = definition.getLabel();
		String radioInputsLabel = "";
	
    	StringBuffer snippetOnChange = new StringBuffer();
    	
    	boolean first = true;
    	
		// initialize the cycle control for loops
		int i = 1;
		
		if("vertical".equals(definition.getLayout())){
			
	    	String className = "";
			if(definition.getGroupLabel()){
				className = " class=\"mainindent\"";
			}
			
			//Include label inside the DIV
			tempLabel = new StringBuilder(1).append("<span" + className + ">")
					.append(TagLibUtils.getLabel(contextTag.getStageInstance(),  definition.getId(), definition.getLabel()))
					.append("</span>").toString();
			
		}
		if("position".equals(definition.getStyle())){
			if("vertical".equals(definition.getLayout())){
				result.append(new StringBuilder(1).append("<div id=\"" + definition.getId() + "positionStyle\" class=\"")
						.append("positionStyleVertical")
						.append("\">"));
			} else {
				result.append(new StringBuilder(1).append("<div id=\"" + definition.getId() + "positionStyle\" class=\"")
						.append("positionStyleHorizontal")
						.append("\">"));
			}
		}
		if(definition.getGroupLabel()){
			result.append(new StringBuilder(1).append("<div id=\"" + definition.getId() + "mainindentInputs\" class=\"")
					.append("mainindentInputs")
					.append("\">"));
			definition.addHtmlElementId(definition.getId()+"mainindentInputs");
		}
		

		
		List<Option<String>> options = definition.getOptions();
		
		if (InputRadioStyle.STAR.name().equals(definition.getStyle())){
    		result.append(new StringBuilder(1).append("<span class=\"")
    				.append("rating")
    				.append("\">"));
    		//Inverter a ordem das options, para evitar o uso de CSS do tipo: direction:rtl ou transform:scaleX(-1)
    		ArrayUtils.reverse(options.toArray());
    	}else{

			result.append(new StringBuilder(1).append("<div class=\"")
					.append("radioItems")
					.append(" ")
					.append("vertical".equals(definition.getLayout()) ? "radioItemsVertical" : "radioItemsHorizontal")
					.append(definition.getFormContainerLayout().equals("tabular") && StringUtils.isNotBlank(definition.getInnerComponentContent()) ? " floatLeft" : "")
					.append(StringUtils.isNotBlank(definition.getWidth()) ?  new StringBuilder(1).append(" width").append(definition.getWidth()).toString() : "")
					.append("\"\n>"));
			
			if (StringUtils.isNotBlank(definition.getWidth())) {
				CSSDocumentContribution contrib = new CSSDocumentContribution("width" + definition.getWidth());
				contrib.addClass(".width" + definition.getWidth() + " {width:" + definition.getWidth() + "px;}");
				contextTag.getContributions().addContribution(contrib);
			}
    	}
		
		boolean withImages = false;
		boolean withDescription = false;
		for(Option<?> option : options){
			withImages = withImages || StringUtils.isNotBlank(option.getImagePath());
			withDescription = withDescription || StringUtils.isNotBlank(option.getDescription());
		}
		
		// for each option generate the corresponding HTML
		for (Option<?> option : options) {
			
			if ("vertical".equals(definition.getLayout())) {
			}

			// Resolve if the option is checked
			String checked;
			if (option.getKey().equals(definition.getValue())) {
				checked = " checked";
			} else {
				checked = "";
			}

			if (StringUtils.isNotBlank(definition.getOnChange()) && (UILevel.RICH_CLIENT.equals(contextTag.getUILevel()))) {
				snippetOnChange.append("var ")
				.append(definition.getId())
				.append(option.getKey())
				.append("toOnChange = Ext.get(\"")
				.append(definition.getId())
				.append(option.getKey())
				.append("\");\n")
				.append(definition.getId())
				.append(option.getKey())
				.append("toOnChange.on(\"click\", function(e) {\n")
				.append(definition.getOnChange())
				.append("\n});\n  ");
			}

			String cssClassInput = "";
			String cssClassLabel ="";
			String cssStyleLabel ="";
			String clearButton = "";
			String labelValue = StringUtils.nvl((Object) option.getValue(),"");
			
			if ("vertical".equals(definition.getLayout()) && definition.getAllowClear()) {
				String tip = (String) AbstractDIFTag.getTagMessages(AbstractDIFTag.class, contextTag.getLanguage()).get("clearRadioValue");
				clearButton =  "<img src=\"img/spacer.gif\" class=\"" + "pointerCursor" +
						" " + "clearIcon" + " " + "iconImageLinkForm" +"\" " +
						"alt=\""+tip+"\" title=\""+tip+"\" onclick=\"dif.html.Forms.clearRadio('"+definition.getFormDefinition().getName()+"','"+definition.getId()+"','"+option.getKey()+"');\"/>";
			}
			
			//Style do input type == star
			if (InputRadioStyle.STAR.name().equals(definition.getStyle())){
				cssClassInput = "rating-input";
				cssClassLabel = "rating-star";
				labelValue="";
			}

			//Style do input type == image
			if(withImages && withDescription && definition.getOptionsImageSize() != null){
				cssStyleLabel =" style=\"background-position: "+definition.getOptionsImageSize()/2+"px "+definition.getOptionsImageSize()+"px\"";
			}

			//Style para as várias opções
			String radioDivClasses = "radioItem";
			String labelContent = labelValue;
			if(withImages || withDescription){
				StringBuffer labelTemp = new StringBuffer();
				
				String imageHTML ="";
				if (withImages){
					//Style para o input type == image
					radioDivClasses += " " + "radioItemWithImage";

					imageHTML = "<img class=\"" + "marginright10"
							+ "\" src=\"" + StringUtils.nvl(option.getImagePath(),"img/spacer.gif") + "\" "
							+"title=\""+option.getValue()+"\" "
							+(definition.getOptionsImageSize()==null? "" : " width=\"" + definition.getOptionsImageSize() + "\"")+"/>";
				}
				
				if (withDescription){
					//Style para o input type == description
					radioDivClasses += " " + "radioItemWithDescription";
					if(StringUtils.isBlank(definition.getWidth())){
						radioDivClasses += " " + "radioItemWithDescriptionMaxWidth";
					}
					
					//label com imagem e Title
					if(withImages){
						labelTemp.append(imageHTML); // 'imagePath')
					}
					labelTemp.append("<div>");
					labelTemp.append("<h4>" + labelValue + "</h4>");// 'title')
					if(StringUtils.isNotBlank(option.getDescription())){
						labelTemp.append("<p>" + option.getDescription()+"</p>");// 'description')
					}
					labelTemp.append("</div>");//div of description
				} else {
					if(withImages){
						//label com imagem
						labelTemp.append(imageHTML);
					}
					
					//label com Title
					labelTemp.append("<span>" + labelValue + "</span>");// 'title')
				}
				labelValue = labelTemp.toString();
			}

			String input = 
					"<input type=\"radio\" name=\"" + definition.getId() + "\" id=\"" + definition.getId()
					+ option.getKey() + "\" value=\"" + option.getKey() + "\""
					+ (definition.isNoTabIndex() ? "" : " tabindex=\"" + definition.getTabIndex() + "\"") 
					+ checked + " class=\"" + cssClassInput + "\"/>" +
							"<label id=\"" + definition.getId() + option.getKey() + "Label\" for=\"" + definition.getId() + option.getKey() + "\" " +
							"class=\"" + cssClassLabel + " " + "label-radio" + "\"" + cssStyleLabel + ">"+labelValue+"</label>"+clearButton;
			
			
			// and now print the current option
			result.append("<div class=\""+radioDivClasses+"\">"+radioInputsLabel+input+"</div>");
			
			definition.addHtmlRadioId(definition.getId() + option.getKey());
			definition.addHtmlElementId(definition.getId() + option.getKey() + "Label");


			//Attach onChange listeners for auto submit
			if ((definition.getAutoSubmit() != null) && (definition.getAutoSubmit())) {
				
                if(UILevel.RICH_CLIENT.equals(contextTag.getUILevel())){
					contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(
							contextTag.getWebUIModeDescriptor(), definition.getId()+option.getKey(), contextTag.getDIFRequest().getClient().getVendor().toLowerCase().contains("microsoft") ? "click" : "change",
							"function() {form = document.forms."+definition.getFormDefinition().getName()+"; if (form.onsubmit == null || form.onsubmit()) form.submit();}"));
				}
			}

			if ("vertical".equals(definition.getLayout()) && !"".equals(definition.getInnerComponentContent()) && ((i) == definition.getOptions().size())) {
				result.append(definition.getInnerComponentContent());
			}
			// first time cycle control
			first = false;
			i++;
			
			
		}
		
		if(!"vertical".equals(definition.getLayout()) && definition.getAllowClear()){
			String tip = (String) AbstractDIFTag.getTagMessages(AbstractDIFTag.class, contextTag.getLanguage()).get("clearRadioValue");
			result.append("<img class=\"" + "pointerCursor" +
					" " + "clearIcon" +
					" " + "iconImageLinkForm" +
					" " + "marginleft10" + "\" " +
							"src=\"img/spacer.gif\" alt=\""+tip+"\" title=\""+tip+"\" " +
							"onclick=\"dif.html.Forms.clearRadio('"+definition.getFormDefinition().getName()+"','"+definition.getId()+"');\"/>");
		}
		
		if (InputRadioStyle.STAR.name().equals(definition.getStyle())){
    		result.append("</span>");
    	}else{
			result.append("</div>");
    	}
		
		result.append(definition.getInnerComponentContent());
		
		if(definition.getGroupLabel()){
			result.append("</div>");
		}
		
		if("position".equals(definition.getStyle())){
			result.append("</div>");
		}
		
		String label = definition.getLabelHTML(contextTag, definition.getId(), tempLabel, definition.getHelpItemId(), definition.getGroupLabel(), definition.getLabelWidth(), definition.getLabelCSSClass());
		//Reset HelpItemID in case this method is invoked again for the same definition
		definition.setHelpItemId(null);
		
		result = new StringBuffer(definition.getHTMLInFormLayoutForField(contextTag, formComponent, definition.getId(),
				label, result.toString(), "", definition.getGroupLabel()));

		if ("poll".equals(definition.getFormContainerLayout())) {
			result.append("<p class=\"" + "marginbottom10" + "\"></p>");
		}

		definition.addHtmlElementId(definition.getId() + "Label");
				
		if(UILevel.RICH_CLIENT.equals(contextTag.getUILevel())){
			JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
			onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
			onChangeContribution.setScope(ScriptletScope.ON_LOAD);
			contextTag.getContributions().addContribution(onChangeContribution);
		}
		
		return result;
    }
	    
    @Override
    public StringBuffer getRadioGroup(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputRadioGroupDefinition radioGroupDefinition) throws IOException {
    	return RadioGroupHTMLGenerator.getRadioGroup(contextTag, formComponent, radioGroupDefinition);
	}

    /**
     * Get the javascript code to refresh certain fields in the form given a parameterValues JSON object as result value.
     */
    private String getRefreshFormFieldAfterAJAXSubmit(IFormComponent form) {
    	
    	camundajar.impl.scala.collection.mutable.StringBuilder b = new camundajar.impl.scala.collection.mutable.StringBuilder();
    	
    	form.getAllFields().values().forEach(field -> {
    		if (field.getInputType() == InputType.IMAGE) {
            	b.append("if (result.parameterValues) dif.html.Forms." + 
    					"updateImageUploadField('"+field.getId()+
    					"',result.parameterValues."+field.getId()+");\n");
            }
    		if (field.getInputType() == InputType.FILE) {
            	b.append("if (result.parameterValues) dif.html.Forms." + 
    					"updateDocumentUploadField('"+field.getId()+
    					"',result.parameterValues."+field.getId()+");\n");
            }
    	});
    	
    	return b.toString();
    	
	}

	@Override
	public StringBuffer getSideBySideBlock(AbstractInnerDIFTag tag, SideBySideBlockDefinition definition) {
		
		StringBuffer tagHTML = new StringBuffer();
    	tagHTML.append(tag.getBodyContent().getString());
    	
    	return tagHTML;
		
	}

	@Override
	public StringBuffer getSideBySideContent(AbstractDIFTag tag, SideBySideContentDefinition definition) throws DataSetException {
		return SideBySideContentGenerator.generateHTML(tag, definition);
	}

	@Override
	public String getSimpleTabs(IDIF2TagExecutionContext tag, PanelContainerDefinition panelContainerDefinition) {
			
		camundajar.impl.scala.collection.mutable.StringBuilder b = new camundajar.impl.scala.collection.mutable.StringBuilder();
		
		List<ActionItemObject> items = new ArrayList<ActionItemObject>();
		
		for(PanelDefinition panelDefinition : panelContainerDefinition.getInnerPanels()){
			ActionItemObject action = new ActionItemObject(tag, null, null, panelDefinition.getTitle(), null);
			action.setLabel(panelDefinition.getTitle());
			action.setJavascript("");
			items.add(action);
		}
		
		b.append(AbstractDIFTag.getWebUIHTMLGenerator().getActions(tag, null, "left", false, true, false, items, null));
		
		return b.toString();
		
	}

	@Override
    public StringBuffer getStageLink(ITagExecutionContext tag, StageLinkDefinition linkDefinition) {
        
        StringBuffer out = new StringBuffer();
        
        String classAttr = null;
        if (linkDefinition.getCssClass() != null) {
            classAttr = " class=\"" + linkDefinition.getCssClass() + "\"";
        }
        
        if (linkDefinition.getStage() == null) {
            if (linkDefinition.getStageLink() == null) {
                String message = (String) AbstractDIFTag.getTagMessages(StageLink.class, tag.getLanguage()).get("no.stage"); //$NON-NLS-1$
                message = message.replaceAll("\\$\\{id\\}", "");
                if (!DIFStartupConfiguration.isProductionMode()) {
                    out.append(message);
                } else {
                    DIFLogger.getLogger().warn(
                            tag.getClass().getSimpleName() + ": " + message); //$NON-NLS-1$
                }
            } else {
                if (classAttr == null){
                	classAttr = "";
                }
                out.append("<a href=\"" + linkDefinition.getStageLink() + "\" title=\"" + linkDefinition.getLinkDesc().replaceAll("<.*>", "") + "\" "
                                + classAttr + tag.getTabIndexAttribute() + ">" + linkDefinition.getLinkDesc()
                                + "</a>");
            }
        } else {
            if (linkDefinition.getLinkDesc() == null) {
                String titleMessage = (String) ((IMessageManager) DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class)).getMessageList(linkDefinition.getStage()).getMessages(tag.getLanguage()).get("title"); //$NON-NLS-1$
                if (StringUtils.isNotBlank(titleMessage)) {
                    linkDefinition.setLinkDesc(titleMessage);
                } else {
                    linkDefinition.setLinkDesc(linkDefinition.getStage().getName());
                }
            }

            if (linkDefinition.hasAccess()) {
                
                if (linkDefinition.getParameters() != null && !"".equals(linkDefinition.getParameters())) {
                    linkDefinition.setParameters("&" + linkDefinition.getParameters());
                } else {
                    linkDefinition.setParameters("");
                }
                
                if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && (linkDefinition.getConfirmation() || linkDefinition.getConfirmationMessage() != null)) {
                    
                    String genID = tag.getComponentGeneratedId();
                    tag.getContributions().addContributions(
                            tag.getWebUIJavascriptAPI().getAPIImpl().getLinkWithConfirmation(tag, genID, linkDefinition.getStageLink() + linkDefinition.getParameters(), linkDefinition.getConfirmationMessage(), true, false));
                    out.append(TagLibUtils.getLink(tag, genID, "#null", linkDefinition.getLinkDesc(), linkDefinition.getLinkDesc(), classAttr, linkDefinition.getTabIndex(), null));
                    
                } else {                    
                    out.append(TagLibUtils.getLink(tag, null, linkDefinition.getStageLink() + linkDefinition.getParameters(), linkDefinition.getLinkDesc(), linkDefinition.getLinkDesc(), classAttr, linkDefinition.getTabIndex(), linkDefinition.getPopup()));
                }
                
            } else {
                if (linkDefinition.showDescriptionWhenNoAccess()) {
					// Make it more evident to the user that this link is disabled
					out.append("<span class=\"" + "isDisabled" + "\">"+linkDefinition.getLinkDesc()+"</span>");
                }
            }
        }
        return out;
    }
	
	@Override
	public StringBuffer getSummaryHTML(SummaryDefinition definition) {
		
		StringBuffer result = new StringBuffer();

		String titleTmp = definition.getTitle();
		if (StringUtils.isBlank(titleTmp) && StringUtils.isNotBlank(definition.getCssClass())){
			titleTmp = "&nbsp;";
		}
		
		result.append("<div id=\"infodetails\"\n");
		if(definition.getMinHeight()!=null){
			result.append(" style=\"min-height: "+definition.getMinHeight()+"px\"");
		}
		result.append(">\n");
		result.append("<div id=\"infodetailsicon\">");
		result.append("    <p class=\"" + definition.getCssClass() + "\">" + titleTmp + "</p>");
		result.append("</div>\n");
		
		result.append(getSummaryItemsHTML(definition, definition.getSummaryItemDefinitionList()));
		
		if (StringUtils.isNotBlank(definition.getRightContentArea())){
			result.append("<div class=\"" + "infodetailsSideContentArea" + "\">\n");
			result.append(definition.getRightContentArea());
			result.append("\n");
			result.append("</div>\n");
		}
		
		result.append("</div>\n");
		result.append("<div style=\"clear: both;\"></div>");
		
		return result;
	}


}
