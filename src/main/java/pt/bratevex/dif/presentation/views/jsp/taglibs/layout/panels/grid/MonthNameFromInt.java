/*
 * Turns a numeric attribute of a grid record into a month name in the configured language, while
 * sorting still uses the raw attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.DateUtils;

public class MonthNameFromInt extends AbstractCalcField {
	
	private final String	attributeName;
	private final String	language;

	public MonthNameFromInt(String attributeName, String language) {
		this.attributeName = attributeName;
		this.language = language;
	}
	
	@Override
	public String getOrderByField() {
		return attributeName;
	}
	
	@Override
	public String getValue(Object record, String calcFieldID ) {
		if (record == null) {
			return null;
		}
		String value = BeanInspector.getValueAsString(record, attributeName);
		if	(value == null) {
			return null;
		}
		// The attribute text must parse as an int, so text such as "3.0" or "" makes
		// Integer.parseInt throw NumberFormatException.
		return DateUtils.getMonthName(Integer.parseInt(value), this.language);
	}
	
}
