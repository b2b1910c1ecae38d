// Stand-in for the framework core's object formatter: writes an object's named items as indented
// "name: value" lines. Nested IObjectFormatter objects, collections and maps are written inside their item;
// an object already written (the dumped objects list, shared along the nesting) is only named, so cycles end.
package pt.bratevex.dif.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ObjectFormatter {

	/** The output formats. */
	public enum Format {
		TEXT
	}

	private static final String INDENT = "    ";

	private final Format format;
	private final List<Object> dumpedObjects;
	private final Map<String, Object> items = new LinkedHashMap<String, Object>();

	public ObjectFormatter(Format format) {
		this(format, null);
	}

	public ObjectFormatter(Format format, List<Object> dumpedObjects) {
		this.format = format;
		this.dumpedObjects = dumpedObjects != null ? dumpedObjects : new ArrayList<Object>();
	}

	public void addItem(String name, Object value) {
		items.put(name, value);
	}

	public void addItemIfNotNull(String name, Object value) {
		if (value != null)
			addItem(name, value);
	}

	public String getFormatedObject() {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, Object> item : items.entrySet())
			result.append(line(item.getKey(), formatValue(item.getValue())));
		return result.toString();
	}

	private static String line(Object name, String value) {
		return name + ":" + (value.startsWith("\n") || value.isEmpty() ? "" : " ") + value + "\n";
	}

	private String formatValue(Object value) {
		if (value instanceof IObjectFormatter) {
			if (containsSame(value))
				return "(" + value.getClass().getSimpleName() + ", already shown)";
			dumpedObjects.add(value);
			return nested(((IObjectFormatter) value).toObjectFormatter(format, dumpedObjects).getFormatedObject());
		}
		if (value instanceof Map) {
			StringBuilder result = new StringBuilder();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
				result.append(line(entry.getKey(), formatValue(entry.getValue())));
			return nested(result.toString());
		}
		if (value instanceof Collection) {
			StringBuilder result = new StringBuilder();
			for (Object element : (Collection<?>) value)
				result.append("- ").append(formatValue(element)).append("\n");
			return nested(result.toString());
		}
		return String.valueOf(value);
	}

	private boolean containsSame(Object value) {
		for (Object dumped : dumpedObjects)
			if (dumped == value)
				return true;
		return false;
	}

	/** Lines written below their item, indented. */
	private static String nested(String lines) {
		if (lines.isEmpty())
			return "";
		StringBuilder result = new StringBuilder();
		for (String line : lines.split("\n"))
			result.append("\n").append(INDENT).append(line);
		return result.toString();
	}
}
