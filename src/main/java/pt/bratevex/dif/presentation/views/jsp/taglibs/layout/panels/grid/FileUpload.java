/*
 * Renders one grid cell per row for a stored document: a download link, with a delete form when
 * the row is editable, or an upload form when the row has no document yet. getValue reads the
 * document id, business id, visibility flag and extra URL parameters from the row object, and
 * renderField looks the document up in the repository and writes the HTML. getContributions adds
 * page-level JavaScript that the generated forms call by name: the delete confirmation box named
 * after the form name, and the validateDocumentExtention function used by the upload form. Label
 * texts come from a message list that is loaded once and kept in a static field shared by all
 * instances.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.sf.jmimemagic.Magic;
import net.sf.jmimemagic.MagicMatch;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.WebUIJavaScriptAPI;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class FileUpload extends AbstractCalcField {

	/**
	 * toString gives the one-letter code written into the hidden input named by formAction:
	 * renderField puts "D" in the delete form and "A" in the upload form.
	 */
	public enum Action {
		ADD {
			@Override
			public String toString() {

				return "A";
			}
		},
		DEL {
			@Override
			public String toString() {

				return "D";
			}
		}
	}

	/**
	 * Resolved from the IoC registry on the first getMessageManager call, then reused by every
	 * instance.
	 */
	static IMessageManager   messageManager;

	/**
	 * Filled once by getMessages for the FileUpload class; the per-language map is picked on each
	 * read with getMessages(language).
	 */
	private static MessageList messages;

	/**
	 * Label of the upload submit button; a null constructor argument is replaced by the localized
	 * "upload" message.
	 */
	private final String                 addMessage;

	private final String                 attribute;

	/**
	 * Holds the constructor's businessIdName, which getValue uses as a row attribute name or as a
	 * key into calculatedFields, not as the business id itself.
	 */
	private final String                 businessIdValue;

	private final IDIFContext            context;

	private final String                 deleteMessage;

	/**
	 * Name of the hidden input that carries the Action code posted with either form.
	 */
	private final String                 formAction;

	private final String                 formBusinessId;

	private final String                 formDocumentId;

	/**
	 * Name and id of the file input; the JavaScript validator reads the chosen path through
	 * param.<formFileId>.
	 */
	private final String                 formFileId;

	/**
	 * Used as each form's name attribute and as the prefix of the JavaScript names
	 * funcMsg<formName>UploadDeleteConfirmation and <formName>FileName, so it must match what
	 * getContributions emits.
	 */
	private final String                 formName;

	/**
	 * Value for the "accept" attribute of the file input
	 */
	private String								 acceptedMimeTypes;
	
	/**
	 * When it holds an entry keyed by businessIdValue, that field computes the business id for the
	 * row instead of a plain attribute read.
	 */
	private Map<String, ICalcField>      calculatedFields		= new HashMap<String, ICalcField>();
	
	/**
	 * When set, replaces the stored file name as the link text and is written into the markup as
	 * given.
	 */
	private String downloadText = null;

	/**
	 * Resolved lazily from the application of the context's stage unless set through
	 * setJavaScriptAPI.
	 */
	private WebUIJavaScriptAPI           javaScriptAPI;

	private Integer                      maxDocumentSize;

	/**
	 * Maps each output parameter name to a row attribute name; getValue resolves the values per
	 * row and renderField appends them to the delete form's action URL.
	 */
	private Map<String, String>               parameters;

	/**
	 * When true, renderField writes only the download link, never a form.
	 */
	private Boolean                      readOnly;

	/**
	 * Name of a row attribute whose boolean value decides per row whether forms are shown; null
	 * means forms are shown whenever not read-only.
	 */
	private String                       showFileUpLoadMethod;

	/**
	 * Default labels, editable, and no per-row visibility attribute.
	 */
	public FileUpload(IDIFContext context, String attribute, String businessIdName, String formName, String formAction, String formDocumentId, String formBusinessId, String formFileId) {
		this(context, attribute, businessIdName, formName, formAction, formDocumentId, formBusinessId, formFileId, null, null, false,null);
	}

	public FileUpload(IDIFContext context, String attribute, String businessIdName, String formName, String formAction, String formDocumentId, String formBusinessId, String formFileId, String addMessageText, String deleteMessageText) {
		this(context, attribute, businessIdName, formName, formAction, formDocumentId, formBusinessId, formFileId, addMessageText, deleteMessageText, false,null);
	}

	/**
	 * Null label arguments fall back to localized "upload" and "delete" texts in the context's
	 * language, which triggers the first load of the static message list.
	 */
	public FileUpload(IDIFContext context, String attribute, String businessIdName, String formName, String formAction, String formDocumentId, String formBusinessId, String formFileId, String addMessageText,
			String deleteMessageText, Boolean readOnly,String showFileupLoad) {
		this.context = context;
		this.attribute = attribute;
		this.formName = formName;
		this.formAction = formAction;
		this.formDocumentId = formDocumentId;
		this.formBusinessId = formBusinessId;
		this.formFileId = formFileId;
		this.businessIdValue = businessIdName;
		this.addMessage = (addMessageText == null ? getMessages().getMessages(context.getLanguage()).get("upload") : addMessageText);
		this.deleteMessage = (deleteMessageText == null ? getMessages().getMessages(context.getLanguage()).get("delete") : deleteMessageText);
		setReadOnly(readOnly);
		setShowFileUpLoadMethod(showFileupLoad);
	}
	
	/**
	 * Delegates with no extra URL parameters.
	 */
	public FileUpload(IDIFContext context, String attribute, String businessIdName, String formName, String formAction, String formDocumentId, String formBusinessId, String formFileId, String addMessageText,
			String deleteMessageText, Boolean readOnly,String showFileupLoad,Integer maxDocumentSize) {
		this(context,attribute,businessIdName,formName, formAction, formDocumentId, formBusinessId, formFileId, addMessageText, deleteMessageText, readOnly, showFileupLoad, maxDocumentSize, null);
	}

	/**
	 * Sets the same fields as the twelve-argument constructor, plus the parameter map and the
	 * maximum document size.
	 */
	public FileUpload(IDIFContext context, String attribute, String businessIdName, String formName, String formAction, String formDocumentId, String formBusinessId, String formFileId, String addMessageText,
			String deleteMessageText, Boolean readOnly,String showFileupLoad,Integer maxDocumentSize, Map<String, String> params) {
		this.context = context;
		this.attribute = attribute;
		this.formName = formName;
		this.formAction = formAction;
		this.formDocumentId = formDocumentId;
		this.formBusinessId = formBusinessId;
		this.formFileId = formFileId;
		this.businessIdValue = businessIdName;
		this.parameters = params;
		this.addMessage = (addMessageText == null ? getMessages().getMessages(context.getLanguage()).get("upload") : addMessageText);
		this.deleteMessage = (deleteMessageText == null ? getMessages().getMessages(context.getLanguage()).get("delete") : deleteMessageText);
		setReadOnly(readOnly);
		setShowFileUpLoadMethod(showFileupLoad);
		setMaxDocumentSize(maxDocumentSize);
	}

	/**
	 * Always editable with no visibility attribute; the size is set after chaining.
	 */
	public FileUpload(IDIFContext context, String attribute, String businessIdName, String formName, String formAction, String formDocumentId, String formBusinessId, String formFileId, String addMessageText,
			String deleteMessageText,Integer maxDocumentSize) {
		this(context, attribute, businessIdName, formName, formAction, formDocumentId, formBusinessId, formFileId, addMessageText, deleteMessageText, false, null);
		setMaxDocumentSize(maxDocumentSize);
	}

	private static IMessageManager getMessageManager() {

		if (messageManager == null) {
			messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);
		}
		return messageManager;
	}

	/**
	 * The first call loads the messages from the repository; later calls return the cached list
	 * whatever the language.
	 */
	protected static MessageList getMessages() {

		if (messages == null) {
			messages = getMessageManager().collectEntityMessagesFromRepository(FileUpload.class);
		}
		return messages;
	}

	/**
	 * Escapes the HTML special characters of a text
	 * 
	 * @param text
	 * @return the escaped text, or null if the text is null
	 */
	private static String escapeHtml(String text) {

		// Null passes through, so callers can concatenate the result directly; Java then writes
		// "null".
		if (text == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		// Each of the five characters becomes an entity, e.g. a<b&'c' becomes
		// a&lt;b&amp;&#39;c&#39;; this makes business ids, parameters and file names usable inside
		// attribute values and link text.
		for (char c : text.toCharArray()) {
			switch (c) {
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '&':
					escaped.append("&amp;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				case '\'':
					escaped.append("&#39;");
					break;
				default:
					escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public String getAcceptedMimeTypes() {
	
		return acceptedMimeTypes;
	}

	public void setAcceptedMimeTypes(String acceptedMimeTypes) {
	
		this.acceptedMimeTypes = acceptedMimeTypes;
	}

	protected String getAddMessage() {

		return addMessage;
	}

	public String getAttribute() {

		return attribute;
	}

	protected String getBusinessIdValue() {

		return businessIdValue;
	}


	public Map<String, ICalcField> getCalculatedFields() {
	
		return calculatedFields;
	}

	public void setCalculatedFields(Map<String, ICalcField> calculatedFields) {
	
		this.calculatedFields = calculatedFields;
	}
	
	public IDIFContext getContext() {

		return context;
	}

	/**
	 * The delete form's onSubmit calls the generated
	 * funcMsg<formName>UploadDeleteConfirmation(this) and returns false, so the browser submits
	 * only through the message box callback when the user answers "yes".
	 */
	@Override
	public List<IDocumentContribution> getContributions(IDIF2TagExecutionContext tag, String calcFieldID) {

		List<IDocumentContribution> contributions = new ArrayList<IDocumentContribution>();

		String languageId = getContext().getSession().getLanguage();

		// The confirmation title and text come from the Grid tag's messages in the session
		// language, not from this class's message list.
		Map<String, String> gridMessages = AbstractDIFTag.getTagMessages(Grid.class, languageId);

		String messageTitle = gridMessages.get("confirmationTitle");
		String deleteConfirmation = gridMessages.get("deleteConfirmation");

		WebUIModeDescriptor uiModeDescriptor = new WebUIModeDescriptor(getContext().getSession(), tag.isResponsiveUIMode());

		contributions.addAll(getJavaScriptAPI().getAPIImpl().getMessageBox(uiModeDescriptor, messageTitle, deleteConfirmation, null, "question", "yesno", "funcMsg" + getFormName() + "UploadDeleteConfirmation",
				"function(btn){ if (btn == 'yes') param.submit();}", languageId, null));
		
		// The script turns backslashes into slashes and keeps the last path segment, e.g.
		// "C:\docs\report.pdf" gives "report.pdf", which splits on "." into two parts and passes;
		// it then copies the name into the hidden <formName>FileName input and submits, while
		// "README" gives one part and shows the warning box instead.
		StringBuffer snippet = new StringBuffer();
		snippet.append("    function validateDocumentExtention(param) { \n");
		snippet.append("        var path = param." + getFormFileId() +".value.replace(/\\\\/g, \"/\"); \n");
		snippet.append("        var path = path.split(\"/\"); \n");
		snippet.append("        var fileName = path[path.length - 1]; \n");
		snippet.append("        var hasExtention = fileName.split(\".\").length >= 2; \n");
		snippet.append("        if (!hasExtention) { \n");
		snippet.append("            Ext.Msg.show({\n");
		snippet.append("                title: '" + getMessages().getMessages(context.getLanguage()).get("warning") + "',\n");
		snippet.append("                width:500,\n");
		snippet.append("                height:200,\n");
		snippet.append("                buttons: Ext.MessageBox.OK,\n");
		snippet.append("                msg: \""+getMessages().getMessages(context.getLanguage()).get("noExtentionError")+"\"\n");
		snippet.append("            });\n");
		snippet.append("        } else { \n");
		snippet.append("            document.getElementById('"+ getFormName() +"FileName').value = fileName; \n");
		snippet.append("            param.submit(); \n");
		snippet.append("        } \n");
		snippet.append("    } \n");
		
		JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution("extentionValidation");
		// Placed in the document head so the function exists before any upload form's onSubmit can
		// run.
		jsContribution.setScope(ScriptletScope.HEAD);
		jsContribution.addJavaScriptSnippet(snippet.toString());
		
		contributions.add(jsContribution);

		return contributions;
	}

	protected String getDeleteMessage() {

		return deleteMessage;
	}

	/**
	 * Gets the appropriate file extension from the file bytes
	 * 
	 * @param data
	 * @return file extension
	 */
	protected String getFileExtension(byte[] data) {
		
		// Asks jmimemagic to identify the content; any exception from the matcher yields null.
		String extension = null;
		try {
			MagicMatch match = Magic.getMagicMatch(data);
			extension = match.getExtension();
		} catch (Exception e1) {
			return null;
		}
		return extension;
	}

	protected String getFormAction() {

		return formAction;
	}

	protected String getFormBusinessId() {

		return formBusinessId;
	}

	protected String getFormDocumentId() {

		return formDocumentId;
	}

	public String getFormFileId() {

		return formFileId;
	}

	protected String getFormName() {

		return formName;
	}

	public WebUIJavaScriptAPI getJavaScriptAPI() {

		if (javaScriptAPI == null) {
			IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
			IStage contextStage = demManager.getStage(context.getStage());
			javaScriptAPI = WebUIJavaScriptAPI.getApplicationAPI(contextStage.getService().getApplication().getID());
		}

		return javaScriptAPI;
	}

	public void setJavaScriptAPI(WebUIJavaScriptAPI javaScriptAPI) {

		this.javaScriptAPI = javaScriptAPI;
	}

	public Integer getMaxDocumentSize() {
	
		return maxDocumentSize;
	}

	public void setMaxDocumentSize(Integer maxDocumentSize) {
	
		this.maxDocumentSize = maxDocumentSize;
	}

	/**
	 * Gets the appropriate mime type class depending on the document extension
	 * 
	 * @param extension
	 * @return the class attribute for the mime type
	 */
	protected String getMimeType(String extension) {

		// Comparisons are exact and case-sensitive, so renderField lowercases the stored value
		// before calling; for example "docx" and "txt" both map to mimedoc, and an unknown value
		// such as "odt" maps to mimedefault.
		String parsedMimeType = "";

		if (extension == null) {
			return "mimedefault";
		}
		if (extension.equals("pdf")) {
			parsedMimeType = "mimepdf";
		} else if (extension.equals("doc") || extension.equals("docx") || extension.equals("rtf")) {
			parsedMimeType = "mimedoc";
		} else if (extension.equals("xls") || extension.equals("xlsx")) {
			parsedMimeType = "mimexls";
		} else if (extension.equals("ppt") || extension.equals("pptx")) {
			parsedMimeType = "mimeppt";
		} else if (extension.equals("csv")) {
			parsedMimeType = "mimexls";
		} else if (extension.equals("txt")) {
			parsedMimeType = "mimedoc";
		} else if (extension.equals("html")) {
			parsedMimeType = "mimehtml";
		} else if (extension.equals("exe")) {
			parsedMimeType = "mimeexe";
		} else if (extension.equals("jpg")) {
			parsedMimeType = "mimeimage";
		} else if (extension.equals("png")) {
			parsedMimeType = "mimeimage";
		} else if (extension.equals("gif")) {
			parsedMimeType = "mimeimage";
		} else if (extension.equals("bmp")) {
			parsedMimeType = "mimeimage";
		} else if (extension.equals("tiff")) {
			parsedMimeType = "mimeimage";
		} else if (extension.equals("psd")) {
			parsedMimeType = "mimeimage";
		} else if (extension.equals("wav")) {
			parsedMimeType = "mimewav";
		} else if (extension.equals("mp3")) {
			parsedMimeType = "mimewav";
		} else if (extension.equals("avi")) {
			parsedMimeType = "mimeavi";
		} else if (extension.equals("mpg")) {
			parsedMimeType = "mimeavi";
		} else if (extension.equals("mpeg")) {
			parsedMimeType = "mimeavi";
		} else if (extension.equals("wmv")) {
			parsedMimeType = "mimeavi";
		} else if (extension.equals("zip")) {
			parsedMimeType = "mimezip";
		} else if (extension.equals("rar")) {
			parsedMimeType = "mimezip";
		} else if (extension.equals("tar")) {
			parsedMimeType = "mimezip";
		} else if (extension.equals("bz")) {
			parsedMimeType = "mimezip";
		} else if (extension.equals("ace")) {
			parsedMimeType = "mimezip";
		} else {
			parsedMimeType = "mimedefault";
		}

		// The leading space lets renderField append the result straight after "<a", e.g. "pdf"
		// gives <a class=" mimepdf" href=...>.
		parsedMimeType = " class=\" " + parsedMimeType + "\"";

		return parsedMimeType;
	}

	@Override
	public String getOrderByField() {

		return null;
	}

	public Map<String, String> getParameters() {
	
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
	
		this.parameters = parameters;
	}

	public Boolean getReadOnly() {

		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {

		this.readOnly = readOnly;
	}

	public String getShowFileUpLoadMethod() {
	
		return showFileUpLoadMethod;
	}

	public void setShowFileUpLoadMethod(String showFileUpLoadMethod) {
	
		this.showFileUpLoadMethod = showFileUpLoadMethod;
	}

	/**
	 * IBeanAttributes rows are read as attribute strings and other objects through BeanInspector;
	 * only the first path fills the extra parameters, so other rows get an empty map.
	 */
	@Override
	public String getValue(Object obj, String calcFieldID) throws ConfigurationException {

		boolean showFileUpLoad = true;
		// This local map shadows the field: the field maps names to attribute names, while this
		// one holds the resolved values, e.g. {id=studentId} with studentId "42" gives {id=42}.
		Map<String, String> parameters = new HashMap<String, String>();
		
		Long documentFileId;
		String businessIdValue;
		
		if (obj instanceof IBeanAttributes) {
			IBeanAttributes bean = (IBeanAttributes) obj;
			if(this.parameters != null && !this.parameters.isEmpty()){
			for(Entry<String, String> paramObj : this.parameters.entrySet()){
				String value = bean.getAttributeAsString(paramObj.getValue());
				parameters.put(paramObj.getKey(), value);
			}
			}
			// A null result means the row has no document, so renderField writes the upload form.
			documentFileId = NumericUtils.toLong(bean.getAttributeAsString(getAttribute()));
			// Boolean(String) is true only for "true" in any letter case, so a null or other
			// attribute value hides the forms for this row.
			if(getShowFileUpLoadMethod() != null)
				showFileUpLoad = new Boolean(bean.getAttributeAsString(getShowFileUpLoadMethod()));
			// A calculated field registered under the business id name takes precedence over
			// reading the attribute.
			if(getCalculatedFields().get(getBusinessIdValue()) != null){
				businessIdValue = getCalculatedFields().get(getBusinessIdValue()).getValue(obj, calcFieldID);
			}else{
				businessIdValue = bean.getAttributeAsString(getBusinessIdValue());
			}
		} else {
			documentFileId = NumericUtils.toLong(BeanInspector.getValue(obj, getAttribute()));
			// The property must hold a Boolean here; null counts as false.
			if(getShowFileUpLoadMethod() != null)
				showFileUpLoad = Boolean.TRUE.equals((Boolean) BeanInspector.getValue(obj, getShowFileUpLoadMethod()));
			if(getCalculatedFields().get(getBusinessIdValue()) != null){
				businessIdValue = getCalculatedFields().get(getBusinessIdValue()).getValue(obj, calcFieldID);
			}else{
				businessIdValue = StringUtils.toStringOrNull(BeanInspector.getValue(obj, getBusinessIdValue()));
			}
		}

		return renderField(documentFileId, showFileUpLoad, businessIdValue,parameters);
	}

	/**
	 * Returns an empty string when the repository lookup fails; otherwise always returns a div,
	 * which is empty when read-only with no document.
	 */
	private String renderField(Long documentFileId, boolean showFileUpLoad, String businessIdValue,Map<String, String> params) {

		StringBuffer buffer = new StringBuffer();
		IDocumentRepositoryManager docRepository = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);

		DocumentRepositoryEntry repositoryDocument = null;

		// A failed lookup renders an empty cell, not the upload form.
		if (documentFileId != null) {
			try {
				repositoryDocument = docRepository.getDocument(documentFileId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return buffer.toString();
			} catch (DocumentRepositoryException e) {
				e.printStackTrace();
				return buffer.toString();
			}
		}

		String stageID = getContext().getStage();
		// Escaped once and reused in the div id, the form ids and the hidden business id values.
		String businessIdHtml = escapeHtml(businessIdValue);
		buffer.append("<div id=\"div" + businessIdHtml + "\" class=\"wrap\">");

		if (repositoryDocument != null) {
			// Grants the current session access to this document id before the doc?docID= link is
			// written.
			docRepository.authorizeDocumentForCurrentSession(getContext().getSession(), repositoryDocument.getId());

			// The delete form is a plain POST without multipart encoding, since it sends only
			// hidden fields and no file.
			if (!getReadOnly() && showFileUpLoad) {
				String formActionParameters = "";
				if(params != null && !params.isEmpty()){
					for(Entry<String, String> paramObj : params.entrySet()){
						// Joined with "&amp;" because the query string lives inside an HTML
						// attribute; {a=1, b=2} gives "page?stage=S&amp;a=1&amp;b=2", and HashMap
						// order is not fixed.
						formActionParameters = formActionParameters + "&amp;" + escapeHtml(paramObj.getKey()) + "=" + escapeHtml(paramObj.getValue());
					}
				}
				buffer.append("<form id=\"form" + businessIdHtml + "\" name=\"" + getFormName()
						+ "\" method=\"POST\" action=\"page?stage=" + stageID + formActionParameters + "\" onSubmit=\"funcMsg" + getFormName() + "UploadDeleteConfirmation(this);return false;\">");
				buffer.append("<input type=\"hidden\" name=\"_formsubmitstage\" value=\"" + stageID + "\"/>");
				buffer.append("<input type=\"hidden\" name=\"_formsubmitname\" value=\"" + getFormName() + "\"/>");
				buffer.append("<input type=\"hidden\" name=\"" + getFormBusinessId() + "\" value=\"" + businessIdHtml + "\" />");
				// Tells the server which stored document to delete.
				buffer.append("<input type=\"hidden\" name=\"" + getFormDocumentId() + "\" value=\"" + repositoryDocument.getId() + "\" />");
				buffer.append("<input type=\"hidden\" name=\"" + getFormAction() + "\" value=\"" + Action.DEL.toString() + "\" />");
				buffer.append("<input type=\"submit\" class=\"submit gridButton\" name=\"submitAction\" value=\"" + getDeleteMessage() + "\" />");
				// Separates the delete button from the download link, both inside the same form.
				buffer.append(" | ");
			}
			
			String name = downloadText;
			
			if (downloadText == null){
				name = escapeHtml(repositoryDocument.getFileName());
			}
			
			// The stored value is compared as an extension such as "pdf"; when it is empty or
			// "binary" the type is detected from the file bytes.
			String fileExtension = (repositoryDocument.getMimeType() != null) ? repositoryDocument.getMimeType().toLowerCase() : null;
			
			if (StringUtils.isEmpty(fileExtension) || "binary".equals(fileExtension)) {
				fileExtension = getFileExtension(repositoryDocument.getBytes());
			}
			
			buffer.append("<a" + getMimeType(fileExtension) + " href=\"doc?" + "docID" + "=" + repositoryDocument.getId() + "\">" + name + "</a>");
			// Must use the same condition as the form opening above, or the markup would have an
			// unmatched or missing </form>.
			if (!getReadOnly() && showFileUpLoad) {
				buffer.append("</form>");
			}
		} else if (!getReadOnly() && showFileUpLoad) {
			String mimeTypes = "";
			// The accept attribute is added only for a non-blank value and is written as given.
			if (StringUtils.isNotBlank(getAcceptedMimeTypes())) {
				mimeTypes = " accept=\"" + getAcceptedMimeTypes() + "\"";
			}
			buffer.append("<form id=\"form" + businessIdHtml + "\" name=\"" + getFormName()
					+ "\" enctype=\"multipart/form-data\" method=\"POST\" action=\"page?stage=" + stageID + "\" onSubmit=\"validateDocumentExtention(this);return false;\"  >");
			buffer.append("<input type=\"hidden\" name=\"_formsubmitstage\" value=\"" + stageID + "\"/>");
			buffer.append("<input type=\"hidden\" name=\"_formsubmitname\" value=\"" + getFormName() + "\"/>");
			buffer.append("<input type=\"hidden\" name=\"" + getFormBusinessId() + "\" value=\"" + businessIdHtml + "\" />");
			buffer.append("<input type=\"hidden\" name=\"" + getFormAction() + "\" value=\"" + Action.ADD.toString() + "\" />");
			buffer.append("<input type=\"hidden\" id=\""+ getFormName() +"FileName"+ "\" name=\""+ getFormName() +"FileName"+ "\" value=\"\"   />");
			buffer.append("<input type=\"file\" class=\"gridButton\" name=\"" + getFormFileId() + "\" id=\"" + getFormFileId() + "\"" + mimeTypes + "  />");

			buffer.append(" | ");
			buffer.append("<input type=\"submit\" value=\"" + getAddMessage() + "\" class=\"gridButton\" />");
			
			buffer.append("</form>");
		}
		// Closes the wrapper div opened for every rendered row.
		buffer.append("</div>");

		return buffer.toString();
	}
	
	/**
	 * Returns this so the link text can be set in the same expression that creates the field.
	 */
	public FileUpload setDownloadText(String downloadText){
		this.downloadText = downloadText;
		return this;
	}

}
