/*
 * Tag whose body holds JavaScript to run when the enclosing form loads through AJAX. At end tag
 * the body is trimmed and processed, then handed to the form manager of the nearest Form ancestor
 * together with the result variable name and the error-handling flag. An empty body, or a missing
 * Form ancestor, registers nothing.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXLoadDefinition;
import pt.bratevex.utils.common.StringUtils;

public class FormOnAJAXLoad extends AbstractInnerDIFTag{
	
	private static final long serialVersionUID = -3136486075697389438L;
	/**
	 * Defaults to true and is passed to the definition unchanged, including null if set so.
	 */
	private Boolean handleErrors = true;	
	private String resultVar;
	
	@Override
	protected void customDoEndTag() throws JspException {
		
		BodyContent bodyContent = getBodyContent();		
		
		String content = "";
		
		// With no body, content stays empty and the blank check below skips registration.
		if (bodyContent != null)
			content = processJavaScriptCode((StringUtils.nvl(this.bodyContent.getString(), "")).trim());
		
		if (StringUtils.isNotBlank(content)) {
			
			Form form = this.findAncestorWithClass(Form.class);
			
			// Without an enclosing Form the processed code is dropped without error.
			if (form != null)
				form.getFormManager().setOnAJAXLoadJSCode(new FormOnAJAXLoadDefinition(content, this.resultVar, this.handleErrors));
		}
	}

	public Boolean getHandleErrors() {
		return handleErrors;
	}

	public void setHandleErrors(Boolean handleErrors) {
		this.handleErrors = handleErrors;
	}

	public String getResultVar() {
		return resultVar;
	}

	public void setResultVar(String resultVar) {
		this.resultVar = resultVar;
	}

}
