// Stand-in for the framework core's bean inspector: reads values from objects by attribute path
// ("a.b.c": maps by key, attribute beans by attribute, other objects by property or field), through
// commons-beanutils.
package pt.bratevex.utils.common;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class BeanInspector {

	/** The value at the attribute path, or null when any step of it is missing. */
	public static Object getValue(Object object, String attributePath) {
		if (object == null || attributePath == null)
			return null;
		if (object instanceof IBeanAttributes)
			return ((IBeanAttributes) object).getAttribute(attributePath);
		Object value = object;
		for (String step : attributePath.split("\\.")) {
			if (value == null)
				return null;
			value = getStepValue(value, step);
		}
		return value;
	}

	private static Object getStepValue(Object object, String name) {
		if (object instanceof Map)
			return ((Map<?, ?>) object).get(name);
		if (object instanceof IBeanAttributes)
			return ((IBeanAttributes) object).getAttribute(name);
		try {
			if (PropertyUtils.isReadable(object, name))
				return PropertyUtils.getSimpleProperty(object, name);
			Field field = findField(object.getClass(), name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> current = type; current != null; current = current.getSuperclass())
			try {
				return current.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		throw new NoSuchFieldException(type.getName() + "." + name);
	}

	public static String getValueAsString(Object object, String attributePath) {
		return StringUtils.toStringOrNull(getValue(object, attributePath));
	}

	/** The declared type of the attribute at the path, from the fields (or getters) of the classes along it. */
	public static Class<?> getAttributeClass(Class<? extends IBeanAttributes> beanClass, String attributePath)
			throws ClassNotFoundException, NoSuchFieldException {
		Class<?> type = beanClass;
		for (String step : attributePath.split("\\.")) {
			try {
				type = findField(type, step).getType();
			} catch (NoSuchFieldException e) {
				Method getter = findGetter(type, step);
				if (getter == null)
					throw e;
				type = getter.getReturnType();
			}
		}
		return type;
	}

	private static Method findGetter(Class<?> type, String name) {
		for (PropertyDescriptor descriptor : PropertyUtils.getPropertyDescriptors(type))
			if (descriptor.getName().equals(name) && descriptor.getReadMethod() != null)
				return descriptor.getReadMethod();
		return null;
	}

	/** The readable properties of the object (a map: its entries) as text, by name. */
	public static Map<String, String> getObjectFieldsAsMapOfStrings(Object object) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (object instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet())
				result.put(String.valueOf(entry.getKey()), StringUtils.toStringOrNull(entry.getValue()));
		} else if (object != null) {
			for (PropertyDescriptor descriptor : PropertyUtils.getPropertyDescriptors(object.getClass()))
				if (descriptor.getReadMethod() != null && !"class".equals(descriptor.getName()))
					result.put(descriptor.getName(), getValueAsString(object, descriptor.getName()));
		}
		return result;
	}
}
