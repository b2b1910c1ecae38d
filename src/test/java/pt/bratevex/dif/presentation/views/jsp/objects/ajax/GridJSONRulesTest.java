/*
 * Calls the gridsrules events over HTTP and turns each JSON answer, parsed with json-lib, into a
 * "names (total)" string through rows(), so one assertion checks both the page and the count. The
 * expected orders are traced from the five cities' populations and countries.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;
import pt.bratevex.dif.presentation.HostTestSupport;

/** Rules of the grid JSON response: paging edges, sort forms and directions, mandatory/default sorts, filters. */
class GridJSONRulesTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(GridJSONRulesStage.class);
	}

	/** "names (total)" of the rows the event answers to the query. */
	private static String rows(String eventAndQuery) throws Exception {
		JSONObject json = JSONObject.fromObject(get("ajax/gridsrules/" + eventAndQuery));
		StringBuilder names = new StringBuilder();
		for (Object row : json.getJSONArray("result"))
			names.append(names.length() == 0 ? "" : ",").append(((JSONObject) row).getString("name"));
		// total comes from the answer, not from the rows shown, so an empty or capped page still
		// reports 5.
		return names + " (" + json.getInt("total") + ")";
	}

	@Test
	void pagingEdges() throws Exception {
		// start=4 leaves only Faro; start=6 runs past the end and gives an empty page; limit=-1
		// returns every row; and the capped event stops at two rows even with limit=10.
		assertEquals("Faro (5)", rows("cities?start=4&limit=2"));
		assertEquals(" (5)", rows("cities?start=6&limit=2"));
		assertEquals("Lisboa,Porto,Braga,Vigo,Faro (5)", rows("cities?start=0&limit=-1"));
		assertEquals("Lisboa,Porto (5)", rows("capped?start=0&limit=10"));
	}

	@Test
	void sortDirectionsAndTheExtSortForm() throws Exception {
		// With no dir the sort is ascending: Faro 64, Braga 193, Porto 232, Vigo 296, Lisboa 545.
		assertEquals("Faro,Braga,Porto,Vigo,Lisboa (5)", rows("cities?sort=population"));
		assertEquals("Lisboa,Vigo,Porto,Braga,Faro (5)", rows("cities?sort=population&dir=desc"));
		// The Ext form sends the sort as a URL-encoded JSON array of property and direction;
		// descending and limited to two rows it gives Lisboa and Vigo.
		String extSort = URLEncoder.encode("[{\"property\":\"population\",\"direction\":\"DESC\"}]", StandardCharsets.UTF_8);
		assertEquals("Lisboa,Vigo (5)", rows("cities?start=0&limit=2&sort=" + extSort));
	}

	@Test
	void sortByCalcFieldAndRelationColumns() throws Exception {
		// a calc field sorts by its order-by field
		assertEquals("Vigo,Porto,Lisboa,Faro,Braga (5)", rows("cities?sort=label&dir=DESC"));
		// the client's "country_name" column is the "country.name" relation path
		assertEquals("Vigo,Lisboa,Porto,Braga,Faro (5)", rows("cities?sort=country_name&dir=DESC"));
	}

	@Test
	void mandatorySortComesFirstAndDefaultSortOnlyWithoutOne() throws Exception {
		assertEquals("Lisboa,Porto,Braga,Faro,Vigo (5)", rows("mandatory?sort=population&dir=DESC"));
		assertEquals("Lisboa,Vigo,Porto,Braga,Faro (5)", rows("defaultSort"));
		// A client sort replaces the default descending one, so ascending population order comes
		// back.
		assertEquals("Faro,Braga,Porto,Vigo,Lisboa (5)", rows("defaultSort?sort=population&dir=ASC"));
	}

	@Test
	void filtersAndNestedFilterSets() throws Exception {
		// Each total counts only the rows left after filtering: three for "filtered" and one for
		// "filterTypes".
		assertEquals("Lisboa,Porto,Vigo (3)", rows("filtered"));
		assertEquals("Porto (1)", rows("filterTypes"));
	}
}
