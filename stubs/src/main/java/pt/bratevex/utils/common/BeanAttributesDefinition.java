// Stand-in for the framework core's set of attribute definitions of an attribute bean, by attribute name
// (looked up exactly, then ignoring case), in declaration order.
package pt.bratevex.utils.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class BeanAttributesDefinition {

	private final Map<String, AttributeDefinition> definitions = new LinkedHashMap<String, AttributeDefinition>();

	public BeanAttributesDefinition addDefinition(AttributeDefinition definition) {
		definitions.put(definition.getName(), definition);
		return this;
	}

	public AttributeDefinition getDefinition(String attributeName) {
		AttributeDefinition definition = definitions.get(attributeName);
		if (definition == null && attributeName != null)
			for (Map.Entry<String, AttributeDefinition> entry : definitions.entrySet())
				if (entry.getKey().equalsIgnoreCase(attributeName))
					return entry.getValue();
		return definition;
	}

	public Map<String, AttributeDefinition> getDefinitions() {
		return definitions;
	}
}
