/*
 * Holds the content, the result variable name and an error handling flag for a form's AJAX load.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

public class FormOnAJAXLoadDefinition {

	private String content;
	private Boolean handleErrors = true;
	private String resultVar;
	
	/**
	 * Sets all three fields, so the true default of handleErrors is overwritten by whatever is
	 * passed, null included.
	 */
	public FormOnAJAXLoadDefinition(String content, String resultVar, Boolean handleErrors) {
		this.content = content;
		this.resultVar = resultVar;
		this.handleErrors = handleErrors;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Boxed Boolean: unboxing it throws a NullPointerException if null was passed to the
	 * constructor or setter.
	 */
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
