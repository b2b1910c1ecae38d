/*
 * Checks over HTTP what the combo-box AJAX events of ComboStage answer to the query, start/limit,
 * k and action=getDescForID parameters. Each test fetches a path through the inherited get and
 * parses the body with org.json in json. It then uses values to pull one field from every record
 * of the "result" array, in order. The "cities" event serves a plain option list and "people" a
 * data set, so the same parameter rules are checked against both kinds of response.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.ComboStage;

/**
 * What the combo events answer to the store's query, key and paging parameters: JSONResponseComboBox (a list of
 * options: formscombo:cities, LIS/POR/BRA/BEJ/FAR) and JSONResponseDataSetComboBox (a data set of people, described by
 * name, noted by city: formscombo:people).
 */
class ComboBoxResponseTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		// Registration must happen before any request, which is why it runs once in a static
		// @BeforeAll; without it the formscombo paths would reach no stage.
		register(ComboStage.class);
	}

	private static JSONObject json(String path) throws Exception {
		return new JSONObject(get(path));
	}

	/** The "field" of each result record, in order. */
	private static List<String> values(JSONObject response, String field) {
		List<String> values = new ArrayList<String>();
		// getJSONArray throws when "result" is absent or not an array, so getDescForID answers,
		// whose result is a string or null, are read directly and never through values.
		JSONArray result = response.getJSONArray("result");
		for (int i = 0; i < result.length(); i++)
			values.add(result.getJSONObject(i).getString(field));
		return values;
	}

	@Test
	void optionsQueryMatchesPartOfTheDescriptionInAnyCaseAndPagesTheMatches() throws Exception {
		// start is zero-based. Three descriptions contain "B" in any case (Lisboa, Braga, Beja);
		// start=1 skips Lisboa and limit=1 keeps Braga, while total still counts all three
		// matches.
		JSONObject page = json("ajax/formscombo/cities?query=B&start=1&limit=1");
		assertEquals(List.of("Braga"), values(page, "v"));
		assertEquals(3, page.getInt("total")); // Lisboa, Braga, Beja
	}

	@Test
	void optionsPageIsCutAtTheEndOfTheList() throws Exception {
		// Five options from index 4 leave only the fifth one, FAR, so the page is shorter than the
		// limit.
		JSONObject page = json("ajax/formscombo/cities?start=4&limit=5");
		assertEquals(List.of("FAR"), values(page, "k"));
		assertEquals(5, page.getInt("total"));
		assertEquals(5, json("ajax/formscombo/cities?limit=2").getJSONArray("result").length(), "no start: no paging");
	}

	@Test
	void optionsKeyListIsTrimmedAndKeepsTheListOrder() throws Exception {
		// The keys "FAR", " " and " POR" are trimmed and the blank one matches nothing; the answer
		// follows the list order, Porto before Faro, not the order of the keys.
		assertEquals(List.of("Porto", "Faro"), values(json("ajax/formscombo/cities?k=FAR,%20,%20POR"), "v"));
	}

	@Test
	void optionsDescriptionForIDComesFromTheIndex() throws Exception {
		assertEquals("Porto", json("ajax/formscombo/cities?action=getDescForID&id=POR").getString("result"));
		// An unknown id still yields a "result" key, holding JSON null, rather than an error.
		assertTrue(json("ajax/formscombo/cities?action=getDescForID&id=XYZ").isNull("result"));
	}

	@Test
	void dataSetComboIsSortedByDescriptionAndPagedByStartAndLimit() throws Exception {
		// Sorted by name, start=1 skips the first person (Ana), and limit=2 keeps the next two.
		JSONObject page = json("ajax/formscombo/people?start=1&limit=2");
		assertEquals(List.of("Anabela", "Bruno"), values(page, "v"));
		assertEquals(List.of("Faro", "Porto"), values(page, "d"));
		assertEquals(4, page.getInt("total"));
	}

	@Test
	void dataSetComboFiltersByQueryOrElseByKeys() throws Exception {
		assertEquals(List.of("2", "4"), values(json("ajax/formscombo/people?query=AN"), "k"));
		assertEquals(List.of("Bruno", "Carla"), values(json("ajax/formscombo/people?k=3,%201"), "v"));
		// With both parameters present, only query filters, so key 3 (Bruno) is absent.
		assertEquals(List.of("Ana", "Anabela"), values(json("ajax/formscombo/people?query=an&k=3"), "v"), "the query wins over the keys");
	}

	@Test
	void dataSetComboDescriptionForID() throws Exception {
		assertEquals("Bruno", json("ajax/formscombo/people?action=getDescForID&id=3").getString("result"));
		assertTrue(json("ajax/formscombo/people?action=getDescForID&id=9").isNull("result"));
	}
}
