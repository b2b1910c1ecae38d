// Stand-in for the framework core's parameter error kinds.
package pt.bratevex.dif.dem.objects.parameters.errors;

public enum ParameterErrorType {
	MISSING, CONVERSION, CONSTRAINT
}
