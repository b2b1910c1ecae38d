// Stand-in for the framework core's stage parameter declaration: the field value is read from the request (id = the given id or the field
// name, in lower case). constraints: comma list of "required", "maxsize=N", "maxfilesize=N", "formconfigurable" (users may
// customize the field at run time) (stand-in additions).
package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.objects.parameters.ParameterScope;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Parameter {
	String id() default "";

	String linkToForm() default "";

	String constraints() default "";

	ParameterScope scope() default ParameterScope.REQUEST;
}
