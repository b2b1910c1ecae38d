package pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.utils.jobs.RecurrentJob;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * <p>A recurrent job to control the form locks. Locks that were not accessed for longer
 * than the expiration time are removed.</p>
 */
class FormControllerJob extends RecurrentJob {

	/**
	 * 1,200,000 ms = 20 minutes of inactivity.
	 */
	private final long TIME_TO_EXPIRE = 1200000; /* 20 min. If more than this amount of time passes
	 									            since the last access of a lock, it is considered expired. */
	
	public FormControllerJob() {
		super("System (DIF)", "Forms: Form controller lock invalidator");
	}

	/**
	 * <p>DIFJob contract for executing the job.</p>
	 * 
	 * @see pt.bratevex.dif.utils.jobs.RecurrentJob#executeEachTime()
	 */
	@Override
	protected boolean executeEachTime() throws Exception {
		// Relies on the singleton being a FormController, which implements IRAMFormController.
		IRAMFormController controller = (IRAMFormController) FormController.getController();
		
		long now = new Date().getTime();
		
		/*
		 * Builds a list of deletable locks. Note: using the toDelete list, items can be removed from the 
		 * lock collection after iterating it
		 */
		List<FormLock> toDelete = new ArrayList<FormLock>();
		
		// Expired locks are collected first and removed afterwards. Removing while iterating the
		// HashMap values would throw ConcurrentModificationException.
		controller
			.getFormLocksByFormUniqueID()
			.values()
			.stream()
			.forEach(formLock -> {
				// The comparison is strict, so a lock idle for exactly 20 minutes survives this
				// pass.
				if ((now - formLock.getLastAccess().getTime() > TIME_TO_EXPIRE)) {
					toDelete.add(formLock);
				}
			});

		// Remove all locks pointed out in the toDelete list from the saved locks collection
		toDelete.forEach(formLock -> {
			// The current entry is re-read. A lock refreshed or replaced since the scan has a
			// different lastAccess and is kept.
			FormLock formLockToDelete = controller
					.getFormLocksByFormUniqueID()
					.get(formLock.getFormUniqueID());
			
			if (formLockToDelete != null && formLockToDelete.getLastAccess().equals(formLock.getLastAccess())) {
				controller.getFormLocksByFormUniqueID().remove(formLockToDelete.getFormUniqueID());
			}
		});
		
		return true;
	}

	/**
	 * <p>DIFJob contract for defining the run interval in seconds.</p>
	 * 
	 * @throws ConfigurationException 
	 *	@see pt.bratevex.dif.utils.jobs.RecurrentJob#getDefaultRunIntervalInSeconds()
	 */
	@Override
	protected Long getDefaultRunIntervalInSeconds() throws ConfigurationException {
		// Runs every 600 s, so an idle lock disappears between 20 and 30 minutes after its last
		// access.
		return 600l; // 10 min
	}
}
