/*
 * Adds one column setting to an enclosing FieldLayout2 tag. The columns attribute is stored on
 * this tag and copied into a ColumnDefinitionDefinition. At the end tag that definition object is
 * appended to the parent's column definition list. The parent is looked up once and cached until
 * cleanUp clears it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ColumnDefinitionDefinition;

public class ColumnDefinition extends AbstractInnerDIFTag {

	private static final long    serialVersionUID = -1363955034857301492L;

	/**
	 * The same object is handed to the parent's list, so cleanUp replaces it rather than resetting
	 * it, and a later use of this tag cannot change an entry already added.
	 */
	private ColumnDefinitionDefinition columnDefinition = new ColumnDefinitionDefinition();
	
	private Integer        columns                   = 2;

	private FieldLayout2  parentFieldLayoutComponent = null;

	protected void cleanUp() {

		super.cleanUp();

		parentFieldLayoutComponent = null;
		columns				= 2;
		columnDefinition    = new ColumnDefinitionDefinition();

	}

	protected void customDoEndTag() throws JspException {

		// Requires an enclosing FieldLayout2, found through getParentFieldLayoutComponent.
		getParentFieldLayoutComponent().getColumnDefinitions().add(getColumnDefinition());
		
	}
	
	public ColumnDefinitionDefinition getColumnDefinition() {
		return columnDefinition;
	}

	public Integer getColumns() {
		return columns;
	}

	public void setColumns(Integer columns) {
		this.columns = columns;
		// Copies the value into the definition so the object added to the parent carries it.
		this.columnDefinition.setColumns(columns);
	}
	
	protected FieldLayout2 getParentFieldLayoutComponent() {

		// The ancestor search runs only on the first call; cleanUp sets the field back to null so
		// the next use searches again.
		if (parentFieldLayoutComponent == null) {

			parentFieldLayoutComponent = findAncestorWithClass(FieldLayout2.class);

		}

		return parentFieldLayoutComponent;

	}

}
