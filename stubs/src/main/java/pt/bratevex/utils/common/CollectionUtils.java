// Stand-in for the framework core's collection utilities: joins lists, sets and maps into text and splits
// "key=value" texts into maps. Key/value texts without explicit separators use "=" between key and value,
// and "&" (or, when there is none, ",") between items.
package pt.bratevex.utils.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CollectionUtils {

	private static String join(Collection<?> items, String separator) {
		return items == null ? null : org.apache.commons.lang.StringUtils.join(items, separator);
	}

	public static String listToSeparatedString(List<?> list, String separator) {
		return join(list, separator);
	}

	public static String listToCommaSeparatedString(List<?> list) {
		return join(list, ",");
	}

	/** The given attribute (see BeanInspector) of each item, comma separated. */
	public static String listToCommaSeparatedString(List<?> list, String attribute) {
		if (list == null)
			return null;
		List<String> values = new ArrayList<String>();
		for (Object item : list)
			values.add(BeanInspector.getValueAsString(item, attribute));
		return join(values, ",");
	}

	public static String setToSeparatedString(Set<?> set, String separator) {
		return join(set, separator);
	}

	public static String setToCommaSeparatedString(Set<?> set) {
		return join(set, ",");
	}

	/** Each entry as key + keyValueSeparator + value, joined by itemSeparator. */
	public static String keyValueMapToString(Map<?, ?> map, String itemSeparator, String keyValueSeparator) {
		if (map == null)
			return null;
		List<String> items = new ArrayList<String>();
		for (Map.Entry<?, ?> entry : map.entrySet())
			items.add(entry.getKey() + keyValueSeparator + entry.getValue());
		return join(items, itemSeparator);
	}

	public static LinkedHashMap<String, String> stringToKeyValueMap(String text, String itemSeparator, String keyValueSeparator) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (StringUtils.isBlank(text))
			return map;
		for (String item : text.split(Pattern.quote(itemSeparator))) {
			if (StringUtils.isBlank(item))
				continue;
			int separator = item.indexOf(keyValueSeparator);
			if (separator < 0)
				map.put(item.trim(), "");
			else
				map.put(item.substring(0, separator).trim(), item.substring(separator + keyValueSeparator.length()).trim());
		}
		return map;
	}

	public static LinkedHashMap<String, String> stringToKeyValueMap(String text) {
		return stringToKeyValueMap(text, text != null && !text.contains("&") ? "," : "&", "=");
	}

	public static Map<String, String> keyValueStringToMap(String text) {
		return stringToKeyValueMap(text);
	}

	public static Map<String, Object> keyValueStringToMapObject(String text) {
		return new LinkedHashMap<String, Object>(stringToKeyValueMap(text));
	}

	public static Map<String, Object> keyValueStringToMapObject(String text, String itemSeparator, String keyValueSeparator) {
		return new LinkedHashMap<String, Object>(stringToKeyValueMap(text, itemSeparator, keyValueSeparator));
	}

	public static <T> List<T> toList(T[] items) {
		return items == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(items));
	}

	/** The comma separated values, trimmed, blank ones left out. */
	public static List<String> toListFromCommaSeparatedString(String text) {
		List<String> list = new ArrayList<String>();
		if (text != null)
			for (String item : text.split(","))
				if (StringUtils.isNotBlank(item))
					list.add(item.trim());
		return list;
	}

	/** A map from alternate keys and values: {k1, v1, k2, v2, ...}. */
	public static Map<String, String> toMap(String[] keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (keysAndValues != null)
			for (int i = 0; i + 1 < keysAndValues.length; i += 2)
				map.put(keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	public static Map<String, String> toMap(String key, String value) {
		return toMap(new String[] { key, value });
	}
}
