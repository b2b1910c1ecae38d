/*
 * Builds a combo box whose options come from the workflow state records of the class named by
 * workflowClass, with each record's id and name fields mapped to an option. The id, width and
 * label get defaults only when they are unset, a null entry is always added, and the parent class
 * then builds the definition. customCleanUp clears workflowClass before running the parent's
 * cleanup.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.util.ArrayList;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.ComboField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class WorkflowStateFilterCombo extends ComboField {

    /**
     * The id used when the tag supplies none.
     */
    public static final String FILTER_PARAMETER_ID = "filterWorkflowState";
    private static final long  serialVersionUID    = -6453662982358249652L;

    private String workflowClass = null;

    @Override
    protected void customCleanUp() {

        workflowClass = null;
        super.customCleanUp();
    }

    @Override
    protected InputComboDefinition generateInputDefinition() {

        try {
            if (StringUtils.isBlank(getId())) {
                setId(FILTER_PARAMETER_ID);
            }
            setAddNull(true);
            if (getWidth() == null) {
                setWidth(400);
            }
            if (StringUtils.isBlank(getLabel())) {
                setLabel(getTagMessage("defaultLabel"));
            }
            // If the lookup throws, the error is only printed and the options stay as they were,
            // so a definition is still returned.
            setOptions(new ArrayList<Option<? extends Object>>(Option.listToOptions(WorkflowManager.getInstance().getWorkflowStateRecordsByClassName(workflowClass),
                "id", "name")));
        } catch (DataSetException | WorkflowException | ConfigurationException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return super.generateInputDefinition();
    }

    public String getWorkflowClass() {

        return workflowClass;
    }

    public void setWorkflowClass(String workflowClass) {

        this.workflowClass = workflowClass;
    }
}
