/*
 * Carries one layout field's settings: column span, forced break, id, label, value, row separator
 * flag and rendered body content. It is either filled through setters or copied from a Field tag
 * in one step. FieldLayout2Row reads its span and separator flag when packing fields into rows.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Field;

public class FieldDefinition {

	/**
	 * The defaults give a one-column field with no forced break and no row separator.
	 */
	private Integer colSpan      = 1;
	private Boolean forceBreak   = false;
	private String  id;
	private String  innerContent;
	private String  label;
	private Boolean showRowSeparator = false;
	private String  value;

	public FieldDefinition() {

	}

	/**
	 * Each attribute comes from the tag, replacing the defaults with whatever the tag returns,
	 * including null; only innerContent is passed in separately.
	 */
	public FieldDefinition(Field fieldTag, String innerContent) {
		this.id               = fieldTag.getId();
		this.colSpan          = fieldTag.getColSpan();
		this.forceBreak       = fieldTag.getForceBreak();
		this.showRowSeparator = fieldTag.getShowRowSeparator();
		this.label            = fieldTag.getLabel();
		this.value            = fieldTag.getValue();

		this.innerContent     = innerContent;
	}

	public Integer getColSpan() {
		return colSpan;
	}

	public void setColSpan(Integer colSpan) {
		this.colSpan = colSpan;
	}

	public Boolean getForceBreak() {
		return forceBreak;
	}

	public void setForceBreak(Boolean forceBreak) {
		this.forceBreak = forceBreak;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInnerContent() {
		return innerContent;
	}

	public void setInnerContent(String innerContent) {
		this.innerContent = innerContent;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Boolean getShowRowSeparator() {
		return showRowSeparator;
	}

	public void setShowRowSeparator(Boolean showRowSeparator) {
		this.showRowSeparator = showRowSeparator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
