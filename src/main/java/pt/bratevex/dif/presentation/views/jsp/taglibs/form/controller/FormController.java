/*
 * Keeps form locks and last submits in two in-memory concurrent maps keyed by form unique ID, as
 * the single process-wide controller returned by getController. The first call to getController
 * also registers FormControllerJob, which every 10 minutes reads the live lock map through
 * IRAMFormController and removes locks whose last access is more than 20 minutes old. Request
 * threads and that job work on the same maps, hence the concurrent map type.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.utils.config.ConfigurationException;

public class FormController extends AbstractFormController implements IRAMFormController {

	/**
	 * Lazily created singleton, only read and written inside the synchronized getController.
	 */
	private static IFormController      formControllerInstance = null;
	
	/**
	 * Last submit per form unique ID; a newer submit for the same ID replaces the older one.
	 */
	private Map<String, FormSubmit>     formLastSubmitByUniqueID = new ConcurrentHashMap<String, FormSubmit>();
	/**
	 * Current lock per form unique ID, keyed by FormLock.getFormUniqueID so lookups by ID and
	 * removals by lock agree.
	 */
	private Map<String, FormLock>       formLocksByFormUniqueID = new ConcurrentHashMap<String, FormLock>();

	/**
	 * Synchronized so concurrent first calls create and register only one controller and one job.
	 */
	public static synchronized IFormController getController() {
		
		if (formControllerInstance == null) {
			// The instance is assigned before the job is added. If registration fails, the instance is
			// cleared so later calls retry it.
			formControllerInstance = new FormController();

			try {
				DIFJobsManager.addJob(new FormControllerJob(), true);
			} 
			catch (ConfigurationException e) {
				formControllerInstance = null;
				// Rethrown unchecked so callers such as FormUniqueIdentifier need not declare
				// ConfigurationException.
				throw new RuntimeException(e);
			}
		}	
	
		return formControllerInstance;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormControllerRepository#discardFormLockInRepository(java.lang.String)
	 */
	@Override
	public void discardFormLockInRepository(String formUniqueID) {
		formLocksByFormUniqueID.remove(formUniqueID);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormControllerRepository#discardFormSubmitInRepository(java.lang.String)
	 */
	@Override
	public void discardFormSubmitInRepository(String formUniqueID) {
		formLastSubmitByUniqueID.remove(formUniqueID);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IRAMFormController#getFormLastSubmitByUniqueID()
	 */
	@Override
	public Map<String, FormSubmit> getFormLastSubmitByUniqueID() {
		return formLastSubmitByUniqueID;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormControllerRepository#getFormLockFromRepository(java.lang.String)
	 */
	@Override
	public FormLock getFormLockFromRepository(String formUniqueID) {
		return formLocksByFormUniqueID.get(formUniqueID);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IRAMFormController#getFormLocksByFormUniqueID()
	 */
	@Override
	public Map<String, FormLock> getFormLocksByFormUniqueID() {
		// Returns the field itself, not a copy, so the cleanup job removes expired locks directly
		// from it.
		return formLocksByFormUniqueID;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormControllerRepository#getFormSubmitFromRepository(java.lang.String)
	 */
	@Override
	public FormSubmit getFormSubmitFromRepository(String formUniqueID) {
		return formLastSubmitByUniqueID.get(formUniqueID);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormControllerRepository#saveFormLockToRepository(pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormLock)
	 */
	@Override
	public FormLock saveFormLockToRepository(FormLock newFormLock) {
		formLocksByFormUniqueID.put(newFormLock.getFormUniqueID(), newFormLock);
		
		return newFormLock;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.IFormControllerRepository#saveFormSubmitToRepository(pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormSubmit)
	 */
	@Override
	public FormSubmit saveFormSubmitToRepository(FormSubmit newFormSubmit) {
		formLastSubmitByUniqueID.put(newFormSubmit.getFormUniqueID(), newFormSubmit);
		
		return newFormSubmit;
	}

}
