/*
 * Calculated grid column that yields the text "true" or "false", depending on whether the
 * attribute's text is non-blank. Sorting uses the attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class isNotNullCalcField extends AbstractCalcField {

	private final String	attributeName;

	/**
	 * Returns "true" when the attribute value is not blank, "false" otherwise (also for a null record)
	 * 
	 * @param attributeName
	 */
	public isNotNullCalcField(String attributeName) {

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
			// Records implementing IBeanAttributes are read through that interface. Other objects
			// are read by bean introspection.
			if (record instanceof IBeanAttributes) {
				valueAsString = ((IBeanAttributes) record).getAttributeAsString(this.attributeName);
			} else {
				valueAsString = BeanInspector.getValueAsString(record, this.attributeName);
			}
			// The result is the negation of the blank check, written as a string.
			return Boolean.toString(!StringUtils.isBlank(valueAsString));
		}
		// A null record gives "false", the same result as a blank attribute.
		return "false";
	}

}
