package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import org.json.JSONObject;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle.FileBundleInstanceEditor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ColumnDefinitionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ErrorMessageBoxDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FieldDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FieldLayout2Definition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FieldLayout2Row;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FileBundleInstanceEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.ErrorMessageBoxHTMLGenerator;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

	@Override
	public StringBuffer getDownload(DocumentRepositoryEntry document, String layout, boolean withLink, boolean generateHashID) throws UnsupportedEncodingException, CryptoException, InternalFrameworkException {
		return getDownload(document, null, layout, withLink, generateHashID, false);
	}
	
	@Override
	public StringBuffer getDownload(DocumentRepositoryEntry document, String downloadTitle, String layout, boolean withLink, boolean generateHashID, boolean relativeURL) throws UnsupportedEncodingException, CryptoException, InternalFrameworkException  {
		String url = withLink ? (generateHashID ? (HttpUtils.getDocumentURLWithHash(document.getId())) : (TagLibUtils.getDocLink(document.getId()))) : null;
		
		if (!relativeURL && url != null)
			url = HttpUtils.getBaseURL() + url;

		return getDownload(
				"File" + document.getId(),
				url,
				StringUtils.nvl(downloadTitle, document.getName()),
				document.getDescription(),
				layout,
				"downloadInline",
				document.getMimeType(),
				false,
				document.getSize());
	}
	
	@Override
	public String getDownloadList(AbstractInnerDIFTag tag, String message, String description, String content) {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<div class=\"downloadfile marginbottom10\">\n");
		
		if (description != null && !"".equals(description))
			buffer.append("    <p class=\"displayblock\"><span class=\"bold\">" + message + "</span><br />" + description + "<br /><br /></p>\n");
		else
			buffer.append("    <p class=\"displayblock\"><span class=\"bold\">" + message + "<br /><br /></p>");
		
		buffer.append(content);
		buffer.append("</div>");
		
		return buffer.toString();
	}
	
	@Override
	public String getErrorDescriptorHTML(IDIF2TagExecutionContext tag, String helpText) {
		if (!tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
			return 
				"<div class=\"fielderror\">\n" + 
				helpText +
				"\n</div>";
		} else {
			return "";
		}
	}
	
	@Override
	public String getErrorDescriptorHTML(String inputId, IDIF2TagExecutionContext contextTag) {
		if (inputId != null && contextTag.hasParameterErrors(inputId)) {
			ParameterErrorList errors = contextTag.getStageInstance().getParameterErrors().getErrorsForParameter(inputId);
			StringBuffer buffer = new StringBuffer();
			List<String> errorIDs = new ArrayList<String>();
			
			if (errors != null) {
				boolean first = true;
				for (ParameterError error : errors.getErrorList()) {
					errorIDs.addAll(error.getErrorIDs());
					
					if (first) {
						first = false;						
					} else {
						buffer.append("<br />");
					}
					
					buffer.append(error.getMessage());
				}
			}
			
			return errorIDs.contains(inputId) ? getErrorDescriptorHTML(contextTag, buffer.toString()) : "";
		} else {
			return "";
		}
	}

	public String getErrorIconHTML(IDIF2TagExecutionContext contextTag, String inputId) {
		if (inputId != null && contextTag.hasParameterErrors(inputId)) {
			ParameterErrorList errors = contextTag.getStageInstance().getParameterErrors().getErrorsForParameter(inputId);
			StringBuffer buffer = new StringBuffer();
			List<String> errorIDs = new ArrayList<String>();
			
			if (errors != null) {
				boolean first = true;
				for (ParameterError error : errors.getErrorList()) {
					errorIDs.addAll(error.getErrorIDs());
					
					if (first) {
						first = false;						
					} else {
						buffer.append("<br />");
					}
					
					buffer.append(error.getMessage());
				}
			}
			
			return getErrorIconHTML(inputId, contextTag, buffer.toString(), errorIDs.size() == 0 || errorIDs.contains(inputId));
		} else {
			return getErrorIconHTML(inputId, contextTag, "", false);
		}
	}

	/**
	 * Gets the HTML for an error icon next to an input tag.
	 * 
	 * The hover error tips are only added for rich clients, because on other clients the error text is already
	 * being shown with the field error
	 */
	@Override
	public String getErrorIconHTML(String id, IDIF2TagExecutionContext tag, String errorText, boolean hasError) {
		if (id == null)
			id = tag.getId();
		
		if (tag.getUILevel().equals(UILevel.RICH_CLIENT) && !StringUtils.isBlank(errorText)) {
			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getOnHoverErrorTip(
					id,
					errorText));
			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getOnHoverErrorTip(
					id + "Error",
					errorText));
		}
		String style = hasError ? "" : " style='display: none'";
		return "<img id=\"" + id + "Error\" class=\"formFieldInError\" src=\"img/spacer.gif\"" + style  + ">";
	}
	
	@Override
	public StringBuffer getErrorMessageBox(AbstractDIFTag tag, ErrorMessageBoxDefinition messageBoxDefinition) throws ConfigurationException {
		return ErrorMessageBoxHTMLGenerator.getComponentHTML(tag, messageBoxDefinition);
	}

	@Override
	public String getFieldLayout2(AbstractInnerDIFTag tag, FieldLayout2Definition fieldLayoutDefinition) {
		Integer gridColumns = fieldLayoutDefinition.getLeastCommonMultipleForColCount();
		StringBuffer buffer = new StringBuffer();
		String minWidth 	= NumericUtils.nvl(fieldLayoutDefinition.getMinWidth(), 0).equals(0) ?	
				"" : "min-width:" + fieldLayoutDefinition.getMinWidth() + "px;";
		String maxWidth 	= NumericUtils.nvl(fieldLayoutDefinition.getMaxWidth(), 0).equals(0) ? 
				"" : "max-width:" + fieldLayoutDefinition.getMaxWidth() + "px;";
		
		buffer.append("<table class=\"detaillist\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style=\"" + minWidth + maxWidth + "\">\n");
		
		//define the column width
		if (fieldLayoutDefinition.getSameIndividualColumnsWidth() ) {
			String colWidth = Integer.toString(Math.round((100/gridColumns)));
			for (Integer i=0; i<gridColumns; i++) {
				buffer.append("<col width=\"" + colWidth + "%\">");
			}
			
			buffer.append("\n");
		}
		
		for (ColumnDefinitionDefinition colsDef : fieldLayoutDefinition.getColumnDefinitions()) {
			Integer colSpanMultiplier 	= gridColumns / colsDef.getColumns();
			
			for (FieldLayout2Row row : colsDef.getRows()) {
				if (!row.isEmpty()) {
					String classToApply = row.isShowRowSeparator() ? " class=\"borderdottedBottom\"" : "";
					buffer.append("<tr" + classToApply + ">\n");
					
					int colsOcupied = 0;
					for (FieldDefinition field : row.getFields()) {
						buffer.append("<td colspan=\"" + field.getColSpan() * colSpanMultiplier + "\">");
						
						if (StringUtils.isBlank(field.getLabel()) && StringUtils.isBlank(field.getValue())) {
							if (StringUtils.isNotBlank(field.getId())) {
								buffer.append("<span id=\"" + field.getId() + "\">" + field.getInnerContent() + "</span>");
							} else {
								buffer.append(field.getInnerContent());
							}
						} else {
							buffer.append("<dl>");
							buffer.append("<dt>" + field.getLabel() + "</dt>");
							
							if (StringUtils.isNotBlank(field.getId())) {
								buffer.append("<dd id=\"" + field.getId() + "\">" + field.getValue() + "</dd>");
							} else {
								buffer.append("<dd>" + field.getValue() + "</dd>");
							}
							
							buffer.append("</dl>");
						}
						buffer.append("</td>\n");
						
						colsOcupied += field.getColSpan();
					}
					
					//fill with empty cells
					if (row.isShowRowSeparator() && colsOcupied < colsDef.getColumns())
						buffer.append("<td colspan=\"" + (colsDef.getColumns() - colsOcupied) * colSpanMultiplier +"\"></td>");
					
					buffer.append("</tr>\n");
				}
			}
		}
		
		buffer.append("</table>");
		return buffer.toString();
	}
	
	@Override
	public StringBuffer getFileBundleInstanceEditor(PageContext pageContext, AbstractInnerDIFTag tag, FileBundleInstanceEditorDefinition def) {
		StringBuffer result = new StringBuffer();
		
		FileBundleInstanceEditor.allowEditFileBundleInstanceID(tag.getDIFSession(), def.getFileBundleInstanceID());
		
		String fileBundleInstanceEditorGenerated = "FileBundleInstanceEditorGenerated";
		
		if (!tag.getMainDocumentTag().getScratchPad().containsKey(fileBundleInstanceEditorGenerated)) {
			StageToCall stageToCall = new StageToCall("FileBundleInstanceEditorStage")
												.addParameterIfNotNull("fileBundleInstanceID", def.getFileBundleInstanceID())
												.addParameterIfNotNull("workflowInstanceID"  , def.getWorkflowInstanceID())
												.addParameterIfNotNull("readonly"            , def.isReadonly())
												.addParameterIfNotNull("allowUpload"         , def.isAllowUpload())
												.addParameterIfNotNull("allowClose"          , def.isAllowClose())
												.addParameterIfNotNull("canUpload"           , def.isAllowUpload())
												.addParameterIfNotNull("canValidate"         , def.isAllowValidate())
												.addParameterIfNotNull("canInvalidate"       , def.isAllowInvalidate())
												.addParameterIfNotNull("parentAjaxEvent"     , def.getParentAjaxEvent())
												.addParameterIfNotNull("refreshFunction"     , def.getRefreshFunction());
			tag.getMainDocumentTag().getScratchPad().put(fileBundleInstanceEditorGenerated, true);
			
			ComponentStageDefinition definition = null;
			
			try {
				definition = stageToCall.toComponentDefinition();
				if (tag.getGridTag() != null) {
					tag.getGridTag().addComponentStageToRender(definition);					
				} else {
					result.append(
							AbstractInnerDIFTag.getWebUIHTMLGenerator().getComponentStage(
									pageContext,
									tag,
									definition
									));					
				}
			} catch (UnsupportedEncodingException | JspException e) {
				e.printStackTrace();
			}
		}
	
		if (def.getFileBundleInstanceID() != null) {
			String updateCode = "updateFileBundleInstance" + def.getFileBundleInstanceID() + "();";
			
			JSONObject requestContextParams = new JSONObject();
			requestContextParams.put("instanceID"   , def.getFileBundleInstanceID());
			requestContextParams.put("readonly"     , def.isReadonly());
			requestContextParams.put("allowUpload"  , def.isAllowUpload());
			requestContextParams.put("allowValidate", def.isAllowValidate());
			requestContextParams.put("allowInvalidate", def.isAllowInvalidate());
			requestContextParams.put("allowClose"   , def.isAllowClose());
			requestContextParams.put("showFiles"    , def.isShowFiles());
			requestContextParams.put("refreshFunction", def.getRefreshFunction());
			requestContextParams.put("updateCode"   , updateCode);
			
			try {
				String ajaxRequestContextParams = DIFEncryptator.getEncryptator().encrypt(requestContextParams.toString());
				
				result.append("<div id=\"fileBundleInstance" + def.getFileBundleInstanceID() + "MainDiv\">");
				String title = def.getTitle();
				if (StringUtils.isNotBlank(title)) {
					result.append("<p class=\"mainlabel\">" + title + "</p>");
				}
				result.append(
						"<div" +
						" id=\"fileBundleInstance" + def.getFileBundleInstanceID() + "Div\">" +
						"<p>" + AbstractDIFTag.getTagMessages(tag.getLanguage()).get("loading") + "</p>" +
						"</div>");
				result.append("</div>");
				
				AJAXRequestDefinition ajaxRequest = new AJAXRequestDefinition(tag);
				ajaxRequest.setId(
						"updateFileBundleInstanceAJAX");
				ajaxRequest.addRequestParameter(
						new RequestParameterDefinition("showFiles", Boolean.toString(def.isShowFiles()), RequestParameterType.LITERAL, false));
				ajaxRequest.addRequestParameter(
						new RequestParameterDefinition("allowClose", Boolean.toString(def.isAllowClose()), RequestParameterType.LITERAL, false));
				ajaxRequest.addRequestParameter(
						new RequestParameterDefinition("showStatus", Boolean.toString(def.isShowStatus()), RequestParameterType.LITERAL, false));

				ajaxRequest.setAjaxEvent(
						"FileBundleInstanceEditorStage:FileBundleInstanceStatus");
				
				AJAXRequestActionDefinition ajaxRequestSuccessAction =
						new AJAXRequestActionDefinition(
								ajaxRequest,
								"Success",
								AJAXRequestActionType.JAVA_SCRIPT_CONTENT,
								"responseObject.request.options.params.fileBundleInstanceDivToUpdate.innerHTML = response.result;",
								null,
								null);
				ajaxRequest.setSuccessAction(ajaxRequestSuccessAction);

				tag.getContributions().addContributions(
						tag.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(tag, ajaxRequest));

				StringBuilder b = new StringBuilder();
				b.append("updateFileBundleInstance" + def.getFileBundleInstanceID() + " = function() {\n");
				b.append("    var fileBundleInstanceDivToUpdate = Ext.get('fileBundleInstance" +
						def.getFileBundleInstanceID() + "Div').dom;\n");
				b.append("    updateFileBundleInstanceAJAXfunc({\n");
				b.append("        fileBundleInstanceDivToUpdate: fileBundleInstanceDivToUpdate,\n");
				b.append("        fileUploadInstanceContext:'" + ajaxRequestContextParams + "'});\n");
				b.append("}\n");
				b.append("afterFileBundleEditSelectHandler" +
						def.getFileBundleInstanceID() + " = function(){\n");
				b.append("    updateFileBundleInstance" + def.getFileBundleInstanceID() + "();};\n");
				if (StringUtils.isNotBlank(def.getId())) {
					b.append("update" + def.getId() + " = function(){\n");
					b.append("  if (window.update" + def.getId() + "DelayedTask === undefined) {\n");
					b.append("    window.update" + def.getId() + "DelayedTask = new Ext.util.DelayedTask(\n");
					b.append("        function(){\n");
					b.append("            updateFileBundleInstance" + def.getFileBundleInstanceID() + "();\n");
					b.append("        });\n");
					b.append("    window.update" + def.getId() + "DelayedTask.delay(100);\n");
					b.append("  } else\n");
					b.append("    window.update" + def.getId() + "DelayedTask.delay(500);\n");
					b.append("}\n");
				}
				
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));
				
				b = new StringBuilder();
				b.append("afterFileBundleEditSelectHandler = function(callback){\n");
				b.append("    var fileBundleInstanceID = ");
				b.append("extvar_gridFiles_store.getProxy().extraParams.fileBundleInstanceID;\n");
				b.append("    window['afterFileBundleEditSelectHandler'+" +
						 		"fileBundleInstanceID]();\n");
				b.append("    if (callback) callback();");
				b.append("};\n");
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()
								).setUniqueID("afterFileBundleEditSelectHandler"));
				
				tag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, updateCode));

			} catch (CryptoException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	public String getFileHTML(String fileNameOrMessage, String mimeType, String layout, Long size, String url, String linkID) {
		StringBuilder buffer = new StringBuilder();
		String parsedMimeType = "mimedefault";
		String extension = "";
		
		if ((mimeType == null || mimeType.equals("")) && url != null) {
			String[] urlParts = url.split("\\.");
			if (urlParts.length > 0) {
				extension = urlParts[urlParts.length - 1].toLowerCase();
			}
		} else {
			extension = mimeType;
		}
		
		parsedMimeType = " class=\"" + getMimeType(extension) + "\"";
		
		String fileDescriptor = fileNameOrMessage;
		if (StringUtils.isNotBlank(url)) {
			StringBuilder b = new StringBuilder();
			b.append("<a href=\"" + url + "\" title=\"" + fileDescriptor + "\"");
			if (StringUtils.isNotBlank(linkID)) {
				b.append(" id=\"" + linkID + "\"");
			}
			b.append(">");
			if (layout == null || layout.equals("simple") || layout.equals("minimal")) {
				b.append(fileNameOrMessage);
			} else {
				b.append("download");
			}
			b.append("</a>");
			fileDescriptor = b.toString();
		}

		if ("simple".equals(layout) || "inline".equals(layout) || "oneLineLayout".equals(layout)) {
			if (extension != null) {
				fileDescriptor += " | <span class=\"mimeGeneric\">" + extension.toUpperCase() + "</span>";
			}
			if (size != null) {
				fileDescriptor += " | " + NumericUtils.toReadableFileSize(size);
			}
		}

		if (layout != null && (layout.equals("simple") || layout.equals("oneLineLayout"))) {
			buffer.append("    " + fileDescriptor);
		} else {
			buffer.append("    <li" + parsedMimeType + ">" + fileDescriptor + "</li>\n");
		}

		// If size is null, add nothing
		if(!"simple".equals(layout) && !"inline".equals(layout) && !"oneLineLayout".equals(layout) && size != null){
			buffer.append(" <li class=\"separation\">&nbsp;</li>\n");
			buffer.append(" <li>" + NumericUtils.toReadableFileSize(size) + "</li>\n");
		}

		return buffer.toString();
	}

	@Override
	public StringBuffer getFootnoteFlag(int sequenceNumber) {
		return new StringBuffer("<sup>(" + sequenceNumber + ")</sup>");
	}

	private String getFootnoteTextFromID(String id, List<FootnoteBean> footnotes) {
		for (FootnoteBean footnote : footnotes) {
			if (id.equals(footnote.getId()) && footnote.getLabel() != null)
				return footnote.getLabel();
		}
		return "";
	}
	
	@Override
	public StringBuffer getFootnotesBlock(List<FootnoteBean> footnotes) {
		StringBuffer out = new StringBuffer();
		if (footnotes != null && footnotes.size() > 0) {
			out.append("<div class=footnote>");
			out.append("<ul>");
			String footnoteText = null;
			boolean isReusable = false;
			for (FootnoteBean footnote : footnotes ) {
				footnoteText = footnote.getLabel();
				isReusable = (footnoteText == null) && (footnote.getId() != null);
				if (isReusable) 
					footnoteText = getFootnoteTextFromID(footnote.getId(), footnotes);

				if (!isReusable || (isReusable && !isFootnoteWithIDPrinted(footnote.getId(), footnotes))) {
					if (footnoteText != null) {
						if (footnote.isUnnumbered())
							out.append( getUnnumberedNote(footnoteText) );
						else
							out.append( getNumberedNote(footnote.getNoteSequenceNumber(), footnoteText) );
					}
					
					//mark as rendered
					footnotes.get(footnotes.indexOf(footnote)).setRendered(true);
				} 
				footnoteText = null;
			}
			out.append("</ul>");
			out.append("</div>");
		}
		return out;
	}
	
}
