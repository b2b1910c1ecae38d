/*
 * Grid calc field that renders a Date attribute as date text, or as date and time, optionally
 * followed by the elapsed time in parentheses, with an optional text for missing values.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.Date;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.TimeUtils;

public class ToDate extends AbstractCalcField {

	private final String  attributeName;
	private final boolean useMinutes;
	private final String nullValueDescription;
	private final boolean showElapsedTime;


	/**
	 * Every constructor delegates to the four-argument one, with defaults of no elapsed time and
	 * no null description.
	 */
	public ToDate(String attributeName, boolean useMinutes) {
		this(attributeName, useMinutes, false);
	}

	public ToDate(String attributeName, boolean useMinutes, boolean showElapsedTime) {
		this(attributeName, useMinutes, showElapsedTime, null);
	}

	public ToDate(String attributeName, boolean useMinutes, boolean showElapsedTime, String nullDescription) {
		this.attributeName = attributeName;
		this.useMinutes = useMinutes;
		this.showElapsedTime = showElapsedTime;
		this.nullValueDescription = nullDescription;
	}

	public ToDate(String attributeName, boolean useMinutes, String nullDescription) {
		this(attributeName, useMinutes, false, nullDescription);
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

		// A null record is handled like a null attribute: the method returns either null or the
		// configured description.
		if ((value == null) && (this.nullValueDescription == null)) {
			return null;
		}
		
		if  ((value == null) && (this.nullValueDescription != null)) {
			return this.nullValueDescription;
		}

		// Values that are not a Date, such as a text or a number, fall through and yield null.
		if (value instanceof Date) {
			Date dateValue = (Date) value;
			String result;

			if (this.useMinutes) {
				result = DateUtils.simpleDateTimeToString(dateValue);
			} else {
				result = DateUtils.simpleDateToString(dateValue);
			}

			// The elapsed-time text from TimeUtils.getTimePassed is wrapped in parentheses after
			// the date, with the date passed at millisecond scale.
			if (showElapsedTime) {
				result += " (" + TimeUtils.getTimePassed(dateValue, TimeUtils.Scale.MILI_SECONDS) + ")";
			}

			return result;
		}
		return null;
	}

}
