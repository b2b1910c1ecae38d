package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with a global request parameter that is not a direct child of the document. */
@StageDefinition(id = "layoutmisplacedglobal", name = "Misplaced global parameter", service = "testservice")
public class MisplacedGlobalParameterStage {

	@View(target = "/layout/misplacedGlobal.jsp")
	protected ViewObject view;
}
