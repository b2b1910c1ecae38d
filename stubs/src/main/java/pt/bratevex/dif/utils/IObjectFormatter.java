// Stand-in for the framework core's contract of objects that describe themselves through an ObjectFormatter.
// An object that does not override it is described by its readable properties.
package pt.bratevex.dif.utils;

import java.util.List;
import java.util.Map;

import pt.bratevex.utils.common.BeanInspector;

public interface IObjectFormatter {

	default ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);
		for (Map.Entry<String, String> property : BeanInspector.getObjectFieldsAsMapOfStrings(this).entrySet())
			formatter.addItemIfNotNull(property.getKey(), property.getValue());
		return formatter;
	}
}
