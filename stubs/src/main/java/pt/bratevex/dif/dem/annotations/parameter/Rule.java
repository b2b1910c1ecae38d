// Stand-in for the framework core's parameter rule declaration (stand-in addition): a rule on a parameter field.
// ruleId "dependent": the listed parameters are required when this parameter's value matches value (any value
// when blank); "exclusive": they are required when it does not match.
package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Rule {
	String ruleId();

	String parameters();

	String value() default "";

	ParameterRuleAction action() default ParameterRuleAction.HIDE;
}
