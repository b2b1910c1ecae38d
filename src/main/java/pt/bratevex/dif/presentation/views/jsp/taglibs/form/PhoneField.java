/*
 * Builds an InputPhoneDefinition from a phone form tag, carrying over its CSS class and width
 * attributes. customCleanUp, customClone and generateInputDefinition all touch the same two
 * fields. Any new attribute therefore has to be added to all three so that reset, copy and
 * definition stay in step.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputPhoneDefinition;

public class PhoneField extends AbstractFormInput<InputPhoneDefinition> {

    private static final long serialVersionUID = -2751479590351514744L;

    private String            cssClass;
    private String            width            = null;

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customCleanUp()
     */
    @Override
    protected void customCleanUp() {

	// Both attributes go back to null, which matches the state of a freshly created tag.
	cssClass = null;
	width = null;
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customClone(java.lang.Object)
     */
    @Override
    protected Object customClone(Object instance) {

	// Copies through direct field access. The argument must be a PhoneField, or the cast fails.
	PhoneField phoneField = (PhoneField) instance;
	phoneField.cssClass = this.cssClass;
	phoneField.width = this.width;

	return phoneField;
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#generateInputDefinition()
     */
    @Override
    protected InputPhoneDefinition generateInputDefinition() {

	// Width stays a string and is handed to the definition unchanged, as is the CSS class.
	InputPhoneDefinition instance = new InputPhoneDefinition(getFormDefinition());

	instance.setCssClass(getCssClass());

	instance.setWidth(getWidth());

	return instance;
    }

    /**
     * @return the cssClass
     */
    public String getCssClass() {

	return cssClass;
    }

    /**
     * @param cssClass
     *            the cssClass to set
     */
    public void setCssClass(String cssClass) {

	this.cssClass = cssClass;
    }

    /**
     * @return the width
     */
    public String getWidth() {

	return width;
    }

    /**
     * @param width
     *            the width to set
     */
    public void setWidth(String width) {

	this.width = width;
    }
}
