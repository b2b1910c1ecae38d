package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.DateTimeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.ContentEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputDateDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

// Builds the HTML markup for content editors, date and date range fields, date-time labels and file
// download links.
public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

    @Override
    public StringBuffer getContentEditor(AbstractInnerDIFTag tag, ContentEditorDefinition editorDefinition) {
        final String PREVIEW_HTML_CODE = "<a id=\"" + editorDefinition.getContentPreviewLinkID()
                +  editorDefinition.getElementId()+ "\" ${tabindex} alt=\"" + tag.getTagMessage("preview") + " "
                +  editorDefinition.getTitle() + "\" href=\"javascript:" +  editorDefinition.getContentPreviewJSID()
                +"('"+  editorDefinition.getElementId()+"', !Ext.get('" +  editorDefinition.getElementId()+"Content').isVisible())\"><img class=\"previewIcon iconImageInline\" src=\""
                + TagLibUtils.getImageFolderPath() + "spacer.gif\" title=\"" +
                tag.getTagMessage("preview") + "\"></a>";
        StringBuffer result = new StringBuffer();
        StringBuffer headerBuffer = new StringBuffer();
        if (editorDefinition.getShowTitle() || !editorDefinition.getReadOnly())
        	headerBuffer.append("<div id=\"main"+tag.getId()+"\" class=\"backgcolorgrey marginbottom10\"><span class=\"font120\">"+
                editorDefinition.getTitle() + "</span>");

        if (editorDefinition.getErrorMessage() != null && !"".equals(editorDefinition.getErrorMessage()))
            headerBuffer.append("<span class=\"openclosenoeditlink\"/>" + editorDefinition.getErrorMessage() + "</span>");
        else {
            String divStyle = "";
            if (editorDefinition.getCollapse())
                divStyle = " style=\"display: none\" ";
            if ((editorDefinition.getReadOnly() && !editorDefinition.getCollapse())|| tag.getUILevel() != UILevel.RICH_CLIENT)
                result = new StringBuffer("<div id=\"" + editorDefinition.getElementId() + "Content\">" +
                        editorDefinition.getContentValue() + "</div>");
            else if (editorDefinition.getReadOnly() && editorDefinition.getCollapse())
            {
            	headerBuffer.append("<div class=\"floatRight\">");

            	headerBuffer.append(PREVIEW_HTML_CODE.replace("${tabindex}", tag.getTabIndexAttribute()));

            	headerBuffer.append("</div>");
                result = new StringBuffer("<div id=\"" + editorDefinition.getElementId() + "Content\"" + divStyle + ">"+
                     editorDefinition.getContentValue() + "</div>");
            }
            else {
                // editable content in rich client mode: register the AJAX save request
                AJAXRequestDefinition requestUpdateDefinition = new AJAXRequestDefinition(tag);
                requestUpdateDefinition.setId(tag.getDocumentTag().getComponentGeneratedId());
                requestUpdateDefinition.setShowEstimatedTime(false);
                requestUpdateDefinition.setShowEstimatedTime(false);
                requestUpdateDefinition.setId(editorDefinition.getSaveContentAjaxID());
                if (editorDefinition.getSaveAjaxEvent() != null)
                    requestUpdateDefinition.setAjaxEvent(editorDefinition.getSaveAjaxEvent());
                else
                    requestUpdateDefinition.setAjaxEvent("difservicesutil:updateContent");
                requestUpdateDefinition.addRequestParameter(new RequestParameterDefinition("securityToken",
                            tag.getSecurityToken(), RequestParameterType.LITERAL, true));

                requestUpdateDefinition.setShowCallMask(true);
                requestUpdateDefinition.setServerCallMessage(tag.getTagMessage("saveProgress"));
                // define success action
                AJAXRequestActionDefinition ajaxRequestSuccessDefinition =
                        new AJAXRequestActionDefinition(requestUpdateDefinition,
                            "Success", AJAXRequestActionType.JAVA_SCRIPT_CONTENT,
                            editorDefinition.getContentEditorJSID()+"(extraParam).originalValue = params.content; \n  if (isRichEditor(extraParam)) {"+
                                editorDefinition.getContentEditorJSID()+"(extraParam).resetDirty(); }\n" +(editorDefinition.getOnSuccessSaveJS()!=null?editorDefinition.getOnSuccessSaveJS()+ "\n":""), null, null);
                AJAXRequestActionDefinition ajaxRequestFailureDefinition =
                        new AJAXRequestActionDefinition(requestUpdateDefinition,
                            "Failure", AJAXRequestActionType.JAVA_SCRIPT_CONTENT,
                            editorDefinition.getContentEditorJSID()+"(extraParam).reset();", null, null);
                requestUpdateDefinition.setSuccessAction(ajaxRequestSuccessDefinition);
                requestUpdateDefinition.setFailureAction(ajaxRequestFailureDefinition);

                tag.getDocumentTag().getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().
                        getAJAXRequest(tag, requestUpdateDefinition));
                headerBuffer.append("<div class=\"floatRight\">");
                headerBuffer.append("<a id=\"" + editorDefinition.getOpenCloseContentLinkID() + editorDefinition.getElementId()+ "\" " + tag.getTabIndexAttribute() + " alt=\"" +
                        tag.getTagMessage("editContentEditor") + " " + editorDefinition.getTitle() + "\" href=\"javascript:"
                        +  editorDefinition.getOpenCloseContentEditorJSID()+"('" + editorDefinition.getElementId()+"', '" + editorDefinition.getContentID() +
                        "')\"><img class=\"editIcon iconImageInline\" src=\"" + TagLibUtils.getImageFolderPath() + "spacer.gif\" title=\"" +
                        tag.getTagMessage("editContentEditor") + "\"></a>");


                headerBuffer.append("<a id=\"" + editorDefinition.getContentSaveLinkID() + editorDefinition.getElementId()+ "\" "+ tag.getTabIndexAttribute() +" alt=\"" +
                         tag.getTagMessage("saveContent") + " "  + editorDefinition.getElementId() + "\" href=\"javascript:"
                        +  editorDefinition.getContentSaveJSID()+ "('"+ editorDefinition.getElementId()+"', '" +
                         editorDefinition.getContentID() + "');\"> <img class=\"saveIcon iconImageInline\" " +
                        "src=\"" + TagLibUtils.getImageFolderPath()+"spacer.gif\" title=\"" +  tag.getTagMessage("saveContent") + "\"> </a>");

                headerBuffer.append(PREVIEW_HTML_CODE.replace("${tabindex}", tag.getTabIndexAttribute()));
                headerBuffer.append("</div>");

                result = new StringBuffer("<div id=\"" + editorDefinition.getElementId()+"Content\"" + divStyle + ">");
                result.append(editorDefinition.getContentValue() + "</div>");
                result.append("<div id=\"" + editorDefinition.getElementId()+"main\" style=\"display: none\">");

                if (editorDefinition.getRichMode())
                    result.append("<div id=\"" + editorDefinition.getElementId() + "\">" + editorDefinition.getContentValue() + " </div>");
                else
                    result.append("<textarea name=\"" + editorDefinition.getElementId() + "\" id=\""
                             + editorDefinition.getElementId() +"\" rows=\"" + editorDefinition.getRows() +"\" cols=\"" + editorDefinition.getCols() +
                            "\" >" + editorDefinition.getContentValue() + "</textarea>");
                result.append("</div>");
            }
            tag.getDocumentTag().getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().
                    getContentEditor(editorDefinition, tag));
        }

        if (editorDefinition.getShowTitle() || !editorDefinition.getReadOnly())
        	headerBuffer.append("</div>");
        result.insert(0, headerBuffer);
        result.append("<br /> ");
        return result;
    }

    @Override
	public StringBuffer getDate(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputDateDefinition dateDefinition) {
        StringBuffer result = new StringBuffer();
        if (!dateDefinition.isReadonly() && !dateDefinition.getFormDefinition().isReadonly()) {
            String inputComponent = null;
            String innerComponents = dateDefinition.getInnerComponentContent();
            if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
                contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl().getDateField(
                		dateDefinition.getId(), dateDefinition.getValue(), "d/m/Y", dateDefinition.getTabIndex().intValue(), dateDefinition.getOnChange(),
                		contextTag));
                String cssClass = "";
                // add css to initial div
                if (dateDefinition.getGroupLabel()) {
                    cssClass += " mainindentInputs";
                }
                if (dateDefinition.getHelpItemId() != null ||
                        contextTag.hasParameterErrors(dateDefinition.getId()) ||
                        (dateDefinition.getInnerComponentContent() != null &&
                        !"".equals(dateDefinition.getInnerComponentContent())) ) {
                    cssClass += " floatLeft";
                }
                if (!"".equals(cssClass))
                    cssClass = " class=\"" + cssClass+"\"";
                inputComponent = "<div" + cssClass + "><div id=\"" + dateDefinition.getId() + "\"" + cssClass + "></div>";
                inputComponent += "</div>";
                if (innerComponents != null && !"".equals(innerComponents))
                    innerComponents = "<div class=\"floatLeft\">" + innerComponents + "</div>";
                dateDefinition.addHtmlElementId(dateDefinition.getId());
                // Render label
                String label = dateDefinition.getLabelHTML(contextTag, dateDefinition.getId(), dateDefinition.getLabel(),
                		dateDefinition.getGroupLabel(), dateDefinition.getLabelWidth(), dateDefinition.getLabelCSSClass());
                label = getHTMLInFormLayoutForLabel(contextTag, dateDefinition, dateDefinition.getId(), label,
                		dateDefinition.getTip(), dateDefinition.getHelpItemId(), false, null);
                result = new StringBuffer(getHTMLInFormLayoutForField(contextTag, formComponent, dateDefinition,
                   		dateDefinition.getTip(), dateDefinition.getHelpItemId(), label, inputComponent,
                   		StringUtils.nvl(innerComponents, ""), dateDefinition.getGroupLabel(), false, dateDefinition.getId()));

            } else {
                // no rich client technology - set a standard input
                String dateValue = "";
                if (dateDefinition.getValue() != null && !"".equals(dateDefinition.getValue()))
                    dateValue = "value=\"" + dateDefinition.getValue() + "\"";
                inputComponent = "<input" + (dateDefinition.getGroupLabel() ? " class=\"mainindentInputs\"" :"") + " "
                        + "type=\"text\" name=\"" +  dateDefinition.getId() + "\" " + dateValue
                         + (dateDefinition.isNoTabIndex() ? "" :" tabindex=\"" + dateDefinition.getTabIndex() + "\"") + "/>";
                String label = dateDefinition.getLabelHTML(contextTag, dateDefinition.getId(), dateDefinition.getLabel(),
                		dateDefinition.getGroupLabel(), dateDefinition.getLabelWidth(), dateDefinition.getLabelCSSClass());
                label = getHTMLInFormLayoutForLabel(contextTag, dateDefinition, dateDefinition.getId(), label,
                		dateDefinition.getTip(), dateDefinition.getHelpItemId(), false, null);
                result = new StringBuffer(getHTMLInFormLayoutForField(contextTag, formComponent, dateDefinition, dateDefinition.getTip(),
                			dateDefinition.getHelpItemId(), label, inputComponent, dateDefinition.getInnerComponentContent(),
                			dateDefinition.getGroupLabel(), false, dateDefinition.getId()));
            }
            if ("poll".equals(dateDefinition.getFormContainerLayout())) {
            	result.append("<p class=\"marginbottom10\"></p>");
            }
        } else {
            // readonly mode
            // build InputTextDefinition to use the getInput method
            result.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(contextTag, formComponent,
            		TagLibUtils.getTextInputForReadonlyGenericInput(contextTag, dateDefinition)));
        }
        return result;
    }

    @Override
	public StringBuffer getDateRange(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputDateDefinition dateDefinition) {
    	 StringBuffer result = new StringBuffer();
    	 if (StringUtils.isNotBlank(dateDefinition.getCssClass())) {
         	dateDefinition.setCssClass("dateRangePicker " + dateDefinition.getCssClass());
         } else {
         	dateDefinition.setCssClass("dateRangePicker");
         }
    	 if (dateDefinition.isRenderDialogWithNoInput()) {
    		 result.append("<div id=\"" + dateDefinition.getId() + "_container\" class=\"daterangepickerInPlace\">");
    		 result.append("<input type=\"hidden\" id=\"" + dateDefinition.getId()  +"\" name=\"" + dateDefinition.getId() + "\"/>");
 	         if(!dateDefinition.isSingleDate()) {
 	         	 result.append("<input type=\"hidden\" id=\"" + dateDefinition.getDateEndId() +"\" name=\"" + dateDefinition.getDateEndId() + "\"/>");
 	         }
 	         result.append("</div>");
    	 } else {
    		 camundajar.impl.scala.collection.mutable.StringBuilder buffer = new camundajar.impl.scala.collection.mutable.StringBuilder();
	         InputTextDefinition renderTextInput = TagLibUtils.getTextInputForReadonlyGenericInput(contextTag, dateDefinition);
	         renderTextInput.setId(renderTextInput.getId() + "Container");
	         renderTextInput.setReadonly(false);
	         renderTextInput.setRenderValueAsHTML(true);
	         buffer.append("<input type=\"text\" id=\"" + dateDefinition.getId()  +"\" name=\"" + dateDefinition.getId() + "\"/>");
	         if(!dateDefinition.isSingleDate()) {
	         	 buffer.append("<input type=\"text\" id=\"" + dateDefinition.getDateEndId() +"\" name=\"" + dateDefinition.getDateEndId() + "\"/>");
	         }
	         renderTextInput.setValue(buffer.toString());
	         result.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(contextTag, formComponent,
	        		 renderTextInput));
    	 }
         if (contextTag.getUILevel() == UILevel.RICH_CLIENT) {
        	 contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl()
        		.getDateRangeField(dateDefinition, contextTag));
         }
         if ("poll".equals(dateDefinition.getFormContainerLayout())) {
         	result.append("<p class=\"marginbottom10\"></p>");
         }
         return result;
	}

    /**
     * Create date and time label
     * @param tag the tag execution context
     * @param dateTimeDefinition the date and time definition
     * @return the rendered HTML
     */
    @Override
	public StringBuffer getDateTime(ITagExecutionContext tag, DateTimeDefinition dateTimeDefinition) {
        StringBuffer out = new StringBuffer();
        Locale locale = new Locale(tag.getLanguage());
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG, locale);
        DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, locale);
        Date now = new Date();
        if (dateTimeDefinition.getCssClass() != null) {
            out.append("<div class=\"" + dateTimeDefinition.getCssClass() +"\">");
        }
        if (dateTimeDefinition.isShowDate()) {
            out.append(dateFormat.format(now));
        }
        if (dateTimeDefinition.isShowTime()) {
            String componentID = "time_" + tag.getComponentGeneratedId();
            if (dateTimeDefinition.isShowDate()) out.append(" | ");
            if (dateTimeDefinition.isUpdateTime() && tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
                String time = timeFormat.format(now);
                // choose the client time format from the server formatted time (12h or 24h)
                String clientTimeFormat;
                if (!(time.contains("AM") || time.contains("PM")))
                    clientTimeFormat = "G:i";
                else
                    clientTimeFormat = "g:i A";
                tag.getContributions().addContributions(
                    tag.getWebUIJavascriptAPI().getAPIImpl().getTimeUpdater(tag.getWebUIModeDescriptor(), componentID, clientTimeFormat));
                out.append("<span id=\"" + componentID + "\">" + time + "</span>");
            } else out.append(timeFormat.format(now));
        }
        if (dateTimeDefinition.getCssClass() != null) {
            out.append("\n</div>");
        }
        return out;
    }

    @Override
	public StringBuffer getDownload(ITagExecutionContext tag, String id, String urls, String message, String description, String layout, String cssClass, String mimetype, boolean insideList, Long fileSize) {
    	StringBuffer b = new StringBuffer();
    	b.append(getDownload(id, urls, message, description, layout, cssClass, mimetype, insideList, fileSize, StringUtils.isBlank(urls)));
        return b;
    }


    /**
     * Render file
     * @param id the element id
     * @param urls the comma separated download URLs
     * @param message the file name or message
     * @param description the description
     * @param layout the layout
     * @param cssClass the CSS class
     * @param mimetype the mime type
     * @param insideList whether rendered inside a list
     * @param fileSize the file size
     * @return the rendered HTML
     */
    @Override
	public StringBuffer getDownload(String id, String urls, String message, String description, String layout, String cssClass, String mimetype, boolean insideList, Long fileSize) {
    	StringBuffer b = new StringBuffer();
    	b.append(getDownload(id, urls, message, description, layout, cssClass, mimetype, insideList, fileSize, StringUtils.isBlank(urls)));
        return b;
    }
    private StringBuffer getDownload(String id, String urls, String message, String description, String layout, String cssClass, String mimetype, boolean insideList, Long fileSize, boolean renderWithoutLink) {
        String[] urlArray = StringUtils.isNotBlank(urls) ? urls.split(",") : new String[0];
        if (urlArray.length > 0 || renderWithoutLink) {
	        StringBuffer buffer = new StringBuffer();
	        String linksAttributes = "";
	        // check mode - default simple mode
	        boolean rightBoxLayout = StringUtils.isNotBlank(layout) && layout.equals("rightBox");
	        if (rightBoxLayout) {
	            buffer.append("<div class=\"rightAlignBoxContainer\">");
	            buffer.append("<div class=\"rightAlignBox\">");
	        }
	        if (StringUtils.isBlank(layout))
	            layout = "simple";
	        if (!insideList) {
	            String divAttributes = "";
	            // Check layout if there is some description
	            if (description != null && !"simple".equals(layout)) {
	                layout = "normal";
	            } else if (urlArray.length > 1 ||
	                    layout == null || !(layout.equals("inline") || layout.equals("minimal") ||
	                     "simple".equals(layout) || "oneLineLayout".equals(layout))) {
	                // force normal layout if needed
	                layout = "normal";
	            }
	            if (layout.equals("normal") || layout.equals("rightBox")) {
	                divAttributes = " class=\"downloadfile marginbottom10 " + StringUtils.nvl(cssClass, "") + "\"";
	            } else if (!layout.equals("simple") ){
	                divAttributes = " class=\"downloadfile " + StringUtils.nvl(cssClass, "") + "\"";
	            }
	            if (layout.equals("oneLineLayout")) {
	                buffer.append("<span id=\"" + id + "Div\"" + divAttributes + ">\n");
                } else if (!layout.equals("simple")){
	                buffer.append("<div id=\"" + id + "Div\"" + divAttributes + ">\n");
	            }

	            if (!layout.equals("oneLineLayout")) {
		            if (description != null && !"".equals(description)) {
		                buffer.append("    <p><span class=\"bold\">" + message + "</span><br />" + description + "</p>\n");
		                linksAttributes = " margintop10";
		            } else if (!layout.equals("minimal") && !layout.equals("simple")) {
		                buffer.append("    <p><span class=\"bold\">" + message + "</span></p>");
		            }
	            }
	        }

	        if (!layout.equals("oneLineLayout")) {
            if (insideList) {
	        		// no style
	        		buffer.append("    <ul class=\"displayblock\">\n");
	        	} else if (layout.equals("normal") || layout.equals("simple") || layout.equals("rightBox")) {
	                if (!"simple".equals(layout)) {
	                    buffer.append("    <ul class=\"" + linksAttributes + "\">\n");
	                }
	            } else {
	                buffer.append("    <ul class=\"displayblock\">\n");
	            }
            }
        	if (urlArray.length == 0 && renderWithoutLink) {
        		buffer.append(getFileHTML(message, mimetype, layout, fileSize, null, id));
        	} else {
        		boolean first = true;
	            for (String url: urlArray) {
	            	if (!first) {
	            		buffer.append("<br /><br />");
	            	} else {
	            		first = false;
	            	}
	                buffer.append(getFileHTML(message, mimetype, layout, fileSize, url, id));
	            }
        	}
        	if (layout.equals("oneLineLayout")) {
        		 buffer.append("</span>");
	        } else {
		        if (!"simple".equals(layout))
		            buffer.append("    </ul>\n");
		        if (!insideList && !"simple".equals(layout))
		            buffer.append("</div>");
		        if (rightBoxLayout){
		            buffer.append("</div>");
		            buffer.append("</div>");
		        }
	        }
	        return buffer;
        } else {
            return new StringBuffer();
        }
    }


    /**
     * Render a repository document download with the minimal layout
     * @param document the repository document
     * @param withLink whether to render the download link
     * @return the rendered HTML
     */
	@Override
	public StringBuffer getDownload(DocumentRepositoryEntry document, boolean withLink) throws UnsupportedEncodingException, CryptoException, InternalFrameworkException {
		return getDownload(document, "minimal", withLink, false);
	}
}
