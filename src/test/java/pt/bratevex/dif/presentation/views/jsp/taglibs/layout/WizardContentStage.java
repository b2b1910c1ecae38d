package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with a wizard whose steps are the panels in its body. */
@StageDefinition(id = "layoutwizard", name = "Wizard", service = "testservice")
public class WizardContentStage {

	@View(target = "/layout/wizard.jsp")
	protected ViewObject view;
}
