// Stand-in for the framework core's configurations service: hands out a configuration object by its class.
package pt.bratevex.utils.config;

public interface IConfigurations {

	<T> T readConfiguration(Class<T> configurationClass) throws ConfigurationException;
}
