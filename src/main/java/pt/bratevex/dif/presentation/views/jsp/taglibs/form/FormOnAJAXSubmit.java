/*
 * Turns the tag's body into JavaScript to run on AJAX submission of the enclosing Form, together
 * with a result variable name and an error-handling flag. These are wrapped in a
 * FormOnAJAXSubmitDefinition and handed to the form manager.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FormOnAJAXSubmitDefinition;
import pt.bratevex.utils.common.StringUtils;

public class FormOnAJAXSubmit extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= -5331648241929935234L;

	/**
	 * Defaults to true, so errors are handled unless the page sets it to false.
	 */
	private Boolean handleErrors = true;
	private String resultVar;

	@Override
	protected void customDoEndTag() throws JspException {
		BodyContent bodyContent = getBodyContent();
		String processedJavaScriptCode = "";

		if (bodyContent != null)
			processedJavaScriptCode = processJavaScriptCode(StringUtils.nvl(bodyContent.getString(), "").trim());

		// A blank body sets nothing, so any code set earlier stays in place.
		if (StringUtils.isNotBlank(processedJavaScriptCode)) {
			Form form = findAncestorWithClass(Form.class);

			// Outside a Form the code is dropped without error.
			if (form != null) {
				form.getFormManager().setOnAJAXSubmitJSCode(new FormOnAJAXSubmitDefinition(processedJavaScriptCode, resultVar, handleErrors));
			}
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
