// Stand-in helper of the identity and authorization managers: reads the users, groups and access rules from the
// resource dif-users.properties (format described in that file); a Java system property of the same name overrides it.
package pt.bratevex.dif.controller.security.managers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

final class SecuritySettings {

	static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = SecuritySettings.class.getClassLoader().getResourceAsStream("dif-users.properties")) {
			if (in != null)
				SETTINGS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private SecuritySettings() {}

	static String get(String key) {
		String value = System.getProperty(key, SETTINGS.getProperty(key));
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}

	static Set<String> getList(String key) {
		Set<String> result = new LinkedHashSet<String>();
		String value = get(key);
		if (value != null)
			for (String item : value.split(","))
				if (!item.trim().isEmpty())
					result.add(item.trim());
		return result;
	}
}
