/*
 * Loads the presentation.properties resource from the class path into one Properties object, which
 * every getter then reads through get. Get trims the value and gives the getter's own default when
 * the key is absent or blank. Typed getters parse that text on each call, and nothing is cached
 * beyond the Properties map, so a key that is set with bad text fails every time it is read.
 */
package pt.bratevex.dif.presentation.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the presentation layer, read once from the resource presentation.properties; a key that is absent or
 * blank takes its default.
 */
public class PresentationConfiguration {

	/**
	 * Built lazily by getInstance; the method is synchronized so that two threads on their first
	 * call still share one instance.
	 */
	private static PresentationConfiguration instance = null;

	private final Properties properties = new Properties();

	private PresentationConfiguration() {
		// A missing resource gives a null stream, which leaves the Properties empty so every
		// getter returns its default; try-with-resources closes the stream.
		try (InputStream in = PresentationConfiguration.class.getClassLoader().getResourceAsStream("presentation.properties")) {
			if (in != null)
				properties.load(in);
		} catch (IOException e) {
			// no settings: the defaults apply
		}
	}

	public static synchronized PresentationConfiguration getInstance() {
		if (instance == null)
			instance = new PresentationConfiguration();

		return instance;
	}

	private String get(String key, String defaultValue) {
		String value = properties.getProperty(key);
		// For example "  true " gives "true", and "   " gives defaultValue, which may itself be
		// null.
		return (value == null || value.trim().length() == 0) ? defaultValue : value.trim();
	}

	private Boolean getBoolean(String key, boolean defaultValue) {
		// Boolean.valueOf is true only for "true" in any case, so "yes" or "1" give false rather
		// than the default.
		return Boolean.valueOf(get(key, Boolean.toString(defaultValue)));
	}

	public Integer getAjaxRequestsTimeout() {
		// No default: absent or blank gives null, and non-numeric text throws
		// NumberFormatException.
		String value = get("ajaxRequestsTimeout", null);
		return value == null ? null : Integer.valueOf(value);
	}

	public Boolean getCollapsibleAreas() {
		return getBoolean("collapsibleAreas", true);
	}

	public Boolean getFormClientSideValidationDefault() {
		return getBoolean("formClientSideValidationDefault", true);
	}

	public String getHttpCSSPrintTemplate() {
		return get("httpCSSPrintTemplate", "css/css_diftemplate_print.css");
	}

	public String getHttpCSSTemplate() {
		return get("httpCSSTemplate", "css/css_diftemplate.css");
	}

	public String getHttpCSSTemplateTheme() {
		return get("httpCSSTemplateTheme", "css/css_diftemplate_theme.css");
	}

	public boolean getLegacyComboBoxComponent() {
		return getBoolean("legacyComboBoxComponent", false);
	}

	/**
	 * The largest document that may be uploaded, in MB.
	 */
	public Integer getMaxDocumentSize() {
		// Text that is not a whole number throws NumberFormatException.
		return Integer.valueOf(get("maxDocumentSize", "10"));
	}

	public Boolean getPageAnimations() {
		return getBoolean("pageAnimations", false);
	}

	public Boolean getResponsiveUI() {
		return getBoolean("responsiveUI", false);
	}

	public Boolean getSaveComponentsState() {
		return getBoolean("saveComponentsState", false);
	}

	public String getSiteKeywords() {
		return get("siteKeywords", null);
	}

	public String getTheme() {
		return get("theme", null);
	}

	public Long getThemeID() {
		String value = get("themeID", null);
		return value == null ? null : Long.valueOf(value);
	}

	public boolean hasConfiguredTheme() {
		// True only when the theme key is present and not blank.
		return getTheme() != null;
	}
}
