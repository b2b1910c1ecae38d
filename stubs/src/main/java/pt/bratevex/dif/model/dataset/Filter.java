// Stand-in for the framework core's data set filter: an attribute path, a filter type and its values,
// evaluated against beans held in memory. SQL filters are left to data sets that run SQL.
package pt.bratevex.dif.model.dataset;

import java.util.regex.Pattern;

public class Filter {

	private final String attribute;
	private final FilterType type;
	private final String value;
	private final String secondValue;

	public Filter(String attribute, FilterType type) {
		this(attribute, type, null, null);
	}

	public Filter(FilterType type, String value) {
		this(null, type, value, null);
	}

	public Filter(String attribute, FilterType type, String value) {
		this(attribute, type, value, null);
	}

	public Filter(String attribute, FilterType type, String value, String secondValue) {
		this.attribute = attribute;
		this.type = type;
		this.value = value;
		this.secondValue = secondValue;
	}

	String getAttribute() {
		return attribute;
	}

	FilterType getType() {
		return type;
	}

	String getValue() {
		return value;
	}

	/** Whether the bean passes; null for an SQL filter, which only a data set running SQL can apply. */
	Boolean accepts(Object bean) {
		if (type == FilterType.SQL)
			return null;
		for (Object attributeValue : BeanPathValues.values(bean, attribute))
			if (matches(attributeValue))
				return true;
		return false;
	}

	private boolean matches(Object attributeValue) {
		if (type == FilterType.IS_NULL)
			return attributeValue == null || "".equals(attributeValue);
		if (type == FilterType.IS_NOT_NULL)
			return attributeValue != null && !"".equals(attributeValue);
		if (attributeValue == null || value == null)
			return false;

		switch (type) {
			case EQUALS:
				return BeanPathValues.compareToText(attributeValue, value, false) == 0;
			case EQUALS_INSENSITIVE:
				return BeanPathValues.compareToText(attributeValue, value, true) == 0;
			case NOT_EQUALS:
				return BeanPathValues.compareToText(attributeValue, value, false) != 0;
			case GRATER_THAN:
				return BeanPathValues.compareToText(attributeValue, value, false) > 0;
			case GRATER_OR_EQUALS_THAN:
				return BeanPathValues.compareToText(attributeValue, value, false) >= 0;
			case LESSER_THAN:
				return BeanPathValues.compareToText(attributeValue, value, false) < 0;
			case LESSER_OR_EQUALS_THAN:
				return BeanPathValues.compareToText(attributeValue, value, false) <= 0;
			case BETWEEN:
				return secondValue != null && BeanPathValues.compareToText(attributeValue, value, false) >= 0
						&& BeanPathValues.compareToText(attributeValue, secondValue, false) <= 0;
			case NOT_BETWEEN:
				return secondValue != null && (BeanPathValues.compareToText(attributeValue, value, false) < 0
						|| BeanPathValues.compareToText(attributeValue, secondValue, false) > 0);
			case IN:
				return isIn(attributeValue);
			case NOT_IN:
				return !isIn(attributeValue);
			case LIKE:
				return isLike(attributeValue);
			case NOT_LIKE:
				return !isLike(attributeValue);
			default:
				return false;
		}
	}

	private boolean isIn(Object attributeValue) {
		for (String item : value.split(","))
			if (BeanPathValues.compareToText(attributeValue, item.trim(), false) == 0)
				return true;
		return false;
	}

	/** Case-insensitive; an expression without wildcards matches anywhere in the value. */
	private boolean isLike(Object attributeValue) {
		String pattern = value.contains("%") || value.contains("_") ? value : "%" + value + "%";
		return Pattern.compile(BeanPathValues.likeToRegex(pattern), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
				.matcher(attributeValue.toString()).matches();
	}
}
