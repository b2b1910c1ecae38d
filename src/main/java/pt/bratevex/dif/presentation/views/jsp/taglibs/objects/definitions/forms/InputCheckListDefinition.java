/*
 * Defines a checkbox list input whose check items are kept in insertion order and exposed through
 * getItems. It writes nothing before its content. After the content it asks the shared web UI HTML
 * generator to render the list from this definition, so the items and the optional selection
 * limits must be set before rendering.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.IParentInputDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class InputCheckListDefinition extends AbstractInputDefinition implements
	IParentInputDefinition<InputCheckDefinition> {

	/**
	 * getItems returns this list itself, so items added through addCheck and items added through
	 * the returned list end up in the same place.
	 */
	private List<InputCheckDefinition> checkInputs = new ArrayList<InputCheckDefinition>();
	
	/**
	 * Both limits stay null until set, and reach the HTML generator only through this definition.
	 */
	private Long maximumSelections;
	private Long minimumSelections;
	
	public InputCheckListDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	public void addCheck(InputCheckDefinition inputCheckDefinition) {
		checkInputs.add(inputCheckDefinition);
	}

	@Override
	public String generateSpecificHTMLAfterContent(
			IDIF2TagExecutionContext parentTag, IFormComponent form,
			boolean insideFormText) throws ParameterException,
			ConfigurationException {
		
		// Passes this definition to the generator, which takes the items and selection limits from
		// it.
		return AbstractDIFTag.getWebUIHTMLGenerator().getCheckList(parentTag, form, this).toString();
	}

	@Override
	public String generateSpecificHTMLBeforeContent(
			IDIF2TagExecutionContext parentTag, IFormComponent form,
			boolean insideFormText) throws ConfigurationException {
		
		// An empty string, so nothing is written before the content.
		return "";
	}

	@Override
	public InputType getInputType() {
		return InputType.CHECKBOX_LIST;
	}

	@Override
	public List<InputCheckDefinition> getItems() {
		return checkInputs;
	}

	public Long getMaximumSelections() {
		return maximumSelections;
	}
	
	public void setMaximumSelections(Long maximumSelections) {
		this.maximumSelections = maximumSelections;
	}
	
	public Long getMinimumSelections() {
		return minimumSelections;
	}
	
	public void setMinimumSelections(Long minimumSelections) {
		this.minimumSelections = minimumSelections;
	}
	
}
