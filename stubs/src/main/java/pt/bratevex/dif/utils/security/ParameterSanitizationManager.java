// Stand-in for the framework core's parameter sanitizer: removes the markup of a text (keeping basic,
// safe HTML when asked for), through jsoup.
package pt.bratevex.dif.utils.security;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

public class ParameterSanitizationManager {

	public static ParameterSanitizationManager getNewInstance() {
		return new ParameterSanitizationManager();
	}

	public String sanitizeParameter(String value, boolean allowBasicHTML) {
		return value == null ? null : Jsoup.clean(value, allowBasicHTML ? Safelist.basic() : Safelist.none());
	}
}
