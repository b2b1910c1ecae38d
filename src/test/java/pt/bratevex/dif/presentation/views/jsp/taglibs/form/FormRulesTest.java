/*
 * Fetches the validation stage page once and collapses its whitespace, then checks pieces of the
 * generated client script by substring. The checks cover the emptiness test of a required field, a
 * size check that runs only on a filled value, requirements gated by another field's value, and
 * the show/hide trigger bound to that field's changes. The popup test fetches its own page with
 * extra request parameters and compares it with the shared page, showing that the hidden state
 * inputs appear only when asked for.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * The client checks a form writes from its stage parameters (required, a size constraint, and requirements made
 * conditional by a dependent or an exclusive rule of another parameter, whose value also shows or hides the field),
 * and the request state it carries to its submit.
 */
class FormRulesTest extends HostTestSupport {

	/**
	 * Shared by every test of the class and filled once before them, so no test may depend on
	 * request state that the others change.
	 */
	private static String page;

	@BeforeAll
	static void stages() throws Exception {
		// The stage must be registered before the request, or "formsvalid" would not resolve to a
		// page.
		register(ValidationStage.class);
		// Each run of spaces, tabs and line breaks becomes one space, so the expected strings
		// below hold single spaces whatever the generator's indentation.
		page = get("page?stage=formsvalid").replaceAll("\\s+", " ");
	}

	@Test
	void requiredFieldIsCheckedWhenEmpty() {
		assertTrue(page.contains("value = dif.html.Forms.getInputValueByName('signup','name'); filled = !(value == null || value == ''"), page);
		assertTrue(page.contains("if (!filled) form.addDeclaredError('name', 'Name', null, fieldDefs.name.element, true);"));
	}

	@Test
	void constraintIsCheckedOnlyWhenFilled() {
		// The size check is gated by filled, so an empty code passes; "maxsize=5" becomes a length
		// test of at most 5 characters.
		assertTrue(page.contains("if (filled && !(String(value).length <= 5)) form.addDeclaredError('code', 'Code', '"));
		// A requirement error passes null as its message, so the absence of that form for code
		// shows that no required check was written for it.
		assertFalse(page.contains("form.addDeclaredError('code', 'Code', null"), "code is not required");
	}

	@Test
	void rulesMakeTheRequirementConditional() {
		// The dependent rule on contact with value "phone" turns phone's required check into one
		// that fires only while contact equals 'phone'; the exclusive rule on channel negates its
		// comparison, so email is required unless channel is 'none'.
		assertTrue(page.contains("if (!filled && dif.html.Forms.getInputValueByName('signup','contact') == 'phone') form.addDeclaredError('phone',"));
		assertTrue(page.contains("if (!filled && !(dif.html.Forms.getInputValueByName('signup','channel') == 'none')) form.addDeclaredError('email',"));
	}

	@Test
	void dependentRuleShowsOrHidesItsFieldsAsTheValueChanges() {
		assertTrue(page.contains("if (elementValue!=null && elementValue.toString()=='phone') action = 'ON'; else action = 'OFF';"
				+ " if (window.parameterDependentPhoneAction) parameterDependentPhoneAction(action, 'HIDE');"));
		assertTrue(page.contains("performActionForHtmlElement('referedDivphone', action, actionType);"));
		assertTrue(page.contains("contacttoOnChange.on(\"keyup\", function() {parameterContactDependentRuleTrigger0(this.getValue());});"));
	}

	@Test
	void formCarriesThePopupModeAndTheEscapedParentStage() throws Exception {
		// The parent stage arrives URL-encoded as a"b<, and the hidden input must hold it
		// HTML-escaped as a&quot;b&lt;.
		String popup = get("page?stage=formsvalid&popup_mode=true&_parentstage=a%22b%3C");
		assertTrue(popup.contains("<input type=\"hidden\" name=\"_formparentstage\" value=\"a&quot;b&lt;\"/>"), popup);
		assertTrue(popup.contains("<input type=\"hidden\" name=\"popup_mode\" value=\"true\"/>"));
		// Checked on the shared page, fetched without these parameters, so neither hidden input is
		// written by default.
		assertFalse(page.contains("name=\"popup_mode\"") || page.contains("name=\"_formparentstage\""));
	}
}
