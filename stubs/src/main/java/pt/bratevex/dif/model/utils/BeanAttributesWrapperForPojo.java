// Stand-in for the framework core's attribute bean view of a plain Java object: attributes are its
// properties (dotted paths reach nested ones), read and written through commons-beanutils.
package pt.bratevex.dif.model.utils;

import java.beans.PropertyDescriptor;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.BeanAttributesDefinition;
import pt.bratevex.utils.common.IBeanAttributes;

public class BeanAttributesWrapperForPojo implements IBeanAttributes {

	private final Object pojo;

	public BeanAttributesWrapperForPojo(Object pojo) {
		this.pojo = pojo;
	}

	/** The property's value; null for a property the object does not have. */
	@Override
	public Object getAttribute(String attributeName) {
		try {
			return PropertyUtils.getNestedProperty(pojo, attributeName);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getAttributeAsString(String attributeName) {
		Object value = getAttribute(attributeName);
		return value == null ? null : value.toString();
	}

	@Override
	public BeanAttributesDefinition getDefinitions() {
		BeanAttributesDefinition definitions = new BeanAttributesDefinition();
		for (PropertyDescriptor property : PropertyUtils.getPropertyDescriptors(pojo))
			if (!"class".equals(property.getName()))
				definitions.addDefinition(new AttributeDefinition(property.getName(), property.getPropertyType()));
		return definitions;
	}

	@Override
	public void setAttribute(String attributeName, Object value) {
		try {
			PropertyUtils.setNestedProperty(pojo, attributeName, value);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot set " + attributeName + " on " + pojo.getClass().getName(), e);
		}
	}

	/** The text is converted to the property's type. */
	@Override
	public void setAttributeFromString(String attributeName, String value) {
		try {
			BeanUtils.setProperty(pojo, attributeName, value);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot set " + attributeName + " on " + pojo.getClass().getName(), e);
		}
	}
}
