/*
 * Adds a file bundle column to an enclosing grid. At end tag it registers a hidden column with the
 * bundle ID and a visible calculated column whose cells are produced by FileBundleEditorCalcField.
 * It then lets FileBundleEditor render the editor stage. The refresh function name is set before
 * the calculated field is built, because the field takes that name for its edit links. cleanUp
 * restores the defaults so a reused tag does not carry options over.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.IGridColumnGroup;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class FileBundleEditorGridColumn extends FileBundleEditor {

	private static final long serialVersionUID = -7249634243871893278L;
	
	private String attribute;
	private String title;
	private boolean allowNewBundle              = false;
	private boolean allowChangeToAnotherBundle  = false;
	private boolean twoLineLayout               = false;
	
	@Override
	protected void cleanUp() {
		
		super.cleanUp();

		attribute  = null;
		title      = null;
		twoLineLayout = false;		
		allowChangeToAnotherBundle = false;
		allowNewBundle = false;
		
	}
			
	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException,
			IdentityManagerException, UnsupportedEncodingException {
		
		//Function that will be called when the user chooses to edit a fileBundle
		setRefreshFunction("refreshFileBundleEditor" + getDocumentTag().getComponentGeneratedId() );
		
		GridColumn column;
		
		//Add hidden column with the fileBundleID
		column = new GridColumn();
		// The hidden column holds the raw bundle ID, which the calculated field reads and the
		// update script overwrites.
		column.setAttribute(getAttribute());
		column.setSortable(false);
		column.setReadonly(true);
		column.setHidden(true);
		getColumnGroupTag().addInnerElement(column);
		
		//Add display column
		column = new GridColumn();
		// The visible attribute is the bundle attribute plus "Calc"; fileID becomes fileIDCalc,
		// the same name under which the calculated field is registered below.
		column.setAttribute(getAttribute() + "Calc");
		column.setTitle(StringUtils.nvl(title, ""));
		column.setWidth("145px");
		column.setSortable(false);
		column.setReadonly(true);
		
		StringBuilder updateCode = new StringBuilder();
		// Defines afterFileBundleSelectHandler, which writes the chosen ID into the first selected
		// record of the grid whose variable is the grid tag ID followed by _grid.
		updateCode.append("afterFileBundleSelectHandler = function(fileBundleID){\n");
		updateCode.append("    var record = " + getGridTag().getId() + "_grid.getSelectionModel().getSelection()[0];\n");
		updateCode.append("    record.set('" + getAttribute() + "', fileBundleID);\n");
		updateCode.append("}\n");
		
		getGridTag().addCalcField(getAttribute()+"Calc", new FileBundleEditorCalcField(getDIFSession(), 
																					   getAttribute(), 
																					   getRefreshFunction(), 
																					   getLanguage(),
																					   this.allowNewBundle,
																					   this.allowChangeToAnotherBundle,
																					   this.twoLineLayout,
																					   updateCode.toString()));
		getColumnGroupTag().addInnerElement(column);
		
		// The parent runs last, so it sees the refresh function set above.
		super.customDoEndTag();
		
	}
	
	@Override
	public <T> T findAncestorWithClass(Class<T> clazz) {
		return super.findAncestorWithClass(clazz);
	}
	
	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	
	/**
	 * Searches upward from this tag for the nearest column group; the cast passes null through
	 * when none is found.
	 */
	public IGridColumnGroup getColumnGroupTag(){
		return (IGridColumnGroup) findAncestorWithClass(this, IGridColumnGroup.class);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isAllowChangeToAnotherBundle() {
		return allowChangeToAnotherBundle;
	}

	public void setAllowChangeToAnotherBundle(boolean allowChangeToAnotherBundle) {
		this.allowChangeToAnotherBundle = allowChangeToAnotherBundle;
	}
	
	public boolean isAllowNewBundle() {
		return allowNewBundle;
	}

	public void setAllowNewBundle(boolean allowNewBundle) {
		this.allowNewBundle = allowNewBundle;
	}

	public boolean isTwoLineLayout() {
		return twoLineLayout;
	}

	public void setTwoLineLayout(boolean twoLineLayout) {
		this.twoLineLayout = twoLineLayout;
	}

}
