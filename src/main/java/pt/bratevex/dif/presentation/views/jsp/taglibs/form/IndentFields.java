/*
 * Marks a block of indented fields, either within a RadioGroup or directly in a form. Inside a
 * radio group, the tag registers itself with the group and raises the group's count of indent
 * blocks. Otherwise the start tag turns indentation on in the form and the end tag turns it off,
 * so only fields between the two are indented. It acts as a component container and builds a bare
 * InputIndentFieldsDefinition.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputIndentFieldsDefinition;

public class IndentFields extends AbstractFormInput<InputIndentFieldsDefinition> implements Cloneable {

	private static final long	serialVersionUID	= -1395478555149275329L;

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customCleanUp()
	 */
	@Override
	protected void customCleanUp() {
		
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customClone(java.lang.Object)
	 */
	@Override
	protected Object customClone(Object instance) {
		
		return instance;
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customEndTag()
	 */
	@Override
	public int customEndTag()
		throws JspException {
		
		// The parent end-tag processing runs first, and its result is returned unchanged.
		int result = super.customEndTag();
		
		if (isInsideRadioGroup()) {
			getRadioGroupTag().addItem(this);
		}
		else {
			// Unlike the start tag, this checks for a missing form before resetting indentation.
			if(getFormComponent() != null){
				getFormComponent().setIndentation(false);
			}
		}
		
		return result;
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customStartTag()
	 */
	@Override
	public int customStartTag()
		throws JspException {
		
		// The group registration and count increment happen before the parent start-tag work. For
		// example, a group that already holds 2 indent blocks is set to 3.
		if (isInsideRadioGroup()) {
			getRadioGroupTag().addItem(this);
			getRadioGroupTag().getInputDefinition().setNumberIdentFields(
					getRadioGroupTag().getInputDefinition().getNumberIdentFields() + 1);
		}
		
		int result = super.customStartTag();
		
		if (!isInsideRadioGroup()) {
			// Assumes an enclosing form outside a radio group, since there is no null check here.
			getFormComponent().setIndentation(true);
		}
		
		return result;
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#generateInputDefinition()
	 */
	@Override
	protected InputIndentFieldsDefinition generateInputDefinition() {
		
		return new InputIndentFieldsDefinition(getFormComponent());
	}

	public RadioGroup getRadioGroupTag() {

		// Returns the nearest RadioGroup ancestor, or null, which isInsideRadioGroup relies on.
		return (RadioGroup) findAncestorWithClass(this, RadioGroup.class);
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#isComponentConteiner()
	 */
	@Override
	protected boolean isComponentConteiner() {
		
		// Reports this tag as a container so that it can enclose other form fields.
		return true;
	}

	public boolean isInsideRadioGroup() {

		return getRadioGroupTag() != null;
	}

}
