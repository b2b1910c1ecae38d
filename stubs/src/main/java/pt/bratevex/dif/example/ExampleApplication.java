// Example web app of the host stand-in: the application that holds the example service and stages.
package pt.bratevex.dif.example;

import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;

@ApplicationDefinition(id = "example", name = "Example", provider = "dif")
public class ExampleApplication {
}
