/*
 * Drives the city CRUD grid and its edit form over HTTP. The tests render the grid page, read its
 * "records" AJAX event, post the form to update or insert a city, and post the grid's delete
 * event. All tests share City.RECORDS, so restoreCities puts back the four starting cities, ids 1
 * to 4, after each test. names() is the read-back path every test uses to see what a request
 * changed.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.crud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.model.City;

/**
 * A CRUD grid (gridCRUD on AbstractCRUDDataSetGrid) lists the cities and deletes them over AJAX; its edit form
 * (formCRUD on AbstractCRUDForm, stage "formscrudForm") updates or inserts a city and goes back to the grid.
 */
class CRUDTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(CityGridStage.class, CityFormStage.class);
	}

	@AfterEach
	void restoreCities() {
		// Without this reset, one test's insert (id 5) or delete (id 3) would change the counts
		// and names seen by later tests.
		City.reset();
	}

	/** The city names by id, as the grid's records event gives them. */
	private static Map<String, String> names() throws Exception {
		// LinkedHashMap keeps the records in the order the grid event returned them.
		Map<String, String> names = new LinkedHashMap<String, String>();
		// Each element of "result" is one record, and its "id" and "name" are read as strings.
		JSONArray result = new JSONObject(get("ajax/formscrud/records")).getJSONArray("result");
		for (int i = 0; i < result.length(); i++)
			names.put(result.getJSONObject(i).getString("id"), result.getJSONObject(i).getString("name"));
		return names;
	}

	private static HttpResponse<String> postForm(String path, String body) throws Exception {
		// Sent as form-urlencoded so the server reads the body as request parameters; callers must
		// pass an already encoded body.
		return send(HttpRequest.newBuilder(URI.create(url(path))).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build());
	}

	@Test
	void gridReadsTheRecordsEventAndLinksTheEditFormAndTheDelete() throws Exception {
		String page = get("page?stage=formscrud");
		assertTrue(page.contains("url: 'ajax/formscrud/records'"), page);
		// The edit link builds its URL from the row's id and names the grid as previousStage,
		// which is where a successful save returns.
		assertTrue(page.contains("page?stage=formscrudForm&id=' + r.data['id'] + '"));
		assertTrue(page.contains("&previousStage=formscrud"));
		assertTrue(page.contains("url: 'ajax?stage=formscrud&_event=delete',") && page.contains("params: { idtodelete: id },"));
		assertEquals("Porto", names().get("2"));
	}

	@Test
	void editFormShowsTheRecordAndItsSubmitUpdatesItAndGoesBack() throws Exception {
		// previousStage is carried into the form as a hidden field so the save can redirect back
		// to it.
		String form = get("page?stage=formscrudForm&id=2&previousStage=formscrud");
		assertTrue(form.contains("<input type=\"hidden\" name=\"id\" id=\"id\" value=\"2\"/>"), form);
		assertTrue(form.contains("<input type=\"hidden\" name=\"previousStage\" id=\"previousStage\" value=\"formscrud\"/>"));
		assertTrue(form.contains("name=\"name\" id=\"name\" value=\"Porto\""));

		// _formsubmitstage and _formsubmitname tell the stage that form "crudform" was submitted,
		// so its linked name and district parameters are taken from the body.
		HttpResponse<String> saved = postForm("page?stage=formscrudForm",
				"_formsubmitstage=formscrudForm&_formsubmitname=crudform&id=2&previousStage=formscrud&name=Oporto&district=Porto");
		assertEquals(302, saved.statusCode(), saved.body());
		assertTrue(saved.headers().firstValue("Location").orElse("").endsWith("page?stage=formscrud"));
		assertEquals("Oporto", names().get("2"));

		// in a popup the save shows the view that closes the window
		HttpResponse<String> popup = postForm("page?stage=formscrudForm&popup_mode=true",
				"_formsubmitstage=formscrudForm&_formsubmitname=crudform&id=2&name=Porto&district=Porto");
		// With popup_mode=true the save answers with a page that closes the window instead of
		// redirecting, and the record is still saved.
		assertTrue(popup.body().contains("<script type=\"text/javascript\">window.close();</script>"), popup.body());
		assertEquals("Porto", names().get("2"));

		// a record that is gone is not taken as saved: the form stays instead of going back
		HttpResponse<String> gone = postForm("page?stage=formscrudForm",
				"_formsubmitstage=formscrudForm&_formsubmitname=crudform&id=99&previousStage=formscrud&name=Faro&district=Faro");
		// Id 99 is not among the records, so the save fails and the form page is rendered with
		// status 200 instead of a redirect.
		assertEquals(200, gone.statusCode(), gone.headers().toString());
	}

	@Test
	void formWithoutIdInsertsARecord() throws Exception {
		// With no id the form inserts; the new city is expected at id 5, next after ids 1 to 4.
		HttpResponse<String> saved = postForm("page?stage=formscrudForm",
				"_formsubmitstage=formscrudForm&_formsubmitname=crudform&previousStage=formscrud&name=Evora&district=Evora");
		assertEquals(302, saved.statusCode(), saved.body());
		assertEquals("Evora", names().get("5"));
	}

	@Test
	void deleteEventRemovesTheRecord() throws Exception {
		// The delete event answers with an empty result, and afterwards three of the four cities
		// remain.
		assertEquals("{\"result\":\"\"}", postForm("ajax?stage=formscrud&_event=delete", "idtodelete=3").body());
		assertEquals(3, names().size());
		assertTrue(!names().containsKey("3"));
	}
}
