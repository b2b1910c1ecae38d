/*
 * Opens the gridspaging page and checks the grid store settings in the generated script. It then
 * calls the stage's AJAX event with paging, sorting, name filter and dataset filter parameters,
 * and checks the rows and totals it returns.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;
import pt.bratevex.dif.presentation.HostTestSupport;

/** A grid page whose store pages, sorts and filters through the stage's AJAX event. */
class GridPagingTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(GridPagingStage.class);
	}

	/** The "name" values of the rows of a grid JSON answer, comma separated. */
	static String names(JSONObject json) {
		// Joins the names with commas, with no comma before the first.
		StringBuilder names = new StringBuilder();
		for (Object row : json.getJSONArray("result"))
			names.append(names.length() == 0 ? "" : ",").append(((JSONObject) row).getString("name"));
		return names.toString();
	}

	@Test
	void gridStoreIsPagedAndSortedOnTheServerAndFilteredByItsForm() throws Exception {
		String page = get("page?stage=gridspaging");
		assertTrue(page.contains("<div id=\"citiesContainer\"></div>"), page);
		assertTrue(page.contains("url: 'ajax/gridspaging/cities'"));
		assertTrue(page.contains("pageSize: 2,"));
		assertTrue(page.contains("remoteSort: true,"));
		assertTrue(page.contains("dataIndex: 'population'"));
		assertTrue(page.contains("extvar_cities_store.proxy.extraParams.namefilter = dif.Util.orNull(namefilter_var);"));
		assertTrue(page.contains("extvar_cities_store.load({params:{limit:2}});"));

		// By population descending the order is Lisboa, Porto, Braga, Aveiro, Faro. Start 2 with
		// limit 2 gives Braga and Aveiro, and total still counts all five.
		JSONObject secondPage = JSONObject.fromObject(get("ajax/gridspaging/cities?start=2&limit=2&sort=population&dir=DESC"));
		assertEquals("Braga,Aveiro", names(secondPage));
		assertEquals(5, secondPage.getInt("total"));

		// Only Porto contains or, so total drops to 1.
		JSONObject filtered = JSONObject.fromObject(get("ajax/gridspaging/cities?namefilter=or&start=0&limit=2&sort=name"));
		assertEquals("Porto", names(filtered));
		assertEquals(1, filtered.getInt("total"));
	}

	@Test
	void datasetFilterOfTheGridFiltersItsRecords() throws Exception {
		String filter = "{\"population\":\"232\"}";
		// The page embeds the filter in a quoted script string, so its double quotes appear
		// escaped.
		assertTrue(get("page?stage=gridspaging").contains("datasetfilter_by_fields: '" + filter.replace("\"", "\\\"") + "'"));
		// Encoded so the braces and quotes survive the query string. Population 232 keeps Porto.
		JSONObject filtered = JSONObject.fromObject(get("ajax/gridspaging/cities?datasetfilter_by_fields=" + URLEncoder.encode(filter, StandardCharsets.UTF_8)));
		assertEquals("Porto", names(filtered));
		assertEquals(1, filtered.getInt("total"));
	}
}
