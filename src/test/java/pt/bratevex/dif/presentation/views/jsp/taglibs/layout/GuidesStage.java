package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with a check list, a summary and a guided tour. */
@StageDefinition(id = "layoutguides", name = "Guides", service = "testservice")
public class GuidesStage {

	@View(target = "/layout/guides.jsp")
	protected ViewObject view;
}
