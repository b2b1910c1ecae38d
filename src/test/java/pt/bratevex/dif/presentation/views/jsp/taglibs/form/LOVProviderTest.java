/*
 * Exercises a static registry, so every binding outlives its test; each test binds a different
 * attribute name so that none sees another's options. Options are compared by key lists, in the
 * order they were added.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.model.City;
import pt.bratevex.dif.presentation.model.ModelEntityAnalyzer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.utils.common.AttributeDefinition;

/**
 * The options of a list of values: LOVProvider bindings by language (falling back to the default language
 * "pt", then to any), and ModelEntityAnalyzer.getOptionsFor (binding, else yes/no for booleans, else the fixed list).
 * Bindings are made on City attributes that City does not declare, so the generated forms of other tests keep theirs.
 */
class LOVProviderTest {

	/**
	 * Keeps the option order, so equality with a List checks both the keys and their order.
	 */
	private static List<String> keys(List<Option<String>> options) {
		List<String> keys = new ArrayList<String>();
		for (Option<String> option : options)
			keys.add(option.getKey());
		return keys;
	}

	@Test
	void optionsOfTheLanguageElseOfTheDefaultLanguageElseOfAny() {
		// Options in "en" are N and S and in "pt" only N, which lets the two asks below tell an
		// exact language from the fallback.
		LOVProvider.registerLOV().addOption("en", "N", "North").addOption("en", "S", "South").addOption("pt", "N", "Norte")
				.bindTo(City.class, "lovRegion");
		assertEquals(List.of("N", "S"), keys(LOVProvider.getLOVOptions(City.class, "lovRegion", "en")));
		// No "fr" options exist, so the lookup falls back to "pt" and the first option's value is
		// "Norte".
		assertEquals("Norte", LOVProvider.getLOVOptions(City.class, "lovRegion", "fr").get(0).getValue());

		// Only "es" is registered; asking "en" finds neither it nor "pt", so any language's
		// options are used and key "1" maps to "Uno".
		LOVProvider.registerLOV().addOption("es", "1", "Uno").bindTo(City.class, "lovNumber");
		assertEquals("Uno", LOVProvider.getLOVOptionsAsMap(City.class, "lovNumber", "en").get("1"));
		// An attribute with no binding gives null, not an empty list.
		assertNull(LOVProvider.getLOVOptions(City.class, "lovUnbound", "en"));
	}

	@Test
	void keyPartOfACompositeIdFallsBackToTheBindingOfItsName() {
		LOVProvider.registerLOV().addOption("pt", "A", "Alpha").bindTo(City.class, "lovCode");
		// "id.lovCode" has no binding of its own, so the part after the dot is looked up and
		// "lovCode" supplies A.
		assertEquals(List.of("A"), keys(LOVProvider.getLOVOptions(City.class, "id.lovCode", "pt")));
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void modelOptionsComeFromTheBindingElseTheBooleanValuesElseTheFixedList() {
		// A raw cast to pass City.class where getOptionsFor asks for a Class of
		// IBeanAttributesDataSet; the suppressed warnings cover it.
		Class<IBeanAttributesDataSet> city = (Class) City.class;
		AttributeDefinition fixed = new AttributeDefinition("lovSize", String.class).setLovFixedList(Arrays.asList("S", "M"));
		// lovSize has no binding yet, so the fixed list S, M is used in its order.
		assertEquals(List.of("S", "M"), keys(ModelEntityAnalyzer.getOptionsFor(city, fixed, "pt")));

		AttributeDefinition flag = new AttributeDefinition("lovFlag", String.class).setTreatAsBoolean("Y", "N");
		// With no binding, an attribute treated as boolean yields its true value then its false
		// value: Y, N.
		assertEquals(List.of("Y", "N"), keys(ModelEntityAnalyzer.getOptionsFor(city, flag, "pt")));

		// The binding is made only after the fixed-list check above, because the registry is
		// static; once bound, XL wins over the fixed list.
		LOVProvider.registerLOV().addOption("pt", "XL", "Extra").bindTo(City.class, "lovSize");
		assertEquals(List.of("XL"), keys(ModelEntityAnalyzer.getOptionsFor(city, fixed, "pt")));

		// No binding, no boolean treatment and no fixed list: null.
		assertNull(ModelEntityAnalyzer.getOptionsFor(city, new AttributeDefinition("lovFree", String.class), "pt"));
	}
}
