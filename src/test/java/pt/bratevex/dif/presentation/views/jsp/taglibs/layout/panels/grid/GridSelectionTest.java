package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;
import pt.bratevex.dif.presentation.HostTestSupport;

/** Rule: a multi-select grid's selection kept in the session, shown per row, and (un)selecting all the grid's rows. */
class GridSelectionTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(GridSelectionStage.class);
	}

	/** "name=selected" of each row of the grid's JSON. */
	private static String selection() throws Exception {
		StringBuilder rows = new StringBuilder();
		for (Object row : JSONObject.fromObject(get("ajax/gridsselect/cities")).getJSONArray("result"))
			rows.append(rows.length() == 0 ? "" : ",").append(((JSONObject) row).getString("name")).append('=').append(((JSONObject) row).getString("selected"));
		return rows.toString();
	}

	private static int total(String eventAndQuery) throws Exception {
		return JSONObject.fromObject(get("ajax/gridsselect/" + eventAndQuery)).getInt("total");
	}

	@Test
	void selectionIsKeptPerGridAndAppliesToTheGridsRows() throws Exception {
		String page = get("page?stage=gridsselect");
		assertTrue(page.contains("cities_grid_config.gridSelectionSessionID = '" + GridSelectionStage.SELECTION_ID + "';"), page);
		assertTrue(page.contains("cities_grid = Ext.create('dif.ui.GridMultiSelect', cities_grid_config);"));

		assertEquals(1, total("toggle?city=5&state=true"));
		assertEquals(2, total("toggle?city=2&state=true"));
		assertEquals("Lisboa=false,Porto=true,Braga=false", selection());

		// all the grid's (filtered) rows; Faro, outside the grid's query, stays as it was
		assertEquals(4, total("selectAll"));
		assertEquals("Lisboa=true,Porto=true,Braga=true", selection());
		assertEquals(1, total("unselectAll"));
		assertEquals(0, total("toggle?city=5&state=false"));
	}
}
