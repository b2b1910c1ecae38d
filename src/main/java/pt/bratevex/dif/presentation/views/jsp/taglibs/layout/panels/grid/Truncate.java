/*
 * Calculated grid column that shows an attribute's text cut to a maximum length, with an ellipsis
 * when cut. Sorting uses the underlying attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;

public class Truncate extends AbstractCalcField {

	private final String attributeName;
	private final int numberOfCharacters;

	/**
	 * Truncates the string to fit
	 * 
	 * @param attributeName
	 * @param numberOfCharacters
	 */
	public Truncate(String attributeName, int numberOfCharacters) {

		this.attributeName = attributeName;
		this.numberOfCharacters = numberOfCharacters;
	}

	@Override
	public String getOrderByField() {

		return this.attributeName;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		String valueAsString = null;
		if (record != null) {
			valueAsString = BeanInspector.getValueAsString(record, this.attributeName);
			if (valueAsString != null && this.numberOfCharacters < valueAsString.length()) {
				// Only text longer than the limit is cut, and then min() always yields the limit
				// n. The first n-3 characters plus "..." give exactly n characters: for n=10 and a
				// 15-character value, 7 characters plus the dots.
				valueAsString = valueAsString.substring(0, Math.min(this.numberOfCharacters, valueAsString.length()) - 3) + "...";
			}
		}
		return valueAsString;
	}

}
