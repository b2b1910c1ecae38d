/*
 * Checks how WizardDefinition.getWizardActiveStepNumber picks the active step from a wizard
 * submit. The step helper builds a session and request for wizard "trip", with the submitted step,
 * a button label looked up from the Wizard tag's English messages, and an optional step-index
 * choice. The tests cover moving with next and previous, clamping at step 1, an index choice
 * overriding a button, staying put when navigation is not allowed, other forms, the fixed action
 * name, and a request on a step's own stage.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.DIFRequest;
import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.WizardStepItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardDefinition;

/** The active step of a wizard, from the submitted step and the navigation asked for. */
class WizardDefinitionTest {

	private static final String NEXT = "next";
	private static final String PREVIOUS = "previous";

	/** A submit of the wizard "trip" on the given step; the action is a button label key (or null), toStep a step index. */
	private static int step(String form, Object step, String action, String toStep, boolean hasIndex, boolean canNavigate) {
		// step is an Object because it is passed to addParameter as given; a null step, action or
		// toStep leaves that parameter out.
		DIFSession session = new DIFSession("layoutwizarddefinition");
		session.setLanguage("en");
		DIFRequest request = new DIFRequest();
		request.setSession(session);
		request.setStage("layoutwizard");
		request.addParameter("_formsubmitname", form);
		request.addParameter("_formsubmitstage", "layoutwizard");
		if (step != null)
			request.addParameter("_wiz_step", step);
		if (action != null)
			request.addParameter("_wiz_nav_action", AbstractDIFTag.getTagMessages(Wizard.class, "en").get(action));
		if (toStep != null)
			request.addParameter("_wiz_nav_tostep", toStep);
		return WizardDefinition.getWizardActiveStepNumber(request, "trip", hasIndex, canNavigate, null);
	}

	@Test
	void nextAndPreviousMoveOneStepWithinTheBounds() {
		// From step 2, next gives 3 and previous gives 1.
		assertEquals(3, step("trip", "2", NEXT, null, false, true));
		assertEquals(1, step("trip", "2", PREVIOUS, null, false, true));
		// previous from step 1 stays at 1.
		assertEquals(1, step("trip", "1", PREVIOUS, null, false, true));
		// next from 90 stays at 90, since no wizard definition is passed to give an upper bound.
		assertEquals(90, step("trip", "90", NEXT, null, false, true));
		// With no action the submitted step stays active.
		assertEquals(2, step("trip", "2", null, null, false, true));
	}

	@Test
	void stepIndexWinsOverTheButtons() {
		// toStep "4 Payment" gives 4, taking the number over the next button.
		assertEquals(4, step("trip", "2", NEXT, "4 Payment", false, true));
	}

	@Test
	void stepWithErrorsStaysUnlessItIsTheIndex() {
		// With canNavigate false, next from 2 stays at 2.
		assertEquals(2, step("trip", "2", NEXT, null, false, false));
		// With hasIndex true and canNavigate false, next from 1 still moves to 2.
		assertEquals(2, step("trip", "1", NEXT, null, true, false));
	}

	@Test
	void otherFormsOrNoStepGiveTheFirstStep() {
		// A submit of form "other" is not this wizard's, so step 1 is active.
		assertEquals(1, step("other", "3", NEXT, null, false, true));
		// With no _wiz_step submitted, step 1 is active.
		assertEquals(1, step("trip", null, NEXT, null, false, true));
	}

	@Test
	void fixedActionNameReplacesTheLabel() {
		DIFSession session = new DIFSession("layoutwizarddefinition");
		DIFRequest request = new DIFRequest();
		request.setSession(session);
		request.setStage("layoutwizard");
		request.addParameter("_formsubmitname", "trip");
		request.addParameter("_formsubmitstage", "layoutwizard");
		request.addParameter("_wiz_step", "2");
		request.addParameter("_wiz_nav_action", "any label");
		// The label "any label" matches no button, and the fixed PREVIOUS name moves from 2 to 1.
		request.addParameter(WizardDefinition.ORIGINAL_ACTION_PARAM, WizardDefinition.ORIGINAL_ACTION_PREVIOUS);
		assertEquals(1, WizardDefinition.getWizardActiveStepNumber(request, "trip", false, true, null));
	}

	@Test
	void linkToAStepStageGivesItsPosition() {
		WizardDefinition wizard = new WizardDefinition("trip", new ArrayList<WizardStepItem>(), 1);
		wizard.getItems().add(new WizardStepItem("Where", null, "layoutwizwhere", true, true, false));
		wizard.getItems().add(new WizardStepItem("When", null, "layoutwizwhen", true, true, false));
		DIFSession session = new DIFSession("layoutwizarddefinition");
		DIFRequest request = new DIFRequest();
		request.setSession(session);
		request.setStage("layoutwizwhen");
		// The request has no wizard submit, but its stage is the second item's stage, so the
		// active step is 2.
		assertEquals(2, WizardDefinition.getWizardActiveStepNumber(request, "trip", false, true, wizard));
	}
}
