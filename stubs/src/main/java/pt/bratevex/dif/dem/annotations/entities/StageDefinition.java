// Stand-in for the framework core's stage declaration: the stage id is the given id or, when blank, the class simple name in lower case.
package pt.bratevex.dif.dem.annotations.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StageDefinition {
	String id() default "";

	String name();

	String service();
}
