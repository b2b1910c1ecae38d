/*
 * Describes an indentation entry of a form that can sit inside a radio group. Before its content,
 * it renders its label through the shared web UI HTML generator, but only when no radio group is
 * linked and a form is given. After its content, it returns the inner component content unchanged.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.utils.common.StringUtils;

/**
 * Represents an indentation form component
 */
@SuppressWarnings("serial")
public class InputIndentFieldsDefinition extends RadioGroupDefinitionItem {


	private InputRadioGroupDefinition radioGroupDefinition = null;
	public InputIndentFieldsDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
		return getInnerComponentContent();
	}

	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
		StringBuffer buffer = new StringBuffer();
		// Inside a radio group, or with a null form, nothing is rendered here and an empty string
		// is returned.
		if (!isInsideRadioGroup() && form != null) {
			String className = "";
			if(this.getGroupLabel()){
				className = "mainindent fontindent";
			}
			String tempHTML; 
			// A group label wraps the text in a span with the indent classes; otherwise the bare
			// label is used, and a null label becomes empty.
			if(this.getGroupLabel()){
				tempHTML = "<span class=\"" + className + "\">" + StringUtils.nvl(getLabel(), "")+"</span>";
			}else{
				tempHTML = StringUtils.nvl(getLabel(), "");
			}
			form.getMultiColumCellEnd();
			buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getHTMLInFormLayoutForField(parentTag, form, this, getTip(), getHelpItemId(), tempHTML, "", null, this.getGroupLabel(), true, getId(), StringUtils.isNotBlank(getId())));
		}

		return buffer.toString();
	}
		
    @Override
	public InputType getInputType() {
	    return InputType.INDENTATION;
    }

	public InputRadioGroupDefinition getRadioGroupDefinition() {
		return radioGroupDefinition;
	}

	public void setRadioGroupDefinition(InputRadioGroupDefinition radioGroupDefinition) {
		this.radioGroupDefinition = radioGroupDefinition;
	}

	/**
	 * Becomes true once a non-null group is set, which turns off the label rendering above.
	 */
	public boolean isInsideRadioGroup() {
		return getRadioGroupDefinition() != null;
	}
}
