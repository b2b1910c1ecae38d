// Stand-in for the framework core's configuration store: reads the settings of the core stand-in from the
// resource dif-core.properties (keys "<ConfigurationClass>.<property>"), with the caller's default when a
// key is absent or blank. System properties of the same name take precedence.
package pt.bratevex.dif.startup;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class DIFCoreProperties {

	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = DIFCoreProperties.class.getClassLoader().getResourceAsStream("dif-core.properties")) {
			if (in != null)
				PROPERTIES.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private DIFCoreProperties() {}

	public static String get(String key, String defaultValue) {
		String value = System.getProperty(key, PROPERTIES.getProperty(key));
		return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return Boolean.parseBoolean(get(key, Boolean.toString(defaultValue)));
	}

	public static Long getLong(String key, Long defaultValue) {
		String value = get(key, null);
		return value == null ? defaultValue : Long.valueOf(value);
	}
}
