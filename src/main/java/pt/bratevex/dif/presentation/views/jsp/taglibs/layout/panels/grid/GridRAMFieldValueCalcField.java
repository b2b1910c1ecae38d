/*
 * Supplies a grid calculated column's value from values edited in memory and kept in the session
 * by a GridRAMColumnsHandler, and falls back to an optional initialization calculated field when
 * no edited value exists for the cell.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public class GridRAMFieldValueCalcField extends AbstractCalcField {

	private GridRAMColumnsHandler gridRAMColumnsHandler = null;
	private String idField;
	private ICalcField initializationCalcField = null;
	
	public GridRAMFieldValueCalcField(GridRAMColumnsHandler gridRAMColumnsHandler, String idField) {
		this(gridRAMColumnsHandler, idField, null);
	}
	
	public GridRAMFieldValueCalcField(GridRAMColumnsHandler gridRAMColumnsHandler, String idField, 
			ICalcField initializationCalcField) {
		this.gridRAMColumnsHandler = gridRAMColumnsHandler;
		this.initializationCalcField = initializationCalcField;
		this.idField = idField;
	}
	
	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {
		IBeanAttributes bean = (IBeanAttributes) record;
		
		// The record's idField attribute, as a string, selects the edited values; a blank or
		// missing id makes the handler return null, so the fallback branch runs.
		GenericBeanAttributes ramValues = gridRAMColumnsHandler.getAllValues(bean.getAttributeAsString(idField));
		
		// Testing for the key rather than the value means any entry stored for this field takes
		// precedence over the initialization field.
		if(ramValues != null && ramValues.getValuesAsMap().containsKey(calcFieldID)) {
			return ramValues.getAttributeAsString(calcFieldID);
		} else if(initializationCalcField != null) {
			return initializationCalcField.getValue(record, calcFieldID);
		}
		
		// With no stored entry and no initialization field, the cell gets no value.
		return null;
	}

}
