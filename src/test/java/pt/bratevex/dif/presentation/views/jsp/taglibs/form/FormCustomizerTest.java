/*
 * Exercises the customizer through the data provider's formCustomFields event, reading it with GET
 * and changing it with PUT via HostTestSupport's send and url. Changes stay in effect for later
 * requests, so the steps must run in order: list the fields, PUT the changes, then redraw or
 * submit the form and check its new shape.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * The form customizer lists a form's configurable fields through the data provider's formCustomFields event, and
 * a change sent back to it (PUT, as the customizer's REST store does) hides a field, or relabels it and makes it read
 * only, the next time the form is drawn, or makes it mandatory on submit.
 */
class FormCustomizerTest extends HostTestSupport {

	/**
	 * The event is scoped by stage id and form name, both given in the query.
	 */
	private static final String FIELDS = "ajax/dataprovider/formCustomFields?stageID=formscustom&formName=profile";

	@BeforeAll
	static void stages() {
		register(CustomizableFormStage.class);
	}

	/**
	 * Sends the record as a JSON body and asserts status 200 before parsing, with the body shown
	 * on failure.
	 */
	private static JSONObject put(String record) throws Exception {
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(url(FIELDS))).header("Content-Type", "application/json")
				.PUT(HttpRequest.BodyPublishers.ofString(record)).build());
		assertEquals(200, response.statusCode(), response.body());
		return new JSONObject(response.body());
	}

	@Test
	void customizerListsTheConfigurableFieldsAndItsChangesReshapeTheForm() throws Exception {
		String page = get("page?stage=formscustom");
		assertTrue(page.contains("Ext.create('widget.formCustomizer', {id:'profileCustomizerWindow', stageID: 'formscustom',"), page);
		assertTrue(page.contains("formName: 'profile', animateTarget: 'profileCustomizer'});"));
		assertTrue(page.contains("<input type=\"text\" name=\"nickname\" id=\"nickname\" value=\"\""));

		JSONArray fields = new JSONObject(get(FIELDS)).getJSONArray("result");
		// Only nickname and email carry the formconfigurable constraint, so phone is absent.
		assertEquals(2, fields.length(), "phone is not configurable");
		// Picks the email entry without assuming the order of the result.
		JSONObject email = fields.getJSONObject(0).getString("fieldid").equals("email") ? fields.getJSONObject(0) : fields.getJSONObject(1);
		// Its required constraint shows up as mandatory before any change.
		assertTrue(email.getBoolean("enabled") && email.getBoolean("mandatory") && !email.getBoolean("readonly"));

		// Disabling nickname should drop its input from the next drawing.
		assertTrue(put("{\"id\": \"nickname\", \"enabled\": false, \"readonly\": false, \"mandatory\": false}").getBoolean("success"));
		// Makes email read-only and relabels it "Mail box".
		assertTrue(put("{\"id\": \"email\", \"enabled\": true, \"readonly\": true, \"mandatory\": true, \"label\": \"Mail box\"}").getBoolean("success"));

		page = get("page?stage=formscustom");
		assertFalse(page.contains("name=\"nickname\""), page);
		assertTrue(page.contains("<input type=\"text\" name=\"email\" id=\"email\" readonly=\"true\""));
		assertTrue(page.contains("<label for=\"email\" id=\"emailLabel\"><a id=\"emailAnchor\" name=\"emailAnchor\"></a>Mail box"));
		// Phone is not configurable, so it is drawn as before.
		assertTrue(page.contains("<input type=\"text\" name=\"phone\" id=\"phone\" value=\"\""));

		// a field made mandatory is required on submit
		put("{\"id\": \"nickname\", \"enabled\": true, \"readonly\": false, \"mandatory\": true}");
		// Submitting an empty nickname after it was made mandatory marks the field in error on the
		// redrawn page.
		page = post("page?stage=formscustom", Map.of("_formsubmitstage", "formscustom", "_formsubmitname", "profile", "nickname", "", "email", "a@b.pt"));
		assertTrue(page.contains("<input class=\"error-underline\" type=\"text\" name=\"nickname\""), page);
	}
}
