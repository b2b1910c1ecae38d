/*
 * Base of both trip stages. It defines the two steps, each pointing at its stage id, and records
 * each step submit and the finish in EVENTS for the tests. Its finish redirects to "layoutwizard",
 * which the wizard test expects as the final Location.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.wizard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.WizardStepItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardDefinition;

/** A two step wizard, one stage a step; the steps it submitted and its finish are kept for the tests. */
public abstract class TripWizard extends AbstractWizardStage {

	/**
	 * Copy-on-write so that request threads can add entries while tests read or clear the list.
	 */
	static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

	@Override
	protected WizardDefinition initializeWizardDefinition(WizardDefinition def) {
		// Step order in this list sets the step numbers: Where is 1 and When is 2.
		def.getItems().add(new WizardStepItem("Where", "Where to", "layoutwizwhere", true, true, false));
		def.getItems().add(new WizardStepItem("When", "When to", "layoutwizwhen", true, true, false));
		return def;
	}

	@Override
	protected ViewObject wizardStepSubmit(IDIFContext context, int currentStep) {
		EVENTS.add("submit " + currentStep + " at " + context.getStage());
		// Returning null adds no view of its own, so the wizard's navigation decides the next
		// page.
		return null;
	}

	@Override
	protected ViewObject finish(IDIFContext context, int currentStep) {
		EVENTS.add("finish " + currentStep);
		context.redirectTo("layoutwizard");
		return null;
	}
}
