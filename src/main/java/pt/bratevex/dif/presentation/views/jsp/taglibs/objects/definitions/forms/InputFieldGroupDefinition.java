/*
 * Defines a field group whose children can be any input definitions, held in a replaceable list.
 * It writes no HTML before or after its content. At rich client UI level, after the content it
 * builds a JavaScript function with AbstractInputDefinition.generateValidateStateJSFunction and
 * registers it as an on-load contribution on the parent tag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.IParentInputDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class InputFieldGroupDefinition extends AbstractInputDefinition implements IParentInputDefinition<AbstractInputDefinition> {

	/**
	 * Starts empty and mutable, and getItems returns it directly.
	 */
	private List<AbstractInputDefinition> items = new ArrayList<AbstractInputDefinition>();

	public InputFieldGroupDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ParameterException, ConfigurationException {
		
		// At any other UI level no script is built and the method just returns an empty string.
		if (parentTag.getUILevel() == UILevel.RICH_CLIENT) {
			String code = AbstractInputDefinition.generateValidateStateJSFunction(parentTag, this);

			// Add the generated javascript code to the page
			JavaScriptDocumentContribution validateGroupStateContribution = new JavaScriptDocumentContribution();
			validateGroupStateContribution.addJavaScriptSnippet(code);
			// The snippet is given ON_LOAD scope before it is added to the parent tag's
			// contributions.
			validateGroupStateContribution.setScope(ScriptletScope.ON_LOAD);
			parentTag.getContributions().addContribution(validateGroupStateContribution);
		}
		// Empty in both branches, because the group's only output is the script contribution.
		return "";
	}

	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ConfigurationException {
		return "";
	}

	@Override
	public InputType getInputType() {
		return InputType.FIELD_GROUP;
	}

	@Override
	public List<AbstractInputDefinition> getItems() {
		return items;
	}

	/**
	 * Replaces the list by reference, and a null argument makes getItems return null.
	 */
	public void setItems(List<AbstractInputDefinition> items) {
		this.items = items;
	}

}
