/*
 * Reuses Form's rendering only to lay out fields. It takes the FormManager built by the base class
 * and makes it read-only, with no actions and no required-field indicators, under one fixed name.
 * It also reports no wizard.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;

/**
 * A read-only form without actions, used only to lay out fields
 */
public class FieldLayout extends Form {

	private static final long serialVersionUID = 8500353511279907579L;

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form#getWizardTag()
	 */
	@Override
	public Wizard getWizardTag() {
		// Returning null keeps this layout out of any wizard handling in Form.
		return null;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form#initializeFormManager()
	 */
	@Override
	public FormManager initializeFormManager() throws InternalFrameworkException {
		// The base setup runs first so these settings override whatever it set.
		FormManager formManager = super.initializeFormManager();
		
		// Every instance gets this same name.
		formManager.setName("DummyFormForLayoutManagerOnly");
		formManager.setReadonly(true);
		formManager.setNoActions(true);
		formManager.setNoRequiredIndicator(true);
		return formManager;
	}

}
