// Stand-in for the framework core's boolean parameter: "true", "on", "yes", "y", "s", "1" (any case) are true.
// Its text form (toString) is "id|type|value".
package pt.bratevex.dif.dem.objects.parameters.types;

import java.lang.reflect.Field;

import pt.bratevex.dif.dem.objects.parameters.ParameterScope;

public class BooleanParameter extends AbstractParameter<Boolean> {

	static boolean isTrue(String value) {
		String text = value.trim().toLowerCase();
		return text.equals("true") || text.equals("on") || text.equals("yes") || text.equals("y") || text.equals("s") || text.equals("1");
	}

	public BooleanParameter(String id, String formLinked, ParameterScope scope, Field field, Object owner) {
		super(Boolean.class, id, formLinked, scope, field, owner);
	}

	@Override
	public Boolean convert(Object value) {
		if (value == null || value instanceof Boolean)
			return (Boolean) value;
		return value.toString().trim().isEmpty() ? null : isTrue(value.toString());
	}

	/** "id|type|value" (value "null" when unset): the presentation layer reads the value part. */
	@Override
	public String toString() {
		Object value;
		try {
			value = getValue(null);
		} catch (pt.bratevex.dif.exception.objects.ParameterException e) {
			value = null;
		}
		return getId() + "|" + getType().getSimpleName() + "|" + value;
	}
}
