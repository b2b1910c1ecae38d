// Stand-in for the framework core's action the client applies to the dependents of a parameter rule.
package pt.bratevex.dif.dem.objects.parameters.rules;

public enum ParameterRuleAction {
	HIDE
}
