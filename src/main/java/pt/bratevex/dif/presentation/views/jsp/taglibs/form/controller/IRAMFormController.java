package pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller;

import java.util.Map;

/**
 * <p>Used by the form controller job. It helps the job to have logic
 * to perform the checks and cleaning up tasks on a recurrent basis.</p>
 *	
 */
public interface IRAMFormController {

	/**
	 * Exposes the live maps so the cleanup job can scan them and remove entries.
	 */
	public Map<String, FormSubmit> getFormLastSubmitByUniqueID();
	
	public Map<String, FormLock>   getFormLocksByFormUniqueID();
	
}
