package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import org.apache.commons.lang.math.NumberUtils;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FieldSetDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ImageGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.ImageGridGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.InputHTMLGenerator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Builds the HTML for form field layouts, labels, help descriptors and help icons.
 */
public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

	/**
	 * Returns the HTML of a form field laid out according to the form's container layout
	 */
	@Override
	public String getHTMLInFormLayoutForField(IDIF2TagExecutionContext context, IFormComponent tag, AbstractInputDefinition definition, String tip, String helpMessage, 
			String label, String htmlInput, String innerComponents, boolean showLabel, boolean breakRow, String id, Boolean forceContainerDiv) {
		String resultado = "";
		String errorIcon = getErrorIconHTML(context, id);		
		String errorMessage = getErrorDescriptorHTML(id, context);
		String helpIcon = InputHTMLGenerator.getHelpIconHTML(context, definition, helpMessage, id);
		String helpMessageShort = getHelpDescriptorHTML(context, id);
		// The tip is shown only when both the input and its form are editable; IMAGE inputs pass
		// "clearnone" as the tip's extra class.
		String tip2 = (!definition.isReadonly() && !definition.getFormDefinition().isReadonly()) ? getTip(tip, definition.getInputType() == InputType.IMAGE ? "clearnone" : null, id) : "";
		String labelIni = "";
		String labelEnd = "";
		String divIni = "";
		String divEnd = "";
		
		// Appended before layout, so the extra content lands inside the same wrappers as the
		// input.
		if( !StringUtils.isBlank(definition.getAdditionalInputContent()) )
			htmlInput += definition.getAdditionalInputContent();
		
		// Inside an input field the label floats left in its own padded div.
		if( definition.isInsideInputField() ) {
		
			String CSSClass = "";
			
			if ( definition.getLabelWidth() != null  ) {
				// Width 120 yields the rule ".labelWidth120 { width: 120px }", and the
				// contribution's unique id becomes the label's extra class.
				CSSDocumentContribution contribution_labelWidth = new CSSDocumentContribution("labelWidth" + definition.getLabelWidth().toString());
				contribution_labelWidth.addClass(".labelWidth" + definition.getLabelWidth().toString() + " { width: " + definition.getLabelWidth().toString() + "px }");
				context.getContributions().addContribution(contribution_labelWidth);
				CSSClass = " " + contribution_labelWidth.getUniqueID();
			}			
			
			if( !StringUtils.isBlank(label) ) {
				label = "<div class=\"floatLeft leftPad10 rightPad10" + CSSClass + "\">" + label + "</div>";
			}
		}
		
		// The wrapper div is emitted when another parameter's rule refers to this one, when it is
		// forced, or when there are inner components. Its id "referedDiv" + id is registered on
		// the definition. forceContainerDiv is unboxed here, so it must not be null.
		if( ( (definition.getParameter() != null) && ( definition.getParameter().isReferencedInARuleFromAnotherParameter() ) ) || forceContainerDiv  || ( (innerComponents != null ) && ( !"".equals(innerComponents) ) ) ) {
			
			String referedCSSClass = "";
			String referedStyle = "";
			if( (innerComponents != null ) && ( !"".equals(innerComponents) ) ) {
				if ( "poll".equalsIgnoreCase( definition.getFormContainerLayout() ) ) {
					referedCSSClass = " class=\"displayflexwrap\"";									
				} else {
					referedCSSClass = " class=\"floatLeft\"";
				}				
				
				if ( definition.getInputType() == InputType.COMBOBOX ) {
					InputComboDefinition comboDefinition = (InputComboDefinition) definition; 
					if ((!StringUtils.isBlank( helpMessage )) && NumberUtils.isNumber(comboDefinition.getWidth() )) {
						// A combo with a help message and a numeric width is widened by 30px for
						// the help icon, e.g. width "200" gives "width: 230px".
						referedStyle = " style=\"width: " + (Integer.parseInt(comboDefinition.getWidth())+ 30) + "px\"";
					}
				}
			}
			
			divIni = "<div id=\"referedDiv" + id + "\"" + referedCSSClass + referedStyle + ">"; 
			
			// In poll layout a MEMO input gets a line break before the wrapper closes.
			if ( ( definition.getInputType() == InputType.MEMO ) && ( "poll".equalsIgnoreCase( definition.getFormContainerLayout() ) ) ) divEnd += "<br />";
			
			divEnd += "</div>";
			
			definition.addHtmlElementId("referedDiv" + id);
		}

		if(showLabel) {
			// A null tip fails this test and gets the "WithTip" class, while the margin check
			// further down treats null as no tip.
			if("".equals(tip)) {
				labelIni = "<div id=\"" + id + "mainindentDiv\"  class=\"mainindentDiv\">";
				definition.addHtmlElementId(id + "mainindentDiv");
			}
			else{
				labelIni="<div  id=\"" + id + "mainindentDiv\" class=\"mainindentDivWithtip\">";
				definition.addHtmlElementId(id + "mainindentDiv");
			}
			labelEnd = "</div>";
		}
		
		String additionalClass = "";
		// Bottom margin only when there is no tip and the input is not a rich input.
		if( (tip == null || "".equals(tip)) && !definition.getInputType().isRichInput() ) {
			additionalClass = " class=\"marginbottom10\"";
		}
		
		// Tabular layout renders a table row: a label cell, then an input cell.
		if ("tabular".equalsIgnoreCase( definition.getFormContainerLayout() )) {
			String tdLabel;
			// Without an input, the label cell spans both columns.
			if("".equals(htmlInput))
				tdLabel = "<td colspan=\"2\">";
			else
				tdLabel = "<td>";
			
			
			// A label width on the parent field set takes precedence over the form's; the same
			// rule applies to the minimum width below.
			FieldSetDefinition fieldSetDefinition = definition.getParentFieldSet();
			//Apply label width to inputs that belong
			//to a field set
			if ( fieldSetDefinition != null && fieldSetDefinition.getLabelWidth() != null  ) {
				tdLabel = TagLibUtils.addClassToHTMLTag(tdLabel, " labelWidth" + fieldSetDefinition.getLabelWidth().toString());
			} else {
				//Get the label width definition from the form
				IFormDefinition iFormDefinition = definition.getFormDefinition();
				if ( iFormDefinition != null && iFormDefinition.getLabelWidth() != null) {
					tdLabel = TagLibUtils.addClassToHTMLTag(tdLabel, "labelWidth" + iFormDefinition.getLabelWidth().toString());
				}
			}			

			tdLabel = TagLibUtils.addClassToHTMLTag(tdLabel, "formRowLabelTD ");
			
			
			//Apply labelMinWidth to inputs that belong
			//to a field set
			
			if ( fieldSetDefinition!= null &&  fieldSetDefinition.getLabelMinWidth() != null) {
				tdLabel = TagLibUtils.addClassToHTMLTag(tdLabel, "labelMinWidth" + fieldSetDefinition.getLabelMinWidth().toString());
			}
			//Get the label minWidth definition from the form
			else {
				IFormDefinition iFormDefinition = definition.getFormDefinition();
				if ( iFormDefinition!= null && iFormDefinition.getLabelMinWidth() != null) {
					tdLabel = TagLibUtils.addClassToHTMLTag(tdLabel, "labelMinWidth" + iFormDefinition.getLabelMinWidth().toString());
				}
			}
			
			if ((htmlInput != null) && ( !"".equals(htmlInput))) {
				
				String verticalAlignClass = "";
				if(definition.getInputType()==InputType.RADIO){
					InputRadioDefinition rdefinition;
					rdefinition = (InputRadioDefinition) definition;
					if(rdefinition.getValign() != null){
						if(rdefinition.getValign().equals("bottom")){
							verticalAlignClass="valignbottom";
						}
						else{
							if(rdefinition.getValign().equals("midlle"))
								verticalAlignClass="valignmiddle";
						}
					}
				}

				if(definition.getInputType() == InputType.COMBOBOX){
					InputComboDefinition cdefinition;
					cdefinition = (InputComboDefinition) definition;
					if(cdefinition.getValign()!= null){
						if(cdefinition.getValign().equals("bottom")){
							verticalAlignClass="valignbottom";
						}
						else{
							if(cdefinition.getValign().equals("midlle"))
								verticalAlignClass="valignmiddle";
						}
					}
				}
				
				// Both this row and the tip row below it use the same parity, so they get the same
				// even/odd class.
				int rowNumber = tag.getRowCount(true);
				// Inside an input field the tip goes in the label cell; otherwise it goes in a
				// separate row below, which only exists when that tip is not blank.
				String extraMessageLeft = definition.isInsideInputField() ? tip2 : "";
				String extraMessageRight = "";
				String extraMessageBellow = definition.isInsideInputField() ? "" : tip2;				
				StringBuilder sb = new StringBuilder();
				
				boolean rowWithTipBellow=(!StringUtils.isBlank(extraMessageBellow));

				//default <tr> in form layout
				sb.append(
						new StringBuilder()
						.append("<tr class=\"formRow" + (((rowNumber % 2) == 0) ? "formRowEven" : "formRowOdd")
								+ ( rowWithTipBellow ? " rowWithTipBellow" : "" ) + "\" id=\"" + definition.getId() + "-trElement\">")
						.append(tdLabel).append(labelIni)
						.append(label).append(errorIcon).append(extraMessageLeft)
						.append(labelEnd).append("</td>")
						.append("<td class=\"formRowInputTD" + verticalAlignClass + "\">")
						.append(divIni)
						.append(StringUtils.nvl(definition.getHtmlPrefix(), ""))
						.append(htmlInput)
						.append(helpIcon)
						.append(extraMessageRight)
						.append(errorMessage)						
						.append(helpMessageShort)
						.append(StringUtils.nvl(definition.getHtmlSuffix(), ""))
						.append(divEnd)
						.append(StringUtils.nvl(innerComponents, ""))
						.append("</td>")
						.append("</tr>")
						.toString()										
					  );				

				if( rowWithTipBellow ) {
					String indentClass = tag.getIndentation() ? " class=\"indentLevel" + tag.getIndentationLevel() + "\"" : "";
										
					sb.append( 
							new StringBuilder()
							.append("\n<tr class=\"formRow" + (((rowNumber % 2) == 0) ? "formRowEven" : "formRowOdd") + "\">")
							.append("<td colspan=\"2\"" + indentClass + ">")
							.append(extraMessageBellow)
							.append("</td>")
							.append("</tr>")
							.toString()							  
					);								
				}				
				
				resultado = sb.toString();
				
			} else {
				// A row with no input cell; everything sits inside the label cell.
				resultado = "<tr>" + 
						tdLabel + 
						labelIni + 
						divIni +
						label + 		
						errorIcon + 
						helpIcon + 
						tip2 +
						errorMessage +
						helpMessageShort +
						StringUtils.nvl(innerComponents, "") +						
						divEnd +
						labelEnd +
						"</tr>";								
			}
		} else {
			if("poll".equalsIgnoreCase(definition.getFormContainerLayout())) {
				String breakTag = "";
				
				// A clearing break follows only when a help icon or error message was rendered.
				if(!(helpIcon + errorMessage).equals("") )
					breakTag = "<br class=\"break\"/>";
				
				//In a poll layout the indentation class is added to the input and to the tip
				if (definition.getFormDefinition().getIndentation()) {
					String indentationLevel = "indentLevel" + definition.getFormDefinition().getIndentationLevel();
					htmlInput = TagLibUtils.addClassToHTMLTag(htmlInput, indentationLevel);
					
					if (tip2 != null)
						tip2 = TagLibUtils.addClassToHTMLTag(tip2, indentationLevel);
				}
				
				String innerElementTagIni = "";
				String innerElementTagEnd = "";
				
				// Inner components make the label-and-input block an inline-block floating left.
				if( !StringUtils.isBlank(innerComponents)) {
					innerElementTagIni = "<div class=\"displayinlineblock floatLeft\">";
					innerElementTagEnd = "</div>";
				}
				if(!StringUtils.isBlank(label)) {
					resultado = divIni + 
								labelIni + 
								innerElementTagIni + 
								label + 
								errorIcon + 
								labelEnd + 
								"<p" + additionalClass + ">" +
								StringUtils.nvl(definition.getHtmlPrefix(), "") +
								htmlInput + 
								helpIcon + 
								tip2 + 
								helpMessageShort +								
								errorMessage + 
								innerElementTagEnd +
								StringUtils.nvl(innerComponents, "") + 
								StringUtils.nvl(definition.getHtmlSuffix(), "") + 
								"</p>" +
								breakTag + 
								divEnd; 
				} else {
					resultado = divIni + 
								"<p" + additionalClass + ">" +
								innerElementTagIni + 
								StringUtils.nvl(definition.getHtmlPrefix(), "") +
								htmlInput + 
								errorIcon + 
								helpIcon + 								
								tip2 +
								helpMessageShort +
								errorMessage + 
								innerElementTagEnd +
								StringUtils.nvl(innerComponents, "") +								 
								StringUtils.nvl(definition.getHtmlSuffix(), "") +
								"</p>" +
								breakTag + 
								divEnd;
				}
			} else if("twocol".equalsIgnoreCase(definition.getFormContainerLayout())) {
				String td1 = "";
				String td2 = "";
				
				// With breakRow the cell spans the full row instead of one column.
				if (breakRow) {
					td1 = tag.getMultiColumCellFullRowInit();
				}
				else {
					td1 = tag.getMultiColumCellInit();
				}
				
				td2 = tag.getMultiColumCellEnd();
				
				resultado = td1 + 
						divIni + 
						labelIni + 
						label + 
						errorIcon + 
						labelEnd + 
						"<p" + additionalClass + ">" + 
						StringUtils.nvl(definition.getHtmlPrefix(), "") +
						htmlInput + 
						helpIcon + 
						tip2 +
						helpMessageShort +
						errorMessage + 
						StringUtils.nvl(definition.getHtmlSuffix(), "") +
						"</p>" + 
						divEnd + 
						StringUtils.nvl(innerComponents, "") +						
						td2;
			} else {
				String breakTag = "";
				
				if(!(helpIcon + errorMessage).equals("") )
					breakTag = "<br class=\"break\"/>";
				
				if(definition.isInsideInputField()) {
					String className = "floatLeft";
					
					// A field with no label gets left padding in place of the label's gap.
					if ( StringUtils.isBlank(label) ) {					
						className += " leftPad10";
					}
					
					if ( "poll".equals(definition.getFormContainerLayout()) ) {
						className += " displayinlinetable";
						className += " displayinlinetable";						
					}
					
					if( !"".equals(className)) {
						className = "class=\"" + className + "\"";
					}
					
					resultado = label + errorIcon + "<span " + className + ">" + StringUtils.nvl(definition.getHtmlPrefix(), "") + htmlInput + helpIcon + tip2 + helpMessageShort + errorMessage + StringUtils.nvl(innerComponents, "") + StringUtils.nvl(definition.getHtmlSuffix(), "") + "</span>" + breakTag;
					resultado = "<div class=\"floatLeft\">" + resultado + "</div>";
				} else {
					resultado = label + errorIcon + StringUtils.nvl(definition.getHtmlPrefix(), "") + htmlInput + helpIcon + tip2 + helpMessageShort + errorMessage + StringUtils.nvl(innerComponents, "") + StringUtils.nvl(definition.getHtmlSuffix(), "") + breakTag; 
				}
			}
		}
		return resultado;
	}
	
	/**
	 * Builds the label HTML: optional indentation and extra classes on its first tag, an error
	 * underline, a named anchor, contextual error/help/tip info, and the field description.
	 */
	@Override
	public String getHTMLInFormLayoutForLabel(IDIF2TagExecutionContext context, AbstractInputDefinition definition,
			String id, String label, String tip, String helpItemId, boolean needContextualInfo, String htmlExtraLabel) {
		
		String contextualInfo="";
		
		// label must not be null. Indentation and extra classes are added to its first tag, the
		// text up to the first '>'.
		int posEndLabel = label.indexOf(">");
		
		// A informacao sobre erro vai ser mostrada pelo label (uma notificacao, um help, uma tip, ...)
		if( needContextualInfo )
		{
			 contextualInfo += getErrorIconHTML(context, id);
			 contextualInfo += InputHTMLGenerator.getHelpIconHTML( context, definition, helpItemId, id);
			 contextualInfo += getTip(tip, null, id);
			 contextualInfo += getErrorDescriptorHTML( id, context);
			 contextualInfo += getHelpDescriptorHTML( context, id);
		}
		
		// The Tip element id is registered even when no contextual info is rendered.
		if(id != null)
			definition.addHtmlElementId(id + "Tip");
	
		// Unlike the field layout, this layout match is case-sensitive, and the layout must be
		// non-null when form indentation is on.
		if ( (definition.getFormDefinition() != null) && ( definition.getFormDefinition().getIndentation() ) && 
				    (
					   ( definition.getFormContainerLayout().equals("tabular") ) || ( definition.getFormContainerLayout().equals("poll") )
				    )
			) 
		{
			String indentationLevel = "indentLevel" + definition.getFormDefinition().getIndentationLevel();
			label =TagLibUtils.addClassToHTMLTag(label.substring(0, posEndLabel + 1), indentationLevel) + label.substring(posEndLabel + 1);
		}

		if( htmlExtraLabel != null ){
			// The '>' position is looked up again because the indentation step may have changed
			// the label.
			label = TagLibUtils.addClassToHTMLTag(label.substring(0, label.indexOf(">") + 1), htmlExtraLabel) + label.substring(label.indexOf(">") + 1);
		}
		
		if ( id != null )
		{
			StringBuffer labeId=new StringBuffer();
			// Looked up again for the same reason, after the extra class may have been added.
			posEndLabel=label.indexOf(">");
			if(posEndLabel!=-1)
			{
				// A label with parameter errors gets the error-underline class on its first tag.
				if( context.hasParameterErrors( id ) )
					labeId.append(TagLibUtils.addClassToHTMLTag(label.substring(0, posEndLabel + 1),"error-underline"));
				else
					labeId.append(label, 0, posEndLabel + 1);
				
				// The anchor id is the lower-cased id, e.g. "Name" gives "nameAnchor".
				String idAnchor=id.toLowerCase()+"Anchor";
				labeId.append("<a id=\""+idAnchor+"\" name=\""+idAnchor+"\"></a>");
				labeId.append(label.substring(posEndLabel+1));
			}
			
			labeId.append(contextualInfo);
			label=labeId.toString();
			
		} else
		{
			label += contextualInfo;
		}
		
		
		// The description is appended after the contextual info, in a div with id + "Desc".
		if (!StringUtils.isBlank(definition.getDescription()))
			label += "<div id='" + id + "Desc' class='fieldDesc'>" + definition.getDescription() + "</div>";
		
		return label;
	}	
	
	@Override
	public String getHelpDescriptorHTML(IDIF2TagExecutionContext tag, String helpMessage) {
		// Rich clients get no inline help block; only other UI levels render the help text and a
		// help-mode link.
		if( !tag.getUILevel().equals(UILevel.RICH_CLIENT) ) {
			return "<div class=\"fieldhelp\">\n" + 
					"  " + helpMessage + "<br/>\n" + 
					"  <a " + tag.getTabIndexAttribute() + " title=\"" + (String) AbstractDIFTag.getTagMessages( AbstractFormInput.class, tag.getLanguage() ).get("openHelpTitle") + 
					"\" href=\"" + AbstractDIFTag.getStageLink( tag.getMainRequest().getStage() ) + "&" + "help_mode" + "=true\">" + 
					(String) AbstractDIFTag.getTagMessages( AbstractFormInput.class, tag.getLanguage() ).get("openHelp") + "</a>\n" + 
					"</div>";
		} else {
			return "";
		}
	}
	
	/**
	 * HTML colocado abaixo do input/label informando o utilizador do contexto de ajuda e/ou associado ao mesmo 
	 * @param tag tag base 
	 * @param id id associado ao contexto a obter a ajuda 
	 * @param idHelp contexto para o browser obter a ajuda
	 * @param category categoria do recurso para a qual se quer obter a ajuda
	 * @return html/string
	 */
	@Override
	public String getHelpDescriptorHTML(IDIFTag tag, String id, String idHelp, String category) {

		HelpItem helpItem = tag.getHelpItem(idHelp, category);
		
		// The short help is left out while the parameter has errors.
		if(helpItem != null && !tag.hasParameterErrors(id))
			return getHelpDescriptorHTML(tag, helpItem.getShortDescription());
		else
			return "";
	}	
	
	/**
	 * Help icon HTML tag
	 * @param id the element id (the tag id when null)
	 * @param tag the tag execution context
	 * @param helpItem the help text
	 * @return HTML
	 */
	@Override
	public String getHelpIconHTML(String id, IDIF2TagExecutionContext tag, String helpItem) {
		// A null id falls back to the tag's own id, which is also the base of the icon ids.
		if (id==null){
			id=tag.getId();
		}
		if(helpItem != null) {
			// Rich clients get a help icon whose click calls callHelp, plus hover tips on the icon
			// and the input; other levels get an image link to help mode.
			if( tag.getUILevel().equals(UILevel.RICH_CLIENT) ) {
				String inputToolTipJavaSript;
				tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), id + "Help", "click", "callHelp"));
				inputToolTipJavaSript = tag.getWebUIJavascriptAPI().getAPIImpl().getOnHoverTip(id + "Help", helpItem);
				tag.getContributions().addContributions(inputToolTipJavaSript);
				inputToolTipJavaSript = tag.getWebUIJavascriptAPI().getAPIImpl().getOnHoverTip(id,helpItem);
				tag.getContributions().addContributions(inputToolTipJavaSript);
				
				return "<span><a class=\"borderNone helpIcon iconImageLinkForm\" id=\"" + id + "Help\"></a></span>";
			}
			else
				return "<span>&nbsp;<a class=\"borderNone\" href=\"" + AbstractDIFTag.getStageLink( tag.getMainRequest().getStage() ) + "&" + "help_mode" + "=true\"" +
						"><img class=\"valignbottom\" id=\"" + id + "HelpImg\" src=\"" + TagLibUtils.getImageFolderPath() 
						+ "icon_question.png\"/></a></span>";	
		}
		else
			return "";
	}
	
	@Override
	public StringBuffer getImageGrid(AbstractInnerDIFTag tag, GridPanelDefinition<ImageGridDefinition> definition) throws ConfigurationException, IllegalAccessException, InstantiationException{
		// Grid generation is delegated to ImageGridGenerator.
		return ImageGridGenerator.getGrid(tag, definition);
	}
	
}
