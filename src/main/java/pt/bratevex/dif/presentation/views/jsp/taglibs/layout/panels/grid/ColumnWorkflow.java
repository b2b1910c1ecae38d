/*
 * Column tag that shows workflow state for each grid row. At end tag it adds a hidden, read-only,
 * unsortable column that carries the raw attribute, and it registers the workflow stages needed
 * for state changes. It then adds a WorkflowCalcField under "<attribute>Calc", renames itself to
 * that attribute and lets the normal Column processing render it. The tag's flags decide which
 * stages are added and are also passed to the calc field.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.StringUtils;

public class ColumnWorkflow extends Column {

	private static final long serialVersionUID = 2946918699924263401L;
	private String attributeStateDescription = null;
	private boolean canChangeState = false;
	private boolean canRetryWorkflowActions = false;
	private boolean canChangeStateAction = false;
	private boolean iframe = false;
	private boolean canCreate = false;
	private String canCreateColumn = null;
	private String createMessage = null;
	private String workflowUID = null;
	private boolean showStatusAsLink = false;
	/**
	 * Defaults to true, unlike the other flags; cleanUp restores the same default.
	 */
	private boolean refreshRecordOnClose = true;

	@Override
	protected void cleanUp() {
		super.cleanUp();
		attributeStateDescription = null;
		canChangeState 						= false;
		canRetryWorkflowActions		= false;
		canChangeStateAction			= false;
		iframe									= false;
		canCreate 							= false;
		canCreateColumn 				= null;
		createMessage 					= null;
		workflowUID		 					= null;
		showStatusAsLink 				= false;
		refreshRecordOnClose		= true;
	}

	@Override
	protected void customDoEndTag() throws JspException, IdentityManagerException, UnsupportedEncodingException {
		
		// Defaults are applied first, because both the hidden column and the calc field are built
		// from getAttribute().
		this.applyColumnDefaultValues();
		
		// The hidden column keeps the original attribute among the grid's columns, while the
		// visible column shows the calc field.
		GridColumn column = new GridColumn();

		column.setAttribute(this.getAttribute());
		column.setSortable(false);
		column.setReadonly(true);
		column.setHidden(true);				
		getColumnGroupTag().addInnerElement(column);
		
		// Set when either state-change option is on; in that case the shared actions stage is also
		// added below.
		boolean showInstanceStateEditorLink = false;
		if (this.isCanChangeState()) {
			showInstanceStateEditorLink = true;

			// storeToUpdateID is the grid definition ID, or null when the tag is not inside a
			// grid.
			final StageToCall stageToCall = new StageToCall("WorkflowInstanceChangeState")
					.addParameterIfNotNull("storeToUpdateID", this.getGridTag() == null ? null : this.getGridTag().getGridDefinition().getId());

			// Inside a grid, the stage is handed to the grid to render; otherwise it is written
			// straight to the page, and a write failure becomes a JspException.
			if (this.getGridTag() != null) {
				this.getGridTag().addComponentStageToRender(stageToCall.toComponentDefinition());
			} else {
				final JspWriter out = this.pageContext.getOut();
				try {
					out.println(AbstractInnerDIFTag.getWebUIHTMLGenerator().getComponentStage(pageContext, this, stageToCall.toComponentDefinition()));
				} catch (final IOException exception) {
					throw new JspException("Could not write to the page!", exception);
				}
			}
		}
		// Registers the state-action stage in the same way; both stages are added when both flags
		// are set.
		if (this.isCanChangeStateAction()) {
			showInstanceStateEditorLink = true;

			final StageToCall stageToCall = new StageToCall("WorkflowInstanceChangeStateAction")
					.addParameterIfNotNull("storeToUpdateID", this.getGridTag() == null ? null : this.getGridTag().getGridDefinition().getId());

			if (this.getGridTag() != null) {
				this.getGridTag().addComponentStageToRender(stageToCall.toComponentDefinition());
			} else {
				final JspWriter out = this.pageContext.getOut();
				try {
					out.println(AbstractInnerDIFTag.getWebUIHTMLGenerator().getComponentStage(pageContext, this, stageToCall.toComponentDefinition()));
				} catch (final IOException exception) {
					throw new JspException("Could not write to the page!", exception);
				}
			}
		}
		// Example: with canChangeState true and canChangeStateAction false, the tag adds
		// WorkflowInstanceChangeState and then WorkflowInstanceActionsStage, passing
		// isCanChangeStateAction as false.
		if (showInstanceStateEditorLink) {

			// This stage receives all three permission flags plus the grid's store ID.
			final StageToCall stageToCall = new StageToCall("WorkflowInstanceActionsStage")
					.addParameterIfNotNull("isCanChangeState", this.isCanChangeState())
					.addParameterIfNotNull("isCanChangeStateAction", this.isCanChangeStateAction())
					.addParameterIfNotNull("isCanRetryWorkflowActions", this.isCanRetryWorkflowActions())
					.addParameterIfNotNull("storeToUpdateID", this.getGridTag() == null ? null : this.getGridTag().getGridDefinition().getId());

			if (this.getGridTag() != null) {
				this.getGridTag().addComponentStageToRender(stageToCall.toComponentDefinition());
			} else {
				final JspWriter out = this.pageContext.getOut();
				try {
					out.println(AbstractInnerDIFTag.getWebUIHTMLGenerator().getComponentStage(pageContext, this, stageToCall.toComponentDefinition()));
				} catch (final IOException exception) {
					throw new JspException("Could not write to the page!", exception);
				}
			}
		}
		
		// Unlike the stage registration above, this step needs an enclosing grid tag. The calc
		// field gets the original attribute, and its editable flag is the inverse of readonly,
		// read before readonly is forced to true below. For example, attribute "state" registers
		// calc field "stateCalc".
		this.getGridTag().addCalcField(getAttribute() + "Calc", new WorkflowCalcField(getAttribute(), getAttributeStateDescription(), !this.isReadonly(), this.isCanChangeState(), this.getLanguage(), 
																													this.isIframe(), this.isRefreshRecordOnClose(), this.isCanCreate(), this.getCanCreateColumn(), this.getCreateMessage(), 
																													this.getWorkflowUID(), this.isShowStatusAsLink(), this.isCanChangeStateAction(), this.isCanRetryWorkflowActions()));
		// The column now points at the calc field, so super.customDoEndTag renders "stateCalc"
		// instead of the raw attribute. This must come after addCalcField, which still needs the
		// original name.
		this.setAttribute(getAttribute() + "Calc");
		this.setReadonly(true);
		
		// Falls back to a localized "state" title when none is given.
		if (StringUtils.isBlank(getTitle())) {
			setTitle(getTagMessage("state"));
		}

		super.customDoEndTag();
	}

	public String getAttributeStateDescription() {
		return attributeStateDescription;
	}

	public void setAttributeStateDescription(String attributeStateDescription) {
		this.attributeStateDescription = attributeStateDescription;
	}

	public String getCanCreateColumn() {
		return canCreateColumn;
	}

	public void setCanCreateColumn(String canCreateColumn) {
		this.canCreateColumn = canCreateColumn;
	}

	public String getCreateMessage() {
		return createMessage;
	}

	public void setCreateMessage(String createMessage) {
		this.createMessage = createMessage;
	}

	public String getWorkflowUID() {
		return workflowUID;
	}

	public void setWorkflowUID(String workflowUID) {
		this.workflowUID = workflowUID;
	}

	public boolean isCanChangeState() {
		return canChangeState;
	}

	public void setCanChangeState(boolean canChangeState) {
		this.canChangeState = canChangeState;
	}

	public boolean isCanChangeStateAction() {
		return canChangeStateAction;
	}

	public void setCanChangeStateAction(boolean canChangeStateAction) {
		this.canChangeStateAction = canChangeStateAction;
	}

	public boolean isCanCreate() {
		return canCreate;
	}

	public void setCanCreate(boolean canCreate) {
		this.canCreate = canCreate;
	}

	public boolean isCanRetryWorkflowActions() {
		return canRetryWorkflowActions;
	}

	public void setCanRetryWorkflowActions(boolean canRetryWorkflowActions) {
		this.canRetryWorkflowActions = canRetryWorkflowActions;
	}

	public boolean isIframe() {
		return iframe;
	}

	public void setIframe(boolean iframe) {
		this.iframe = iframe;
	}

	public boolean isRefreshRecordOnClose() {
		return refreshRecordOnClose;
	}

	public void setRefreshRecordOnClose(boolean refreshRecordOnClose) {
		this.refreshRecordOnClose = refreshRecordOnClose;
	}

	public boolean isShowStatusAsLink() {
		return showStatusAsLink;
	}

	public void setShowStatusAsLink(boolean showStatusAsLink) {
		this.showStatusAsLink = showStatusAsLink;
	}

}
