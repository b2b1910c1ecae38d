// Stand-in for the framework core's attribute bean contract: a bean whose attributes are read and written by
// name (dotted paths reach related beans), described by its attribute definitions.
package pt.bratevex.utils.common;

public interface IBeanAttributes {

	Object getAttribute(String attributeName);

	String getAttributeAsString(String attributeName);

	void setAttribute(String attributeName, Object value);

	void setAttributeFromString(String attributeName, String value);

	BeanAttributesDefinition getDefinitions();
}
