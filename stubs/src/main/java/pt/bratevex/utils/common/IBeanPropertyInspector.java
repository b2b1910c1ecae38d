// Stand-in for the framework core's contract of objects that give their own properties as text by name.
package pt.bratevex.utils.common;

public interface IBeanPropertyInspector {

	String getAttributeAsString(String attributeName);
}
