// Stand-in for the framework core's system utilities.
package pt.bratevex.dif.utils.system;

import java.util.HashMap;
import java.util.Map;

public class SystemUtils {

	/** The environment variables (e.g. COMPUTERNAME, OS) and the Java system properties, by name. */
	public static Map<String, Object> getSystemProperties() {
		Map<String, Object> properties = new HashMap<String, Object>(System.getenv());
		for (String name : System.getProperties().stringPropertyNames())
			properties.put(name, System.getProperty(name));
		return properties;
	}
}
