// Stand-in helper of the framework core's data sets: reads attribute paths ("a.b.c") from beans held in
// memory and compares attribute values with filter values and with each other.
package pt.bratevex.dif.model.dataset;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

import pt.bratevex.utils.common.IBeanAttributes;

final class BeanPathValues {

	private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy"};

	private BeanPathValues() {}

	/** The values reached by the path; a collection on the way gives one value per element, an empty one a null. */
	static List<Object> values(Object bean, String path) {
		List<Object> current = Collections.singletonList(bean);
		for (String segment : path.split("\\.")) {
			List<Object> next = new ArrayList<Object>();
			for (Object object : current) {
				Object value = object == null ? null : read(object, segment);
				if (value instanceof Collection<?>) {
					if (((Collection<?>) value).isEmpty())
						next.add(null);
					else
						next.addAll((Collection<?>) value);
				} else
					next.add(value);
			}
			current = next;
		}
		return current;
	}

	/** The first value reached by the path. */
	static Object value(Object bean, String path) {
		return values(bean, path).get(0);
	}

	private static Object read(Object object, String attribute) {
		try {
			if (object instanceof IBeanAttributes)
				return ((IBeanAttributes) object).getAttribute(attribute);
			if (object instanceof Map<?, ?>)
				return ((Map<?, ?>) object).get(attribute);
			return PropertyUtils.getProperty(object, attribute);
		} catch (Exception e) {
			return null;
		}
	}

	/** Compares a non-null attribute value with a filter value given as text, by the attribute's type. */
	static int compareToText(Object value, String text, boolean ignoreCase) {
		if (value instanceof Number) {
			try {
				return new BigDecimal(value.toString()).compareTo(new BigDecimal(text.trim()));
			} catch (NumberFormatException e) {
				// compared as text below
			}
		} else if (value instanceof Boolean) {
			String trimmed = text.trim();
			boolean flag = "true".equalsIgnoreCase(trimmed) || "1".equals(trimmed) || "S".equalsIgnoreCase(trimmed) || "Y".equalsIgnoreCase(trimmed);
			return Boolean.compare((Boolean) value, flag);
		} else if (value instanceof Date) {
			Date date = toDate(text);
			if (date != null)
				return ((Date) value).compareTo(date);
		}
		return ignoreCase ? value.toString().compareToIgnoreCase(text) : value.toString().compareTo(text);
	}

	/** Orders two attribute values; nulls come last. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static int compareValues(Object first, Object second) {
		if (first == null || second == null)
			return first == null ? (second == null ? 0 : 1) : -1;
		if (first instanceof Number && second instanceof Number)
			return new BigDecimal(first.toString()).compareTo(new BigDecimal(second.toString()));
		if (first instanceof Comparable && first.getClass().isInstance(second))
			return ((Comparable) first).compareTo(second);
		return first.toString().compareTo(second.toString());
	}

	/** A date from text in one of the usual formats, or from milliseconds; null if none fits. */
	static Date toDate(String text) {
		String trimmed = text.trim();
		if (trimmed.matches("-?\\d{9,}"))
			return new Date(Long.parseLong(trimmed));
		for (String format : DATE_FORMATS) {
			SimpleDateFormat parser = new SimpleDateFormat(format);
			parser.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = parser.parse(trimmed, position);
			// The whole text must fit, but for the ISO form, whose seconds fraction and zone are ignored.
			if (date != null && (position.getIndex() == trimmed.length() || format.contains("'T'")))
				return date;
		}
		return null;
	}

	/** The SQL like pattern (% and _) as a regular expression. */
	static String likeToRegex(String pattern) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '%')
				regex.append(".*");
			else if (c == '_')
				regex.append('.');
			else
				regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
		}
		return regex.toString();
	}
}
