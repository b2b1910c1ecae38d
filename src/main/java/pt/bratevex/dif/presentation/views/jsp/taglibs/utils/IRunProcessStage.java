/*
 * Two steps of a process stage on a GenericServerProcessWorker: building and parsing parameters,
 * then the run, both able to fail with ServerProcessWrapperException.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;

public interface IRunProcessStage {
  
	public void executeProcessBuildAndParseParameters(GenericServerProcessWorker process) throws ServerProcessWrapperException;
		
	public void executeProcessRun(GenericServerProcessWorker process) throws ServerProcessWrapperException;	
}
