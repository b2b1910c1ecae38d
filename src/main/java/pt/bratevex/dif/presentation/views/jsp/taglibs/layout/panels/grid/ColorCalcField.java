/*
 * Reads one attribute from a record, through IBeanAttributes or by reflection, and returns it with
 * a "#" prefix when it is made only of hexadecimal digits. Null records, blank values and non-hex
 * values give null. Sorting uses the raw attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.regex.Pattern;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * Calculated field that renders a hexadecimal attribute value as an HTML color.
 */
public class ColorCalcField extends AbstractCalcField {
	
	private final String attributeName;
	
	public ColorCalcField(String attributeName) {
		this.attributeName = attributeName;
	}
	
	@Override
	public String getOrderByField() {
		return attributeName;
	}
	
	@Override
	public String getValue(Object record, String calcFieldID) {
		
		// result stays null on every path; the only non-null value comes from the early return
		// inside the hex check.
		String result = null;
		if (record == null) {
			return null;
		}
		
		String value = null;
		if (record instanceof IBeanAttributes) {
			value = ((IBeanAttributes) record).getAttributeAsString(attributeName);
		}
		else {
			value = BeanInspector.getValueAsString(record, attributeName);
		}
		if (StringUtils.isBlank(value)) {
			result = null;
		}
		else {
			// Any number of hex digits is accepted, so "ff0000" becomes "#ff0000" and "abc"
			// becomes "#abc". Both "red" and "#ff0000" fail the match and give null.
			Pattern pattern = Pattern.compile("^[0-9A-Fa-f]+$");
			if (pattern.matcher(value).matches()) {
				return "#" + value;
			}
		}
		return result;
	}

}
