// Stand-in for the framework core's configurations service: a configuration class gives its own instance
// (static getInstance(), which reads its settings), else a new one is made.
package pt.bratevex.utils.config;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ConfigurationsImpl implements IConfigurations {

	@Override
	public <T> T readConfiguration(Class<T> configurationClass) throws ConfigurationException {
		try {
			try {
				Method getInstance = configurationClass.getMethod("getInstance");
				if (Modifier.isStatic(getInstance.getModifiers()) && configurationClass.isAssignableFrom(getInstance.getReturnType()))
					return configurationClass.cast(getInstance.invoke(null));
			} catch (NoSuchMethodException e) {
				// no shared instance: make one
			}
			return configurationClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ConfigurationException("Cannot read configuration " + configurationClass.getName(), e);
		}
	}
}
