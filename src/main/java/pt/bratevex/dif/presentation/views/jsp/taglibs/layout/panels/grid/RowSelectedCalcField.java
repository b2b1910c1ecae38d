/*
 * Calculated grid column whose value is "true" or "false", depending on whether the row's
 * identifier is marked selected in the GridSelectionHandler obtained from the context at
 * construction.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class RowSelectedCalcField extends AbstractCalcField {

	private final GridSelectionHandler selectionHandler;

	private final String idField;
	
	public RowSelectedCalcField(IDIFContext context, String idField) {
		this.selectionHandler = GridSelectionHandler.getSelectionHandler(context);
		this.idField = idField;
	}

	@Override
	public String getOrderByField() {
		// This column offers no sort field.
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID)
			throws ConfigurationException {
		
		IBeanAttributes bean = (IBeanAttributes) record;

		String recordID = null;
		
		// When idField is itself a calculated field of the response grid, its computed value is
		// used as the id; otherwise the raw bean attribute is read.
		ICalcField calcFieldForIdField = getResponseGrid().getCalculatedFields().get(this.idField);
		
		if (calcFieldForIdField == null) {
			recordID = bean.getAttributeAsString(this.idField);
		} else {
			recordID = calcFieldForIdField.getValue(bean, idField);
		}

		boolean selected = false;
		
		// A blank or null id is reported as not selected, without asking the handler.
		if (StringUtils.isNotBlank(recordID)) {
			selected = this.selectionHandler.isSelected(recordID);
		}
		
		return Boolean.toString(selected);
	}
	
}
