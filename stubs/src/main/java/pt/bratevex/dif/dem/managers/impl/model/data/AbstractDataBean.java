// Stand-in helper of the framework core's persistence data beans: the attributes are the bean's fields, read and
// written by name (dotted paths reach related beans); text values are converted to the field type.
package pt.bratevex.dif.dem.managers.impl.model.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.commons.beanutils.ConvertUtils;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.BeanAttributesDefinition;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public abstract class AbstractDataBean implements IBeanAttributes {

	private Field field(String name) {
		for (Class<?> current = getClass(); current != AbstractDataBean.class; current = current.getSuperclass())
			for (Field field : current.getDeclaredFields())
				if (!Modifier.isStatic(field.getModifiers()) && field.getName().equalsIgnoreCase(name)) {
					field.setAccessible(true);
					return field;
				}
		return null;
	}

	@Override
	public Object getAttribute(String attributeName) {
		if (attributeName == null)
			return null;
		int dot = attributeName.indexOf('.');
		Field field = field(dot == -1 ? attributeName : attributeName.substring(0, dot));
		if (field == null)
			return null;
		try {
			Object value = field.get(this);
			return dot == -1 ? value : BeanInspector.getValue(value, attributeName.substring(dot + 1));
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	@Override
	public String getAttributeAsString(String attributeName) {
		return StringUtils.toStringOrNull(getAttribute(attributeName));
	}

	@Override
	public BeanAttributesDefinition getDefinitions() {
		BeanAttributesDefinition definitions = new BeanAttributesDefinition();
		for (Class<?> current = getClass(); current != AbstractDataBean.class; current = current.getSuperclass())
			for (Field field : current.getDeclaredFields())
				if (!Modifier.isStatic(field.getModifiers()))
					definitions.addDefinition(new AttributeDefinition(field.getName(), field.getType()));
		return definitions;
	}

	@Override
	public void setAttribute(String attributeName, Object value) {
		int dot = attributeName.indexOf('.');
		if (dot != -1) {
			Object related = getAttribute(attributeName.substring(0, dot));
			if (related instanceof IBeanAttributes)
				((IBeanAttributes) related).setAttribute(attributeName.substring(dot + 1), value);
			return;
		}
		Field field = field(attributeName);
		if (field == null)
			throw new IllegalArgumentException(getClass().getSimpleName() + " has no attribute " + attributeName);
		try {
			field.set(this, value instanceof String && field.getType() != String.class ? ConvertUtils.convert((String) value, field.getType()) : value);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void setAttributeFromString(String attributeName, String value) {
		setAttribute(attributeName, value == null || value.isEmpty() ? null : value);
	}
}
