/*
 * Grid calculated field that returns one fixed value for every non-null record and has no field to
 * sort on.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

public class ConstantValue extends AbstractCalcField {
	
	private String value;
	
	public ConstantValue(String value) {
		this.value = value;
	}
	
	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		if (record == null)
			return null;
		else
			return value;
	}
	
}
