/*
 * Abstract base for entries of a radio group, each built against a form definition.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

public abstract class RadioGroupDefinitionItem extends AbstractInputDefinition {

    public RadioGroupDefinitionItem(IFormDefinition formDefinition) {
        super(formDefinition);
    }

}
