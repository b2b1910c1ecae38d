/*
 * Registers ListPickerStage and fetches its page once, keeping the HTML in a static field that
 * both tests only read. The first test checks the generated Ext JS of the "city" picker and then
 * calls the same AJAX URL its store uses. The second checks the variants of the other pickers on
 * the page: a row button, body code as the select action, and extra columns.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;
import pt.bratevex.dif.presentation.HostTestSupport;

/** List picker dialogs: a grid of records fed by an AJAX event, and the handler a selection runs. */
class ListPickerTest extends HostTestSupport {

	private static String page;

	@BeforeAll
	static void stages() throws Exception {
		register(ListPickerStage.class);
		page = get("page?stage=gridspicker");
	}

	@Test
	void pickerDialogListsTheEventsRecordsAndGoesToTheDestinationOnSelect() throws Exception {
		assertTrue(page.contains("funccity = function(targetElement) {"), page);
		assertTrue(page.contains("id: 'city',"));
		assertTrue(page.contains("width: 750,"));
		assertTrue(page.contains("url: 'ajax/gridspicker/cities',"));
		assertTrue(page.contains("pageSize: 3,"));
		assertTrue(page.contains("dataIndex: 'id',"));
		assertTrue(page.contains("dataIndex: 'name',"));
		// The record's id is passed to selectcityActionHandler, which the next lines show
		// navigating to the stage with city set to that id and closing the 'city' window.
		assertTrue(page.contains("return '<a onClick=\"selectcityActionHandler(' + r.data['id'] + ')\""));
		assertTrue(page.contains("dif.Util.navigateTo('page?stage=gridspicker&city='+id+'');"));
		assertTrue(page.contains("Ext.getCmp('city').close();"));

		// With start=0, limit=3 and sort=name, total still reports all five records rather than
		// the page size of 3. Sorting by name puts Aveiro, whose id is "4", first.
		JSONObject firstPage = JSONObject.fromObject(get("ajax/gridspicker/cities?start=0&limit=3&sort=name"));
		assertEquals(5, firstPage.getInt("total"));
		JSONObject first = (JSONObject) firstPage.getJSONArray("result").get(0);
		assertEquals("4", first.getString("id"));
		assertEquals("Aveiro", first.getString("name"));
	}

	@Test
	void selectElementTypesBodyCodeAndExtraColumns() throws Exception {
		// a row button, the tag's body as the select code, the dialog left open, and an extra column
		assertTrue(page.contains("handler:function(v,rw,c,i,e,r){selectrowActionHandler(r.get('id'));}"));
		assertTrue(page.contains("alert(id);"));
		// The "row" picker keeps its dialog open after a selection, so no close call is generated
		// for its window.
		assertFalse(page.contains("Ext.getCmp('row').close();"));
		assertTrue(page.contains("width: 80, cls: 'extColumnHeaderWrap ', alwaysEditable: false, sortable: true, dataIndex: 'population',"));
		assertTrue(page.contains("{header: 'Inhabitants' ,width: 80,"));
		// the description as the select link
		assertTrue(page.contains("return '<a onClick=\"selectlinkActionHandler(' + r.data['id'] + ')\" class=\"pointerCursor\" alt=\"' + r.data['name'] + '\">' + r.data['name'] + '</a>';"));
	}
}
