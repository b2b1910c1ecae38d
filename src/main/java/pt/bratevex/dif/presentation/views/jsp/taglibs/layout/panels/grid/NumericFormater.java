/*
 * Formats a numeric attribute of a grid record with a DecimalFormat pattern, grouping thousands by
 * default, while sorting uses the raw attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.text.DecimalFormat;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class NumericFormater extends AbstractCalcField {
	
	/**
	 * Example: 1234567.8 formats as "1,234,568", since the pattern has no fraction digits and
	 * DecimalFormat rounds half-even.
	 */
	private static final String	DEFAULT_FORMATTING_PATTERN	= "#,###,###,##0";

	private final String	attributeName;
	private String			pattern;

	public NumericFormater(String attributeName ) {
		this(attributeName, DEFAULT_FORMATTING_PATTERN);
	}
	
	public NumericFormater(String attributeName, String pattern ) {
		this.attributeName = attributeName;
		this.pattern = pattern;
	}
	
	@Override
	public String getOrderByField() {
		return this.attributeName;
	}
	
	@Override
	public String getValue(Object record, String calcFieldID ) {
		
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
		
		DecimalFormat df = new DecimalFormat(this.pattern);
		
		// The value passes through its text form, so any type whose text Double.parseDouble
		// accepts works here. Any other text throws NumberFormatException.
		Double valueAsDouble = Double.parseDouble(StringUtils.toStringOrNull(value));
		
		return df.format(valueAsDouble);
	}
	
}
