/*
 * Checks the page of SpecialGridsStage and the JSON its AJAX events answer. The page is fetched
 * once before all tests and only its text is read afterwards, while the events are called for
 * real. Because the stage keeps its cities and settings in static collections, reset runs before
 * each test, so a move or a saved setting in one test cannot change what another reads. rows turns
 * an event's "result" array into one short string that each assertion can compare.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;
import pt.bratevex.dif.presentation.HostTestSupport;

/** A multi-select of two grids that moves records (row actions, drag and drop) through AJAX events, a properties editor and an image grid. */
class SpecialGridsTest extends HostTestSupport {

	/**
	 * Shared by every test; it is read only, so fetching it once is enough.
	 */
	private static String page;

	@BeforeAll
	static void stages() throws Exception {
		register(SpecialGridsStage.class);
		// The reset comes before the fetch so the page is rendered from the start data.
		SpecialGridsStage.reset();
		page = get("page?stage=gridsspecial");
	}

	@BeforeEach
	void reset() {
		// Runs before every test, undoing what earlier tests did to the static lists and settings.
		SpecialGridsStage.reset();
	}

	/** "name=value" of each row of the event's JSON ("value" column when there is one, else "id"). */
	private static String rows(String event) throws Exception {
		// For example, with only Porto selected it gives "Porto=2", and for the settings
		// "mode=fast,timeout=30".
		StringBuilder rows = new StringBuilder();
		for (Object row : JSONObject.fromObject(get("ajax/gridsspecial/" + event)).getJSONArray("result")) {
			JSONObject json = (JSONObject) row;
			// Grid rows have no "value" key, so their id is used; property rows have one. A comma
			// goes before every row but the first.
			rows.append(rows.length() == 0 ? "" : ",").append(json.getString("name")).append('=').append(json.optString("value", json.optString("id")));
		}
		return rows.toString();
	}

	@Test
	void multiSelectMovesRecordsBetweenItsTwoGrids() throws Exception {
		assertTrue(page.contains("url: 'ajax/gridsspecial/available'"), page);
		assertTrue(page.contains("url: 'ajax/gridsspecial/selected'"));
		assertTrue(page.contains("url: 'ajax?stage=gridsspecial&_event=add',"));
		assertTrue(page.contains("paramsToPass = { idtoadd: id };"));
		assertTrue(page.contains("handler:function(view, row, col, item, e, record) {funccitiesAdd(record.data.id);}"));
		assertTrue(page.contains("url: 'ajax?stage=gridsspecial&_event=del',"));
		assertTrue(page.contains("params: { idtodelete: id  },"));
		assertTrue(page.contains("citiesSelected_grid = Ext.create('dif.ui.Grid', citiesSelected_grid_config);"));
		// dropping rows on the other grid adds or deletes the ids of the dropped rows
		assertTrue(page.contains("funccitiesDelete(listIds);"));
		assertTrue(page.contains("funccitiesAdd(listIds);"));

		// Adding id 2 answers an empty result and moves Porto; Lisboa and Braga keep their order
		// in the available list.
		assertEquals("", JSONObject.fromObject(post("ajax?stage=gridsspecial&_event=add", Map.of("idtoadd", "2"))).getString("result"));
		assertEquals("Porto=2", rows("selected"));
		assertEquals("Lisboa=1,Braga=3", rows("available"));
		// The delete moves Porto back, leaving the selected grid with no rows, which rows gives as
		// the empty string.
		post("ajax?stage=gridsspecial&_event=del", Map.of("idtodelete", "2"));
		assertEquals("", rows("selected"));
	}

	@Test
	void propertiesEditorListsAndSavesItsProperties() throws Exception {
		assertTrue(page.contains("settings_grid = Ext.create('Ext.grid.property.Grid', settings_gridDef);"));
		assertTrue(page.contains("url: 'ajax/gridsspecial/settings',"));
		assertTrue(page.contains("params: paramList,"));
		assertTrue(page.contains("paramList += '&prop_' + rec.get('name') + '=' + propertieValue ;"));
		// the tree of its one section selects that section once the page has loaded
		assertTrue(page.contains("Ext.getCmp('settingsTree').getSelectionModel().select(Ext.getCmp('settingsTree').getStore().getById('general', true));"));
		// Listed in key order, as the stage's TreeMap sorts them.
		assertEquals("mode=fast,timeout=30", rows("settings"));

		// only an update request changes them; a quoted value loses its quotes
		post("ajax/gridsspecial/settings", Map.of("prop_timeout", "45"));
		// Without the update parameter the posted prop_timeout is ignored.
		assertEquals("mode=fast,timeout=30", rows("settings"));
		// With update set, both values are saved, and the quoted "slow" is stored without its
		// quotes.
		post("ajax/gridsspecial/settings", Map.of("update", "true", "prop_timeout", "45", "prop_mode", "\"slow\""));
		assertEquals("mode=slow,timeout=45", rows("settings"));
	}

	@Test
	void imageGridDrawsEachRecordAsAnImageCell() throws Exception {
		// The image grid reads its records from the same "available" event as the multi-select.
		assertTrue(page.contains("url: 'ajax/gridsspecial/available'"));
		assertTrue(page.contains("gridPanelContainer.update('<div><ul id=\"photosContainerUL\" class=\"imageGrid\"></ul></div>');"));
		assertTrue(page.contains("imageRecordHTML += '  ' + record.data.image;"));
		assertTrue(page.contains("extvar_photos_store.load();"));
	}

	@Test
	void treeGridHasItsColumns() throws Exception {
		// Cutting the page between the config and the create call keeps these checks to the tree
		// grid's own columns.
		String tree = page.substring(page.indexOf("tree_grid_config = {"), page.indexOf("tree_grid = Ext.create"));
		assertTrue(tree.contains("{header: 'Name', cls: 'extColumnHeaderWrap ', minWidth: 70, alwaysEditable: false, sortable: true, dataIndex: 'name',"), tree);
		assertTrue(tree.contains("{header: 'Code', cls: 'extColumnHeaderWrap ', minWidth: 70, alwaysEditable: false, sortable: true, dataIndex: 'id',"));
	}
}
