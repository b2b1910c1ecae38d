// Stand-in for the framework core's locale description: language code, country and the language's name in
// that language.
package pt.bratevex.utils.common;

import java.util.Locale;

public class DIFLocale {

	private final Locale locale;

	public DIFLocale(Locale locale) {
		this.locale = locale;
	}

	/** The language code, e.g. "pt". */
	public String getCode() {
		return locale.getLanguage();
	}

	/** The country code, e.g. "PT"; empty when the locale has none. */
	public String getCountry() {
		return locale.getCountry();
	}

	/** The language's name in itself, e.g. "Português". */
	public String getFormatedName() {
		return StringUtils.toUpperFirstChar(locale.getDisplayLanguage(locale));
	}
}
