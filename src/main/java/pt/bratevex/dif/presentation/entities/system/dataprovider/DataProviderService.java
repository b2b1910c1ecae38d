/*
 * Marker class that declares the system application's Data Provider Service and has no members.
 */
package pt.bratevex.dif.presentation.entities.system.dataprovider;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

@ServiceDefinition(name = "Data Provider Service", application = "system")
public class DataProviderService {

}
