/*
 * Registers ComboStage and checks that its combos point their stores at the stage's AJAX events.
 * While the page is drawn, each combo's current value gets its description. The picker test also
 * follows the grid store's URL scraped from the page and reads the JSON records it returns.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** Combos whose Ext store reads the stage's AJAX event, and a picker fed by a model bean's own data set. */
class ComboFieldTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(ComboStage.class);
	}

	@Test
	void comboStoreReadsTheStageEventAndShowsTheDescriptionOfItsValue() throws Exception {
		// city=POR matches the key cities() derives from "Porto", its first three letters in upper
		// case.
		String page = get("page?stage=formscombo&city=POR&person=3");
		assertTrue(page.contains("url: 'ajax/formscombo/cities'"), page);
		assertTrue(page.contains("hiddenName: 'city'"));
		// the description of the current value is asked to the same event while the page is drawn
		assertTrue(page.contains("extvar_city.setValueNotInStore('POR', 'Porto')"));
		// person=3 gets the name of row 3 of the people event's data set.
		assertTrue(page.contains("extvar_person.setValueNotInStore('3', 'Bruno')"));
	}

	@Test
	void pickerShowsTheDescriptionOfItsValueAndItsGridListsTheBeanRecords() throws Exception {
		String page = get("page?stage=formscombo&place=2");
		assertTrue(Pattern.compile("name=\"placeDescription\" id=\"placeDescription\"[^>]* readonly=\"true\" value=\"Porto\"").matcher(page).find(), page);
		assertTrue(page.contains("value=\"Porto\" tabindex=\"-1\" class=\" pickerFakeField pointerCursor inputForceNormaltext inputnormaltext\"/>"));
		assertTrue(page.contains("<input type=\"hidden\" id=\"place\" name=\"place\" value=\"2\"/>"));
		assertTrue(page.contains("javascript:void(funcplacePicker());"));

		// DOTALL with the lazy .*? takes the first url after the store variable, even across line
		// breaks.
		Matcher url = Pattern.compile("extvar_placePickerGrid_store = .*?url: '([^']+)'", Pattern.DOTALL).matcher(page);
		assertTrue(url.find());
		JSONObject records = new JSONObject(get(url.group(1)));
		// The test expects four City records, the first named Lisboa.
		assertEquals(4, records.getInt("total"));
		assertEquals("Lisboa", records.getJSONArray("result").getJSONObject(0).getString("name"));
	}
}
