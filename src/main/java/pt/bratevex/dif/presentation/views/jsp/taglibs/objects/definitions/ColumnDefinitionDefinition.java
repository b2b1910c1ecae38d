/*
 * Lays field definitions out into rows of FieldLayout2Row for a grid whose column count defaults
 * to 2. addField appends each field to the last row when that row accepts it, and otherwise to a
 * new row.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.ArrayList;
import java.util.List;

public class ColumnDefinitionDefinition {

	private Integer				   columns	 = 2;
	private List<FieldLayout2Row>		   rows = new ArrayList<FieldLayout2Row>();

	public ColumnDefinitionDefinition() {
		super();
	}

	public void addField(FieldDefinition fieldDefinition) {


		FieldLayout2Row lastRow = (rows.isEmpty()) ? null : rows.get(rows.size() - 1);
		boolean createNewRow	= ((lastRow == null) || !lastRow.canReceiveField(fieldDefinition));

		if ((lastRow == null) || createNewRow) {
			lastRow = new FieldLayout2Row(this);
			rows.add(lastRow);
		}

		lastRow.addField(fieldDefinition);

		// A forced break adds an empty row, so the next field starts on it.
		if (Boolean.TRUE.equals(fieldDefinition.getForceBreak())) {
			rows.add(new FieldLayout2Row(this));
		}
	}

	public Integer getColumns() {
		return columns;
	}

	public void setColumns(Integer columns) {
		this.columns = columns;
	}

	public List<FieldLayout2Row> getRows() {
		return rows;
	}
}
