/*
 * Tag nested in a ColumnsAuto tag that registers an override for generated columns, keyed by an
 * attribute pattern. At end tag it builds a column from its own tag attributes and, if an
 * implementation ID is given, passes that column through an IColumnCustomizer obtained from the
 * IoC registry. The result is stored in the parent's customizer map. Without a ColumnsAuto
 * ancestor, the tag does nothing.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.StringUtils;

/**
 * tag for allowing model property defined generated grid columns to be customized.
 */
public class ColumnCustomizer extends Column {

	private static final long serialVersionUID = -316378996585005706L;

	private String attributePattern;
	private String implementationID;
	/**
	 * Cached ancestor, filled lazily by getParentColumnsAuto.
	 */
	private ColumnsAuto parentColumnsAuto = null;

	@Override
	protected void cleanUp() {
		super.cleanUp();
		// Cleared so that a reused tag instance looks up its parent again instead of keeping the
		// previous one.
		parentColumnsAuto	= null;
		attributePattern 	= null;
		implementationID 	= null;
	}

	@Override
	protected void customDoEndTag() throws JspException, IdentityManagerException, UnsupportedEncodingException {
		
		if (getParentColumnsAuto() != null) {
			GridColumn column = this.initializeGridColumnFromColumn();
			
			if (StringUtils.isNotBlank(getImplementationID())) {
				IColumnCustomizer implementation = DIFIoCRegistry.getRegistry().getImplementation(IColumnCustomizer.class, getImplementationID());
				
				// When the registry yields no implementation, the column built from the tag is
				// kept as it is.
				if (implementation != null) {
					column = implementation.customizeColumn(getStageInstance().getContext(), column);
				}
			}
			
			// The result is stored under the attribute pattern, for the parent ColumnsAuto to use.
			getParentColumnsAuto().getColumnCustomizers().put(this.attributePattern, column);
		}
	}

	public String getAttributePattern() {
		return attributePattern;
	}

	public void setAttributePattern(String attributePattern) {
		this.attributePattern = attributePattern;
	}

	public String getImplementationID() {
		return implementationID;
	}

	public void setImplementationID(String implementationID) {
		this.implementationID = implementationID;
	}

	public ColumnsAuto getParentColumnsAuto() {
		// Found on the first call and cached; a null result is searched for again on the next
		// call.
		if (this.parentColumnsAuto == null) {
			parentColumnsAuto = this.findAncestorWithClass(ColumnsAuto.class);
		}
		return parentColumnsAuto;
	}
}
