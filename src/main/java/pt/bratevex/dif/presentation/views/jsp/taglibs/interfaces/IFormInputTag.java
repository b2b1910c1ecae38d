/*
 * Describes a form input tag to other tags: its enclosing FieldSet tag, the parent form's
 * definition, its bound parameter and whether the field is mandatory.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FieldSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;

public interface IFormInputTag extends ITagExecutionContext, IDIFTag {

	public FieldSet getFieldSetTag();
	
	/**
	 * Gets the definition of the parent form.
	 */
	public IFormDefinition getFormDefinition();
	
	/**
	 * Overloads the inherited getParameter(String), which may throw ParameterException; this form
	 * takes no ID and declares no exception.
	 */
	public IParameter<?> getParameter();

	public boolean isMandatoryField();
	
}
