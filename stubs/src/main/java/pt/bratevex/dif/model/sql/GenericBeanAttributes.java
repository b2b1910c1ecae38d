// Stand-in for the framework core's generic attribute bean: attribute values held in a map, by name
// (ignoring case), as an SQL row or a hand-made record needs.
package pt.bratevex.dif.model.sql;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.BeanAttributesDefinition;
import pt.bratevex.utils.common.IBeanAttributes;

public class GenericBeanAttributes implements IBeanAttributes {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** A dotted path reads on through a value that is itself an attribute bean. */
	@Override
	public Object getAttribute(String attributeName) {
		String key = keyFor(attributeName);
		if (key != null || attributeName == null || !attributeName.contains("."))
			return key == null ? null : values.get(key);
		int dot = attributeName.indexOf('.');
		Object related = getAttribute(attributeName.substring(0, dot));
		return related instanceof IBeanAttributes ? ((IBeanAttributes) related).getAttribute(attributeName.substring(dot + 1)) : null;
	}

	@Override
	public String getAttributeAsString(String attributeName) {
		Object value = getAttribute(attributeName);
		return value == null ? null : value.toString();
	}

	/** The attributes held, by name. */
	@Override
	public BeanAttributesDefinition getDefinitions() {
		BeanAttributesDefinition definitions = new BeanAttributesDefinition();
		for (Map.Entry<String, Object> value : values.entrySet())
			definitions.addDefinition(new AttributeDefinition(value.getKey(), value.getValue() == null ? String.class : value.getValue().getClass()));
		return definitions;
	}

	public Map<String, Object> getValuesAsMap() {
		return values;
	}

	@Override
	public void setAttribute(String attributeName, Object value) {
		String key = keyFor(attributeName);
		values.put(key == null ? attributeName : key, value);
	}

	@Override
	public void setAttributeFromString(String attributeName, String value) {
		setAttribute(attributeName, value);
	}

	private String keyFor(String attributeName) {
		if (values.containsKey(attributeName))
			return attributeName;
		for (String key : values.keySet())
			if (key.equalsIgnoreCase(attributeName))
				return key;
		return null;
	}
}
