/*
 * Drives the wizard stage through the fields its form submits: the hidden _wiz_step with the step
 * being left, _wiz_nav_action holding the label of the button pressed, or _wiz_nav_tostep for a
 * jump, each sent with _formsubmitstage and _formsubmitname so the request counts as the form
 * "trip". Which step is shown is read from the body text of the steps and from the "n/4" counter
 * in the page. GuidesStage is registered as well because the fourth step includes the stage
 * layoutguides.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** A wizard whose steps are the panels of its body shows one step and moves with its buttons. */
class WizardTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(WizardContentStage.class, GuidesStage.class, DialogStage.class);
	}

	/**
	 * Returns capture group 1 of the first match, so each pattern passed must hold exactly the one
	 * group wanted; when nothing matches the assertion fails and prints the whole page.
	 */
	private static String group(String pattern, String page) {
		Matcher matcher = Pattern.compile(pattern).matcher(page);
		assertTrue(matcher.find(), page);
		return matcher.group(1);
	}

	@Test
	void nextAndPreviousMoveBetweenTheSteps() throws Exception {
		String page = get("page?stage=layoutwizard");
		assertTrue(page.contains("step one body"), page);
		assertFalse(page.contains("step two body"));
		assertTrue(page.contains("<input type=\"hidden\" name=\"_wiz_step\" value=\"1\" />"));
		assertTrue(page.contains("<li class=\"sectionsResponsive\">1/4</li>"));
		// The first step writes no previous button at all.
		assertFalse(page.contains("wizardPreviousButton"));

		// the browser posts the form with the label of the next button
		String next = group("<input id=\"wizardNextButton\" type=\"submit\" value=\"([^\"]*)\" name=\"_wiz_nav_action\"", page);
		// The label is read from the page instead of being typed in, so these posts keep working
		// if the next button's wording changes; _wiz_step 1 names the step being left.
		page = post("page?stage=layoutwizard", Map.of("_formsubmitstage", "layoutwizard", "_formsubmitname", "trip", "_wiz_step", "1", "_wiz_nav_action", next));
		assertTrue(page.contains("step two body"), page);
		assertFalse(page.contains("step one body"));
		// After next, only the second step's body is written and the counter reads 2/4.
		assertTrue(page.contains("<li class=\"sectionsResponsive\">2/4</li>"));

		// previous is a link back to the page
		String previous = group("<a id=\"wizardPreviousButton\" href=\"([^\"]*)\"", page);
		// The previous link carries the same form fields with _wiz_step 2, followed by the label
		// of the previous action.
		assertTrue(previous.startsWith("page?stage=layoutwizard&_formsubmitstage=layoutwizard&_formsubmitname=trip&_wiz_step=2&_wiz_nav_action="), previous);
		// Any spaces in the link are encoded before the request, so the label it carries can be
		// sent as part of the URL.
		page = get(previous.replace(" ", "%20"));
		assertTrue(page.contains("step one body"), page);
	}

	@Test
	void stepIndexJumpsToAStepAndTheLastStepOfAStageFinishes() throws Exception {
		// Jumping from step 1 straight to step 4 skips the second and third steps.
		String page = post("page?stage=layoutwizard", Map.of("_formsubmitstage", "layoutwizard", "_formsubmitname", "trip", "_wiz_step", "1", "_wiz_nav_tostep", "4"));
		// the step of a stage includes the stage
		assertTrue(page.contains("<div id=\"layoutguidesInnerStage\">"), page);
		assertTrue(page.contains("<table class=\"checkListComponent tablelayoutform listlinks leftPad25 width100\">"));
		assertFalse(page.contains("step three body"));
		assertTrue(page.contains("<li class=\"sectionsResponsive\">4/4</li>"));
		// On the last step the next control is written as a disabled span and a finish submit
		// button appears.
		assertTrue(page.contains("<span class=\"next disablelink\">"));
		assertTrue(page.contains("<input id=\"wizardFinishButton\" type=\"submit\""));
	}
}
