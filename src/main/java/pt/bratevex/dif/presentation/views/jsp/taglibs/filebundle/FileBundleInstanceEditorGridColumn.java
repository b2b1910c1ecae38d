/*
 * Turns a file bundle editor tag into two grid columns, a hidden one and a visible calculated one,
 * and adds the client-side JavaScript that refreshes them. customDoEndTag does all of the work at
 * tag end. It registers a hidden "updateFakeAction" column with an empty constant value, then a
 * read-only column whose value comes from FileBundleInstanceEditorCalcField. The calc field is
 * given the layout flags and a generated update function. An on-load script listens for store
 * writes and runs a one-shot callback that the update function may register. Both columns go into
 * the enclosing column group, and both calc fields go to the grid.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ConstantValue;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class FileBundleInstanceEditorGridColumn extends FileBundleInstanceEditor {

	private static final long	serialVersionUID	= 7995615717569202599L;

	/**
	 * Layout flag handed to the calc field; it defaults to false and cleanUp resets it.
	 */
	private boolean				twoLineLayout		= false;
	private String				attribute;
    private String              attributeForFilesWindowTitle;
	private String				title;
	private boolean				workflowInstance	= false;

	@Override
    protected void cleanUp() {
    	super.cleanUp();
    	attribute = null;
        attributeForFilesWindowTitle = null;
    	title = null;
    	twoLineLayout = false;
    	workflowInstance = false;
    }
	
	/**
	 * Runs before super.customDoEndTag, so the refresh function name, both columns and both calc
	 * fields already exist when the inherited end-tag logic runs.
	 */
	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {

		// Define the refresh function
		setRefreshFunction("refreshFileBundleEditor" + getDocumentTag().getComponentGeneratedId());
		
		// Add hidden column to trigger the calc field update
		GridColumn column	= new GridColumn();
		// This name must match the record.set('updateFakeAction', ...) call in updateCode below;
		// renaming one without the other breaks the refresh.
		column.setAttribute("updateFakeAction");
		column.setReadonly(true);
		column.setHidden(true);
		this.getColumnGroupTag().addInnerElement(column);
		
		// Add an empty constant calc field for the hidden column
		this.getGridTag().addCalcField(column.getAttribute(), new ConstantValue(""));
		
		// Add the calc field containing the file bundle editor
		column	= new GridColumn();
		// The visible column is keyed by the configured attribute plus "Calc", e.g. attribute
		// "documents" gives "documentsCalc". The calc field registered below uses the same key.
		column.setAttribute(this.getAttribute() + "Calc");
		// nvl swaps a null title for an empty string, so the header shows nothing instead of
		// "null".
		column.setTitle(StringUtils.nvl(title, ""));
		column.setWidth("230px");
		column.setSortable(false);
		column.setReadonly(true);
		
		// Build the client-side JavaScript code
		// When the grid store is written, run the pending write callback, if one is registered.
		StringBuilder	onLoadCode	= new StringBuilder();
		// Clears the per-grid callback holder on load; the write listener below only calls it when
		// it holds a function.
		onLoadCode.append(getGridTag().getId() + "_gridOnWrite = null;\n");
		onLoadCode.append(getGridTag().getId() + "_grid.getStore().on('write',function(){\n");
		onLoadCode.append("    if (" + getGridTag().getId() + "_gridOnWrite)\n");
		onLoadCode.append("        " + getGridTag().getId() + "_gridOnWrite();\n");
		onLoadCode.append("});\n");
		// Order 3000 places this script among the other on-load contributions, which must come
		// after the grid variable this script reads.
		getContributions().addContribution(
				new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, onLoadCode.toString())
					.setOrder(3000)
				);
		// The text begins with " = function(callBack)" and has no name before it, so it is only
		// valid JavaScript once a name is put in front of it.
		StringBuilder updateCode = new StringBuilder();
		updateCode.append(" = function(callBack){\n");
		updateCode.append("    var grid = " + getGridTag().getId() + "_grid;\n");
		// Acts only on the first selected row, so a row must be selected when the function runs.
		updateCode.append("    var record = grid.getSelectionModel().getSelection()[0];\n");
		updateCode.append("    if (callBack) {\n");
		// Wraps the caller's callback so it runs once, on the next store write, and then clears
		// the holder so later writes don't repeat it.
		updateCode.append("      " + getGridTag().getId() + "_gridOnWrite = function() {\n");
		updateCode.append("          callBack();\n");
		updateCode.append("          " + getGridTag().getId() + "_gridOnWrite = null;\n");
		updateCode.append("        }\n");
		updateCode.append("    }\n");
		// Writing the hidden column changes the record; when the store is written, the on-load
		// listener fires any pending callback.
		updateCode.append("    record.set('updateFakeAction', 'true');\n");
		updateCode.append("}\n");
		// The visible column is added after the hidden one, so the hidden column comes first in
		// the column group.
		this.getColumnGroupTag().addInnerElement(column);
		// Passes the raw attribute, separate from the "Calc" column key, with the editor flags and
		// the update script, so the calc field can render the editor for each row.
		this.getGridTag().addCalcField(
				column.getAttribute(),
				new FileBundleInstanceEditorCalcField(
						this.getDIFSession(),
						getAttribute(),
                        getAttributeForFilesWindowTitle(),
						getRefreshFunction(),
						getLanguage(),
						isWorkflowInstance(),
						isReadonly(),
						isAllowUpload(),
						isAllowValidate(),
						isAllowInvalidate(),
						isTwoLineLayout(),
						updateCode.toString()
				)
			);
		
		// Call super method
		super.customDoEndTag();
	}
	
	/**
	 * Delegates unchanged to the superclass; getColumnGroupTag uses the two-argument static lookup
	 * instead.
	 */
	@Override
	public <T> T findAncestorWithClass(Class<T> klass) {
		return super.findAncestorWithClass(klass);
	}

	public String getAttribute() {
    	return attribute;
    }

	public void setAttribute(String attribute) {
    	this.attribute = attribute;
    }

    public String getAttributeForFilesWindowTitle() {
        return attributeForFilesWindowTitle;
    }

    public void setAttributeForFilesWindowTitle(String attributeForFilesWindowTitle) {
        this.attributeForFilesWindowTitle = attributeForFilesWindowTitle;
    }

    /**
     * Returns null when the tag is not nested inside an IGridColumnGroup, so customDoEndTag needs
     * that nesting.
     */
    public IGridColumnGroup getColumnGroupTag() {
		return (IGridColumnGroup) findAncestorWithClass(this, IGridColumnGroup.class);
	}

	public String getTitle() {
    	return title;
    }

	public void setTitle(String title) {
    	this.title = title;
    }

	public boolean isTwoLineLayout() {
    	return twoLineLayout;
    }

	public void setTwoLineLayout(boolean twoLineLayout) {
    	this.twoLineLayout = twoLineLayout;
    }

	public boolean isWorkflowInstance() {
    	return workflowInstance;
    }

	public void setWorkflowInstance(boolean workflowInstance) {
    	this.workflowInstance = workflowInstance;
    }

}
