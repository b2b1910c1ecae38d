/*
 * Storage primitives for locks and submits keyed by form unique ID; AbstractFormController builds
 * its rules on them, and the save methods return the stored object so callers can return it
 * directly.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller;

/**
 * <p>The interface for the form controller repository</p>
 *	
 */
public interface IFormControllerRepository {

	public void   discardFormLockInRepository(String formUniqueID);
	
	public void   discardFormSubmitInRepository(String formUniqueID);
	
	public FormLock getFormLockFromRepository(String formUniqueID);
	
	public FormSubmit getFormSubmitFromRepository(String formUniqueID);
	
	public FormLock saveFormLockToRepository(FormLock newFormLock);
				
	public FormSubmit saveFormSubmitToRepository(FormSubmit newFormSubmit);
			
}
