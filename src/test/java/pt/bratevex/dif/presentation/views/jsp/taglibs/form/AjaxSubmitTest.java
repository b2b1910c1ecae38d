package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** A form with formOnAJAXSubmit posts to ajax/{stage}; the stage's @OnAJAXSubmit answers with JSON for the form's code. */
class AjaxSubmitTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(AjaxSubmitStage.class);
	}

	@Test
	void formSubmitsOverAJAXAndItsCodeReadsTheAnswer() throws Exception {
		String page = get("page?stage=formsajax");
		assertTrue(page.contains("<form name=\"greet\" id = \"greet\" action=\"ajax/formsajax\" method=\"post\""), page);
		assertTrue(page.contains("form: 'greet',"));
		assertTrue(page.contains("var answer = rs;") && page.contains("showGreeting(answer.greeting);"));

		JSONObject answer = new JSONObject(post("ajax/formsajax", Map.of("_formsubmitstage", "formsajax", "_formsubmitname", "greet", "name", "Rui")));
		assertTrue(answer.getBoolean("success"));
		assertEquals("Hello Rui", answer.getString("greeting"));

		// an empty required field: the handler does not run, the answer is the parameter errors the form's code reads
		answer = new JSONObject(post("ajax/formsajax", Map.of("_formsubmitstage", "formsajax", "_formsubmitname", "greet", "name", "")));
		assertFalse(answer.getBoolean("success") || answer.has("greeting"), answer.toString());
		assertEquals("Campo obrigatório", answer.getJSONObject("parameterErrors").getJSONObject("name").getJSONArray("errorList").getJSONObject(0).getString("message"));
	}
}
