/*
 * Implements the lock and last-submit rules of the form controller on top of the storage
 * primitives of IFormControllerRepository, leaving where locks and submits are kept to subclasses.
 * Each public operation reads the current entry, decides, then discards or saves through the
 * repository methods.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public abstract class AbstractFormController implements IFormController, IFormControllerRepository {

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormController#getFormLock(java.lang.String)
	 */
	@Override
	public FormLock getFormLock(String formUniqueID) {
		return getFormLockFromRepository(formUniqueID);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormController#getLastFormSubmit(java.lang.String)
	 */
	@Override
	public FormSubmit getLastFormSubmit(String formUniqueID) {
		return getFormSubmitFromRepository(formUniqueID);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormController#lockForm(pt.bratevex.dif.controller.interfaces.IDIFSession, java.lang.String)
	 */
	@Override
	public FormLock lockForm(IDIFSession session, String formUniqueID) {
		
		// A lock belongs to one session at a time: with no lock a new one is stored, the owning
		// session only refreshes its last access, and any other session replaces the existing lock
		// with its own, so the latest caller always ends up holding it.
		FormLock currentFormLock = getFormLock(formUniqueID); 
		
		if (currentFormLock == null) {
			new FormUniqueIdentifier(formUniqueID);
			
			return saveFormLockToRepository(new FormLock(formUniqueID, session));
		}
		else {
			if (currentFormLock.isSameSession(session)) {
				return currentFormLock.registerAccess();
			}
			else {
				discardFormLockInRepository(currentFormLock.getFormUniqueID());
				
				return saveFormLockToRepository(new FormLock(formUniqueID, session));
			}
		}
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormController#registerFormSubmit(pt.bratevex.dif.controller.interfaces.IDIFSession, java.lang.String)
	 */
	@Override
	public FormSubmit registerFormSubmit(IDIFSession session, String formUniqueID) {
		// Any earlier submit for the ID is dropped first, so only the newest submit, stamped with
		// the current time, is kept per form.
		discardFormSubmitInRepository(formUniqueID);
		
		return saveFormSubmitToRepository(new FormSubmit(formUniqueID, session));
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormController#unlockForm(pt.bratevex.dif.controller.interfaces.IDIFSession, java.lang.String)
	 */
	@Override
	public FormLock unlockForm(IDIFSession session, String formUniqueID) {
		// The session is not checked, so any caller removes the lock; the removed lock is
		// returned, or null when the form was not locked.
		FormLock existingFormLock = getFormLock(formUniqueID);
		
		if (existingFormLock != null) {
			discardFormLockInRepository(existingFormLock.getFormUniqueID());
		}
		
		return existingFormLock;
	}

}
