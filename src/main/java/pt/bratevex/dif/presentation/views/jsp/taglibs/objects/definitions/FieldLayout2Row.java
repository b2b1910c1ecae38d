/*
 * Packs fields into one row of a column definition, keeping the summed column span so callers can
 * test whether a field fits before adding it. The separator flag becomes true once any added field
 * asks for one and never resets.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.ArrayList;
import java.util.List;

public class FieldLayout2Row {

	private ColumnDefinitionDefinition columnDefinition;
	private List<FieldDefinition> fields = new ArrayList<>();
	private int fieldSpanCount = 0;
	private boolean showRowSeparator = false;

	public FieldLayout2Row(ColumnDefinitionDefinition columnDefinition) {
		this.columnDefinition = columnDefinition;
	}

	/**
	 * Adds without checking for room, so callers test canReceiveField first.
	 */
	public void addField(FieldDefinition fieldDefinition){
		this.fields.add(fieldDefinition);
		this.fieldSpanCount += fieldDefinition.getColSpan();
		if (fieldDefinition.getShowRowSeparator()) {
			this.showRowSeparator = true;
		}
	}

	/**
	 * In a 3-column row already holding span 2, a span-1 field fits (3 <= 3) but a span-2 field
	 * does not (4 > 3).
	 */
	public boolean canReceiveField(FieldDefinition fieldDefinition) {
		return fieldSpanCount + fieldDefinition.getColSpan() <= columnDefinition.getColumns();
	}

	public int getFieldSpanCount() {
		return fieldSpanCount;
	}

	public final List<FieldDefinition> getFields() {
		return fields;
	}

	public boolean isEmpty(){
		return fields.isEmpty();
	}

	public boolean isFull() {
		return fieldSpanCount >= columnDefinition.getColumns();
	}

	public boolean isShowRowSeparator() {
		return showRowSeparator;
	}

}
