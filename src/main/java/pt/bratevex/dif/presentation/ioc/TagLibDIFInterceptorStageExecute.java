/*
 * Enforces form locks before requests that change state: AJAX calls other than GET, and every
 * submit handler, run validateFormLock. When the request carries a _formLockUniqueName parameter,
 * the form must have a lock held by this session; otherwise an InvalidAccessException with a
 * localised Form tag message is thrown. On success the submit is registered with the
 * FormController. Requests without the parameter pass unchecked.
 */
package pt.bratevex.dif.presentation.ioc;

import java.util.Map;

import pt.bratevex.dif.controller.interceptors.IDIFInterceptorStageExecute;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.controller.InvalidAccessException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormController;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormLock;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.ioc.modules.IoCBindingID;

@IoCBindingID("TagLibDIFInterceptorStageExecute")
public class TagLibDIFInterceptorStageExecute implements IDIFInterceptorStageExecute {

    @Override
    public void doBeforeAJAXRequest(IDIFContext context)throws Exception {

        // GET AJAX requests skip the lock check.
        if (context.getRequest().getRestAction() != RESTAction.GET) {
            
        	validateFormLock(context);
        }
    }

    @Override
    public void doBeforeSubmitHandler(IDIFContext context, ParameterErrors parameterErrors)
    throws ConfigurationException, InvalidAccessException {

        validateFormLock(context);
    }
    
    /**
     * Always returns true when it returns at all; failure is reported only through the exception.
     */
    private boolean validateFormLock(IDIFContext context)
    throws ConfigurationException, InvalidAccessException {

    	String formUniqueName = StringUtils.toStringOrNull(context.getRequest().getParameter("_formLockUniqueName"));
        
        if (StringUtils.isNotBlank(formUniqueName)) {

        	FormLock formLock = FormController.getController().getFormLock(formUniqueName);
        	Map<String, String> messages = AbstractDIFTag.getTagMessages(Form.class, context.getLanguage());
        	
            // A missing lock and a lock held by another session get different messages.
            if (formLock == null) {
                throw new InvalidAccessException(messages.get("mustHaveLockToSubmit"));
            }
            
            if (!formLock.isSameSession(context)) {
                throw new InvalidAccessException(messages.get("anotherUserHasLock"));
            }
            
            // Reached only after both checks pass.
            FormController.getController().registerFormSubmit(context.getSession(), formUniqueName);
        }
        return true;
    }

}
