package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FieldDefinition;

/**
 * A field added to the enclosing {@link ColumnDefinition}.
 * 
 */
public class Field extends AbstractInnerDIFTag {

	private static final long serialVersionUID = -6945630041305110823L;
	
	/**
	 * The number of columns to span within the table or grid
	 **/
	private Integer colSpan                    = 1;
	
	private Boolean forceBreak                 = false;
	
	/**
	 * Identifier of the field
	 **/
	private String id                          = null;
	
	/**
	 * Optional text label for the field
	 **/
	private String label;

	/**
	 * The parent column that holds the body
	 **/
	private ColumnDefinition parentColumnDefinition;

	/**
	 * Indicates if the row must be separated from the next one or not
	 **/
	private Boolean showRowSeparator = false;
	
	/**
	 * Value of the field
	 */
	private String value;

	/**
	 * Instantiates a new Field tag instance
	 */
	public Field() {

		super();

	}

	/**
	 * Resets the fields of the instance for reuse
	 */
	@Override
	protected void cleanUp() {

		// Restores the same defaults as the field initializers so a pooled instance starts fresh.
		super.cleanUp();
		// Cleared so a reused instance looks up its new enclosing column definition.
		this.parentColumnDefinition = null;
		this.label = null;
		this.value = null;
		this.colSpan = 1;
		this.forceBreak = false;
		this.showRowSeparator = false;
		this.id = null;

	}

	@Override
	protected void customDoEndTag() throws JspException {

		BodyContent bodyContent = getBodyContent();
		// Stays "" when the tag has no body.
		String content = "";
		
		if( bodyContent!=null ) {
			
			content = bodyContent.getString();
			
		}
		
		// Requires an enclosing ColumnDefinition tag. Fields are added in the order their end tags
		// run, with the body complete at that point.
		getParentColumnDefinition().getColumnDefinition().addField(new FieldDefinition(this, content));

	}

	/**
	 * Returns the colSpan.
	 * 
	 * @return the colSpan
	 */
	public Integer getColSpan() {

		return colSpan;

	}

	/**
	 * Returns the forceBreak.
	 * 
	 * @return the forceBreak
	 */
	public Boolean getForceBreak() {

		return forceBreak;

	}

	/**
	 * Returns the id.
	 * 
	 * @return the id
	 */
	@Override
	public String getId() {

		return id;

	}

	/**
	 * Returns the label.
	 * 
	 * @return the label
	 */
	public String getLabel() {

		return label;

	}

	/**
	 * Returns the parent column definition tag
	 * 
	 * @return The parent column definition of this tag
	 */
	protected ColumnDefinition getParentColumnDefinition() {

		// Looked up once and cached until cleanUp.
		if( this.parentColumnDefinition == null ) {

			this.parentColumnDefinition = findAncestorWithClass(ColumnDefinition.class);

		}

		return this.parentColumnDefinition;

	}

	/**
	 * Returns the showRowSeparator.
	 * 
	 * @return the showRowSeparator
	 */
	public Boolean getShowRowSeparator() {

		return showRowSeparator;

	}

	/**
	 * @return the value
	 */
	public String getValue() {

		return value;

	}

	/**
	 * Sets the colSpan.
	 * 
	 * @param colSpan
	 *            the colSpan to set
	 */
	public void setColSpan(Integer colSpan) {

		this.colSpan = colSpan;

	}

	/**
	 * Sets the forceBreak.
	 * 
	 * @param forceBreak
	 *            the forceBreak to set
	 */
	public void setForceBreak(Boolean forceBreak) {

		this.forceBreak = forceBreak;

	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the id to set
	 */
	@Override
	public void setId(String id) {

		this.id = id;

	}

	/**
	 * Sets the label.
	 * 
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {

		this.label = label;

	}

	/**
	 * Sets the showRowSeparator.
	 * 
	 * @param showRowSeparator
	 *            the showRowSeparator to set
	 */
	public void setShowRowSeparator(Boolean showRowSeparator) {

		this.showRowSeparator = showRowSeparator;

	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {

		this.value = value;

	}

}
