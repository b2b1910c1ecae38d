// Stand-in for the framework core's stage parameter: metadata (id, form, scope, required, constraints, rules)
// and the value it holds for its stage instance.
package pt.bratevex.dif.dem.objects.parameters;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.exception.objects.ParameterException;

public interface IParameter<T> {

	Map<String, IParameterConstraint> getConstraints();

	FormConfigurableDefinition getFormConfigurableDefinition();

	String getFormLinked();

	String getId();

	ParameterScope getParameterScope();

	List<IParameterRule<?>> getRules();

	T getValue(IDIFContext context) throws ParameterException;

	boolean getValueAsBoolean(IDIFContext context) throws ParameterException;

	String getValueAsString(IDIFContext context) throws ParameterException;

	boolean isFormConfigurable();

	boolean isNumeric();

	boolean isReferencedInARuleFromAnotherParameter();

	boolean isRequired();
}
