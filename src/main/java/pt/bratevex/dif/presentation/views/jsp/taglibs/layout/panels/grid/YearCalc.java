/*
 * Calculated grid column that shows the calendar year of a Date attribute. A missing value gives
 * either null or a placeholder text chosen at construction. Sorting uses the attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.Calendar;
import java.util.Date;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;

public class YearCalc extends AbstractCalcField {

	private final String attributeName;
	private final String nullValueDescription;

	/**
	 * Returns null when value is null
	 * 
	 * @param attributeName
	 */
	public YearCalc(String attributeName) {
		// Passes no description, so a missing value yields null.
		this(attributeName, null);
	}

	/**
	 * Use a custom description when value is null
	 * 
	 * @param attributeName
	 * @param nullDescription
	 */
	public YearCalc(String attributeName, String nullDescription) {
		this.attributeName = attributeName;
		this.nullValueDescription = nullDescription;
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
				// Records implementing IBeanAttributes are read through that interface. Other
				// objects are read by bean introspection. A null record leaves the value null.
				value = ((IBeanAttributes) record).getAttribute(this.attributeName);
			} else {
				value = BeanInspector.getValue(record, this.attributeName);
			}
		}

		if ((value == null) && (this.nullValueDescription == null)) {
			return null;

		}

		// With a description set, a missing value or a null record yields that text.
		if ((value == null) && (this.nullValueDescription != null)) {
			return this.nullValueDescription;

		}

		// The year comes from Calendar.getInstance, so it follows the default time zone and
		// locale. A date taken near midnight on 31 December may land in either year.
		if (value instanceof Date) {

			Date dateValue = (Date) value;
			Calendar calendarValue = Calendar.getInstance();
			calendarValue.setTime(dateValue);
			int year = calendarValue.get(Calendar.YEAR);
			return Integer.toString(year);

		}

		// A value that is present but not a Date gives null, even when a description was set.
		return null;
	}

}
