/*
 * A grid calculated field that, for each record, renders either a link to a stored document with
 * an optional delete form, or a multipart upload form. getValue reads the document ID from the
 * record, loads the entry from the document repository, authorizes it for the session and writes
 * the HTML. getContributions supplies the page JavaScript those forms call by name: a yes/no
 * delete confirmation box named after the form, and a head-scoped function that checks the chosen
 * file has an extension before submitting. Both methods build the same names from formName and
 * formFileId, so those values must agree. The message manager and message list are looked up
 * lazily and cached in static fields shared by all instances; the JavaScript API is cached per
 * instance.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

public class ImageUpload extends AbstractCalcField {

	/**
	 * Values written into the form's action field: ADD prints as "A" and DEL as "D", because
	 * toString is overridden.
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
		};
	};

	static IMessageManager messageManager;

	/**
	 * @return the DIF message manager system
	 */
	private static IMessageManager getMessageManager() {
		// Resolved from the IoC registry on first use and then reused by every instance.
		if (messageManager == null) {
			messageManager = DIFIoCRegistry
					.getRegistry()
					.getImplementation(IMessageManager.class);
		}
		return messageManager;
	}

	/**
	 * Localized messages for this class, loaded once by getMessages and shared by all instances.
	 */
	private static MessageList messages;

	private final String addMessage;

	private final String attribute;

	private final String businessIdValue;
	
	private final IDIFContext context;

	private final String deleteMessage;

	private final String formAction;
	private final String formBusinessId;
	private final String formDocumentId;
	
	private final String formFileId;

	private final String formName;
	
	private WebUIJavaScriptAPI javaScriptAPI;
	
	private Integer maxDocumentSize;
	
	private Boolean readOnly;
	
	private String showFileUpLoadMethod;	


	/**
	 * C'tor using the default add and delete messages. Defaults to readOnly=false
	 *
	 * @param context
	 * @param attribute
	 * @param businessIdValue
	 * @param formName
	 * @param formAction
	 * @param formDocumentId
	 * @param formBusinessId
	 * @param formFileId
	 */
	public ImageUpload(IDIFContext context, String attribute, String businessIdValue, 
			String formName, String formAction, String formDocumentId, String formBusinessId, String formFileId) {

		// Null messages make the full constructor fall back to the localized "upload" and "delete"
		// texts; readOnly is false and no upload-visibility property is set.
		this(context, attribute, businessIdValue, formName, formAction, formDocumentId, formBusinessId, formFileId, null, null, false, null);
	}

	/**
	 * C'tor using custom add and delete messages. Defaults to readOnly=false
	 *
	 * @param context
	 * @param attribute
	 * @param businessIdValue
	 * @param formName
	 * @param formAction
	 * @param formDocumentId
	 * @param formBusinessId
	 * @param formFileId
	 * @param addMessage
	 * @param deleteMessage
	 */
	public ImageUpload(IDIFContext context, String attribute, String businessIdValue, 
			String formName, String formAction, String formDocumentId, String formBusinessId, String formFileId, 
			String addMessage, String deleteMessage) {

		// Keeps the given texts, sets readOnly to false and sets no upload-visibility property;
		// maxDocumentSize stays null.
		this(context, attribute, businessIdValue, formName, formAction, formDocumentId, formBusinessId, formFileId, addMessage, deleteMessage, false, null);
	}

	/**
	 * C'tor using custom add and delete messages.
	 *
	 * @param context
	 * @param attribute
	 * @param businessIdValue
	 * @param formName
	 * @param formAction
	 * @param formDocumentId
	 * @param formBusinessId
	 * @param formFileId
	 * @param addMessage
	 * @param deleteMessage
	 * @param readOnly
	 * @param showFileupLoadMethod
	 */
	public ImageUpload(IDIFContext context, String attribute, String businessIdValue, String formName, String formAction,
			String formDocumentId, String formBusinessId, String formFileId, String addMessage, String deleteMessage, 
			Boolean readOnly, String showFileupLoadMethod) {

		// This twelve-argument form never sets maxDocumentSize, so it stays null.
		this.context = context;
		this.attribute = attribute;
		this.formName = formName;
		this.formAction = formAction;
		this.formDocumentId = formDocumentId;
		this.formBusinessId = formBusinessId;
		this.formFileId = formFileId;
		this.businessIdValue = businessIdValue;
		// A null text is replaced by the "upload" entry for the context language; the first
		// construction also triggers the static message load.
		this.addMessage = addMessage == null ? getMessages().getMessages(context.getLanguage()).get("upload") : addMessage;
		this.deleteMessage = deleteMessage == null ? getMessages().getMessages(context.getLanguage()).get("delete") : deleteMessage;
		// getValue negates this value with !getReadOnly(), so it must be non-null whenever
		// getValue is called.
		setReadOnly(readOnly);
		setShowFileUpLoadMethod(showFileupLoadMethod);

	}	
	
	/**
	 * C'tor using custom add and delete messages.
	 *
	 * @param context
	 * @param attribute
	 * @param businessIdValue
	 * @param formName
	 * @param formAction
	 * @param formDocumentId
	 * @param formBusinessId
	 * @param formFileId
	 * @param addMessage
	 * @param deleteMessage
	 * @param readOnly
	 * @param showFileupLoadMethod
	 * @param maxDocumentSize
	 */
	public ImageUpload(IDIFContext context, String attribute, String businessIdValue, String formName, String formAction,
			String formDocumentId, String formBusinessId, String formFileId, String addMessage, String deleteMessage, 
			Boolean readOnly, String showFileupLoadMethod, Integer maxDocumentSize) {

		// Same assignments as the twelve-argument constructor, plus the maximum document size at
		// the end.
		this.context = context;
		this.attribute = attribute;
		this.formName = formName;
		this.formAction = formAction;
		this.formDocumentId = formDocumentId;
		this.formBusinessId = formBusinessId;
		this.formFileId = formFileId;
		this.businessIdValue = businessIdValue;
		this.addMessage = addMessage == null ? getMessages().getMessages(context.getLanguage()).get("upload") : addMessage;
		this.deleteMessage = deleteMessage == null ? getMessages().getMessages(context.getLanguage()).get("delete") : deleteMessage;
		setReadOnly(readOnly);
		setShowFileUpLoadMethod(showFileupLoadMethod);
		setMaxDocumentSize(maxDocumentSize);

	}
	
	/**
	 * C'tor using custom add and delete messages. Defaults to readOnly=false
	 *
	 * @param context
	 * @param attribute
	 * @param businessIdValue
	 * @param formName
	 * @param formAction
	 * @param formDocumentId
	 * @param formBusinessId
	 * @param formFileId
	 * @param addMessage
	 * @param deleteMessage
	 * @param maxDocumentSize
	 */
	public ImageUpload(IDIFContext context, String attribute, String businessIdValue, 
			String formName, String formAction, String formDocumentId, String formBusinessId, 
			String formFileId, String addMessage, String deleteMessage, Integer maxDocumentSize) {

		// Delegates with readOnly false and no upload-visibility property, keeping the given size
		// limit.
		this(context, attribute, businessIdValue, formName, formAction, formDocumentId, 
				formBusinessId, formFileId, addMessage, deleteMessage, false, null, maxDocumentSize);
		
	}	

	/**
	 * @return the i18n messages object
	 */
	protected static MessageList getMessages() {
		// Loaded on first call from the message repository for this class, then returned from the
		// static field.
		if (messages == null) {
			messages = getMessageManager()
					.collectEntityMessagesFromRepository(ImageUpload.class);
		}
		return messages;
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
	
	public IDIFContext getContext() {
		return context;
	}
	
	@Override
	public List<IDocumentContribution> getContributions(IDIF2TagExecutionContext tag, String calcFieldID) {

		List<IDocumentContribution> contributions = new ArrayList<IDocumentContribution>();


		// Ask for delete confirmation

		String languageId = getContext().getSession().getLanguage();
		// The confirmation title and text come from the Grid tag's messages in the session
		// language, while the other texts in this class use the context language.
		Map<String, String> gridMessages = AbstractDIFTag.getTagMessages(Grid.class, languageId);
		String messageTitle = gridMessages.get("confirmationTitle");
		String deleteConfirmation = gridMessages.get("deleteConfirmation");
		WebUIModeDescriptor uiModeDescriptor = new WebUIModeDescriptor(getContext().getSession(),
				Boolean.valueOf(tag.isResponsiveUIMode()));

		// Builds a question box with yes/no buttons whose function is named "funcMsg" + formName +
		// "UploadDeleteConfirmation"; for formName "photo" that is
		// funcMsgphotoUploadDeleteConfirmation, which the delete form's onSubmit calls. The
		// callback submits the form only when the answer is 'yes'.
		contributions.addAll(getJavaScriptAPI().getAPIImpl().getMessageBox(uiModeDescriptor, 
			messageTitle, deleteConfirmation, null, "question", "yesno", "funcMsg" + 
				getFormName() + "UploadDeleteConfirmation", 
				"function(btn){ if (btn == 'yes') param.submit();}", 
				languageId, null));

		StringBuffer snippet = new StringBuffer();

		// The generated function reads the file input named by formFileId and turns each backslash
		// into a slash. Inside the Java string, "\\\\" becomes the JavaScript regex /\\/g.
		snippet.append("    function validateDocumentExtention(param) { \n");

		//Validate if the document has a extension

		snippet.append("        var path = param." + getFormFileId() + ".value.replace(/\\\\/g, \"/\"); \n");
		// The last path segment is taken as the file name: "C:\pics\me.jpg" becomes
		// "C:/pics/me.jpg" and then "me.jpg".
		snippet.append("        var path = path.split(\"/\"); \n");
		snippet.append("        var fileName = path[path.length - 1]; \n");
		// A name counts as having an extension when splitting on "." gives at least two parts:
		// "me.jpg" gives 2 (true), "README" gives 1 (false), and ".bashrc" gives ["", "bashrc"]
		// (true).
		snippet.append("        var hasExtention = fileName.split(\".\").length >= 2; \n");
		snippet.append("        if (!hasExtention) { \n");
		// Without an extension, a localized warning box is shown and the form is not submitted.
		snippet.append("            Ext.Msg.show({\n");
		snippet.append("                title: '" + getMessages().getMessages(context.getLanguage()).get("warning") + "',\n");
		snippet.append("                width:500,\n");
		snippet.append("                height:200,\n");
		snippet.append("                buttons: Ext.MessageBox.OK,\n");
		snippet.append("                msg: \"" + getMessages().getMessages(context.getLanguage()).get("noExtentionError") + "\"\n");
		snippet.append("            });\n");
		snippet.append("        } else { \n");
		// Before submitting, the bare file name goes into the hidden "<formName>FileName" input
		// that getValue writes in the upload form.
		snippet.append("            document.getElementById('" + getFormName() + "FileName').value = fileName; \n");
		snippet.append("            param.submit(); \n");
		snippet.append("        } \n");

		snippet.append("    } \n");

		JavaScriptDocumentContribution jsContribution;
		jsContribution = new JavaScriptDocumentContribution("extentionValidation");
		// HEAD scope places the function in the page head, so it is defined before any upload
		// form's onSubmit can call it.
		jsContribution.setScope(ScriptletScope.HEAD);
		jsContribution.addJavaScriptSnippet(snippet.toString());
		contributions.add(jsContribution);

		return contributions;

	}

	protected String getDeleteMessage() {
		return deleteMessage;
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

	protected String getFormFileId() {
		return formFileId;
	}
	
	protected String getFormName() {
		return formName;
	}	
	
	/**
	 * @return the javaScriptAPI
	 */
	public WebUIJavaScriptAPI getJavaScriptAPI() {
		
		if (javaScriptAPI == null) {
			// The API is chosen by the application of the current stage's service and is then kept
			// for this instance; setJavaScriptAPI can supply one instead.
			IDEMManager demManager =DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
			IStage contextStage = demManager.getStage(context.getStage());
			this.javaScriptAPI = WebUIJavaScriptAPI.getApplicationAPI(contextStage.getService().getApplication().getID());
		}
		return javaScriptAPI;
	}
	

	/**
	 * @param javaScriptAPI the javaScriptAPI to set
	 */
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
	 * Returns the css class to be applied for the provided document extension
	 * 
	 * @param extension the document extension
	 * @return the css class to apply on the link for the document
	 */
	private String getMimeType(String extension) {

		// The argument is matched exactly and case-sensitively against lowercase extensions, so
		// "JPG" falls through to "mimedefault". It must be non-null, because equals is called on
		// it.
		String parsedMimeType = "";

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

		// The class name is wrapped into an attribute fragment with a leading space; for "pdf" the
		// result is ` class=" mimepdf"`, ready to follow "<a".
		parsedMimeType = " class=\" " + parsedMimeType + "\"";		

		return parsedMimeType;
	}
	
	/**
	 * Encodes the given text for inclusion as HTML content
	 * 
	 * @param text the text to encode
	 * @return the encoded text
	 */
	private static String escapeHtml(String text) {
		// Null returns null. Otherwise each of the five HTML-special characters is replaced by its
		// entity: "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField#getOrderByField()
	 */
	@Override
	public String getOrderByField() {
		// Returns null, so this field reports no attribute to order by.
		return null;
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


	@Override
	public String getValue(Object obj, String calcFieldID) {

		StringBuffer buffer = new StringBuffer();
		IDocumentRepositoryManager docRepository = null;
		DocumentRepositoryEntry repositoryDocument = null;
		docRepository = DIFIoCRegistry
				.getRegistry().getImplementation(
						IDocumentRepositoryManager.class);
		// The attribute value is read from the record and converted to a Long through its text: 42
		// or "42" gives 42L.
		Object documentFileId = BeanInspector.getValue(obj, getAttribute());
		if (documentFileId != null)
		{
			try 
			{ 				
				repositoryDocument = docRepository.getDocument(new Long(documentFileId.toString()));
			}
			catch (NumberFormatException e) 
			{			
				// A non-numeric ID makes the cell render as an empty string.
				e.printStackTrace();
				return buffer.toString();
			}
			catch (DocumentRepositoryException e) 
			{			
				// A repository failure also leaves the cell empty instead of propagating the
				// error.
				e.printStackTrace();
				return buffer.toString();
			}
		}		
		String stageID = getContext().getStage(); 
		// Forms are shown by default. When a property name is configured, only a Boolean TRUE from
		// the record enables them; null or false hides them. The property must hold a Boolean, or
		// the cast fails.
		boolean showFileUpLoad = true;

		if (getShowFileUpLoadMethod() != null) {

			showFileUpLoad = Boolean.TRUE.equals((Boolean)BeanInspector.getValue(obj, getShowFileUpLoadMethod()));
		}

		// Link branch when an entry was found; otherwise, whether the ID was null or the
		// repository returned nothing, the upload branch runs.
		if (repositoryDocument != null)
		{
			// The document is authorized for the current session before its link is written.
			docRepository.authorizeDocumentForCurrentSession(getContext().getSession(), repositoryDocument.getId());

			// The delete form is written only when the field is editable and uploads are allowed
			// for this record. Its onSubmit calls the confirmation function and returns false, so
			// the form is submitted only from the 'yes' callback.
			if (!getReadOnly() && showFileUpLoad) {

				buffer.append("<form id=\"form" + businessIdValue + "\" name=\"" + getFormName() 
						+ "\" method=\"POST\" action=\"page?stage=" + stageID 
						+ "\" onSubmit=\"funcMsg" + getFormName() + "UploadDeleteConfirmation(this);return false;\">");
				buffer.append("<input type=\"hidden\" name=\"_formsubmitstage\" value=\""+stageID+"\"/>");
				buffer.append("<input type=\"hidden\" name=\"_formsubmitname\" value=\""+getFormName()+"\"/>");
				// The business ID value comes from the record property named by businessIdValue;
				// toString requires that property to be non-null.
				buffer.append("<input type=\"hidden\" name=\"" + getFormBusinessId() + 
						"\" value=\"" + BeanInspector.getValue(obj, getBusinessIdValue()).toString() +  "\" />");
				buffer.append("<input type=\"hidden\" name=\"" + getFormDocumentId() + 
						"\" value=\"" +	repositoryDocument.getId() + "\" />");
				buffer.append("<input type=\"hidden\" name=\"" + getFormAction() + 
						"\" value=\"" + Action.DEL.toString() + "\" />");
				buffer.append("<input type=\"submit\" class=\"submit\" name=\"submitAction\" value=\"" + getDeleteMessage() + "\" />");
				buffer.append(" | ");
			}

			// The link is written whenever a document exists, even in read-only mode. The href is
			// "doc?docID=<id>", and the file name is escaped before it is placed as link text.
			buffer.append("<a" + getMimeType(repositoryDocument.getMimeType()) 
					+ " href=\"doc?"
					+ "docID" + "=" 
					+ repositoryDocument.getId() + "\">" 
					+ escapeHtml(repositoryDocument.getFileName()) + "</a>");

			// Uses the same condition as the opening tag, so the form is closed only when one was
			// opened.
			if (!getReadOnly() && showFileUpLoad) {
				buffer.append("</form>");
			}

		}
		else
		{

			// The upload form posts multipart data to the current stage. Its onSubmit runs the
			// extension check from getContributions and returns false, so only that check can
			// submit the form.
			if (!getReadOnly() && showFileUpLoad) {

				buffer.append("<form id=\"form" + businessIdValue + "\" name=\"" + getFormName() 
						+ "\" enctype=\"multipart/form-data\" method=\"POST\" action=\"page?stage=" 
						+ stageID + "\" onSubmit=\"validateDocumentExtention(this);return false;\"  >");
				buffer.append("<input type=\"hidden\" name=\"_formsubmitstage\" value=\""+stageID+"\"/>");
				buffer.append("<input type=\"hidden\" name=\"_formsubmitname\" value=\""+getFormName()+"\"/>");			
				buffer.append("<input type=\"hidden\" name=\"" + getFormBusinessId() + 
						"\" value=\"" + BeanInspector.getValue(obj, getBusinessIdValue()).toString() +  "\" />");
				buffer.append("<input type=\"hidden\" name=\"" + getFormAction() + "\" value=\"" 
						+ Action.ADD.toString() + "\" />");
				// Starts empty; the extension-check script fills it with the chosen file name just
				// before submitting.
				buffer.append("<input type=\"hidden\" id=\"" + getFormName() + "FileName" + "\" name=\"" 
						+ getFormName() + "FileName\" value=\"\"   />");
				buffer.append("<input type=\"file\" name=\"" + getFormFileId() 
						+ "\" id=\"" + getFormFileId() + "\"  />");
				buffer.append(" | ");
				buffer.append("<input type=\"submit\" value=\"" + getAddMessage() + "\" />");

				buffer.append("</form>");

			}

		}

		// The result is an empty string when no document exists and the field is read-only or
		// uploads are hidden for the record.
		return buffer.toString();
	}

}
