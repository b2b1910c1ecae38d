package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with a collapsible area, a page container and the information of the job given as "job". */
@StageDefinition(id = "servicesstate", name = "UI state", service = "testservice")
public class ServicesStateStage {

	@View(target = "/services/state.jsp")
	protected ViewObject view;
}
