// Example web app of the host stand-in: the service of the example stages.
package pt.bratevex.dif.example;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

@ServiceDefinition(name = "Example Service", application = "example")
public class ExampleService {
}
