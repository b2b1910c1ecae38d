/*
 * Gives access to the original bean-attributes data set field definition behind a form input
 * definition.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.presentation.model.BeanAttributesDataSetFieldDefinition;

public interface IFormInputDefinition {
	
	public BeanAttributesDataSetFieldDefinition getOriginalBeanAttributesDataSetFieldDefinition();

}
