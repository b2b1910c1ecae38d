// Stand-in for the framework core's locale utilities: the languages the applications offer, read from the
// setting LocaleUtils.locales (comma separated language tags, e.g. "pt-PT,en-GB") of dif-core.properties.
package pt.bratevex.utils.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pt.bratevex.dif.startup.DIFCoreProperties;

public class LocaleUtils {

	public static List<DIFLocale> getLocaleList() {
		List<DIFLocale> locales = new ArrayList<DIFLocale>();
		for (String tag : CollectionUtils.toListFromCommaSeparatedString(DIFCoreProperties.get("LocaleUtils.locales", "pt-PT,en-GB")))
			locales.add(new DIFLocale(Locale.forLanguageTag(tag)));
		return locales;
	}
}
