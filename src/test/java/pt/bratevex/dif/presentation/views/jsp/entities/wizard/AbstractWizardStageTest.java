/*
 * Runs a two-step wizard whose steps are the stages layoutwizwhere and layoutwizwhen, and checks
 * what each navigation button does. navigate posts a button the way the page would and returns the
 * redirect target. TripWizard.EVENTS records every step submit and finish, and the tests compare
 * it with the expected calls. EVENTS is static and shared, so it is cleared before each test.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.WizardContentStage;

/** A wizard of stages (AbstractWizardStage): step submits, moves between the step stages, finish. */
class AbstractWizardStageTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(TripWhereStage.class, TripWhenStage.class, WizardContentStage.class);
	}

	@BeforeEach
	void clear() {
		TripWizard.EVENTS.clear();
	}

	/** Posts a wizard button (by its fixed action name) of the given step, with the day filled; the answer is a redirection. */
	private static String navigate(String stage, int step, String action) throws Exception {
		// _originalActionParam carries the fixed action name, so the outcome does not depend on
		// the translated button label. day=monday fills the required field of step 2 so that a
		// finish there is not stopped by validation.
		String body = "_formsubmitstage=" + stage + "&_formsubmitname=" + stage + "&_wiz_step=" + step + "&_wiz_nav_action="
				+ URLEncoder.encode(action, StandardCharsets.UTF_8) + "&_originalActionParam=" + action + "&day=monday";
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(url("page?stage=" + stage)))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body)).build());
		assertEquals(302, response.statusCode(), response.body());
		// Returns null when the response has no Location header.
		return response.headers().firstValue("Location").orElse(null);
	}

	@Test
	void eachStepIsItsStageAndItsActiveStep() throws Exception {
		String page = get("page?stage=layoutwizwhere");
		// Rendering a stage shows it as its own step, e.g. "1/2" for the first of two.
		assertTrue(page.contains("step of 1"), page);
		assertTrue(page.contains("<li class=\"sectionsResponsive\">1/2</li>"));
		page = get("page?stage=layoutwizwhen");
		assertTrue(page.contains("step of 2"), page);
		assertTrue(page.contains("<input type=\"hidden\" name=\"_wiz_step\" value=\"2\" />"));
		// Rendering pages alone submits no step.
		assertEquals(List.of(), TripWizard.EVENTS);
	}

	@Test
	void nextSubmitsTheStepAndGoesToTheNextStage() throws Exception {
		// next submits step 1 first, then redirects to the next step's stage with
		// _wiz_executed_step=true.
		assertEquals("page?stage=layoutwizwhen&_wiz_executed_step=true", navigate("layoutwizwhere", 1, "next"));
		assertEquals(List.of("submit 1 at layoutwizwhere"), TripWizard.EVENTS);
	}

	@Test
	void previousGoesBackWithoutSubmitting() throws Exception {
		// previous moves back to step 1 and records no submit.
		assertEquals("page?stage=layoutwizwhere&_wiz_executed_step=true", navigate("layoutwizwhen", 2, "previous"));
		assertEquals(List.of(), TripWizard.EVENTS);
	}

	@Test
	void onlyTheLastStepFinishes() throws Exception {
		// finishing on the first step only submits it and stays there
		assertEquals("page?stage=layoutwizwhere&_wiz_executed_step=true", navigate("layoutwizwhere", 1, "finish"));
		assertEquals(List.of("submit 1 at layoutwizwhere"), TripWizard.EVENTS);
		TripWizard.EVENTS.clear();
		// On the last step, finish submits step 2 and then calls finish, whose redirectTo gives
		// the Location "page?stage=layoutwizard".
		assertEquals("page?stage=layoutwizard", navigate("layoutwizwhen", 2, "finish"));
		assertEquals(List.of("submit 2 at layoutwizwhen", "finish 2"), TripWizard.EVENTS);
	}

	@Test
	void finishWithARequiredFieldEmptyStaysOnTheStep() throws Exception {
		// day is missing, so the required check fails and the step-2 page is rendered again, with
		// neither a submit nor a finish recorded.
		String page = post("page?stage=layoutwizwhen", Map.of("_formsubmitstage", "layoutwizwhen", "_formsubmitname", "layoutwizwhen",
				"_wiz_step", "2", "_wiz_nav_action", "finish", "_originalActionParam", "finish"));
		assertTrue(page.contains("step of 2"), page);
		assertEquals(List.of(), TripWizard.EVENTS);
	}
}
