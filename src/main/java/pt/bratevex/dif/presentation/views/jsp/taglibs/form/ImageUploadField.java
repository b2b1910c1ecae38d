/*
 * Form input for uploading an image. Its tag attributes (size limit, accepted types, preview,
 * resize target, delete option, width) are copied into an InputImageDefinition bound to the
 * enclosing form. customClone copies them field by field onto another instance. customCleanUp puts
 * back the same defaults the field initializers give.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputImageDefinition;

public class ImageUploadField extends AbstractFormInput<InputImageDefinition> {

	private static final long	serialVersionUID	= -5590439796059266658L;
	
	/**
	 * Off by default, so deleting the stored image has to be enabled.
	 */
	private Boolean allowDelete = false;
	private String maxDocumentSize;
	/**
	 * Comma-separated list of accepted file extensions; cleanup resets it to the same list.
	 */
	private String mimeTypes = "gif,jpg,png";
	private String resizeTo;
	/**
	 * Preview is on unless the tag turns it off.
	 */
	private Boolean showPreview = true;
	private String width = null;

	@Override
	protected void customCleanUp() {
		// Restores exactly the initializer values, so a reused tag behaves like a fresh one.
		maxDocumentSize = null;
		mimeTypes = "gif,jpg,png";
		showPreview = true;
		resizeTo = null;
		allowDelete = false;
		width = null;
	}

	@Override
	protected Object customClone(Object instance) {
		
		// The clone receives the references as they are. The two Boolean values and the Strings
		// are immutable, so sharing them is harmless.
		ImageUploadField clone = (ImageUploadField) instance;
		
		clone.maxDocumentSize = maxDocumentSize;
		clone.mimeTypes = mimeTypes;
		clone.showPreview = showPreview;
		clone.resizeTo = resizeTo;
		clone.allowDelete = allowDelete;
        clone.width = width;
		
		return clone;
	}

	@Override
	protected InputImageDefinition generateInputDefinition() {
		
        // Each attribute is passed through its getter, so any override of a getter also changes
        // what is stored in the definition.
        InputImageDefinition instance = new InputImageDefinition(getFormComponent());
        
    	instance.setMaxDocumentSize(getMaxDocumentSize());
    	instance.setMimeTypes(getMimeTypes());
    	instance.setShowPreview(getShowPreview());
    	instance.setResizeTo(getResizeTo());
    	instance.setAllowDelete(getAllowDelete());
    	instance.setWidth(getWidth());
		
    	return instance;
	}

	public Boolean getAllowDelete() {
		return allowDelete;
	}

	public void setAllowDelete(Boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	public String getMaxDocumentSize() {
		return maxDocumentSize;
	}

	public void setMaxDocumentSize(String maxDocumentSize) {
		this.maxDocumentSize = maxDocumentSize;
	}

	public String getMimeTypes() {
		return mimeTypes;
	}

	public void setMimeTypes(String mimeTypes) {
		this.mimeTypes = mimeTypes;
	}

	public String getResizeTo() {
		return resizeTo;
	}

	public void setResizeTo(String resizeTo) {
		this.resizeTo = resizeTo;
	}

	public Boolean getShowPreview() {
		return showPreview;
	}

	public void setShowPreview(Boolean showPreview) {
		this.showPreview = showPreview;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

}
