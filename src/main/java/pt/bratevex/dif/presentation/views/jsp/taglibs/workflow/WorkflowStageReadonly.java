/*
 * Conditional tag that includes its body when the stage is read-only for the enclosing
 * WorkflowContext's instance, or when the whole workflow is in read-only mode. customDoStartTag
 * finds the nearest WorkflowContext ancestor and calls validateState, which compares
 * hasStageACLReadonly with getResultForReadonly. Subclasses override that one method to invert the
 * test.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.config.ConfigurationException;

public class WorkflowStageReadonly extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 3274553900253115891L;

	@Override
	protected void customDoEndTag() throws JspException {
		
	}

	
	protected boolean getResultForReadonly() {
	    return true;
    }
	
	/**
	 * Returns getResultForReadonly when the stage ACL is read-only and its negation otherwise.
	 * With true this is the ACL answer itself; with false it is the opposite.
	 */
	protected boolean validateState(WorkflowContext workflowContext) throws DataSetException, ConfigurationException, WorkflowException, IdentityManagerException {
	    if(workflowContext.hasStageACLReadonly(getStageID())) {
	        return getResultForReadonly();
	    } else {
	        return !getResultForReadonly();
        }
    }
	
	
	@Override
	public int customDoStartTag() throws JspException {
		// Must be nested inside a WorkflowContext unless read-only mode is on, because
		// validateState calls it directly.
		WorkflowContext workflowContext = findAncestorWithClass(WorkflowContext.class);
		boolean includeBody = false;

		// In workflow read-only mode the ACL is not consulted at all.
		if (WorkflowManager.isWorkflowReadonlyMode(getStageInstance().getContext())) {
			includeBody = getResultForReadonly();
		} else {
			try {
				includeBody = validateState(workflowContext);
			} catch (DataSetException | ConfigurationException
					| WorkflowException | IdentityManagerException e) {
				// Checked exceptions are wrapped as unchecked because this method declares only
				// JspException.
				throw new RuntimeException(e);
			}
		}
		
		if (includeBody)
			return EVAL_BODY_INCLUDE;
		
		return SKIP_BODY;
	}


}
