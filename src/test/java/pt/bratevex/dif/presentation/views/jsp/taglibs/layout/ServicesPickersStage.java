package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with the user, group, language, document category and workflow pickers. */
@StageDefinition(id = "servicespickers", name = "Pickers", service = "testservice")
public class ServicesPickersStage {

	@View(target = "/services/pickers.jsp")
	protected ViewObject view;
}
