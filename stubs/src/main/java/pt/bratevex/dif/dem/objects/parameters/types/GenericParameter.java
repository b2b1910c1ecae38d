// Stand-in for the framework core's typed parameters (text, numbers, dates, enums...): text values are converted
// to the field type with commons-beanutils (blank text = null).
package pt.bratevex.dif.dem.objects.parameters.types;

import java.lang.reflect.Field;

import java.util.Date;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.converters.DateConverter;

import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.exception.objects.ParameterException;

public class GenericParameter<T> extends AbstractParameter<T> {

	private static final ConvertUtilsBean CONVERTER = new ConvertUtilsBean();

	static {
		CONVERTER.register(true, false, 0);
		DateConverter dates = new DateConverter();
		dates.setPatterns(new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy" });
		CONVERTER.register(dates, Date.class);
	}

	public GenericParameter(Class<T> type, String id, String formLinked, ParameterScope scope, Field field, Object owner) {
		super(type, id, formLinked, scope, field, owner);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public T convert(Object value) throws ParameterException {
		if (value == null || getType().isInstance(value))
			return (T) value;
		String text = value.toString();
		if (getType() != String.class && text.trim().isEmpty())
			return null;
		if (getType() == String.class)
			return (T) (text.isEmpty() ? null : text);
		if (getType().isEnum()) {
			try {
				return (T) Enum.valueOf((Class<Enum>) getType(), text.trim());
			} catch (IllegalArgumentException e) {
				throw new ParameterException("Invalid value for parameter " + getId() + ": " + text, e);
			}
		}
		try {
			Object converted = CONVERTER.convert(text.trim(), getType());
			if (converted != null && !getType().isInstance(converted) && !getType().isPrimitive())
				throw new ParameterException("Invalid value for parameter " + getId() + ": " + text);
			return (T) converted;
		} catch (ConversionException e) {
			throw new ParameterException("Invalid value for parameter " + getId() + ": " + text, e);
		}
	}

	@Override
	public boolean isNumeric() {
		return Number.class.isAssignableFrom(getType()) || (getType().isPrimitive() && getType() != boolean.class && getType() != char.class);
	}
}
