// Stand-in for the framework core's base stage parameter: metadata, and the value of its stage instance (the
// stage object's field when bound to one, else the request parameter of the same id). Values from the request are
// converted from text to the field type (dates as text: the simple date form, dd-MM-yyyy). Its messages (AbstractParameter.messages) hold the validation texts.
package pt.bratevex.dif.dem.objects.parameters.types;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.parameters.FormConfigurableDefinition;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterContext;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.exception.objects.ParameterException;

public abstract class AbstractParameter<T> implements IEditableParameter<T> {

	private final Map<String, IParameterConstraint> constraints = new LinkedHashMap<String, IParameterConstraint>();
	private final Field field;
	private boolean formConfigurable = false;
	private final String formLinked;
	private final String id;
	private final Object owner;
	private ParameterContext parameterContext = ParameterContext.STAGE;
	private ParameterScope parameterScope;
	private boolean referencedInARuleFromAnotherParameter = false;
	private boolean required = false;
	private final List<IParameterRule<?>> rules = new ArrayList<IParameterRule<?>>();
	private final Class<T> type;

	/**
	 * @param field the stage class field (null for a parameter without field)
	 * @param owner the stage object holding the value (null for stage metadata without instance)
	 */
	protected AbstractParameter(Class<T> type, String id, String formLinked, ParameterScope scope, Field field, Object owner) {
		this.type = type;
		this.id = id;
		this.formLinked = formLinked;
		this.parameterScope = scope;
		this.field = field;
		this.owner = owner;
		if (field != null)
			field.setAccessible(true);
	}

	/** Converts a value received as text (or already typed) to the parameter type. */
	public abstract T convert(Object value) throws ParameterException;

	@Override
	public Map<String, IParameterConstraint> getConstraints() {
		return constraints;
	}

	@Override
	public FormConfigurableDefinition getFormConfigurableDefinition() {
		return formConfigurable ? new FormConfigurableDefinition(true, true, true) : null;
	}

	@Override
	public String getFormLinked() {
		return formLinked;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public ParameterScope getParameterScope() {
		return parameterScope;
	}

	@Override
	public List<IParameterRule<?>> getRules() {
		return rules;
	}

	public Class<T> getType() {
		return type;
	}

	@Override
	public T getValue(IDIFContext context) throws ParameterException {
		if (owner != null && field != null) {
			try {
				return convert(field.get(owner));
			} catch (IllegalAccessException e) {
				throw new ParameterException("Cannot read parameter " + id, e);
			}
		}
		if (context == null || context.getRequest() == null)
			return null;
		return convert(context.getRequest().getParameter(id));
	}

	@Override
	public boolean getValueAsBoolean(IDIFContext context) throws ParameterException {
		Object value = getValue(context);
		if (value instanceof Boolean)
			return (Boolean) value;
		return value != null && BooleanParameter.isTrue(value.toString());
	}

	@Override
	public String getValueAsString(IDIFContext context) throws ParameterException {
		Object value = getValue(context);
		if (value instanceof java.util.Date)
			return pt.bratevex.utils.common.DateUtils.simpleDateToString((java.util.Date) value);
		return value == null ? null : value.toString();
	}

	@Override
	public boolean isFormConfigurable() {
		return formConfigurable;
	}

	/** A form configurable parameter may be hidden, made mandatory or read only by users (runtime form customization). */
	public void setFormConfigurable(boolean formConfigurable) {
		this.formConfigurable = formConfigurable;
	}

	@Override
	public boolean isNumeric() {
		return false;
	}

	@Override
	public boolean isReferencedInARuleFromAnotherParameter() {
		return referencedInARuleFromAnotherParameter;
	}

	public void setReferencedInARuleFromAnotherParameter(boolean referenced) {
		this.referencedInARuleFromAnotherParameter = referenced;
	}

	@Override
	public boolean isRequired() {
		return required;
	}

	@Override
	public void setParameterContext(ParameterContext parameterContext) {
		this.parameterContext = parameterContext;
	}

	@Override
	public void setParameterScope(ParameterScope parameterScope) {
		this.parameterScope = parameterScope;
	}

	@Override
	public void setRequired(boolean required) {
		this.required = required;
	}

	/** Sets the value on the stage object's field (converted to the parameter type). */
	public void setValue(Object value) throws ParameterException {
		if (owner == null || field == null)
			return;
		try {
			field.set(owner, convert(value));
		} catch (IllegalAccessException | IllegalArgumentException e) {
			throw new ParameterException("Cannot set parameter " + id, e);
		}
	}
}
