/*
 * Builds a grid row action that opens a workflow instance page for the clicked record and disables
 * itself for rows without a workflow instance identifier. Before delegating to the parent tag,
 * customDoStartTag turns the configured attribute into two JavaScript functions, a click handler
 * and a disabled check. The attribute must therefore be set before the tag starts.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.calcfields;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.RowAction;

public class WorkflowGridRowAction
	extends RowAction {
	private static final long serialVersionUID = 4336789286548045233L;
	private String   		  attribute;

	@Override
	protected void cleanUp(){
		super.cleanUp();
		attribute = null;
	}

	/**
	 * Dots become underscores because records are read under that key form: an attribute
	 * "instance.id" is read as r.get('instance_id').
	 */
	@Override
	public int customDoStartTag() throws JspException {
		StringBuilder b = new StringBuilder();

		b.append("function(v,rw,c,i,e,r){\n");
		b.append("    dif.Util.navigateTo('page?stage=WorkflowInstanceStage&workflowInstanceID='+\n");
		b.append("               r.get('" + getAttribute().replaceAll("\\.", "_") + "'), true);\n");
		b.append("}");
		setJsCode(b.toString());

		// The action is disabled exactly when the record lacks that key, so navigation is never
		// offered without an identifier.
		b = new StringBuilder();
		b.append("function(v,ri,ci,i,r){\n");
		b.append("    return !Ext.isDefined(r.get('" + getAttribute().replaceAll("\\.", "_") + "'));\n");
		b.append("}");
		setDisabledJSCode(b.toString());

		setCssClass("workflowIcon");

		setTooltip(getTagMessage("editWorkflow"));

		// The parent tag runs only after the JavaScript, CSS class and tooltip are set.
		return super.customDoStartTag();
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
}
