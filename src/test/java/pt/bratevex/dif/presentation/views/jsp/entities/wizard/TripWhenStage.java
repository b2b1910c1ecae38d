/*
 * Last step of the trip wizard. It adds a required day parameter, so finishing there needs a day.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.wizard;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** Second (last) step of the trip wizard, with a required day. */
@StageDefinition(id = "layoutwizwhen", name = "When", service = "testservice")
public class TripWhenStage extends TripWizard {

	/**
	 * Bound to the form named after this stage, which is the form name the wizard posts use.
	 */
	@Parameter(linkToForm = "layoutwizwhen", constraints = "required")
	protected String day;

	/**
	 * Shares its view with the first step, so the same page renders whichever step is active.
	 */
	@View(target = "/layout/wizardStage.jsp")
	protected ViewObject view;
}
