package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFileDefinition;

/**
 * Tag for a file upload input. Its file-specific attributes are copied onto an
 * InputFileDefinition.
 */
public class FileUploadField extends AbstractFormInput<InputFileDefinition> {

	private static final long	serialVersionUID	= -5590439796059266658L;

	private Boolean			allowDelete			= false;
	private Long			docEntryId			= null;
	private String			maxDocumentSize;
	private String			mimeTypes;
	private Boolean			showPreview			= true;

	public FileUploadField() {
		super();
	}

	@Override
	protected void customCleanUp() {

		// Resets to the same defaults as the field initializers: preview shown, delete not
		// allowed.
		maxDocumentSize = null;
		mimeTypes = null;
		showPreview = true;
		allowDelete = false;
		docEntryId = null;

	}

	@Override
	protected Object customClone(Object instance) {

		// Copies the file-specific attributes onto the given instance. The instance must be a
		// FileUploadField, or the cast fails.
		FileUploadField clone = (FileUploadField) instance;
		clone.maxDocumentSize = this.maxDocumentSize;
		clone.mimeTypes = this.mimeTypes;
		clone.showPreview = this.showPreview;
		clone.allowDelete = this.allowDelete;
		clone.docEntryId = this.docEntryId;
		return clone;

	}

	@Override
	protected InputFileDefinition generateInputDefinition() {

		// Values are passed on unchanged. maxDocumentSize and mimeTypes stay strings and are not
		// parsed here.
		InputFileDefinition instance = new InputFileDefinition(getFormDefinition());

		instance.setMaxDocumentSize(this.getMaxDocumentSize());
		instance.setMimeTypes(this.getMimeTypes());
		instance.setShowPreview(this.getShowPreview());
		instance.setAllowDelete(this.getAllowDelete());
		instance.setDocEntryId(this.getDocEntryId());
		return instance;

	}

	/**
	 * @return the allowDelete
	 */
	public Boolean getAllowDelete() {

		return this.allowDelete;

	}

	/**
	 * @return the docEntryId
	 */
	public Long getDocEntryId() {

		return this.docEntryId;

	}

	/**
	 * The max document size for the field.
	 * 
	 * @return the maxDocumentSize
	 */
	public String getMaxDocumentSize() {

		return this.maxDocumentSize;

	}

	/**
	 * The permitted mime types for the document.
	 * 
	 * @return the string of accepted mime types.
	 */
	public String getMimeTypes() {

		return this.mimeTypes;

	}

	/**
	 * Whether to show a preview of the uploaded document. Default is true.
	 * 
	 * @return the showPreview
	 */
	public Boolean getShowPreview() {

		return this.showPreview;

	}

	/**
	 * @param allowDelete
	 *            the allowDelete to set
	 */
	public void setAllowDelete(Boolean allowDelete) {

		this.allowDelete = allowDelete;

	}

	/**
	 * @param docEntryId
	 *            the docEntryId to set
	 */
	public void setDocEntryId(Long docEntryId) {

		this.docEntryId = docEntryId;

	}

	/**
	 * @param maxDocumentSize
	 *            the maxDocumentSize to set
	 */
	public void setMaxDocumentSize(String maxDocumentSize) {

		this.maxDocumentSize = maxDocumentSize;

	}

	/**
	 * @param mimeTypes
	 *            the mimeTypes to set
	 */
	public void setMimeTypes(String mimeTypes) {

		this.mimeTypes = mimeTypes;

	}

	/**
	 * @param showPreview
	 *            the showPreview to set
	 */
	public void setShowPreview(Boolean showPreview) {

		this.showPreview = showPreview;

	}

}
