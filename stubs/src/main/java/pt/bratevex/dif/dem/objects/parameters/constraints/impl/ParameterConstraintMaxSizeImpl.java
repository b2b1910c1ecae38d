// Stand-in for the framework core's "maxsize" constraint: the text value has at most maxSize characters.
package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

public class ParameterConstraintMaxSizeImpl extends AbstractParameterConstraint {

	private final int maxSize;

	public ParameterConstraintMaxSizeImpl(int maxSize) {
		super("maxsize", Integer.toString(maxSize));
		this.maxSize = maxSize;
	}

	@Override
	public String getJavaScriptValidationCondition(Object inputDefinition) {
		return "String(value).length <= " + maxSize;
	}

	public String getMaxSize() {
		return Integer.toString(maxSize);
	}

	@Override
	public boolean validate(Object value) {
		return value == null || value.toString().length() <= maxSize;
	}
}
