/*
 * Marks a form input definition that holds child input definitions, returned by getItems. The
 * check list and field group definitions implement it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormInputDefinition;

public interface IParentInputDefinition<T extends AbstractInputDefinition> extends IFormInputDefinition {

	public List<T> getItems();
	
}
