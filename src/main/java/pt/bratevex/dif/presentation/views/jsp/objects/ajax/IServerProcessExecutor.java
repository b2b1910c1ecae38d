/*
 * Contract for the work a GenericServerProcessWorker runs, given the worker, parameters and
 * language.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.Map;

public interface IServerProcessExecutor {

	public void execute(GenericServerProcessWorker worker, Map<String, Object> params, String language);
	
}
