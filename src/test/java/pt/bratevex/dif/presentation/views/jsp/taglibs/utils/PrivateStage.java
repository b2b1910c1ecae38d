package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A stage only administrators may reach (the tests set its access rule). */
@StageDefinition(id = "layoutprivate", name = "Private", service = "testservice")
public class PrivateStage {

	@View(target = "/layout/actions.jsp")
	protected ViewObject view;
}
