// Stand-in for the framework core's stage execution interceptor: called before AJAX requests and before form
// submit handlers.
package pt.bratevex.dif.controller.interceptors;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;

public interface IDIFInterceptorStageExecute {

	void doBeforeAJAXRequest(IDIFContext context) throws Exception;

	void doBeforeSubmitHandler(IDIFContext context, ParameterErrors parameterErrors) throws Exception;
}
