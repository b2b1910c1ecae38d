/*
 * Renders the formsubmit stage and posts to it as its form would. The first test checks the markup
 * of the form: its name, its action, the hidden submit name and the text input. The other two
 * tests post the stage and submit names with a filled or an empty name: the filled one must reach
 * the handler's greeting, and the empty one must leave the greeting out and mark the input and its
 * error target instead.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** A form with inputs posts to its stage; the submit runs, or the missing field is marked in error. */
class FormSubmitTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(FormSubmitStage.class);
	}

	@Test
	void formPostsToItsStageWithTheSubmitFields() throws Exception {
		String page = get("page?stage=formsubmit");
		assertTrue(page.contains("<form name=\"contact\""), page);
		// The action points back to the same stage, so the post is handled by the stage that drew
		// the form.
		assertTrue(page.contains("action=\"page?stage=formsubmit\""));
		assertTrue(page.contains("name=\"_formsubmitname\" value=\"contact\""));
		assertTrue(page.contains("<input type=\"text\" name=\"name\" id=\"name\""));
		assertFalse(page.contains("error-underline"));
	}

	@Test
	void validSubmitRunsTheStageEvent() throws Exception {
		// _formsubmitstage and _formsubmitname name the stage and the form whose submit handler
		// should run.
		String page = post("page?stage=formsubmit", Map.of("_formsubmitstage", "formsubmit", "_formsubmitname", "contact", "name", "Rui"));
		assertTrue(page.contains("Hello Rui"), page);
	}

	@Test
	void missingRequiredFieldIsShownInError() throws Exception {
		// The empty value fails the "required" constraint, so the page is drawn again with the
		// error class and no greeting.
		String page = post("page?stage=formsubmit", Map.of("_formsubmitstage", "formsubmit", "_formsubmitname", "contact", "name", ""));
		assertFalse(page.contains("Hello"));
		assertTrue(page.contains("<input class=\"error-underline\" type=\"text\" name=\"name\""), page);
		assertTrue(page.contains("target: 'nameError'"));
	}
}
