/*
 * Formats a numeric record attribute as money text with a suffix. The value is read through
 * IBeanAttributes when the record supports it and through BeanInspector otherwise, parsed as a
 * double, formatted with a DecimalFormat pattern and followed by a space and the suffix.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.text.DecimalFormat;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class MoneyFormater extends AbstractCalcField {

	/**
	 * Grouped integer pattern with no decimals; with an English default locale, 1234567.89 formats
	 * as "1,234,568".
	 */
	private static final String DEFAULT_FORMATTING_PATTERN = "#,###,###,##0";
	private final String attributeName;
	private String pattern;
	private String suffix;

	/**
	 * C'tor using default formating pattern "#,###,###,##0"
	 * 
	 * @param attributeName
	 * @param suffix Suffix value ("€", "$", etc.)
	 */
	public MoneyFormater(String attributeName, String suffix) {
		this(attributeName, DEFAULT_FORMATTING_PATTERN, suffix);
	}

	/**
	 * C'tor
	 * 
	 * @param attributeName
	 * @param pattern Formating pattern, as accepted by {@link DecimalFormat}
	 * @param suffix Suffix value ("€", "$", etc.)
	 */
	public MoneyFormater(String attributeName, String pattern, String suffix) {
		this.attributeName = attributeName;
		this.pattern = pattern;
		this.suffix = suffix;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField#getOrderByField()
	 */
	@Override
	public String getOrderByField() {
		// Ordering uses the raw attribute, not the formatted text.
		return attributeName;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		Object value = null;

		// A null record or a null attribute value gives null instead of text.
		if (record != null) {

			if (record instanceof IBeanAttributes) {
				value = ((IBeanAttributes)record).getAttribute(attributeName);
			} else {
				value = BeanInspector.getValue(record, attributeName);
			}
		}

		if (value == null) {
			return null;
		} else {

			DecimalFormat df = new DecimalFormat(pattern);
			// The value goes through its text form, so a non-numeric string throws
			// NumberFormatException.
			Double valueAsDouble = Double.parseDouble(StringUtils.toStringOrNull(value));

			// Grouping symbols follow the default locale; with suffix "€" and an English locale,
			// 1500 formats as "1,500 €".
			return df.format(valueAsDouble) + " " + suffix;
		}
	}

}
