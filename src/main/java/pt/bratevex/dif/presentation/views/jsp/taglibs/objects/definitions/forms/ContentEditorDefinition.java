package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * Settings for a content editor, plus fixed names for its JavaScript functions and link ids. The
 * fixed names are the same for every instance and do not depend on contentID or elementid.
 */
public class ContentEditorDefinition {

	/**
	 * These two constants are package-private rather than private, so other classes in this
	 * package can read them directly.
	 */
	final String	contentEditorJSID = "getHTMLEditor";
	final String	saveContentAjaxID = "saveContentAjax";
	private final String	contentPreviewJSID = "contentPreviewProcessor";
	private final String	contentPreviewLinkID = "contentPreviewLink";
	private final String	contentSaveJSID = "contentSave";
	private final String	contentSaveLinkID = "contentSaveLink";
	private final String	openCloseContentEditorJSID = "openCloseContentEditor";
	private final String	openCloseContentLinkID = "openCloseContentLink";
	private Boolean	collapse;
	private Integer	cols;
	private String	contentID;
	private String	contentValue;
	private String	elementid;
	private String	errorMessage;
	private String	language;
	/**
	 * maxLength is a Long, while rows, cols and tabIndex are Integer. All of them stay null until
	 * set.
	 */
	private Long	maxLength;
	private String	onChange;
	private String	onSuccessSaveJS;
	private String	presentationMode;
	/**
	 * Only readOnly and showTitle start with explicit values. The other Boolean settings start as
	 * null.
	 */
	private Boolean	readOnly = false;
	private Boolean	richMode;
	private Integer	rows;
	private String	saveAjaxEvent;
	private Boolean	showTitle = true;
	private Integer	tabIndex;
	private String	title;

	/**
	 * @return the collapse
	 */
	public Boolean getCollapse() {

		return this.collapse;
	}

	/**
	 * @param collapse
	 *            the collapse to set
	 */
	public void setCollapse(Boolean collapse) {

		this.collapse = collapse;
	}

	/**
	 * @return the cols
	 */
	public Integer getCols() {

		return this.cols;
	}

	/**
	 * @param cols
	 *            the cols to set
	 */
	public void setCols(Integer cols) {

		this.cols = cols;
	}

	/**
	 * @return the contentEditorJSID
	 */
	public String getContentEditorJSID() {

		return this.contentEditorJSID;
	}

	/**
	 * @return the contentID
	 */
	public String getContentID() {

		return this.contentID;
	}

	/**
	 * @param editorId
	 *            the contentID to set
	 */
	public void setContentID(String editorId) {

		this.contentID = editorId;
	}

	/**
	 * @return the contentPreviewJSID
	 */
	public String getContentPreviewJSID() {

		return this.contentPreviewJSID;
	}

	/**
	 * @return the contentPreviewLinkID
	 */
	public String getContentPreviewLinkID() {

		return this.contentPreviewLinkID;
	}

	/**
	 * @return the contentSaveJSID
	 */
	public String getContentSaveJSID() {

		return this.contentSaveJSID;
	}

	/**
	 * @return the contentSaveLinkID
	 */
	public String getContentSaveLinkID() {

		return this.contentSaveLinkID;
	}

	/**
	 * @return the contentValue
	 */
	public String getContentValue() {

		return this.contentValue;
	}

	/**
	 * @param value
	 *            the contentValue to set
	 */
	public void setContentValue(String value) {

		this.contentValue = value;
	}

	/**
	 * The matching setter is spelled setElementid, with a lowercase i. Bean introspection
	 * therefore sees two separate properties: elementId, which is read-only, and elementid, which
	 * is write-only.
	 */
	public String getElementId() {

		return this.elementid;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {

		return this.errorMessage;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {

		this.errorMessage = errorMessage;
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {

		return this.language;
	}

	/**
	 * @param language
	 *            the language to set
	 */
	public void setLanguage(String language) {

		this.language = language;
	}

	/**
	 * @return the maxLength
	 */
	public Long getMaxLength() {

		return this.maxLength;
	}

	/**
	 * @param maxLength
	 *            the maxLength to set
	 */
	public void setMaxLength(Long maxLength) {

		this.maxLength = maxLength;
	}

	/**
	 * @return the onChange
	 */
	public String getOnChange() {

		return this.onChange;
	}

	/**
	 * @param onChange
	 *            the onChange to set
	 */
	public void setOnChange(String onChange) {

		this.onChange = onChange;
	}

	/**
	 * @return the onSuccessSaveJS
	 */
	public String getOnSuccessSaveJS() {

		return this.onSuccessSaveJS;
	}

	/**
	 * @param onSuccessSaveJS
	 *            the onSuccessSaveJS to set
	 */
	public void setOnSuccessSaveJS(String onSuccessSaveJS) {

		this.onSuccessSaveJS = onSuccessSaveJS;
	}

	/**
	 * @return the openCloseContentEditorJSID
	 */
	public String getOpenCloseContentEditorJSID() {

		return this.openCloseContentEditorJSID;
	}

	/**
	 * @return the openCloseContentLinkID
	 */
	public String getOpenCloseContentLinkID() {

		return this.openCloseContentLinkID;
	}

	/**
	 * @return the presentationMode
	 */
	public String getPresentationMode() {

		return this.presentationMode;
	}

	/**
	 * @param presentationMode
	 *            the presentationMode to set
	 */
	public void setPresentationMode(String presentationMode) {

		this.presentationMode = presentationMode;
	}

	/**
	 * @return the readOnly
	 */
	public Boolean getReadOnly() {

		return this.readOnly;
	}

	/**
	 * @param readOnly
	 *            the readOnly to set
	 */
	public void setReadOnly(Boolean readOnly) {

		this.readOnly = readOnly;
	}

	/**
	 * @return the richMode
	 */
	public Boolean getRichMode() {

		return this.richMode;
	}

	/**
	 * @param richMode
	 *            the richMode to set
	 */
	public void setRichMode(Boolean richMode) {

		this.richMode = richMode;
	}

	/**
	 * @return the rows
	 */
	public Integer getRows() {

		return this.rows;
	}

	/**
	 * @param rows
	 *            the rows to set
	 */
	public void setRows(Integer rows) {

		this.rows = rows;
	}

	/**
	 * @return the saveAjaxEvent
	 */
	public String getSaveAjaxEvent() {

		return this.saveAjaxEvent;
	}

	/**
	 * @param saveAjaxEvent
	 *            the saveAjaxEvent to set
	 */
	public void setSaveAjaxEvent(String saveAjaxEvent) {

		this.saveAjaxEvent = saveAjaxEvent;
	}

	/**
	 * @return the saveContentAjaxID
	 */
	public String getSaveContentAjaxID() {

		return this.saveContentAjaxID;
	}

	/**
	 * @return the showTitle
	 */
	public Boolean getShowTitle() {

		return this.showTitle;
	}

	/**
	 * @param showTitle
	 *            the showTitle to set
	 */
	public void setShowTitle(Boolean showTitle) {

		this.showTitle = showTitle;
	}

	/**
	 * @return the tabIndex
	 */
	public Integer getTabIndex() {

		return this.tabIndex;
	}

	/**
	 * @param tabIndex
	 *            the tabIndex to set
	 */
	public void setTabIndex(Integer tabIndex) {

		this.tabIndex = tabIndex;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {

		return this.title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {

		this.title = title;
	}

	/**
	 * @param elementid
	 *            the elementid to set
	 */
	public void setElementid(String elementid) {

		this.elementid = elementid;
	}

}
