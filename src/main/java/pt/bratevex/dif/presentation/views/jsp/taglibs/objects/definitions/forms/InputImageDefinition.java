/*
 * Describes an image upload field of a form. It keeps the file-input behaviour, limits the
 * accepted MIME types to common image formats when built, and carries a resize setting.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.utils.common.FileUtils;

/**
 * 
 * Represents a image input form component
 * 
 *
 */
@SuppressWarnings("serial")
public class InputImageDefinition extends InputFileDefinition {
	
	/**
	 * Comma-separated list of the svg, gif, jpg and png MIME types, built once when the class
	 * loads.
	 */
	public static final String IMAGE_DEFAULT_MIME_TYPES = 		FileUtils.getMimeType("svg") + "," + FileUtils.getMimeType("gif") + "," +  FileUtils.getMimeType("jpg") + "," +  FileUtils.getMimeType("png");
	
	private String 		resizeTo;

	public InputImageDefinition(IFormDefinition formDefinition) {
		
		super(formDefinition);
		setMimeTypes(IMAGE_DEFAULT_MIME_TYPES);
	}

	@Override
    public InputType getInputType() {
	    return InputType.IMAGE;
    }

	public String getResizeTo() {
	
	    return resizeTo;
	}

	public void setResizeTo(String resizeTo) {
	
	    this.resizeTo = resizeTo;
	}
}
