/*
 * Declares an empty class as the "system" application, provided by "dif".
 */
package pt.bratevex.dif.presentation.entities.system;

import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;

@ApplicationDefinition(
		id = "system",
		name = " DIF Services",
		provider = "dif")
public class SystemApplication {

}
