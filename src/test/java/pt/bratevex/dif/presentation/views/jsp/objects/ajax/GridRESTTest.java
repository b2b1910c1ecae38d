/*
 * Checks the gridsrest stage end to end: first the rendered page's REST store and details-form
 * script, then REST calls whose JSON answers carry success, the saved record or a message. rest()
 * sends any method with a JSON body to the grid's AJAX URL, and names() lists the names a GET
 * returns. Refused actions still come back as HTTP 200, with success false in the body.
 * @BeforeEach restores Lisboa (1) and Porto (2), so every test starts from the same two rows.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;
import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * A grid edited through a details form: the REST store POSTs, PUTs and DELETEs JSON records to the grid's AJAX
 * URL; and the rules behind it (refused actions and fields, defaults of new records, encoded ids, RAM columns).
 */
class GridRESTTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(GridRESTStage.class);
	}

	@BeforeEach
	void cities() {
		// Without this, the inserts and deletes of one test would change the rows another test
		// expects.
		GridRESTStage.reset();
	}

	/** The JSON answer to a REST call on the grid's AJAX URL ("ajax/gridsrest/" + path). */
	private static JSONObject rest(String method, String path, String body) throws Exception {
		// A null body sends no body at all, which is what the GET and DELETE calls use.
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(url("ajax/gridsrest/" + path)))
				.header("Content-Type", "application/json")
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build());
		// Every call, refused or not, must answer 200; the body is passed as the failure message
		// so a server error can be seen.
		assertEquals(200, response.statusCode(), response.body());
		return JSONObject.fromObject(response.body());
	}

	private static String names(String event) throws Exception {
		StringBuilder names = new StringBuilder();
		for (Object row : rest("GET", event, null).getJSONArray("result"))
			names.append(names.length() == 0 ? "" : ",").append(((JSONObject) row).getString("name"));
		return names.toString();
	}

	@Test
	void detailsFormEditsTheGridThroughRESTCalls() throws Exception {
		// The page must wire the grid to a REST store that syncs on its own, fill the details form
		// on selection, copy the form's fields into new and edited records, insert new records at
		// the top, and run the BEFORE_INSERT hook.
		String page = get("page?stage=gridsrest");
		assertTrue(page.contains("type: 'rest',"), page);
		assertTrue(page.contains("url: 'ajax/gridsrest/cities',"));
		assertTrue(page.contains("autoSync: true,"));
		assertTrue(page.contains("selectcitiesDetails(cities_grid, record);"));
		assertTrue(page.contains("newRecord.set('name',dif.Util.nvl(document.forms.cityDetails.name.value,null));"));
		assertTrue(page.contains("grid.store.insert(0, newRecord);"));
		assertTrue(page.contains("record.set('population',dif.Util.nvl(document.forms.cityDetails.population.value,null));"));
		assertTrue(page.contains("result = citiesDetailsBEFORE_INSERT(grid, record, newValues);"));

		// The new record gets id 3, after the two seeded rows.
		JSONObject inserted = rest("POST", "cities", "{\"name\":\"Braga\",\"population\":\"193\"}");
		assertTrue(inserted.getBoolean("success"), inserted.toString());
		assertEquals("3", inserted.getJSONObject("result").getString("id"));

		// The PUT sends only the population, yet the name stays Braga, so an update changes only
		// the fields it carries.
		JSONObject updated = rest("PUT", "cities/3", "{\"id\":\"3\",\"population\":\"200\"}");
		assertTrue(updated.getBoolean("success"), updated.toString());
		assertEquals("200", updated.getJSONObject("result").getString("population"));
		assertEquals("Braga", updated.getJSONObject("result").getString("name"));

		// Deleting Lisboa leaves Porto and then Braga, in the list's order.
		assertTrue(rest("DELETE", "cities/1", null).getBoolean("success"));
		assertEquals("Porto,Braga", names("cities"));
	}

	@Test
	void actionsTheResponseDoesNotHandleAreRefused() throws Exception {
		JSONObject insert = rest("POST", "readonlyCities", "{\"name\":\"Braga\"}");
		assertFalse(insert.getBoolean("success"));
		// The refusal message includes the stage id.
		assertTrue(insert.getString("message").contains("gridsrest"));
		assertFalse(rest("PUT", "readonlyCities/1", "{\"id\":\"1\",\"name\":\"Lisbon\"}").getBoolean("success"));
		assertFalse(rest("DELETE", "readonlyCities/2", null).getBoolean("success"));
		assertEquals("Lisboa,Porto", names("readonlyCities"));
		// a GET with an id, which the response handles, gives that one record
		assertEquals("Porto", rest("GET", "readonlyCities/2", null).getJSONObject("result").getString("name"));
	}

	@Test
	void onlyTheAllowedFieldsMayChange() throws Exception {
		// A PUT that changes the name is refused and one that changes the population succeeds, so
		// the names stay as they were.
		assertFalse(rest("PUT", "populationOnly/1", "{\"id\":\"1\",\"name\":\"Lisbon\"}").getBoolean("success"));
		assertTrue(rest("PUT", "populationOnly/1", "{\"id\":\"1\",\"population\":\"550\"}").getBoolean("success"));
		assertEquals("Lisboa,Porto", names("populationOnly"));
		// an insert with no value at all is refused
		JSONObject empty = rest("POST", "populationOnly", "{\"population\":\"\"}");
		assertFalse(empty.getBoolean("success"));
	}

	@Test
	void newRecordsTakeTheDefaultValuesTheyLack() throws Exception {
		// Vigo, sent with no country, gets the "ES" default; Faro keeps the "PT" it sends.
		assertEquals("ES", rest("POST", "cities", "{\"name\":\"Vigo\"}").getJSONObject("result").getString("country"));
		assertEquals("PT", rest("POST", "cities", "{\"name\":\"Faro\",\"country\":\"PT\"}").getJSONObject("result").getString("country"));
	}

	@Test
	void encodedIdsGoOutEncodedAndComeBackDecoded() throws Exception {
		// The first row is Lisboa, whose id is sent encoded rather than as "1".
		JSONObject lisboa = (JSONObject) rest("GET", "encoded", null).getJSONArray("result").get(0);
		String id = lisboa.getString("id");
		assertNotEquals("1", id);
		assertEquals("1", DataSetRESTfulExecutor.decodeValue(id));
		// The encoded id goes in both the path and the body, and the edit lands on Lisboa.
		assertTrue(rest("PUT", "encoded/" + id, "{\"id\":\"" + id + "\",\"name\":\"Lisbon\"}").getBoolean("success"));
		assertEquals("Lisbon,Porto", names("encoded"));
	}

	@Test
	void ramColumnKeepsItsEditsInTheSession() throws Exception {
		// Index 1 is Porto and index 0 Lisboa. The note stored for Porto shows on later GETs only
		// if get and rest share one session, and Lisboa keeps "-".
		assertEquals("-", ((JSONObject) rest("GET", "notes", null).getJSONArray("result").get(1)).getString("note"));
		get("ajax/gridsrest/takeNote?city=2&note=visited");
		JSONObject porto = (JSONObject) rest("GET", "notes", null).getJSONArray("result").get(1);
		assertEquals("visited", porto.getString("note"));
		assertEquals("-", ((JSONObject) rest("GET", "notes", null).getJSONArray("result").get(0)).getString("note"));
	}
}
