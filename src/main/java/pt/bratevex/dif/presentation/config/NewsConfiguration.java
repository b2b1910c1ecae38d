package pt.bratevex.dif.presentation.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the news areas, read once from the "news." keys of the resource presentation.properties; a key that
 * is absent or blank takes its default.
 */
public class NewsConfiguration {

	private static NewsConfiguration instance = null;

	private final Properties properties = new Properties();

	private NewsConfiguration() {
		try (InputStream in = NewsConfiguration.class.getClassLoader().getResourceAsStream("presentation.properties")) {
			if (in != null)
				properties.load(in);
		} catch (IOException e) {
			// no settings: the defaults apply
		}
	}

	public static synchronized NewsConfiguration getInstance() {
		if (instance == null)
			instance = new NewsConfiguration();

		return instance;
	}

	private String get(String key, String defaultValue) {
		String value = properties.getProperty("news." + key);
		return (value == null || value.trim().length() == 0) ? defaultValue : value.trim();
	}

	private Long getLong(String key, String defaultValue) {
		String value = get(key, defaultValue);
		return value == null ? null : Long.valueOf(value);
	}

	/**
	 * The configuration whose news are shown (the news' configId).
	 */
	public String getConfigurationID() {
		return get("configurationID", "default");
	}

	public Long getMaxHeadlines() {
		return getLong("maxHeadlines", "5");
	}

	public Long getMaxNews() {
		return getLong("maxNews", "10");
	}

	/**
	 * The minimum height of a news area in pixels; none by default.
	 */
	public Long getMinHeight() {
		return getLong("minHeight", null);
	}
}
