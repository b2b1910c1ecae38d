/*
 * Hidden form input whose definition carries only the tag's value. It has no label, never takes
 * first focus and has no attributes of its own to clean up or clone.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHiddenDefinition;

public class HiddenField extends AbstractFormInput<InputHiddenDefinition> {

	private static final long	serialVersionUID	= -275147234651514744L;

	public boolean allowFirstFocus() {
		
		// A hidden field is never chosen to take the form's first focus.
		return false;
	}

	@Override
	protected void customCleanUp() {

	}

	@Override
	protected Object customClone(Object instance) {
		
		return instance;
	}

	@Override
	protected InputHiddenDefinition generateInputDefinition() {
        InputHiddenDefinition instance = new InputHiddenDefinition(getFormDefinition());
        // The value is the only attribute passed to the definition.
        instance.setValue(getValue());

        return instance;
	}
	
    public String getLabel() {
    	
    	// Always null, so no label is rendered for the field.
    	return null;
    }	

}
