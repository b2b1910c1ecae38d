/*
 * Callback that takes a generated field list and returns the list to use.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

public interface IGeneratedFieldsCustomizer {

	public InputDefinitionList customizeFieldList(InputDefinitionList fieldList);

}
