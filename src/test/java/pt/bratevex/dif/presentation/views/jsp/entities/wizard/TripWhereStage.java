/*
 * First step of the trip wizard, with no parameters of its own, so its submit cannot fail
 * validation.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.wizard;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** First step of the trip wizard. */
@StageDefinition(id = "layoutwizwhere", name = "Where", service = "testservice")
public class TripWhereStage extends TripWizard {

	@View(target = "/layout/wizardStage.jsp")
	protected ViewObject view;
}
