// Stand-in for the framework core's parameter contexts.
package pt.bratevex.dif.dem.objects.parameters;

public enum ParameterContext {
	STAGE, FORM
}
