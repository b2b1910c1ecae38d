/*
 * Renders one radio input, either as a member of a radio group or standalone with its own options.
 * When a group definition is attached, this method produces no markup; it only registers a row
 * element id and emits rule action script. Standalone, it logs an error and returns empty text if
 * options are null. If the field or form is read-only, it emits a hidden field plus a read-only
 * text box; otherwise it emits radio markup and rule actions. The rule trigger script is emitted
 * on every path.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.utils.logging.DIFLogger;

public class InputRadioDefinition extends RadioGroupDefinitionItem {
	
	/**
	 * Protected, unlike the other fields, and false by default.
	 */
	protected Boolean					allowClear		=	false;
	private   Boolean					autoSubmit		=	false;
	private   String					layout;
	private   Integer					optionsImageSize;
	private List<Option<String>>		options;
	/**
	 * A non-null value makes isInsideRadioGroup true and changes how the input renders.
	 */
	private   InputRadioGroupDefinition	radioGroupDefinition = null;
	private   String					style;
	private   String					valign;
	private   String					width;

	public InputRadioDefinition(IFormDefinition formDefinition) {
		
		super(formDefinition);
	}
	
	@Override
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form,boolean insideFormText) {

	    // Runs before the branch, so the trigger script is emitted even for read-only fields.
	    generateParameterRuleDependentTriggerJS(parentTag, getParameter(), this.getId(), getInputType());
	    StringBuffer buffer=new StringBuffer();
		
		if (isInsideRadioGroup()) {
			
			// The row id, for example "genderRow", is registered only when neither the field nor
			// its form is read-only.
			if (!isReadonly() && !this.getFormDefinition().isReadonly())
				this.addHtmlElementId(this.getId() + "Row");
			
			// Inside a group, the rule actions are emitted whether or not the field is read-only.
			generateParameterRuleActionJS(parentTag, getParameter(), getInputType());
			
		} else {
		
			// Only a null list is caught here; the error is logged and the method returns an empty
			// string.
			if(this.getOptions()==null)
				DIFLogger.getLogger().error("The radioField \""+this.getId()+"\" has no Options defined!");
			else if (this.isReadonly() || form.isReadonly()) {
				// The hidden field, under the radio's own id, keeps the value submitted, while the
				// text input built by TagLibUtils shows it read-only.
				buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(this.getId(), this.getValue()));
				buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(parentTag, form, TagLibUtils.getTextInputForReadonlyRadioInput(parentTag, this, "RO")));
			}
			else {	
		        buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getRadio(parentTag, form, this));				
				if (!this.isReadonly() && !this.getFormDefinition().isReadonly()) {
		            generateParameterRuleActionJS(parentTag, getParameter(), getInputType());
		        }
			}
		}
		return buffer.toString();
	}
	
	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form,boolean insideFormText) {

		return "";
	}

	public Boolean getAllowClear() {
		
		return allowClear;
	}
	
	public void setAllowClear(Boolean allowClear) {
	
	    this.allowClear = allowClear;
	}
	
	@Override
	public Boolean getAutoSubmit() {
		
		return autoSubmit;
	}
	
	@Override
	public void setAutoSubmit(Boolean autoSubmit) {
	
	    this.autoSubmit = autoSubmit;
	}

	@Override
	public InputType getInputType() {
		
		return InputType.RADIO;
	}
	
	public String getLayout() {
	
	    return layout;
	}
	
	public void setLayout(String layout) {
	
	    this.layout = layout;
	}
	
	public List<Option<String>> getOptions() {
	
	    return options;
	}
	
	public void setOptions(List<Option<String>> options) {
	
	    this.options = options;
	}

	public InputRadioGroupDefinition getRadioGroupDefinition() {
		
		return radioGroupDefinition;
	}

	public void setRadioGroupDefinition(InputRadioGroupDefinition radioGroupDefinition) {
		
		this.radioGroupDefinition = radioGroupDefinition;
	}

	public String getStyle() {
	
	    return style;
	}

	public void setStyle(String style) {
	
	    this.style = style;
	}

	public String getValign() {
	
	    return valign;
	}

	public void setValign(String valign) {
	
	    this.valign = valign;
	}

	/**
	 * Group membership depends only on whether a group definition has been set.
	 */
	public boolean isInsideRadioGroup() {

		return (getRadioGroupDefinition() != null);
	}


	/**
	 * @return the size, in pixels, of the options' images
	 */
	public Integer getOptionsImageSize() {
		return optionsImageSize;
	}

	/**
	 * @return the width, in pixels, of the options
	 */
	public String getWidth() {
		return width;
	}
}
