/*
 * Declares the form lock and submit operations keyed by a unique ID string; the default methods
 * turn a form component or FormUniqueIdentifier into that string and delegate to the abstract
 * ones.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;

/**
 * <p>The interface for the form controller</p>
 *	
 */
public interface IFormController {

	public FormLock getFormLock(String formUniqueID);
	
	public default FormLock getFormLock(IFormComponent form) {
		// Goes through FormUniqueIdentifier, which fetches the singleton controller rather than
		// using this instance.
		return new FormUniqueIdentifier(form).getFormLock();
	}
	
	public FormSubmit getLastFormSubmit(String formUniqueID);
	
	public default FormUniqueIdentifier getUniqueIdentifier(IFormComponent formComponent) {
		return new FormUniqueIdentifier(formComponent);
	}
	
	public default boolean isFormLocked(String formUniqueID) {
		// A form counts as locked whenever any session holds a lock, including the caller's own.
		return getFormLock(formUniqueID) != null;
	}
	
	public default boolean isFormLocked(IFormComponent form) {
		return getFormLock(form) != null;
	}
	
	public FormLock lockForm(IDIFSession session, String formUniqueID);
	
	public FormSubmit registerFormSubmit(IDIFSession session, String formUniqueID);
	
	public default FormSubmit registerFormSubmit(IDIFSession session, FormUniqueIdentifier formUniqueIdentifier) {
		return registerFormSubmit(session, formUniqueIdentifier.getUniqueIdentifier());
	}
	
	public FormLock unlockForm(IDIFSession session, String formUniqueID);
	
}
