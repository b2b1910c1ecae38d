/*
 * Grid calc field that renders a numeric duration attribute as elapsed-time text, with the
 * configured scale telling TimeUtils how to read the number.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.TimeUtils;

public class ToTime extends AbstractCalcField {

	private final String  attributeName;
	private TimeUtils.Scale		  scale;


	public ToTime(String attributeName, TimeUtils.Scale scale) {
		this.attributeName = attributeName;
		this.scale = scale;
	}
	
	@Override
	public String getOrderByField() {
		return this.attributeName;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		Object value = null;

		if (record != null) {
			if (record instanceof IBeanAttributes) {
				value = ((IBeanAttributes) record).getAttribute(this.attributeName);
			} else {
				value = BeanInspector.getValue(record, this.attributeName);
			}
		}

		if (value == null) {
			return null;
		}

		if (value instanceof Number) {
			
			Number numberValue = (Number) value;
			
			// longValue truncates fractions, so 1.9 becomes 1. Any value that is not a Number
			// returns null.
			long timeLapsed = numberValue.longValue();

			return TimeUtils.getTimePassed(Long.valueOf(timeLapsed), this.scale);
		}
		return null;
	}

}
