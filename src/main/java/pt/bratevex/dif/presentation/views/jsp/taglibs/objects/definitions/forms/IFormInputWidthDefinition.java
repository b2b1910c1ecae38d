/*
 * Adds a width, kept as a string, to a form input definition.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

public interface IFormInputWidthDefinition extends IFormInputDefinition {

	public String getWidth();
	public void setWidth(String width);
}
