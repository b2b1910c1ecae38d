/*
 * Lets a field definition be registered with its containing form, optionally stating whether it
 * currently sits in a full-width row.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;

public interface IFormInputContainer {

	public void addFieldToForm(AbstractInputDefinition abstractFieldDefinition);
	
	public void addFieldToForm(AbstractInputDefinition abstractFieldDefinition, boolean isCurrentlyInFullRow);
}
