/*
 * Emits a multiple-file upload widget built on an AJAX request. doStartTag registers the layout
 * and core CSS with the document and buffers the body. customDoEndTag acts only at the rich-client
 * UI level. There it builds an upload definition from the tag's id and request definition, prints
 * an optional title heading and an empty div with that id, and adds the script that the JavaScript
 * API implementation generates for the definition.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MultipleFileUploadDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.AjaxRequest;
import pt.bratevex.utils.common.StringUtils;

public class MultipleFileUpload 
	extends AjaxRequest {
	
	
	private static final long				serialVersionUID	= -3187957248053440004L;

	private String allowedFileExtensions;
	private Long height;
	private String title;
	
	private Long width;
	
	
	@Override
	protected void cleanUp() {
		// The superclass clean-up runs first; title, width and height are then cleared so a reused
		// handler does not carry them over.
		super.cleanUp();
		this.title 					= null;
		this.width 					= null;
		this.height 				= null;
	}

	
	@Override
	protected void customDoEndTag() throws JspException {
		
		// At any other UI level, nothing is written and no script is contributed.
		if (UILevel.RICH_CLIENT.equals(getUILevel())) {
		
			MultipleFileUploadDefinition multiFileUpload = new MultipleFileUploadDefinition(getId(), getRequestDefinition());		
			
			multiFileUpload.setTitle(getTitle());
			multiFileUpload.setAllowedFileExtensions(getAllowedFileExtensions());
			multiFileUpload.setWidth(getWidth());
			multiFileUpload.setHeight(getHeight());
			
		    try {
				JspWriter 	out 		= pageContext.getOut();
	
				// A null, empty or whitespace-only title prints no heading.
				if (StringUtils.isNotBlank(getTitle())) {
					out.println("<h3 class=\"h3style backgthememedium \">" + getTitle() + "</h3>");
				}
				
				// The div's id is the same id given to the definition, which is also passed to the
				// contributed script.
				out.println("<div id=\"" + getId() + "\"></div>");
				
			} catch (IOException exception) {
				throw new JspException("Could not write to the page!",exception);
			}
			
			// The contribution is added only after the markup has been written; an IOException
			// above skips it.
			getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getMultipleFileUpload(this, multiFileUpload, getWebUIModeDescriptor()));
		}
	}
	
	
	@Override
	public int doStartTag() throws JspException {
		
		getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());
		getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());

		return EVAL_BODY_BUFFERED;
	}


	public String getAllowedFileExtensions() {
		return allowedFileExtensions;
	}


	public void setAllowedFileExtensions(String allowedFileExtensions) {
		this.allowedFileExtensions = allowedFileExtensions;
	}
	
	
	
	public Long getHeight() {
		return height;
	}


	public void setHeight(Long height) {
		this.height = height;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public Long getWidth() {
		return width;
	}


	public void setWidth(Long width) {
		this.width = width;
	}

}
