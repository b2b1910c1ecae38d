// Stand-in for the framework core's bean attribute utilities: attribute definitions built from the fields of a
// bean class (its non-static fields, superclasses included, by name in declaration order).
package pt.bratevex.dif.dem.annotations.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.utils.common.AttributeDefinition;

public class BeanAttributesUtils {

	@SuppressWarnings("rawtypes")
	public static Map<String, AttributeDefinition> getDefinitionsForBean(IBeanAttributesDataSet bean) {
		List<Class<?>> hierarchy = new ArrayList<Class<?>>();
		for (Class<?> current = bean.getClass(); current != null && current != Object.class; current = current.getSuperclass())
			hierarchy.add(0, current);
		Map<String, AttributeDefinition> definitions = new LinkedHashMap<String, AttributeDefinition>();
		for (Class<?> clazz : hierarchy)
			for (Field field : clazz.getDeclaredFields())
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic())
					definitions.put(field.getName(), new AttributeDefinition(field.getName(), field.getType()));
		return definitions;
	}
}
