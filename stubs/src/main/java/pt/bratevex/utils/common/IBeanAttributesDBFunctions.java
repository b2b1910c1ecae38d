// Stand-in for the framework core's contract of attribute beans read from a database that carry extra,
// computed fields beside their own attributes.
package pt.bratevex.utils.common;

public interface IBeanAttributesDBFunctions {

	void addAdditionalField(String fieldName, Object value);
}
