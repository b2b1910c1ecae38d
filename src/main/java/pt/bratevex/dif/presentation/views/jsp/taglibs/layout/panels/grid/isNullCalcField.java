package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class isNullCalcField extends AbstractCalcField {

	private final String	attributeName;

	/**
	 * Returns "true" when the attribute value is blank (also for a null record), "false" otherwise
	 * 
	 * @param attributeName
	 * @param nullValue not used
	 */
	public isNullCalcField(String attributeName, String nullValue) {

		// nullValue is accepted but never stored or used.
		this.attributeName = attributeName;
	}

	@Override
	public String getOrderByField() {

		return this.attributeName;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		String valueAsString = null;
		if (record != null) {
			if (record instanceof IBeanAttributes) {
				valueAsString = ((IBeanAttributes) record).getAttributeAsString(this.attributeName);
			} else {
				valueAsString = BeanInspector.getValueAsString(record, this.attributeName);
			}
			return Boolean.toString(StringUtils.isBlank(valueAsString));
		}

		// A null record counts as null, so the result is "true". Otherwise the result follows
		// StringUtils.isBlank on the value.
		return "true";
	}

}
